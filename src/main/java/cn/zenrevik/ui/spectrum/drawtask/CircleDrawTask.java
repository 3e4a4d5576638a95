/*
 * Draws a faint white disc just outside the album cover. Each spectrum update recomputes the disc
 * radius as the cover radius plus a 2dp gap, and draw fills it at the canvas centre. adjustScale
 * chooses a cover size when none is set yet. Transformed data is ignored.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.zenrevik.base.util.DensityUtils;

public class CircleDrawTask extends SpectrumDrawTask {
    private Paint ringPaint;

    public CircleDrawTask() {
        super();
        gap = DensityUtils.dipToPx(2f);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAlpha(11); // 4% opacity
    }

    @Override
    public void updateSpectrum(double[] data) {
        // The band values are unused; only the cover radius from config decides the disc size.
        orbitRadius = config.getCoverRadius() + gap;
    }


    // Fits the cover size within the width and height limits
    @Override
    public void adjustScale() {
        if (config == null || config.getHeight() <= 0) {
            return;
        }
        // Runs only while no cover size is set. Example: width 400, height 300, max height 320
        // gives maxRadius 265.6, which is under both 276 and 296, so the cover size becomes 265.
        if (config.getCoverSize() < 1) {
            float coverWidthRadius = config.getWidth() * 0.74f;
            float coverHeightRadius = config.getHeight() * 0.83f;
            float maxRadius = config.getMaxHeight() * 0.83f;
            float availableHeight = config.getHeight() * 0.92f;

            if (maxRadius > availableHeight) {
                maxRadius = availableHeight;
            }
            if (maxRadius > coverWidthRadius) {
                maxRadius = coverWidthRadius;
            }
            if (maxRadius > availableHeight) {
                maxRadius = coverHeightRadius;
            }
            config.setCoverSize((int) maxRadius);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius stays 0 until the first updateSpectrum, so nothing is drawn before then.
        if (orbitRadius > 0) {
            canvas.drawCircle(config.getHalfWidth(), config.getHalfHeight(), orbitRadius, ringPaint);
        }
    }

    @Override
    public synchronized void onDataUpdate(double[] transformData) {

    }
}
