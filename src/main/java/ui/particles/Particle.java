/*
 * One dot of a radial burst animation. At reset it takes a start point on the circle of
 * startRadius around the origin, a jittered direction and a random lifetime fraction. Each update
 * moves the dot outward from that point by the elapsed fraction of period times the radius span,
 * and fades alpha to 0 over lifeScale of the period. draw then paints a circle of radius 1. period
 * starts at 0, so setPeriod has to be called before updates give finite positions.
 */
package ui.particles;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccaryd.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Random;

/**
 * 动画组成单个粒子
 *
 */
public class Particle {
    double startRadius; // 开始的基圆半径
    double endRadius; // 结束的基圆半径
    double originX; // 基圆原点x坐标
    double originY; // 基圆原点y坐标
    float baseAngle; // 开始运动的角度
    private Paint paint;
    private float angle; // 粒子运动的角度（在baseAngle附近随机偏移）
    private float radius; // 粒子半径,固定不变
    private long startTime; // 动画开始的时间
    /**
     * Length of one cycle in milliseconds, measured against wall-clock time since startTime.
     */
    protected long period;
    private float x; // 每帧实时的x坐标
    private float y; // 每帧实时的y坐标
    private float centerX; // 开始基圆上起点的x坐标
    private float centerY; // 开始基圆上起点的y坐标
    private float lifeScale; // 生命周期比例,0.4到0.99

    /**
     * Looked up from the app resources as each particle is built; draw uses it only when themed is
     * true.
     */
    private int defaultColor = KwApp.getInstance2().getResources().getColor(R.color.white);
    private boolean themed;
    private int color;
    public float alpha; // 透明度

    public Particle(double startRadius, double endRadius, double originX,
                    double originY, float originAngle, Paint paint, Random random) {
        this.baseAngle = originAngle;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        this.originX = originX;
        this.originY = originY;
        this.paint = paint;
        reset(random); // startTime在reset里初始化
    }

    private Particle reset(Random random) {
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and SwordProxy supports the call, its result replaces the
        // whole method; update, draw and the compute methods start with the same kind of guard.
        if (switches1 != null && (switches1[825] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(random, this, 6608);
            if (proxyOneArg.isSupported) {
                return (Particle) proxyOneArg.result;
            }
        }
        radius = 1; // 固定半径
        // Wall-clock start; update measures elapsed time from here.
        startTime = System.currentTimeMillis();
        // The start point uses baseAngle, not the jittered angle, and every later position is
        // measured from this point rather than from the origin.
        centerX = computeCenterX(startRadius, baseAngle);
        centerY = computeCenterY(startRadius, baseAngle);

        // nextInt(60) gives 0 to 59, so lifeScale runs from 0.40 to 0.99; e.g. 25 gives 0.65, and
        // the dot fades out fully after 65% of the period.
        lifeScale = (random.nextInt(60) + 40) / 100.0f;
        // The offset is 0 to 14 degrees and odd values are negated, so even offsets 0 to 14 go one
        // way and odd ones go -1 to -13; e.g. 7 becomes -7.
        int nextInt = random.nextInt(15);
        while (true) {
            if (nextInt % 2 == 1) {
                nextInt = -nextInt; // 对动画当前角度动态做些随机变化
            }
            this.angle = nextInt + baseAngle; // 每个动画的角度在baseAngle附近轻微变化
            this.alpha = 1;
            return this;
        }
    }

    public void update() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[827] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6620).isSupported) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        float wrapTime = wrapTime(elapsed);
        // A plain Particle always updates. A RepeatingParticle keeps its reset state until one
        // full period has passed, and after that it tracks elapsed time modulo the period.
        if (!(this instanceof RepeatingParticle) || elapsed >= period) {
            long currentPeriod = period;
            // Example: period 1000, lifeScale 0.5 and time 300 give progress 0.3 and lifeProgress
            // 0.6, so alpha becomes 0.4.
            float progress = wrapTime / ((float) currentPeriod);
            float lifeProgress = wrapTime / (currentPeriod * this.lifeScale);
            float clamped = lifeProgress;
            // Clamping keeps alpha at 0 instead of negative once the life fraction passes 1.
            if (lifeProgress > 1.0f) {
                clamped = 1.0f;
            }
            this.alpha = 1.0f - clamped; // 粒子随时间透明
            double progressValue = progress;
            double radiusSpan = this.endRadius - this.startRadius;
            Double.isNaN(progressValue);
            // This is the distance from the start point, not from the origin; e.g. radii 20 and
            // 120 at progress 0.3 give 30.
            double distance = (float) (progressValue * radiusSpan); // 每帧的实时半径
            this.x = computeX(distance, this.angle);
            this.y = computeY(distance, this.angle);
        }
    }

    public boolean draw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[831] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(canvas, this, 6656);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        // A fully faded particle is not painted, but draw still returns true.
        if (this.alpha > 0.0f) {
            int drawColor;
            if (this.themed) {
                drawColor = this.defaultColor;
            } else {
                drawColor = this.color;
            }
            // Scales the colour's own alpha channel by the fade; e.g. fade 0.5 on an opaque colour
            // gives 127.5, which is truncated to 127.
            float alpha = this.alpha * Color.alpha(drawColor);

            // setAlpha must follow setColor, because setColor also sets the alpha. The Paint is
            // the instance passed to the constructor, and it keeps this colour and alpha
            // afterwards.
            paint.setColor(drawColor);
            paint.setAlpha((int) alpha);
            canvas.drawCircle(x, y, radius, paint);
        }
        return true;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Moves distance d from the start point along f degrees; e.g. d 10 at f 90 leaves x at about
     * centerX, since cos 90° is about 0.
     */
    public float computeX(double d, float f) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[829] >> 5 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{d, f}, this, 6638);
            if (proxyMoreArgs.isSupported) {
                return ((Float) proxyMoreArgs.result).floatValue();
            }
        }
        return (float) (((double) this.centerX) + (d * Math.cos((((double) f) * 3.141592653589793d) / 180.0d)));
    }

    /**
     * With d 10 at f 90, y grows by 10, which is downward on an Android canvas.
     */
    public float computeY(double d, float f) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[830] >> 5 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{d, f}, this, 6646);
            if (proxyMoreArgs.isSupported) {
                return ((Float) proxyMoreArgs.result).floatValue();
            }
        }
        return (float) (((double) this.centerY) + (d * Math.sin((((double) f) * 3.141592653589793d) / 180.0d)));
    }

    /**
     * Point at f degrees on a circle of radius d around the origin; reset calls it with
     * startRadius and baseAngle.
     */
    public float computeCenterX(double d, float f) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[828] >> 7 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{d, f}, this, 6632);
            if (proxyMoreArgs.isSupported) {
                return ((Float) proxyMoreArgs.result).floatValue();
            }
        }
        return (float) (this.originX + (d * Math.cos((((double) f) * 3.141592653589793d) / 180.0d)));
    }

    public float computeCenterY(double d, float f) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[829] >> 2 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{d, f}, this, 6635);
            if (proxyMoreArgs.isSupported) {
                return ((Float) proxyMoreArgs.result).floatValue();
            }
        }
        return (float) (this.originY + (d * Math.sin((((double) f) * 3.141592653589793d) / 180.0d)));
    }

    /**
     * This version returns elapsed unchanged, so progress keeps rising past 1 and the invisible
     * dot keeps moving outward after its life ends.
     */
    public float wrapTime(long elapsed) {
        return (float) elapsed;
    }
}
