/*
 * Draws a field of 35 sparks scattered in a ring band around the screen center. reset sets the
 * inner radius and band width from the screen and empties the list. The next updateSpectrum call
 * refills the list with fresh sparks; later calls respawn expired sparks at random spots in the
 * band and update the rest. draw paints each spark with the current color, holding the list's
 * monitor as updateSpectrum and reset do. Spectrum values themselves never move the sparks.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zenrevik.base.util.DensityUtils;
import model.Spark;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SparkDrawTask extends SpectrumDrawTask {
    private List<Spark> expired;
    private Paint fillPaint;
    private List<Spark> sparks;
    private Random random = new Random();
    private Paint strokePaint;
    /**
     * Starts at 10, so random.nextInt in updateSpectrum gets a positive bound even before reset
     * runs.
     */
    private int sparkRange = 10;

    public SparkDrawTask() {
        count = 20;
        paused = false;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        int c = defaultColor;
        fillPaint.setColor(c);
        fillPaint.setAntiAlias(true);

        expired = new ArrayList<Spark>(count);
        sparks = new ArrayList<Spark>(35);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(DensityUtils.dipToPx(1));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(c);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Sparks start 2 dp outside the screen radius once reset applies this gap.
        gap = DensityUtils.dipToPx(2);
    }

    @Override
    public void reset() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[839] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6714).isSupported) {
            return;
        }
        if (screen == null) {
            return;
        }
        super.reset();
        radius = screen.getRadius() + gap;
        // The band normally runs from radius to 90% of maxRadius. If that leaves under 10, the gap
        // is dropped and the band extends to maxRadius, and it never goes below 10. For example,
        // screen radius 100, gap 4 and maxRadius 110 give 99 - 104 = -5, then 110 - 100 = 10.
        sparkRange = (int) (screen.getMaxRadius() * 0.9f - radius);
        if (sparkRange < 10) {
            radius = screen.getRadius();
            sparkRange = (int) (screen.getMaxRadius() - radius);
            if (sparkRange < 10) {
                sparkRange = 10;
            }
        }

        if (sparks != null) {
            synchronized (sparks) {
                // Clearing makes the next updateSpectrum call refill the list with the new radius
                // and range.
                sparks.clear();
            }
        }
        // Cleared here but never filled by the methods shown here.
        expired.clear();
    }

    /**
     * Spectrum frames are ignored here; sparks move only through updateSpectrum.
     */
    @Override
    public synchronized void onDataUpdate(double[] spectrum) {
    }

    @Override
    public void updateSpectrum(double[] spectrum) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[837] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(spectrum, this, 6697).isSupported) {
            return;
        }
        // No bins on screen means there is nothing to react to yet, so sparks are neither created
        // nor moved.
        if (screen.getBinCount() < 1) {
            return;
        }

        if (sparks.size() < 1) {
            synchronized (sparks) {
                for (int i = 0; i < 35; i++) {
                    // nextInt(70) + 30 ranges over 30 to 99, so the min with 100 never lowers it.
                    float size = Math.min(random.nextInt(70) + 30, 100);
                    // Spawn distance is radius plus [0, sparkRange), the angle is a whole degree 0
                    // to 359, and the third value falls in [0.3, 0.8).
                    Spark s = new Spark(screen.getCenterX(), screen.getCenterY(),
                            radius + random.nextInt(sparkRange),
                            random.nextInt(360), 0.3f + (random.nextFloat() * 0.5f), size);
                    sparks.add(s);
                }
            }
        } else {
            synchronized (sparks) {
                for (int i = 0; i < sparks.size(); i++) {
                    Spark s = sparks.get(i);
                    if (s != null) {
                        // Expired sparks are reused in place with new random values, so the list
                        // stays at 35 sparks.
                        if (s.isExpired()) {
                            float size = Math.min(random.nextInt(70) + 30, 100);
                            s.reset(radius + random.nextInt(sparkRange),
                                    random.nextInt(360), 0.3f + (random.nextFloat() * 0.5f), size);
                        } else {
                            s.update();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void draw(Canvas c) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[838] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(c, this, 6707).isSupported) {
            return;
        }
        int clr = color;
        fillPaint.setColor(clr);
        strokePaint.setColor(clr);
        // The list is empty after reset until updateSpectrum refills it, so draw paints nothing in
        // between.
        if ((sparks != null) && (sparks.size() > 0)) {
            synchronized (sparks) {
                for (Spark s : sparks) {
                    s.draw(c, strokePaint, fillPaint);
                }
            }
        }
    }
}
