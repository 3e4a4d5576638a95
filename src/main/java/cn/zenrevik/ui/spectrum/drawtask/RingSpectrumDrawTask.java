/*
 * Draws a circular spectrum around the cover with particles. updateSpectrum turns one array of
 * band values into closed four-point paths around a ring whose radius is the cover radius plus
 * padding, and it restarts or advances the particles. animate moves only unfinished particles
 * between spectrum updates. draw paints the particles outside the cover circle, then a ring
 * outline with the bar shapes erased from it in an offscreen layer, then the bars filled faintly
 * and outlined. reset rebuilds the cover clip circle from the current radius once the base reset
 * has run.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;

import cn.zenrevik.base.util.DensityUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import visual.Point;
import visual.SpectrumParticle;

public class RingSpectrumDrawTask extends SpectrumDrawTask {

    public RingSpectrumDrawTask() {
        // 120 bands, so updateSpectrum reads spectrums[0..119] and needs at least that many
        // values; each band spans 360 / 120 = 3 degrees.
        bandCount = 60 * 2;
        ready = false;

        barPaths = new Path[bandCount];

        // Particles and their paint exist only on the same API levels that isAvailable reports,
        // and the later particle loops use the same check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            particleCount = 30;
            particles = new SpectrumParticle[particleCount];

            particlePaint = new Paint();
            particlePaint.setAntiAlias(true);
            particlePaint.setStyle(Paint.Style.STROKE);
            particlePaint.setStrokeWidth(1.f);
            particlePaint.setColor(0xffffffff);
        }

        ringPadding = DensityUtils.dipToPx(7.0f);

        camera = new Camera();
        matrix = new Matrix();

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStrokeWidth(1.f);
        barPaint.setStyle(Paint.Style.STROKE);
        // Starts transparent; draw sets the real color each frame before any stroke.
        barPaint.setColor(0x00000000);

        // CLEAR wipes pixels under the shape, and draw uses it to cut the bar shapes out of the
        // ring outline.
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        // clipPath exists only where clipOutPath is used (API 26 and up), so reset and draw guard
        // it with the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            clipPath = new Path();
        }
    }

    @Override
    public boolean isAvailable() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    @Override
    public void onSpectrumFrame(int i, double[] values) {

    }

    @Override
    public void reset() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[851] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6814).isSupported) {
            return;
        }
        super.reset();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // rewind empties the path but keeps its storage, so repeated resets replace the circle
            // rather than stacking circles.
            clipPath.rewind();
            clipPath.addCircle(config.getHalfWidth(), config.getHalfHeight(), radius, Path.Direction.CCW);
            clipPath.close();
        }
    }

    @Override
    public void updateSpectrum(double[] spectrums) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[849] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(spectrums, this, 6794).isSupported) {
            return;
        }
        // A null array leaves the previous frame's paths and particles as they were.
        if (null == spectrums) return;

        valueSum = 0;
        averageValue = 0;
        maxValue = 0;

        radius = config.getCoverRadius() + ringPadding;

        for (int i = 0; i < bandCount; i++) {
            valueSum += spectrums[i];

            if (maxValue < spectrums[i]) {
                maxValue = spectrums[i];
            }
        }

        // Near-silent input (peak below 1) returns before any paths change, so the last bars stay
        // on screen.
        if (maxValue < 1) {
            return;
        }

        averageValue = valueSum / bandCount;

        float angleStep = 360.f / bandCount;

        double effectiveRadius = config.getInnerRadius();

        for (int i = 0; i < bandCount; i++) {
            double value = Math.abs(spectrums[i]);

            // The cutoff falls linearly from the average at band 0 toward half the average at the
            // last band; e.g. average 10 at band 60 gives 10 - 0.5 * 5 = 7.5. A band below it gets
            // an emptied path, which draw skips.
            double minValueForFadeout = averageValue - ((double) i / bandCount) * (averageValue / 2);
            if (value < minValueForFadeout) {
                if (null != barPaths[i]) {
                    barPaths[i].rewind();
                }

                continue;
            }

            // Caps the bar length at the inner radius so a loud band cannot grow past it.
            if (value > effectiveRadius) {
                value = effectiveRadius;
            }

            // Both ends use inner radius radius - 0.2 * value and outer radius radius +
            // heightScale * value; with radius 100 and value 50 the inner edge sits at 90. The
            // modulo wraps band 119's far edge back to 0 degrees so the ring closes.
            Point pt0 = getBarSegment(radius - value * 0.2f, radius + heightScale * value, i * angleStep);
            Point pt1 = getBarSegment(radius - value * 0.2f, radius + value * heightScale, (i + 1) % bandCount * angleStep);

            if (null == this.barPaths[i]) {
                this.barPaths[i] = new Path();
            } else {
                this.barPaths[i].rewind();
            }
            // Going from the start edge's second point to its first, then to the next edge's first
            // and second points, traces one quadrilateral per band.
            this.barPaths[i].moveTo(pt0.getX2(), pt0.getY2());
            this.barPaths[i].lineTo(pt0.getX1(), pt0.getY1());
            this.barPaths[i].lineTo(pt1.getX1(), pt1.getY1());
            this.barPaths[i].lineTo(pt1.getX2(), pt1.getY2());
            this.barPaths[i].close();
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            float particleAngle = 360.f / particles.length;
            for (int i = 0; i < particles.length; i++) {
                if (null == particles[i]) {
                    // Created lazily, spaced evenly: 360 / 30 gives 12 degrees apart.
                    particles[i] = new SpectrumParticle(config.getCoverRadius(), i * particleAngle);
                }

                // update particle position
                if (particles[i].isFinished()) {
                    // A finished particle restarts at its own fixed angle, so each slot keeps its
                    // position around the ring.
                    particles[i].reset(config.getHalfWidth(), config.getHalfHeight(), config.getCoverRadius(), particleAngle * i);
                } else {
                    particles[i].update(config.getHalfWidth(), config.getHalfHeight(), config.getOuterRadius());
                }
            }
        }
    }

    @Override
    public void animate() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[851] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6813).isSupported) {
            return;
        }
        // Only advances live particles; restarting finished ones happens in updateSpectrum.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            for (int i = 0; i < particles.length; i++) {
                if (null != particles[i] && !particles[i].isFinished()) {
                    // update particle position
                    particles[i].update(config.getHalfWidth(), config.getHalfHeight(), config.getOuterRadius());
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[850] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 6802).isSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // on Android 8.0 and later, clip out the cover circle
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The save/restore pair limits the clip-out to the particles, so the ring and bars
                // can still draw anywhere.
                canvas.save();
                canvas.clipOutPath(clipPath);
            }

            // draw particles
            particlePaint.setColor(color);
            for (int i = 0; i < particles.length; i++) {
                if (null != particles[i]) {
                    particles[i].draw(canvas, camera, matrix, particlePaint);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.restore();
            }
        }

        // An offscreen layer makes the CLEAR pass erase only the ring drawn here, not whatever is
        // already on the canvas below.
        int restoreCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);


        // The paint is fully reset because the previous frame left it in FILL style with a changed
        // alpha.
        barPaint.setStrokeWidth(1.f);
        barPaint.setColor(color);
        barPaint.setMaskFilter(null);
        barPaint.setXfermode(null);
        barPaint.setStyle(Paint.Style.STROKE);

        canvas.drawCircle(config.getHalfWidth(), config.getHalfHeight(), radius, barPaint);

        // erase the ring where the bars are drawn
        barPaint.setXfermode(clearXfermode);
        barPaint.setStyle(Paint.Style.FILL);
        // Filling the bar shapes in CLEAR mode cuts gaps in the circle outline wherever a bar
        // stands.
        for (int i = 0; i < barPaths.length; i++) {
            if (null != barPaths[i] && !barPaths[i].isEmpty()) {
                canvas.drawPath(barPaths[i], barPaint);
            }
        }

        // Composites the cut ring back onto the canvas.
        canvas.restoreToCount(restoreCount);

        canvas.save();
        {
            barPaint.setXfermode(null);
            barPaint.setStyle(Paint.Style.FILL);
            barPaint.setColor(color);
            // Set after setColor so it overrides the color's alpha: 25 of 255 gives a faint fill,
            // then 255 for solid outlines.
            barPaint.setAlpha(25);
            for (int i = 0; i < barPaths.length; i++) {
                if (null != barPaths[i] && !barPaths[i].isEmpty()) {
                    canvas.drawPath(barPaths[i], barPaint);
                }
            }

            barPaint.setStyle(Paint.Style.STROKE);
            barPaint.setAlpha(255);
            for (int i = 0; i < barPaths.length; i++) {
                if (null != barPaths[i] && !barPaths[i].isEmpty()) {
                    canvas.drawPath(barPaths[i], barPaint);
                }
            }
        }
        canvas.restore();
    }

    private int particleCount;
    private SpectrumParticle[] particles;
    private Paint particlePaint;
    private PorterDuffXfermode clearXfermode;
    private Paint barPaint;
    private Path[] barPaths;

    private Camera camera;
    private Matrix matrix;
    private Path clipPath;

    private double maxValue;
    private double averageValue;
    private double valueSum;
}
