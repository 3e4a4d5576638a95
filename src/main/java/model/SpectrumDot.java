package model;

/**
 * A dot drifting outward from the ring at a fixed angle; it fades as it nears the edge.
 */
public class SpectrumDot {
    /** Angle in degrees and distance from the view centre. */
    public float angle;
    public float distance;
    private float offset;
    private int alpha = 255;
    private float radius = 2f;

    /** Extra pixels the next advance moves. */
    public void setOffset(float offset) {
        this.offset = offset;
    }

    public boolean isVisible(float maxRadius) {
        return distance < maxRadius && alpha > 0;
    }

    /** Moves one pixel (plus the offset) outward and fades in proportion. */
    public void advance(float maxRadius) {
        float step = 1f + offset;
        distance += step;
        if (maxRadius > 0) {
            alpha = Math.max(0, alpha - (int) Math.ceil(255 * step / maxRadius));
        }
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
