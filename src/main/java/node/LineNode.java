package node;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A short radial tick on the node ring, one stroke width long on each side.
 */
public class LineNode extends DrawNode {

    @Override
    public void draw(Canvas canvas, Paint paint, float centerX, float centerY) {
        float half = Math.max(1f, paint.getStrokeWidth());
        canvas.drawLine(x(centerX, nodeRadius - half), y(centerY, nodeRadius - half),
                x(centerX, nodeRadius + half), y(centerY, nodeRadius + half), paint);
    }
}
