/*
 * Draws a 128-bar radial spectrum, with bars spaced 2.8125 degrees apart (128 × 2.8125 = 360).
 * Each FFT update either builds all bars, when fewer than 128 exist, or rebuilds their segments in
 * place, and draw paints them in two passes. animate narrows each bar's tick pair by 0.5 per side
 * per call and keeps needsRedraw true while any tick still moves. extractColor derives darkColor
 * and lightColor from a bitmap's palette, and reset and applyColor feed darkColor into the
 * gradient colors. Every read or write of bars holds the RadialSpectrumTask2.class lock.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.palette.graphics.Palette;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.DensityUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 频谱画图
 */
public class RadialSpectrumTask2 extends SpectrumDrawTask {
	/**
	 * Degrees between bars. The constructor sets it to 2.8125 so that 128 bars cover the full
	 * circle.
	 */
	private float angleStep;// 每次递增角度
	// 频谱画笔属性
	protected Paint barPaint;

	/**
	 * Starts true so the first animate pass runs. onDataUpdate sets it, and animate clears it once
	 * no tick moves.
	 */
	private boolean needsRedraw = true;// 是否需要动画
	protected int darkColor;
	protected int lightColor;

	protected int[] gradientColors;
	/**
	 * Radial centre of each tick pair, computed in reset.
	 */
	private float baseY;
	/**
	 * Levels below this count as weak: they are rescaled and get no gradient. It is also the glow
	 * line's minimum length.
	 */
	private float minLevel = DensityUtils.dipToPx(7f);
	private float strokeWidth;
	private float tickHalfLength = 1;
	private float padding = DensityUtils.dipToPx(7f);
	protected Paint tickPaint;
	protected Paint glowPaint;
	/**
	 * Three stops, matching the three-color arrays built in reset and applyColor.
	 */
	private float[] gradientStops = { 0f, 0.45f, 1f };

	// 绘制的频谱点
	private List<SpectrumShapes.RadialBar> bars;

	// constructor method
	public RadialSpectrumTask2() {
		new Camera();
		new Matrix();
		angleStep = 0;
		// 384 = 128 bars × 3 FFT values read per bar (level, tick span and glow).
		this.pointCount = 384; // 绘制频谱点个数
		this.angleStep = 2.8125f; // 单个角度值
		this.primaryEffectEnabled = false;
		this.secondaryEffectEnabled = false;
		radiusOffset = DensityUtils.dipToPx(10f);
		bars = new ArrayList<SpectrumShapes.RadialBar>(128);
		strokeWidth = 10;
		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setStrokeWidth(strokeWidth);
		barPaint.setStrokeCap(Paint.Cap.BUTT);
		gradientColors = new int[] { Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.TRANSPARENT };
		tickPaint = new Paint();
		tickPaint.setAntiAlias(true);
		tickPaint.setStrokeCap(Paint.Cap.BUTT);
		tickPaint.setColor(Color.WHITE);
		tickPaint.setAlpha(50);
		tickPaint.setStrokeWidth(1f);
		tickPaint.setStyle(Paint.Style.STROKE);
		glowPaint = new Paint();
		glowPaint.setAntiAlias(true);
		glowPaint.setStrokeWidth(strokeWidth);
		glowPaint.setStrokeCap(Paint.Cap.BUTT);
		glowPaint.setColor(Color.WHITE);
	}

	@Override
	public boolean isNeedsRedraw() {
		return needsRedraw;
	}

