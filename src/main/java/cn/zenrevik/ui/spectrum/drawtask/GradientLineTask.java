/*
 * Draws one line per band, radiating from just outside the cover, with a purple-to-blue vertical
 * gradient. It also draws a white ring on the cover edge and a background bitmap that pulses with
 * loudness. initPaints runs from the base constructor and sets the angle step, list and paints.
 * reset recomputes the radii and the shader from config and empties the list so the base class
 * rebuilds the points. updateScale sets a target scale that draw eases toward by 0.05 per frame.
 * The list is guarded by the class lock, which matches the base class's getClass() lock for a
 * direct instance.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.appcompat.app.AppCompatActivity;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;

import image.BitmapDecoder;

public class GradientLineTask extends RadialSpectrumTask<geometry.Point> {

    private float angleStep;
    private Paint linePaint;
    private Paint centerPaint;
    private float circleRadius;
    private float baseRadius;
    private Bitmap centerBitmap;
    private float bitmapX, bitmapY;
    private float currentScale;
    private float targetScale;

    /**
     * Decodes the background only once, and only when an activity is active; otherwise the next
     * reset tries again. Example: width 600 gives diameter 457 and offset 71.5.
     */
    private void initBackground() {
        AppCompatActivity activity = MainActivity.getActiveActivity();
        if (centerBitmap!=null||activity == null) {
            return;
        }
        int diameter = (int) (config.getWidth() * 0.76266664f);
        Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(activity.getResources(), R.drawable.dj_spectrum_bg, diameter, diameter);
        this.centerBitmap = Bitmap.createScaledBitmap(bitmap, diameter, diameter, false);
        this.bitmapX = (config.getWidth() - diameter) / 2f;
        this.bitmapY = (config.getHeight() - diameter) / 2f;
    }

    @Override
    public void reset() {
        if (this.config == null) {
            return;
        }
        super.reset();
        // The 7dp gap puts the lines clear of the cover. The ring radius adds half the stroke
        // width so its inner edge sits exactly on the cover edge.
        orbitRadius = config.getCoverRadius() + gap;
        circleRadius = config.getCoverRadius() + baseRadius / 2;
        initBackground();
        linePaint.setShader(new LinearGradient(
                config.getHalfWidth(), 0,
                config.getHalfWidth(), config.getHeight(),
                Color.parseColor("#C23FFA"),
                Color.parseColor("#548BFF"),
                Shader.TileMode.CLAMP
        ));

        // An empty list makes the next updatePoints rebuild every point with the new radii.
        synchronized (GradientLineTask.class) {
            this.points.clear();
        }
    }

    @Override
    public void updateScale(float average) {
        super.updateScale(average);
        // Example: scale 0 gives 0.6, and scale 0.5 gives 0.95. On the first call, currentScale is
        // still 0, so it jumps straight to the target instead of growing from nothing.
        targetScale = 0.6f + 0.7f * scale;
        if (Math.abs(currentScale) < 0.000001f) {
            currentScale = targetScale;
        }
    }

    @Override
    public void initPaints() {
        // Spreads the bands evenly over a full turn; for example, 60 bands gives 6 degrees each.
        this.angleStep = 360.0f / bandCount;
        this.points = new ArrayList<>(bandCount);
        this.gap = DensityUtils.dipToPx(7);
        this.linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setTextSize(28);
        linePaint.setStrokeWidth(DensityUtils.dipToPx(2.5f));
        this.centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStrokeCap(Paint.Cap.ROUND);
        baseRadius = DensityUtils.dipToPx(3.5f);
        centerPaint.setStrokeWidth(baseRadius);
    }

    @Override
    public void updatePoint(geometry.Point point, double value, int index) {

        // Each line is twice the band value long, with values under 1 raised to 1. Example: 0.3
        // gives orbitRadius + 2, and 10 gives orbitRadius + 20.
        double finalRadius = orbitRadius + 2 * Math.abs(value < 1 ? 1 : value);
        placePoint(point, finalRadius, angleStep * index);
    }

    @Override
    public geometry.Point createPoint(double value, int index) {
        // The new point is repositioned through updatePoint right after, so the floored length
        // from updatePoint is what gets drawn.
        double outerRadius = orbitRadius + 2 * Math.abs(value);
        geometry.Point point = newPoint(orbitRadius, outerRadius, index * angleStep);
        updatePoint(point, value, index);
        return point;
    }

    @Override
    public void draw(Canvas canvas) {
        if (centerBitmap != null) {
            canvas.save();
            // Moves at most 0.05 per frame. Example: from 0.8 toward 1.0 it steps 0.85, 0.9, 0.95,
            // 1.0.
            if (currentScale < targetScale) {
                if (targetScale - currentScale > 0.05f) {
                    currentScale += 0.05f;
                } else {
                    currentScale = targetScale;
                }
            } else {
                if (currentScale - targetScale > 0.05f) {
                    currentScale -= 0.05f;
                } else {
                    currentScale = targetScale;
                }
            }
            // Scaling about the canvas centre makes the background grow and shrink around the
            // cover.
            canvas.scale(currentScale, currentScale, config.getHalfWidth(), config.getHalfHeight());
            canvas.drawBitmap(centerBitmap, bitmapX, bitmapY, centerPaint);
            canvas.restore();
        }
        // Holding the lock keeps reset or updatePoints from clearing or rebuilding the list while
        // it is iterated.
        synchronized (GradientLineTask.class) {
            for (int i = 0; i < points.size(); i++) {
                geometry.Point point = points.get(i);
                canvas.drawLine(point.getStartX(), point.getStartY(), point.getEndX(), point.getEndY(), linePaint);
            }
        }
        // The ring is drawn last, so it covers the inner ends of the lines.
        canvas.drawCircle(config.getHalfWidth(), config.getHalfHeight(), circleRadius, centerPaint);
    }

    @Override
    public void onDataApplied() {
    }

    @Override
    public void onSpectrumFrame(int frameCount, double[] transformData) {

    }
}
