package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.ui.spectrum.SpectrumConfig;

/**
 * Base of every spectrum style. The renderer lays the task out with reset, feeds it one frame at
 * a time through nextFrame (onDataUpdate, updateSpectrum, onSpectrumFrame per bin, animate) and
 * has it paint itself in draw. Radii are in pixels from the view centre, angles in degrees.
 */
public abstract class SpectrumDrawTask {
    /** Colour used until a cover colour is known, and the "no colour" marker. */
    public static final int DEFAULT_COLOR = Color.WHITE;

    /** Sizes of the view and the cover; set by the renderer before reset. */
    protected SpectrumConfig config;
    /** Centre and radii shared with the shapes (see SpectrumScreen). */
    protected SpectrumScreen screen;

    /** Number of bands updateSpectrum receives. */
    protected int bandCount = 64;
    /** Number of samples onDataUpdate receives. */
    protected int pointCount = 64;
    /** Number of items (sparks, nodes) a task keeps; the task decides. */
    protected int count;
    /** The levels last handed to onDataUpdate. */
    protected double[] currentLevels;
    /** Frames rendered since the task was created. */
    protected int frame;

    /** Current colour (from the cover), the colour paints start with, and a fixed colour. */
    protected int color = DEFAULT_COLOR;
    protected int defaultColor = DEFAULT_COLOR;
    protected int baseColor = DEFAULT_COLOR;
    /** Flags the styles set for their default and extra effects; no frame step reads them. */
    protected boolean defaultEnabled = true;
    protected boolean primaryEffectEnabled = true;
    protected boolean secondaryEffectEnabled = true;

    /** Gap between the cover and the ring, and the ring radius (cover radius + gap). */
    protected float gap;
    protected float radius;
    /** Where lines start: cover radius + radiusOffset. */
    protected float baseRadius;
    protected float radiusOffset;
    /** Radius a style draws its orbit at. */
    protected float orbitRadius;
    /** Where bars and dots start: cover radius + ringGap. */
    protected float innerRadius;
    protected float ringGap;
    protected float ringPadding;
    /** Margin kept between the cover and the view edge when the cover size is chosen. */
    protected float marginSize = DensityUtils.dipToPx(35.0f);
    /** Room left for the bars. */
    protected float spectrumRange;
    /** Pixels per level unit. */
    protected float levelScale = 1f;
    protected float heightScale = 1f;
    /** Layout seen at the last rebuild, so styles rebuild only on a change. */
    protected float lastRadius;
    protected float lastCenterY;
    protected float lastHalfHeight;

    /** Average level 0..1 of the last frame (see updateScale). */
    protected float scale;
    /** Rotation of the cover in degrees; turns while playing. */
    protected float rotation;
    /** Last value of an animator driving this task. */
    protected float animatedValue;
    /** True while playback is paused. */
    protected boolean paused;
    /** False until reset has laid the task out. */
    protected boolean ready = true;

    public void setConfig(SpectrumConfig config) {
        this.config = config;
        this.screen = new SpectrumScreen();
    }

    /**
     * Lays the task out for the current config. Subclasses call super first.
     */
    public void reset() {
        if (config == null) {
            return;
        }
        radius = config.getCoverRadius() + gap;
        baseRadius = config.getCoverRadius() + radiusOffset;
        innerRadius = config.getCoverRadius() + ringGap;
        SpectrumScreen.update(config, innerRadius);
        ready = true;
    }

    /**
     * Chooses a cover size when none is set: the shorter side less the margin on both sides.
     */
    public void adjustScale() {
        if (config == null || config.getHeight() <= 0 || config.getCoverSize() >= 1) {
            return;
        }
        int side = Math.min(config.getWidth(), config.getHeight());
        config.setCoverSize((int) Math.max(1, side - 2 * marginSize));
    }

    /**
     * Runs one frame on the given bins (null when no data has arrived: the zero level is drawn).
     */
    public void nextFrame(double[] bins) {
        frame++;
        SpectrumScreen.setBinCount(bins == null ? 0 : bins.length);
        onDataUpdate(resample(bins, pointCount));
        updateSpectrum(resample(bins, bandCount));
        if (bins != null) {
            for (int i = 0; i < bins.length; i++) {
                onSpectrumFrame(i, bins);
            }
        }
        animate();
    }

