package shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One band of the dot spectrum: a row of dots going outward along its angle, one dot per
 * started step of the level, at most maxDots.
 */
public class RadialBar {
    private final float angle;
    private final int maxDots;
    private double level;

    public RadialBar(float angle, int maxDots) {
        this.angle = angle;
        this.maxDots = maxDots;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public void draw(Canvas canvas, Paint paint, float innerRadius, float centerX, float centerY) {
        // Dots are three stroke widths apart.
        float step = Math.max(1f, paint.getStrokeWidth() * 3);
        int dots = (int) Math.min(maxDots, Math.ceil(level / step));
        double cos = Math.cos(Math.toRadians(angle));
        double sin = Math.sin(Math.toRadians(angle));
        for (int i = 0; i < dots; i++) {
            float r = innerRadius + i * step;
            canvas.drawPoint((float) (centerX + r * cos), (float) (centerY + r * sin), paint);
        }
    }
}
