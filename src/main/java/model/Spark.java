package model;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A spark that flies outward from a point on a ring and fades out. It lives size frames and moves
 * speed pixels per frame; its tail is as long as the distance it has flown, at most size / 10.
 */
public class Spark {
    private final float centerX;
    private final float centerY;
    private float startRadius;
    private float angle;
    private float speed;
    private float size;
    private int age;

    public Spark(float centerX, float centerY, float radius, float angle, float speed, float size) {
        this.centerX = centerX;
        this.centerY = centerY;
        reset(radius, angle, speed, size);
    }

    public void reset(float radius, float angle, float speed, float size) {
        this.startRadius = radius;
        this.angle = angle;
        this.speed = speed;
        this.size = size;
        this.age = 0;
    }

    public void update() {
        age++;
    }

    public boolean isExpired() {
        return age >= size;
    }

    public void draw(Canvas canvas, Paint strokePaint, Paint fillPaint) {
        if (isExpired()) {
            return;
        }
        float flown = age * speed;
        float r = startRadius + flown;
        float tail = Math.min(flown, size / 10f);
        double cos = Math.cos(Math.toRadians(angle));
        double sin = Math.sin(Math.toRadians(angle));
        int alpha = (int) (255 * (1f - age / size));
        float x = (float) (centerX + r * cos);
        float y = (float) (centerY + r * sin);
        strokePaint.setAlpha(alpha);
        canvas.drawLine((float) (centerX + (r - tail) * cos), (float) (centerY + (r - tail) * sin), x, y, strokePaint);
        int fillAlpha = fillPaint.getAlpha();
        fillPaint.setAlpha(alpha);
        canvas.drawCircle(x, y, strokePaint.getStrokeWidth(), fillPaint);
        fillPaint.setAlpha(fillAlpha);
    }
}