	@Override
	public void applyColor(int lightColor) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[850] >> 7 & 1) > 0
				&& SwordProxy.proxyOneArg(lightColor, this, 6808).isSupported) {
			return;
		}
		barPaint.setColor(lightColor);
		// setColor replaces the alpha as well, so setAlpha must follow it to keep ticks at alpha
		// 50 and glow at alpha 25.
		tickPaint.setColor(lightColor);
		tickPaint.setAlpha(50);
		glowPaint.setColor(lightColor);
		glowPaint.setAlpha(25);
		// 渐变色 Gradient color
		this.gradientColors = new int[] { darkColor, adjustColor(0.9f, darkColor), Color.TRANSPARENT };
	}

	@Override
	public void reset() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[851] >> 2 & 1) > 0
				&& SwordProxy.proxyOneArg(null, this, 6811).isSupported) {
			return;
		}
		super.reset();
		synchronized (RadialSpectrumTask2.class) {
			// With the list empty, the next onDataUpdate rebuilds all bars through createBars with
			// the new geometry.
			bars.clear();
		}
		if (config != null) {
			// Ticks sit a third of the inner ring beyond the cover, but never closer than
			// baseRadius + minLevel + padding. For example, cover 300 and inner 60 give 320,
			// unless that floor is larger.
			baseY = Math.max(config.getCoverRadius() + (config.getInnerRadius() / 3f), baseRadius + minLevel + padding);
			spectrumRange = Math.max((config.getInnerRadius() * 2 / 3f), minLevel + padding);

			// Shaders built after this point read the new array, which picks up any darkColor set
			// by extractColor.
			this.gradientColors = new int[] { darkColor, adjustColor(0.9f, darkColor), Color.TRANSPARENT };
			tickPaint.setColor(color);
			tickPaint.setAlpha(50);
			glowPaint.setColor(color);
			glowPaint.setAlpha(25);
		}
	}

	@Override
	public void onDataUpdate(double[] fft) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[852] >> 0 & 1) > 0
				&& SwordProxy.proxyOneArg(fft, this, 6817).isSupported) {
			return;
		}
		synchronized (RadialSpectrumTask2.class) {
			needsRedraw = true;
			// createBars adds all 128 bars. Afterwards the size check routes every later update to
			// updateBars.
			if (bars.size() < 128) {
				createBars(fft);
			} else {
				updateBars(fft);
			}
		}
	}

	private void createBars(double[] fft) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[855] >> 3 & 1) > 0
				&& SwordProxy.proxyOneArg(fft, this, 6844).isSupported) {
			return;
		}
		// k advances by 3 per bar. The level index k % 110 + k / 110 folds k into 0..110, so i =
		// 40 gives k = 120 and index 11. The (k + 1) and (k + 2) lookups need fft to hold at least
		// 128 entries.
		for (int i = 0, k = 0; i < 128; i++, k += 3) {

			float angle = i * angleStep;
			SpectrumShapes.RadialBar bar = new SpectrumShapes.RadialBar();

			bar.angle = angle;
			double level = fft[k % 110 + k / 110];

			// Weak levels shrink to 65% on the first build.
			if (level < minLevel) {
				level *= 0.65f;
			}
			// Height never drops below 2, so every bar stays visible.
			bar.height = Math.max(level, 2);
			bar.line = createSegment(baseRadius, baseRadius + bar.height, angle);

			// The gradient segment reaches level / 0.45 past baseRadius, so level 9 gives 20.
			bar.gradientLine = createSegment(baseRadius, baseRadius + (level / 0.45f), angle);

			// The ×2 and /2 cancel, so the tick ends sit fft[(k + 1) % 128] on either side of
			// baseY: baseY 320 and value 6 give 314 and 326. The tick is built at angle 0 because
			// draw rotates the canvas to the bar's angle.
			double barBottomY = baseY + (fft[(k + 1) % 128] *2.0) / 2.0f ;
			double barTopY = baseY - (fft[(k + 1) % 128] *2.0) / 2.0f ;

			bar.tick = createSegment(barTopY, barBottomY, 0);

			// The glow line is 1.5 times this bar's third FFT value, but never shorter than
			// minLevel, and it is also laid out at angle 0.
			bar.glowLine = createSegment(baseRadius, baseRadius + Math.max(minLevel, fft[(k + 2) % 128] * 1.5f), 0);
			// Only bars above minLevel get a shader. draw skips the gradient line for all other
			// bars.
			bar.highlighted = level > minLevel;
			if (bar.highlighted) {
				// The gradient runs horizontally across the gradient segment's x range at the
				// vertical centre, and CLAMP holds the end colors beyond it.
				Shader shader = new LinearGradient(bar.gradientLine.getStartX(), config.getHalfHeight(),
						bar.gradientLine.getEndX(), config.getHalfHeight(), gradientColors, gradientStops,
						Shader.TileMode.CLAMP);
				bar.applyShader(shader, strokeWidth);
			}
			bars.add(bar);
		}
	}

	private void updateBars(double[] fftData_) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[853] >> 2 & 1) > 0
				&& SwordProxy.proxyOneArg(fftData_, this, 6827).isSupported) {
			return;
		}
		// Uses the same index scheme as createBars. Bars are reused in place, and only their
		// segments and shaders are replaced.
		for (int i = 0, k = 0; i < 128; i++, k += 3) {
			float angle = i * angleStep;
			SpectrumShapes.RadialBar bar = bars.get(i);
			bar.angle = angle;
			double level = fftData_[k % 110 + k / 110];

			if (level < minLevel) {
				// Any level below minLevel is boosted here, so 4 becomes 6.4.
				level *= 1.6f;
			}

			bar.height = Math.max(level, 2);
			// On later updates the visible line length is also scaled by levelScale.
			bar.line = createSegment(baseRadius, baseRadius + bar.height * levelScale, angle); // 第一个点属性

			bar.gradientLine = createSegment(baseRadius, baseRadius + (level / 0.45f) + 10, angle);

			double barBottomY = baseY + (fftData_[(k + 1) % 128] * 2.0) / 2.0f;
			double barTopY = baseY - (fftData_[(k + 1) % 128] * 2.0) / 2.0f;
			bar.tick = createSegment(barTopY, barBottomY, 0);

			bar.glowLine = createSegment(baseRadius, baseRadius + Math.max(minLevel, fftData_[(k + 2) % 128] * 1.5f), 0);
			bar.highlighted = level > minLevel;
			if (bar.highlighted) {
				Shader shader = new LinearGradient(bar.gradientLine.getStartX(), config.getHalfHeight(),
						bar.gradientLine.getEndX(), config.getHalfHeight(), gradientColors, gradientStops,
						Shader.TileMode.CLAMP);
				bar.applyShader(shader, strokeWidth);
			}
		}
	}

	@Override
	public void animate() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[860] >> 3 & 1) > 0
				&& SwordProxy.proxyOneArg(null, this, 6884).isSupported) {
			return;
		}
		// Nothing moved on the last pass and no new data arrived, so the lock is not taken.
		if (!needsRedraw) {
			return;
		}
		synchronized (RadialSpectrumTask2.class) {
			// Cleared first and set again by any tick still narrowing, so it stays true only while
			// some tick moves.
			needsRedraw = false;
			for (int i = 0; i < bars.size(); i++) {
				SpectrumShapes.RadialBar bar = bars.get(i);
				// Check if needs animation and animate
				if (bar.tick.getStartX() < bar.tick.getEndX()) {
					// Both ends move 0.5 toward each other per pass, so a gap of 3 closes in three
					// passes.
					bar.tick.setStartX(bar.tick.getStartX() + 0.5f);
					bar.tick.setEndX(bar.tick.getEndX() - 0.5f);
					needsRedraw = true;
				}
			}

		}
	}

	@Override
	public void draw(Canvas canvas) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[858] >> 0 & 1) > 0
				&& SwordProxy.proxyOneArg(canvas, this, 6865).isSupported) {
			return;
		}
		if (canvas == null) {
			return;
		}
		synchronized (RadialSpectrumTask2.class) {
			int barrey = bars.size();
			// Nothing is drawn until all 128 bars exist, which keeps bars.get within range in both
			// loops.
			if (barrey < 128) {
				return;
			}
			// 先画内圈的刻度
			for (int i = 0; i < barrey; i++) {
				SpectrumShapes.RadialBar bar = bars.get(i);

				// Save the canvas
				canvas.save();
				// 环绕圆点旋转画布，可实现多线条分布绘制
				canvas.rotate(bar.angle + 40, config.getHalfWidth(), config.getHalfHeight());
				// Draw the bottom ticks
				if (bar.tick != null) {
					// Two short crossbars, each 2 × tickHalfLength long, mark the tick's start and
					// end points.
					canvas.drawLine(bar.tick.getStartX(), bar.tick.getStartY() - tickHalfLength, bar.tick.getStartX(),
							bar.tick.getStartY() + tickHalfLength, tickPaint);
					canvas.drawLine(bar.tick.getEndX(), bar.tick.getEndY() - tickHalfLength, bar.tick.getEndX(),
							bar.tick.getEndY() + tickHalfLength, tickPaint);
				}

				// 内圈的光晕线条
				if (bar.glowLine != null) {
					canvas.drawLine(bar.glowLine.getStartX(), bar.glowLine.getStartY(), bar.glowLine.getEndX(),
							bar.glowLine.getEndY(), glowPaint);
				}
				// Restore the canvas
				canvas.restore();
			}

			// 画外圈的频谱线条
			for (int i = 0; i < barrey; i++) {
				// This pass draws without rotation, because line and gradientLine already carry
				// the bar's angle. Running it second puts these lines on top of the ticks and
				// glow.
				SpectrumShapes.RadialBar bar = bars.get(i);
				// Start drawing the radial bar的绘制
				if (bar.highlighted && bar.gradientLine != null) {
					// A failure on one bar is swallowed, so the thin line and the remaining bars
					// still draw.
					try {
						bar.gradientPaint.setStrokeWidth(strokeWidth);
						canvas.drawLine(bar.gradientLine.getStartX(), bar.gradientLine.getStartY(),
								bar.gradientLine.getEndX(), bar.gradientLine.getEndY(), bar.gradientPaint);
					} catch (Throwable e) {
						// ignored: skip this bar
					}
				}
				// Draw the thin line in the end
				if (bar.line != null) {
					canvas.drawLine(bar.line.getStartX(), bar.line.getStartY(), bar.line.getEndX(), bar.line.getEndY(),
							barPaint);
				}
			}
		}
	}

	@Override
	public int extractColor(Bitmap bmp) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[849] >> 5 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyOneArg(bmp, this, 6798);
			if (result.isSupported) {
				return (Integer) result.result;
			}
		}
		// A set base color wins, and the palette is sampled only while baseColor equals
		// DEFAULT_COLOR.
		if (baseColor != DEFAULT_COLOR) {
			return baseColor;
		} else {
			if (bmp == null || bmp.isRecycled()) {
				LogFacade.info("getColor", "--getColor---bmp is " + (bmp == null ? "null" : " Recycled:" + bmp.isRecycled()));
				return DEFAULT_COLOR;
			}
			Palette.Swatch swatch = null;
			try {
				Palette pal = Palette.from(bmp).generate();
				if (pal == null) {
					return DEFAULT_COLOR;
				}
				// Fallback order is dominant, then muted, then vibrant, then the first non-null
				// swatch in the list.
				swatch = pal.getDominantSwatch();
				if (swatch == null) {
					swatch = pal.getMutedSwatch();
				}
				if (swatch == null) {
					swatch = pal.getVibrantSwatch();
				}
				if (swatch == null) {
					List<Palette.Swatch> swatches = pal.getSwatches();
					for (Palette.Swatch s : swatches) {
						if (s != null) {
							swatch = s;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogFacade.info("getColor", "--getColor---exception:" + e.getMessage());
				return DEFAULT_COLOR;
			}
			if(swatch == null){
				LogFacade.info("getColor", "--getColor---swatch is null");
				return DEFAULT_COLOR;
			}
			float[] hsv = new float[3];
			Color.colorToHSV(swatch.getRgb(), hsv);
			int color = swatch.getRgb();

			// Near-grey colors (saturation under 0.02) stay grey. Other saturations map into about
			// 0.093..0.71, so 0.5 becomes 0.395.
			if(hsv[1] < 0.02f){
				hsv[1] = 0.0f;
			}else{
				hsv[1] = (hsv[1] * 0.63f + 0.08f) ;
			}

			// The darker tone's brightness maps into 0.55..0.77, so 0.4 gives 0.638.
			hsv[2] = hsv[2] * 0.22f + 0.55f;
			darkColor = color = Color.HSVToColor(hsv);

			hsv = new float[3];
			// The HSV values are read again because hsv was changed above.
			Color.colorToHSV(swatch.getRgb(), hsv);
			
			if(hsv[1] < 0.02f){
				hsv[1] = 0.0f;
			}else {
				hsv[1] = (hsv[1] * 0.63f + 0.08f);
			}
			
			// The lighter tone uses 0.75..0.97, so 0.4 gives 0.838.
			hsv[2] = hsv[2] * 0.22f + 0.75f;
			
			// darkColor stays in its field for the gradients, while the lighter color is stored
			// and returned.
			lightColor = color = Color.HSVToColor(hsv);
			return color;
		}
	}

}
