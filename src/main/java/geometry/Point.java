/*
 * A mutable line segment in view pixels: four coordinates, each read and written through its own
 * getter and setter, with no checks and no derived values.
 */
package geometry;

/**
 * A line from a start point to an end point, in view pixels.
 */
public class Point extends BasePoint {
    /**
     * All four coordinates stay 0 until set, so an unset point is a zero-length line at the
     * origin.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }
}
