/*
 * Draws a ring of straight radial segments around the cover, one per spectrum point, each starting
 * at baseRadius and reaching outward by magnitude times levelScale. initPaints must run before
 * reset, because it sets the angle step, the points list and the 7dp radiusOffset that reset adds
 * to the cover radius. reset and draw touch points only while holding the LineSpectrumTask.class
 * lock. In each method, when the checked bit of SwordSwitches.switches1 is set and SwordProxy
 * reports the call as supported, the body is skipped.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zenrevik.base.util.DensityUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;

public class LineSpectrumTask extends RadialSpectrumTask<SpectrumShapes.Segment> {


	private Paint linePaint;
	private float angleStep;

	@Override
	public void reset() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[855] >> 6 & 1) > 0
				&& SwordProxy.proxyOneArg(null, this, 6847).isSupported) {
			return;
		}
		// Without a config there is no cover radius, so the whole reset is skipped, including
		// super.reset() and clearing points.
		if (config == null) {

			return;
		}
		// 绘图半径 = 圆环显示唱片半径 +内环半径
		baseRadius = config.getCoverRadius() + radiusOffset;

		
		super.reset();
		synchronized (LineSpectrumTask.class) {
			 points.clear();
		}
	}

	@Override
	public void onSpectrumFrame(int index, double[] spectrum) {
		// nothing here
	}

	@Override
	public void initPaints() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[839] >> 3 & 1) > 0
				&& SwordProxy.proxyOneArg(null, this, 6716).isSupported) {
			return;
		}

		// For example, 120 points give 3 degrees between lines, and point i sits at i * angleStep.
		angleStep = 360f / pointCount;
		points = new ArrayList<SpectrumShapes.Segment>(pointCount);
		radiusOffset = DensityUtils.dipToPx(7f);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setTextSize(28);
		linePaint.setStrokeWidth(DensityUtils.dipToPx(2.5f));
	}

	@Override
	public void updatePoint(SpectrumShapes.Segment point, double magnitude, int i) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[851] >> 6 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[] { point, magnitude, i }, this, 6815).isSupported) {
			return;
		}
		// calculate the drawing radius
		if (magnitude < 1) {
			magnitude = 1;
		}
		// Because of the clamp above, magnitude 0.3 with baseRadius 200 and levelScale 2 gives r =
		// 202, the shortest possible line.
		double r = baseRadius + Math.abs(magnitude) * levelScale;
		updateSegment(point, r, i * angleStep);
	}

	@Override
	public SpectrumShapes.Segment createPoint(double magnitude, int i) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[848] >> 7 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[] { magnitude, i }, this, 6792);
			if (result.isSupported) {
				return (SpectrumShapes.Segment) result.result;
			}
		}
		double r = baseRadius + Math.abs(magnitude) * levelScale;// 叠加缩放等级*线条高度
		SpectrumShapes.Segment point = createSegment(baseRadius, r /*绘图半径*/, i * angleStep/*当前角度*/);
		// updatePoint recomputes the end radius with the below-1 clamp, so the segment built above
		// is only a starting shape.
		updatePoint(point, magnitude, i);
		return point;
	}

	@Override
	public void draw(Canvas canvas) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[854] >> 4 & 1) > 0
				&& SwordProxy.proxyOneArg(canvas, this, 6837).isSupported) {
			return;
		}
		// The color is read on every draw, so color changes show without rebuilding the
		// paint.
		linePaint.setColor(color);

		// reset clears points under this same lock, so the list cannot be emptied partway through
		// the loop.
		synchronized (LineSpectrumTask.class) {
			for (int i = 0; i < points.size(); i++) {
				SpectrumShapes.Segment point = points.get(i);
				canvas.drawLine(point.getStartX(), point.getStartY(), point.getEndX(), point.getEndY(), linePaint);// 绘制线条
			}
		}
	}

	@Override
	public void onDataApplied() {
	}
}
