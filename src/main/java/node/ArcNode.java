package node;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A short arc of the node ring, length pixels long, centred on the node's angle.
 */
public class ArcNode extends DrawNode {
    private final float length;
    private final RectF oval = new RectF();

    public ArcNode(float length) {
        this.length = length;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, float centerX, float centerY) {
        if (nodeRadius <= 0) {
            return;
        }
        float sweep = (float) Math.toDegrees(length / nodeRadius);
        oval.set(centerX - nodeRadius, centerY - nodeRadius, centerX + nodeRadius, centerY + nodeRadius);
        canvas.drawArc(oval, angle - sweep / 2, sweep, false, paint);
    }
}