    /** Receives the frame's levels; the base keeps them in currentLevels. */
    public synchronized void onDataUpdate(double[] levels) {
        currentLevels = levels;
    }

    /** Turns the frame's band levels into shapes. */
    public void updateSpectrum(double[] levels) {
    }

    /** Called for each bin after a frame; the base clears it, so silence falls to zero. */
    public void onSpectrumFrame(int i, double[] bins) {
        bins[i] = 0;
    }

    /** Moves animated parts once per frame; the base turns the cover while playing. */
    public void animate() {
        if (!paused) {
            rotation = (rotation + 0.5f) % 360f;
        }
    }

    /** True while the style still moves without new data. */
    public boolean isNeedsRedraw() {
        return false;
    }

    /** False when the style can't run on this device. */
    public boolean isAvailable() {
        return true;
    }

    public abstract void draw(Canvas canvas);

    /** Gives the paints a new colour. */
    public void applyColor(int color) {
    }

    /** Picks the colour for a cover: the dominant swatch, or DEFAULT_COLOR. */
    public int extractColor(Bitmap bitmap) {
        if (baseColor != DEFAULT_COLOR) {
            return baseColor;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return DEFAULT_COLOR;
        }
        Palette.Swatch swatch = Palette.from(bitmap).generate().getDominantSwatch();
        return swatch == null ? DEFAULT_COLOR : swatch.getRgb();
    }

    /** Stores the average level (0..1) of the current frame. */
    public void updateScale(float average) {
        scale = average;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Returns the colour with its alpha multiplied by factor. */
    public static int adjustColor(float factor, int color) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(Math.max(0, Math.min(255, alpha)), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Returns the colour with its saturation capped at saturation and its brightness set to value. */
    public static int adjustColor(int color, float saturation, float value) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = Math.min(hsv[1], saturation);
        hsv[2] = value;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** Averages (or repeats) the bins into count values; null gives zeros. */
    public static double[] resample(double[] bins, int count) {
        double[] out = new double[Math.max(count, 0)];
        if (bins == null || bins.length == 0) {
            return out;
        }
        for (int i = 0; i < out.length; i++) {
            int from = (int) ((long) i * bins.length / out.length);
            int to = Math.max(from + 1, (int) ((long) (i + 1) * bins.length / out.length));
            double sum = 0;
            for (int k = from; k < to; k++) {
                sum += bins[k];
            }
            out[i] = sum / (to - from);
        }
        return out;
    }

    /** A segment from radius r1 to r2 along angle (degrees) about the view centre. */
    public SpectrumShapes.Segment createSegment(double r1, double r2, float angle) {
        SpectrumShapes.Segment segment = new SpectrumShapes.Segment();
        placePoint(segment, r1, r2, angle);
        return segment;
    }

    /** Moves the segment's end to radius r along angle, keeping its start. */
    public void updateSegment(geometry.Point segment, double r, float angle) {
        placePoint(segment, r, angle);
    }

    public geometry.Point newPoint(double r1, double r2, float angle) {
        geometry.Point point = new geometry.Point();
        placePoint(point, r1, r2, angle);
        return point;
    }

    public void placePoint(geometry.Point point, double r, float angle) {
        point.setEndX(polarX(r, angle));
        point.setEndY(polarY(r, angle));
    }

    private void placePoint(geometry.Point point, double r1, double r2, float angle) {
        point.setStartX(polarX(r1, angle));
        point.setStartY(polarY(r1, angle));
        placePoint(point, r2, angle);
    }

    public visual.Point getBarSegment(double r1, double r2, float angle) {
        return new visual.Point(polarX(r1, angle), polarY(r1, angle), polarX(r2, angle), polarY(r2, angle));
    }

    public void toPolarPoint(shape.Point point, double r, float angle) {
        point.set(polarX(r, angle), polarY(r, angle));
    }

    private float polarX(double r, float angle) {
        return (float) (config.getHalfWidth() + r * Math.cos(Math.toRadians(angle)));
    }

    private float polarY(double r, float angle) {
        return (float) (config.getHalfHeight() + r * Math.sin(Math.toRadians(angle)));
    }
}
