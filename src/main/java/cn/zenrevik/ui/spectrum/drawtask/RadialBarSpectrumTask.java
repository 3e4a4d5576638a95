/*
 * Draws a ring spectrum with four parts: an outline whose radius at each band follows smoothed
 * peak heights, a radial stroke per band, a ring of 16 arcs, and 64 short lines outside the arcs.
 * onDataUpdate picks a few local maxima from the latest levels into the sorted selectedPeaks
 * array. updateSpectrum shapes bands around those peaks with peakLevel, eases the result into
 * decayLevels and rebuilds envelopePath, and draw renders all of this state. The first
 * updateSpectrum call builds the nodes, and reset re-places them with a small random angle jitter.
 * Every method except the constructor and isNeedsRedraw first offers the call to SwordProxy when
 * its switch bit is set, and returns early if the proxy handles it.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;

import cn.zenrevik.base.util.DensityUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import shape.Point;
import node.ArcNode;
import node.DrawNode;
import node.LineNode;

// 圆环柱形波谱
public class RadialBarSpectrumTask extends SpectrumDrawTask {
	/**
	 * Radius given to each ArcNode when the 16 arcs are first built.
	 */
	private static final int ringRadius = DensityUtils.dipToPx(30.0f);
	/**
	 * Pixels by which a band's smoothed height falls on each update while its new target is near
	 * zero.
	 */
	public static final int decayStep = DensityUtils.dipToPx(2.0f);
	/**
	 * Smallest visible height: any positive shaped level below this is raised to it.
	 */
	private static final int minLevel = DensityUtils.dipToPx(9.0f);
	/**
	 * Together with highThreshold, decides in peakLevel how many neighbouring bands a peak spreads
	 * into.
	 */
	private static final int lowThreshold = DensityUtils.dipToPx(20.0f);
	private static final int highThreshold = DensityUtils.dipToPx(30.0f);
	private final Paint barPaint;
	private final Paint pathPaint;
	private final float angleStep;
	private final Point point;
	/**
	 * Smoothed height per band; it persists across frames, so heights rise halfway toward each
	 * target and fall in decayStep steps.
	 */
	private final double[] decayLevels;
	private final Path envelopePath;
	/**
	 * Scratch list of local-maximum band indices. bandCount/2 slots are enough because two
	 * adjacent bands can't both be strict maxima.
	 */
	private final int[] peakIndices;
	/**
	 * Chosen peaks, sorted ascending; unused slots hold 0 and sort to the front. Six slots exceed
	 * the largest peakCount of 5.
	 */
	private final int[] selectedPeaks;
	private final Random random = new Random();
	private final List<DrawNode> barNodes;
	private final List<DrawNode> lineNodes;
	/**
	 * Number of real peaks at the end of selectedPeaks, set in onDataUpdate.
	 */
	private int peakCount;
	/**
	 * Slot in selectedPeaks of the peak now being shaped; peakLevel moves it on once the band loop
	 * reaches that peak.
	 */
	private int peakCursor;

	public RadialBarSpectrumTask() {
		marginSize = DensityUtils.dipToPx(35.0f);
		defaultEnabled = false;
		pathPaint = new Paint();
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setColor(defaultColor);
		pathPaint.setStrokeWidth(DensityUtils.dipToPx(1.0f));
		pathPaint.setAntiAlias(true);

		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setStrokeWidth(DensityUtils.dipToPx(1.0f));
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(defaultColor);
		barPaint.setStyle(Paint.Style.STROKE);
		ringGap = DensityUtils.dipToPx(10.0f);

		envelopePath = new Path();
		point = new Point();
		// Uses the inherited bandCount, so angleStep and the arrays below share one band count.
		angleStep = 360.0f / bandCount;
		barNodes = Collections.synchronizedList(new ArrayList<>(16));
		lineNodes = Collections.synchronizedList(new ArrayList<>(64));
		decayLevels = new double[bandCount];
		peakIndices = new int[bandCount / 2];
		selectedPeaks = new int[6];
	}

	// 按与所选峰值的距离计算目标位置的高度，距离越远越低
	private double peakLevel(double[] levels, int peakIndex, int targetIndex) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[848] >> 0 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{levels, peakIndex, targetIndex}, this, 6785);
			if (result.isSupported) {
				return (Double) result.result;
			}
		}
		// The modulo wraps the cursor back to slot 0 once it runs past the last peak.
		int selectedPeakIndex = selectedPeaks[peakIndex % selectedPeaks.length];
		int distance = Math.abs(selectedPeakIndex - targetIndex);
		// Bands more than five away from the peak get no height.
		if (distance > 5) {
			return 0.0;
		}

		double level = levels[selectedPeakIndex];
		// Reaching the peak's own band advances the cursor, so later bands in updateSpectrum's
		// loop are shaped by the next peak in sorted order.
		if (selectedPeakIndex == targetIndex) {
			peakCursor++;
		}
		// A weak peak lights only its own band.
		if (level < lowThreshold) {
			return targetIndex == selectedPeakIndex ? level : 0.0;
		}
		// Peaks at band indices divisible by 3, or of medium strength, spread one band each side
		// at half height minus 2; for example, level 40 gives 18 at distance 1.
		if (selectedPeakIndex % 3 == 0 || (level > lowThreshold && level < highThreshold)) {
			if (distance == 0) {
				return level;
			}
			return distance == 1 ? (level / 2.0) - 2 : 0.0;
		}
		// Stronger peaks spread two bands: level 60 gives 38 at distance 1 and 18 at distance 2.
		if (distance == 0) {
			return level;
		}
		if (distance == 1) {
			return ((level / 3.0) * 2.0) - 2;
		}
		return distance == 2 ? (level / 3.0) - 2 : 0.0;
	}

	@Override
	public void applyColor(int color) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[849] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(color, this, 6796).isSupported) {
			return;
		}
		pathPaint.setColor(color);
		barPaint.setColor(color);
	}

	@Override
	public void reset() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[849] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6797).isSupported) {
			return;
		}
		super.reset();
		if (lineNodes.size() > 0) {
			for (int index = 0; index < lineNodes.size(); index++) {
				// Each line goes back to index × 5.625° (64 × 5.625 = 360) plus a jitter in [-1.5,
				// 1.5) degrees, one ringGap outside the arcs.
				lineNodes.get(index).place(((index * 5.625f) + (random.nextFloat() * 3.0f)) - 1.5f, SpectrumScreen.getRadius(),
						SpectrumScreen.getNodeRadius() + ringGap);
			}
		}
		if (barNodes.size() > 0) {
			for (int index = 0; index < barNodes.size(); index++) {
				// Arcs sit every 22.5° (16 × 22.5 = 360) with the same jitter.
				barNodes.get(index).place((index * 22.5f) + (random.nextFloat() * 3.0f) - 1.5f, SpectrumScreen.getRadius(), SpectrumScreen.getNodeRadius());
			}
		}
		// Clearing the outline and all heights makes the next frame start from a flat ring.
		envelopePath.rewind();
		java.util.Arrays.fill(decayLevels, 0.0);
	}

	@Override
	public synchronized void onDataUpdate(double[] levels) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[850] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(levels, this, 6801).isSupported) {
			return;
		}
		// Aims for 2 to 5 peaks this frame; this is lowered below if fewer maxima exist.
		peakCount = random.nextInt(4) + 2;
		super.onDataUpdate(levels);
		// With no data, peakCount is cleared and selectedPeaks keeps its previous contents.
		if (currentLevels == null || currentLevels.length < 1) {
			peakCount = 0;
			return;
		}

		int found = 0;
		// Finds strict local maxima with the bands treated as a ring: band 0's left neighbour is
		// the last band, and the last band's right neighbour is band 0. Stops once peakIndices is
		// full.
		for (int index = 0; index < currentLevels.length && found < peakIndices.length; index++) {
			double current = currentLevels[index % currentLevels.length];
			double previous = currentLevels[(index - 1 + currentLevels.length) % currentLevels.length];
			double next = currentLevels[(index + 1) % currentLevels.length];
			if (current > previous && current > next) {
				peakIndices[found++] = index;
			}
		}

		java.util.Arrays.fill(selectedPeaks, 0);
		// With more maxima than wanted, peakCount of them are drawn at random, and the same index
		// can be drawn twice.
		if (found > peakCount) {
			int limit = Math.min(peakCount, selectedPeaks.length);
			for (int index = 0; index < limit; index++) {
				selectedPeaks[index] = peakIndices[random.nextInt(found)];
			}
		} else {
			// Otherwise all maxima are kept, up to 6, and peakCount drops to match; for example, 3
			// maxima with peakCount 4 gives peakCount 3.
			int limit = Math.min(found, selectedPeaks.length);
			if (limit >= 0) {
				System.arraycopy(peakIndices, 0, selectedPeaks, 0, limit);
			}
			peakCount = limit;
		}
		// Sorting moves the zero-filled unused slots to the front and puts the chosen peaks in
		// band order, which the cursor walk in updateSpectrum relies on.
		java.util.Arrays.sort(selectedPeaks);
	}

	@Override
	public void updateSpectrum(double[] levels) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[845] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(levels, this, 6763).isSupported) {
			return;
		}
		if (levels == null || levels.length < 1) {
			return;
		}

		float baseRadius = SpectrumScreen.getRadius();
		float centerX = SpectrumScreen.getCenterX();
		float centerY = SpectrumScreen.getCenterY();
		// The first call builds 16 arcs at exact 22.5° steps; later calls only update them with
		// the current center and radius. These loops assume exactly 16 arcs and 64 lines.
		if (barNodes.size() < 1) {
			for (int index = 0; index < 16; index++) {
				DrawNode arcNode = new ArcNode(ringRadius);
				arcNode.place(index * 22.5f, baseRadius, SpectrumScreen.getNodeRadius());
				barNodes.add(arcNode);
			}
		} else {
			for (int index = 0; index < 16; index++) {
				barNodes.get(index).update(centerX, centerY, baseRadius);
			}
		}

		if (lineNodes.size() < 1) {
			for (int index = 0; index < 64; index++) {
				DrawNode lineNode = new LineNode();
				lineNode.place(index * 5.625f, baseRadius, SpectrumScreen.getNodeRadius() + ringGap);
				lineNodes.add(lineNode);
			}
		} else {
			for (int index = 0; index < 64; index++) {
				lineNodes.get(index).update(centerX, centerY, baseRadius);
			}
		}

		// Starts the cursor at the first real peak, past the unused zero slots; for example,
		// peakCount 3 starts at slot 3.
		peakCursor = selectedPeaks.length - peakCount;
		for (int index = peakCursor; index < selectedPeaks.length; index++) {
		}

		// decayLevels has bandCount slots, so levels must not be longer than bandCount.
		for (int index = 0; index < levels.length; index++) {
			// peakCursor is read again for every band because peakLevel may have advanced it; the
			// shaped height is then scaled by 1.2.
			double nextLevel = peakLevel(levels, peakCursor, index) * 1.2f;
			if (nextLevel > 0.0 && nextLevel < minLevel) {
				nextLevel = minLevel;
			}
			// A near-zero target makes the band fall by decayStep, floored at 0.
			if (nextLevel < 0.1f && decayLevels[index] > 0.0) {
				decayLevels[index] -= decayStep;
				if (decayLevels[index] < 0.0) {
					decayLevels[index] = 0.0;
				}
			} else if (nextLevel > 1.0) {
				decayLevels[index] += (nextLevel - decayLevels[index]) / 2.0;
			} else {
				// Targets between 0.1 and 1 reset the band to 0.
				decayLevels[index] = 0.0;
			}
		}

		// Rebuilds the closed outline with one vertex per band, at innerRadius plus its height and
		// index × angleStep degrees, computed into the shared point.
		envelopePath.rewind();
		toPolarPoint(point, innerRadius + decayLevels[0], 0.0f);
		envelopePath.moveTo(point.getX(), point.getY());
		for (int index = 1; index < decayLevels.length; index++) {
			toPolarPoint(point, innerRadius + decayLevels[index], index * angleStep);
			envelopePath.lineTo(point.getX(), point.getY());
		}
		envelopePath.close();
	}

	@Override
	public void animate() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[849] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6799).isSupported) {
			return;
		}
		if (barNodes.size() > 1) {
			for (int index = 0; index < 16; index++) {
				barNodes.get(index).advance(SpectrumScreen.getCenterX(), SpectrumScreen.getCenterY(), SpectrumScreen.getRadius());
			}
		}
		if (lineNodes.size() > 1) {
			for (int index = 0; index < 64; index++) {
				lineNodes.get(index).advance(SpectrumScreen.getCenterX(), SpectrumScreen.getCenterY(), SpectrumScreen.getRadius());
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[849] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 6793).isSupported) {
			return;
		}
		float centerX = SpectrumScreen.getCenterX();
		float centerY = SpectrumScreen.getCenterY();

		// On API 26 and later, arcs and lines are clipped out wherever the outline covers them;
		// save and restore test the same condition, so they stay paired.
		if (envelopePath != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			canvas.save();
			canvas.clipOutPath(envelopePath);
		}
		if (barNodes.size() > 0) {
			for (int index = 0; index < 16; index++) {
				barNodes.get(index).draw(canvas, barPaint, centerX, centerY);
			}
		}
		if (lineNodes.size() > 0) {
			for (int index = 0; index < 64; index++) {
				// Lines share barPaint with the arcs.
				lineNodes.get(index).draw(canvas, barPaint, centerX, centerY);
			}
		}
		if (envelopePath != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			canvas.restore();
		}

		if (envelopePath != null && !envelopePath.isEmpty()) {
			canvas.drawPath(envelopePath, pathPaint);
		}

		// Each band's stroke is laid along the positive x axis from innerRadius and then rotated
		// about the center to its band angle; only heights above 1 are drawn.
		float startX = centerX + innerRadius;
		if (decayLevels != null && decayLevels.length > 0) {
			for (int index = 0; index < decayLevels.length; index++) {
				if (decayLevels[index] > 1.0) {
					canvas.save();
					canvas.rotate(index * angleStep, centerX, centerY);
					canvas.drawLine(startX, centerY, (float) (startX + decayLevels[index]), centerY, pathPaint);
					canvas.restore();
				}
			}
		}
	}

	@Override
	public boolean isNeedsRedraw() {
		// Always reports that a redraw is needed, whether or not the data changed.
		return true;
	}
}
