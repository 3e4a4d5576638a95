/*
 * Draws a 360-band ring in which each degree has a RadialBar whose height follows that band's
 * level. updateSpectrum creates the bars on its first call and sets their levels each time. draw
 * renders them around the screen center at innerRadius with one fill paint, and does nothing until
 * the first update has built the bars.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zenrevik.base.util.DensityUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import shape.RadialBar;

// 圆弧点阵波谱
public class RadialDotSpectrumTask extends SpectrumDrawTask {
	private RadialBar[] bars;
	private Paint fillPaint;

	public RadialDotSpectrumTask() {
		marginSize = DensityUtils.dipToPx(35.0f);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setColor(defaultColor);
		fillPaint.setStrokeWidth(DensityUtils.dipToPx(1.0f));
		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		fillPaint.setAntiAlias(true);
		defaultEnabled = false;
		// bandCount must be set before bars is sized, giving one bar per degree.
		bandCount = 360;
		ringGap = DensityUtils.dipToPx(15.0f);
		bars = new RadialBar[bandCount];
	}

	@Override
	public void applyColor(int color) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[837] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(color, this, 6704).isSupported) {
			return;
		}
		fillPaint.setColor(color);
	}

	@Override
	public void updateSpectrum(double[] levels) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[838] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(levels, this, 6706).isSupported) {
			return;
		}
		if (levels == null || levels.length < 1) {
			return;
		}

		float angleStep = 360.0f / bandCount;
		// levels needs at least bandCount (360) entries, since each bar reads the level at its own
		// index.
		for (int index = 0; index < bandCount; index++) {
			if (bars[index] == null) {
				bars[index] = new RadialBar(index * angleStep, 16);
			}
			double level = levels[index];
			// Levels below 2 become 1, so quiet bands keep a small height.
			if (level < 2.0) {
				level = 1.0;
			}
			bars[index].setLevel(level);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[839] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 6713).isSupported) {
			return;
		}
		// bars[0] stays null until updateSpectrum fills the array.
		if (bars == null || bars[0] == null) {
			return;
		}

		int count = bars.length;
		for (int index = 0; index < count; index++) {
			bars[index].draw(canvas, fillPaint, innerRadius, SpectrumScreen.getCenterX(), SpectrumScreen.getCenterY());
		}
	}
}
