package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Shapes the radial line styles keep per band.
 */
public class SpectrumShapes {

    /** One radial line. */
    public static class Segment extends geometry.Point {
    }

    /** One bar: its line, the gradient behind it, the tick and glow under it. */
    public static class RadialBar {
        public float angle;
        public double height;
        public Segment line;
        public Segment gradientLine;
        public Segment tick;
        public Segment glowLine;
        public boolean highlighted;
        public Paint gradientPaint;

        /** Paints gradientLine with the shader at the given width. */
        public void applyShader(Shader shader, float strokeWidth) {
            if (gradientPaint == null) {
                gradientPaint = new Paint();
                gradientPaint.setAntiAlias(true);
                gradientPaint.setStrokeCap(Paint.Cap.BUTT);
            }
            gradientPaint.setStrokeWidth(strokeWidth);
            gradientPaint.setShader(shader);
        }
    }
}
