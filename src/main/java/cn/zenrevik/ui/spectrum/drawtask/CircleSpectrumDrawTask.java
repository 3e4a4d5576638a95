/*
 * Draws a circular audio spectrum as two closed, smoothed wave outlines around a ring, with
 * drifting dots and a halo of repeating sparks around it. initPaints must run first, since it
 * creates the paints, paths and lists that every other method uses. reset rebuilds the ring
 * circle, the sparks and the dots only when the radius or vertical center has changed. For each
 * band, createPoint or updatePoint places a node's upper and lower point by amplitude;
 * onDataApplied turns those points into Bézier paths outside the ring and advances dots and
 * sparks, and draw paints dots, waves, ring and sparks in that order. The particles and sparks
 * lists double as the locks these methods share.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.ui.spectrum.ParticleLayout;
import model.CubicCurve;
import model.SpectrumDot;
import model.WaveNode;
import ui.particles.Particle;
import ui.particles.RepeatingParticle;
import ui.particles.ShineAnimator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CircleSpectrumDrawTask extends RadialSpectrumTask<WaveNode> {

    /**
     * Static, so one value is shared by every instance; it shifts the lower wave by bandCount *
     * phaseOffset bands in updatePoint.
     */
    public static double phaseOffset = 0;

    /**
     * Static count of drifting dots that reset asks ParticleLayout to create, shared by all
     * instances.
     */
    public static int nodeCount = 10;

    private List<SpectrumDot> particles;
    /**
     * Width of the band outside the ring where the first set of sparks lives, in the same units as
     * radius.
     */
    protected int baseOffset = 60;
    /**
     * Width of the band for the second, fixed-color set of sparks.
     */
    protected int altOffset = 60;
    Random random = new Random();
    private Paint outerPaint;
    private Paint innerPaint;

    private Paint ringPaint;
    private Paint strokePaint;
    private Paint dotPaint;

    private Path outerPath;
    private Path innerPath;
    /**
     * Circle at the current ring radius; it is stroked as the ring and also subtracted from both
     * wave paths.
     */
    private Path clipPath;
    List<PointF> upperPoints;
    List<PointF> lowerPoints;
    private CubicCurve[] upperCurves;
    private CubicCurve[] lowerCurves;

    /**
     * Guarded by its own monitor, because reset rebuilds it while onDataApplied and draw walk it.
     */
    private List<Particle> sparks = new ArrayList<Particle>();

    /**
     * Divisor on neighbour differences in buildCurves; a larger value pulls control points closer
     * to their anchors and gives flatter bends.
     */
    private float smoothing = 4.0f;

    /**
     * Traces a closed loop into path: moveTo the first node's point, then one cubicTo per curve
     * ending at the next node, with the last curve returning to node 0. It reads anchors from the
     * points field, not from the list the curves came from, so the curves must be built from
     * points in the same order. tag picks which of a node's two points pointAt returns;
     * onDataApplied pairs 0 with the upper curves and 1 with the lower ones.
     */
    private void buildCurve(CubicCurve[] curves,Path path,int tag){
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[859] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{curves, path, tag}, this, 6880).isSupported) {
            return;
        }
        // No curves yet (buildCurves returned null) leaves the path untouched.
        if (curves==null){
            return;
        }
        for (int i = 0; i < curves.length; i++) {
            if (i==0){
                path.moveTo(points.get(0).pointAt(tag).x,
                        points.get(0).pointAt(tag).y);
            }
            if (i==curves.length-1){
                path.cubicTo(curves[i].x1,curves[i].y1,curves[i].x2,curves[i].y2,
                        points.get(0).pointAt(tag).x,
                        points.get(0).pointAt(tag).y);
            }else {
                path.cubicTo(curves[i].x1,curves[i].y1,curves[i].x2,curves[i].y2,
                        points.get(i+1).pointAt(tag).x,
                        points.get(i+1).pointAt(tag).y);
            }
        }
    }

    /**
     * Every paint takes the current color field, while only the alpha of the argument is used,
     * scaled per layer: an argument alpha of 255 gives the outer wave about 90 and the inner wave
     * about 160. The ring and dot paints keep their own alpha.
     */
    @Override
    public void applyColor(int color) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[863] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(color, this, 6905).isSupported) {
            return;
        }
        outerPaint.setColor(this.color);
        int alpha = Color.alpha(color);
        outerPaint.setAlpha((int) (outerAlphaRatio * (double)alpha));

        innerPaint.setColor(this.color);
        innerPaint.setAlpha((int) (alpha * innerAlphaRatio));

        ringPaint.setColor(this.color);
        dotPaint.setColor(this.color);
    }
    private double outerAlphaRatio = 0.35294117647058826;
    private double innerAlphaRatio = 0.6274509803921569;

    @Override
    public void reset() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[861] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6890).isSupported) {
            return;
        }
        if (screen == null) {
            return;
        }

        // The radius and center compared next come from the screen after the superclass reset, so
        // rebuilding happens only when they actually change.
        super.reset();
        if (lastRadius != radius || lastCenterY != screen.getCenterY()) {
            lastRadius = radius;
            lastCenterY = screen.getCenterY();
            clipPath.rewind();
            // The same circle is the ring stroked in draw and the region cut out of the waves in
            // onDataApplied.
            clipPath.addCircle(screen.getCenterX(), screen.getCenterY(),  radius, Path.Direction.CCW);
            synchronized (sparks) {
                sparks.clear();
                // Sparks are only built above API 23; on older versions the list stays empty after
                // the clear, so nothing is drawn or updated.
                if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
                    // 1440 sparks at i % 360 degrees put four sparks on each whole degree, spread
                    // radially by RepeatingParticle between radius and radius + baseOffset.
                    for (int i = 0; i < 1440; i++) {
                        Particle spark = new RepeatingParticle(
                                radius,   radius + baseOffset, screen.getCenterX(),
                                screen.getCenterY(), (i * 1.0f % 360), strokePaint, random);
                        spark.setColor(color);
                        // Period falls in [1200, ShineAnimator.duration + 1199], so the sparks
                        // fall out of step with each other.
                        spark.setPeriod(random.nextInt(ShineAnimator.duration) + 1200);
                        sparks.add(spark);
                    }
                    int altSpark = KwApp.getInstance2().getResources().getColor(R.color.white60);
                    // Second layer of 1440 sparks with a fixed color and shorter periods from 600
                    // upward; draw later recolors every spark to the current color.
                    for (int i = 0; i < 1440; i++) {
                        Particle spark = new RepeatingParticle(radius,  radius + altOffset,
                                screen.getCenterX(), screen.getCenterY(), i * 1.0f % 360,
                                strokePaint, random);
                        spark.setColor(altSpark);
                        spark.setPeriod(random.nextInt(ShineAnimator.duration) + 600);
                        sparks.add(spark);
                    }

                }
            }
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
                synchronized (particles) {
                    this.particles.clear();
                    // Refills the drifting dots around the current radius; on API 23 and below the
                    // dot list stays empty.
                    ParticleLayout.populate(particles, nodeCount, radius);
                }
            }
        }
    }

    /**
     * Every third frame (frame 0, 3, 6, ...) the bin at index i is forced to zero before it is
     * used.
     */
    @Override
    public void onSpectrumFrame(int i, double[] bins) {
        if (frame % 3 == 0) {
            bins[i] = 0;
        }
    }

    @Override
    public void initPaints() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[851] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6816).isSupported) {
            return;
        }
        // Seventeen bands give 360 / 17, about 21.2 degrees, between neighbouring nodes in
        // updatePoint.
        bandCount = 17;
        particles = new ArrayList<>(nodeCount);
        paused = false;
        // The waves start 8 dp outside the screen radius; updatePoint and updateParticles add this
        // gap.
        gap = DensityUtils.dipToPx(8);
        points = new ArrayList<>(bandCount);
        outerPaint = new Paint();
        outerPaint.setColor(KwApp.getInstance2().getResources().getColor(R.color.white60));

        outerPaint.setAntiAlias(true);
        outerPaint.setStrokeWidth(2);
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setAntiAlias(true);

        innerPaint = new Paint();
        innerPaint.setColor(KwApp.getInstance2().getResources().getColor(R.color.white60));

        innerPaint.setAntiAlias(true);
        innerPaint.setStrokeWidth(5);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(3f);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(KwApp.getInstance2().getResources().getColor(R.color.white60));

        ringPaint.setAntiAlias(true);
        // Ring stroke stays mostly opaque at alpha 220 whatever alpha applyColor receives.
        ringPaint.setAlpha(220);

        strokePaint = new Paint();
        strokePaint.setColor(KwApp.getInstance2().getResources().getColor(R.color.white60));

        strokePaint.setAntiAlias(true);
        // Hairline paint shared by every spark built in reset.
        strokePaint.setStrokeWidth(1);
        strokePaint.setAntiAlias(true);
        // No color is set here; draw sets dotPaint's color from the color field before each use.
        dotPaint = new Paint();

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(DensityUtils.dipToPx(1));

        outerPath = new Path();
        innerPath = new Path();
        clipPath = new Path();

        upperPoints = new ArrayList<>();
        lowerPoints = new ArrayList<>();
    }

    @Override
    public void onDataApplied() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[857] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6863).isSupported) {
            return;
        }

        // With no nodes yet, the paths keep their last shape and only dots and sparks advance.
        int waveCount = points.size();
        if(waveCount >0){
            upperPoints.clear();
            lowerPoints.clear();
            for (int i = 0; i < waveCount; i++) {
                upperPoints.add(points.get(i).upper);
                lowerPoints.add(points.get(i).lower);
            }
            // The arrays from the previous frame are passed back in, so later frames refill the
            // same CubicCurve objects instead of allocating new ones.
            upperCurves=buildCurves(upperCurves,upperPoints);
            lowerCurves=buildCurves(lowerCurves,lowerPoints);
            // Paths are rewound before tracing because buildCurve appends to them.
            outerPath.rewind();
            innerPath.rewind();
            buildCurve(upperCurves,outerPath,0);
            buildCurve(lowerCurves,innerPath,1);

            // the clip against the ring is skipped on API 24 and 25
            boolean isHasClip = Build.VERSION.SDK_INT >=Build.VERSION_CODES.N
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
            // Elsewhere, DIFFERENCE removes the ring disk from both waves so only the parts
            // reaching outside the ring remain; this needs clipPath from reset and Path.op, which
            // exists from KitKat on.
            if (!isHasClip){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    innerPath.op( clipPath, Path.Op.DIFFERENCE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    outerPath.op( clipPath, Path.Op.DIFFERENCE);
                }
            }
        }

        // Dots only exist above API 23, matching reset.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
            synchronized (particles) {
                updateParticles();
            }
        }

        synchronized (sparks) {
           for (int i = 0; i < sparks.size();i++){
               sparks.get(i).update();
           }
        }
    }

    /**
     * Sets both points of one band node for the given amplitude. radius is refreshed from the
     * screen each call. The amplitude magnitude becomes a portion: above 60 it is divided by 1.5,
     * below 10 it is floored to 0.1, and every third index is held at 0.1. For example 90 gives
     * 60, 61 gives about 40.7 while 60 stays 60, and 5 gives 0.1.
     */
    @Override
    public void updatePoint(WaveNode p, double amplitude, int index) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[855] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{p, amplitude, index}, this, 6845).isSupported) {
            return;
        }
        radius = screen.getRadius() + gap;
        float s = 360.0f / (float) bandCount;
        double portion = Math.abs(amplitude);
        if (portion > 60) {
            portion = portion / 1.5;
        }
        if (portion < 10) {
            portion = 0.1;
        }
        if (index % 3 == 0) {
            portion = 0.1;
        }

        // mid is a third of the current node count, 5 once all 17 exist; nodes before it bulge
        // less.
        int mid = (points.size() / 3);

        // Upper point sits radius + portion / 1.5 out for early nodes and radius + portion / 1.1
        // otherwise, at angle s * index; a portion of 30 gives 20 or about 27.3.
        if (index < mid) {
            p.upper.x = (float) pointX(((double) radius + (portion / 1.5f)), s * index);
            p.upper.y = (float) pointY(((double) radius + (portion / 1.5f)), s * index);
        } else {
            p.upper.x = (float) pointX(((double) radius + (portion / 1.1)), s * index);
            p.upper.y = (float) pointY(((double) radius + (portion / 1.1)), s * index);
        }
        // rotate the lower ring's points by the phase offset
        int rotateAmount = (int) (((index + (bandCount * phaseOffset)) * s) % 360);

        // Lower point moves out by only portion / 3 or portion / 2, so the inner wave stays closer
        // to the ring than the outer one.
        if (index < mid) {
            p.lower.x = (float) pointX(((double) radius + (portion / 3f)), rotateAmount);
            p.lower.y = (float) pointY(((double) radius + (portion / 3f)), rotateAmount);
        } else {
            p.lower.x = (float) pointX(((double) radius + (portion / 2f)), rotateAmount);
            p.lower.y = (float) pointY(((double) radius + (portion / 2f)), rotateAmount);
        }
    }

    // control points of a closed cubic curve through the given points
    public CubicCurve[] buildCurves(CubicCurve[] reusableCurves,List nodes) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[867] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{reusableCurves, nodes}, this, 6939);
            if (result.isSupported) {
                return (CubicCurve[])result.result;
            }
        }
        if (nodes == null) {
            return null;
        }
        CubicCurve[] curves = reusableCurves;

        if (curves == null) {
            curves = new CubicCurve[nodes.size()];
        }

        for (int i = 0; i < nodes.size(); i++) {
            float ctrl1x = 0,  ctrl1y = 0, ctrl2x = 0, ctrl2y = 0;
            if(i == 0){
                ctrl1x = ((PointF)nodes.get(i)).x + (((PointF)nodes.get(i+1)).x - ((PointF)nodes.get(i)).x) / smoothing;
                ctrl1y = ((PointF)nodes.get(i)).y + (((PointF)nodes.get(i+1)).y - ((PointF)nodes.get(i)).y) / smoothing;
                ctrl2x = ((PointF)nodes.get(i+1)).x - (((PointF)nodes.get(i+2)).x - ((PointF)nodes.get(i)).x) / smoothing;
                ctrl2y = ((PointF)nodes.get(i+1)).y - (((PointF)nodes.get(i+2)).y - ((PointF)nodes.get(i)).y) / smoothing;
            } else if (i == nodes.size() - 2) {
                ctrl1x = ((PointF)nodes.get(i)).x + (((PointF)nodes.get(i+1)).x - ((PointF)nodes.get(i-1)).x) / smoothing;
                ctrl1y = ((PointF)nodes.get(i)).y + (((PointF)nodes.get(i+1)).y - ((PointF)nodes.get(i-1)).y) / smoothing;
                ctrl2x = ((PointF)nodes.get(i+1)).x - (((PointF)nodes.get(i+1)).x - ((PointF)nodes.get(i)).x) / smoothing;
                ctrl2y = ((PointF)nodes.get(i+1)).y - (((PointF)nodes.get(i+1)).y - ((PointF)nodes.get(i)).y) / smoothing;
            } else if (i == nodes.size() - 1) {
                ctrl1x = ((PointF)nodes.get(i)).x + (((PointF)nodes.get(0)).x - ((PointF)nodes.get(i-1)).x) / smoothing;
                ctrl1y = ((PointF)nodes.get(i)).y + (((PointF)nodes.get(0)).y - ((PointF)nodes.get(i-1)).y) / smoothing;
                ctrl2x = ((PointF)nodes.get(0)).x - (((PointF)nodes.get(1)).x - ((PointF)nodes.get(i)).x) / smoothing;
                ctrl2y = ((PointF)nodes.get(0)).y - (((PointF)nodes.get(1)).y - ((PointF)nodes.get(i)).y) / smoothing;
            } else {
                ctrl1x = ((PointF)nodes.get(i)).x + (((PointF)nodes.get(i+1)).x - ((PointF)nodes.get(i-1)).x) / smoothing;
                ctrl1y = ((PointF)nodes.get(i)).y + (((PointF)nodes.get(i+1)).y - ((PointF)nodes.get(i-1)).y) / smoothing;
                ctrl2x = ((PointF)nodes.get(i+1)).x - (((PointF)nodes.get(i+2)).x - ((PointF)nodes.get(i)).x) / smoothing;
                ctrl2y = ((PointF)nodes.get(i+1)).y - (((PointF)nodes.get(i+2)).y - ((PointF)nodes.get(i)).y) / smoothing;
            }

            // Existing entries are updated in place, so a reused array keeps its objects across
            // frames.
            if (curves[i] == null) {
                curves[i] = new CubicCurve(ctrl1x, ctrl1y, ctrl2x, ctrl2y);
            } else {
                curves[i].set(ctrl1x, ctrl1y, ctrl2x, ctrl2y);
            }
        }
        return curves;
    }

    @Override
    public WaveNode createPoint(double amplitude, int index) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[854] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{amplitude, index}, this, 6840);
            if (result.isSupported) {
                return (WaveNode) result.result;
            }
        }
        // New nodes go through the same placement as later updates, so the first frame already has
        // final coordinates.
        WaveNode p = new WaveNode();
        updatePoint(p, amplitude, index);
        return p;
    }

    /**
     * Each dot gets a random offset of 0 or 1. A dot that has left maxRadius is placed back at the
     * ring with alpha 255 * (maxRadius - radius) / maxRadius; for example maxRadius 300 and radius
     * 200 give 85. Visible dots advance. Callers hold the particles lock.
     */
    private void updateParticles() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[853] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6832).isSupported) {
            return;
        }
        radius = screen.getRadius() + gap;
        float maxRadius = screen.getMaxRadius();

        for (int i = 0; i < particles.size(); i++) {
            SpectrumDot node = particles.get(i);
            float offset = random.nextInt(2);
            node.setOffset(offset);
            if (!node.isVisible(maxRadius)) {
                ParticleLayout.resetParticle(node, radius);
                node.setOffset(offset);
                float alphaRange = (maxRadius - radius);
                node.setAlpha( (int)((255 * alphaRange) / maxRadius));
            } else if (node.isVisible(maxRadius)) {
                node.advance(maxRadius);
            }
        }
    }

    @Override
    public void draw(Canvas c) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[864] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(c, this, 6913).isSupported) {
            return;
        }
        // particles is null until initPaints runs, so the null check lets draw run before
        // initialisation.
        if (particles != null) {
            synchronized (particles) {
                dotPaint.setColor(color);
                for (int i = 0; i < particles.size(); i++) {
                    SpectrumDot dot = particles.get(i);
                    if (dot.isVisible(screen.getMaxRadius())) {
                        float x = ParticleLayout.particleX(dot, screen.getCenterX(), screen.getCenterY());
                        float y = ParticleLayout.particleY(dot, screen.getCenterX(), screen.getCenterY());
                        dotPaint.setAlpha(dot.getAlpha());
                        c.drawCircle(x, y, dot.getRadius(), dotPaint);
                    }
                }
            }
        }
        // Waves are painted over the dots and under the ring stroke and sparks.
        c.drawPath(outerPath,outerPaint);
        c.drawPath(innerPath, innerPaint);
        c.drawPath(clipPath, ringPaint);

        synchronized (sparks) {
            for (Particle s : sparks) {
                // Every spark takes the current color each frame, including the ones given a fixed
                // color in reset.
                s.setColor(color);

                    s.draw(c);
            }
        }

    }
}
