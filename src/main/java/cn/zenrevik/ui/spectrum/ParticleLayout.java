package cn.zenrevik.ui.spectrum;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import java.util.List;
import java.util.Random;

import cn.zenrevik.base.util.DensityUtils;
import model.SpectrumDot;

/**
 * Turns the player's FFT frames into band levels for the draw tasks, and places the drifting dots
 * of the wave style.
 */
public class ParticleLayout {
    /** Highest level in pixels. */
    private static final float MAX_LEVEL = DensityUtils.dipToPx(60f);
    private static final Random random = new Random();
    private static boolean smooth = true;
    private static boolean logScale = false;
    private static float scale;

    /**
     * smooth runs the levels through SpectrumSmoother; logScale takes the levels on a log scale
     * (20 dp per decade) instead of one pixel per unit of magnitude.
     */
    public static void configure(boolean smooth, boolean logScale) {
        ParticleLayout.smooth = smooth;
        ParticleLayout.logScale = logScale;
    }

    public static void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * Levels in pixels (0..MAX_LEVEL) from one FFT frame, one per bin. Also sets getScale to the
     * frame's average level, 0..1.
     */
    public static double[] transform(double[] fft) {
        double[] levels = new double[fft.length];
        double sum = 0;
        for (int i = 0; i < fft.length; i++) {
            double magnitude = Math.abs(fft[i]);
            double level = logScale ? DensityUtils.dipToPx(20f) * Math.log10(1 + magnitude)
                    : magnitude * DensityUtils.dipToPx(1f);
            levels[i] = Math.min(MAX_LEVEL, level);
            sum += levels[i];
        }
        scale = fft.length == 0 ? 0 : (float) (sum / fft.length / MAX_LEVEL);
        if (!smooth) {
            return levels;
        }
        double[] smoothed = new double[levels.length];
        SpectrumSmoother.smooth(levels, smoothed, levels.length);
        return smoothed;
    }

    /** Average level of the last transformed frame, 0..1. */
    public static float getScale() {
        return scale;
    }

    /** Fills the list with count dots spread on the ring. */
    public static void populate(List<SpectrumDot> dots, int count, float radius) {
        for (int i = 0; i < count; i++) {
            SpectrumDot dot = new SpectrumDot();
            resetParticle(dot, radius);
            dots.add(dot);
        }
    }

    /** Puts the dot back on the ring at a random angle, opaque. */
    public static void resetParticle(SpectrumDot dot, float radius) {
        dot.angle = random.nextInt(360);
        dot.distance = radius;
        dot.setAlpha(255);
    }

    public static float particleX(SpectrumDot dot, float centerX, float centerY) {
        return (float) (centerX + dot.distance * Math.cos(Math.toRadians(dot.angle)));
    }

    public static float particleY(SpectrumDot dot, float centerX, float centerY) {
        return (float) (centerY + dot.distance * Math.sin(Math.toRadians(dot.angle)));
    }
}
