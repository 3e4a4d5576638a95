package shape;

/**
 * A point in view pixels, filled in place to avoid allocating per frame.
 */
public class Point {
    private float x;
    private float y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
