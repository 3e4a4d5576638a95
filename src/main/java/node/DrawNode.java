package node;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A decoration placed on a ring around the cover; it drifts slowly round the ring.
 */
public abstract class DrawNode {
    /** Degrees the node drifts per frame. */
    private static final float DRIFT = 0.1f;
    protected float angle;
    protected float baseRadius;
    protected float nodeRadius;

    /** Puts the node at angle (degrees) on the ring of nodeRadius around a cover of radius. */
    public void place(float angle, float radius, float nodeRadius) {
        this.angle = angle;
        this.baseRadius = radius;
        this.nodeRadius = nodeRadius;
    }

    /** Follows a new cover radius, keeping the node's distance from the cover. */
    public void update(float centerX, float centerY, float radius) {
        nodeRadius += radius - baseRadius;
        baseRadius = radius;
    }

    public void advance(float centerX, float centerY, float radius) {
        update(centerX, centerY, radius);
        angle = (angle + DRIFT) % 360f;
    }

    public abstract void draw(Canvas canvas, Paint paint, float centerX, float centerY);

    protected float x(float centerX, float r) {
        return (float) (centerX + r * Math.cos(Math.toRadians(angle)));
    }

    protected float y(float centerY, float r) {
        return (float) (centerY + r * Math.sin(Math.toRadians(angle)));
    }
}
