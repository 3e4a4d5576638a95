/*
 * Draws a seek bar fully in onDraw without calling the parent's drawing: a track line, an optional
 * range marked by a left line and a right bitmap mark, a secondary segment, a gradient progress
 * line and the thumb drawable. setRange turns a range into 0..1000 progress units, stores them in
 * minProgress and maxProgress, and derives their pixel ends leftX and rightX. onSizeChanged
 * recomputes those ends, along with the trackWidth and centerY that all drawing and conversion
 * depend on. In range mode, onTouchEvent clamps progress into the range when a touch is released.
 * Most methods first test a bit in SwordSwitches.switches1, then skip their body or return the
 * proxy's result when SwordProxy reports the call as supported.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.kwmusiccaryd.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KwRangeSeekBar extends KwSeekBar {

    private static final int ACCENT_COLOR = Color.parseColor("#FFD52B");
    private static final int BACKGROUND_COLOR = Color.parseColor("#1affffff");
    private static final int SECONDARY_COLOR = Color.parseColor("#59ffffff");
    /**
     * These pixel sizes are computed once, when the class is initialized, so they don't follow
     * later density changes.
     */
    private static final int LINE_WIDTH_SMALL = DensityUtils.dipToPx(2.0F);
    private static final int THUMB_SIZE = DensityUtils.dipToPx(7.0F);
    private static final int BAR_HEIGHT = DensityUtils.dipToPx(5.0F);
    private static final int STROKE_WIDTH = DensityUtils.dipToPx(2.0F);


    private int trackColor;
    private int progressColor;
    private int rangeColor;
    private int handleColor;
    /**
     * This is the cached progress shader; null makes buildGradient create a new one on the next
     * draw.
     */
    LinearGradient gradient;
    /** The x the cached gradient ends at. */
    private float gradientEndX;
    private int gradientStartColor;
    private int gradientEndColor;
    private Paint trackPaint;
    private Paint handlePaint;
    private Paint progressPaint;
    private Drawable thumbDrawable;
    /**
     * centerY and halfHeight are set only in onSizeChanged and stay 0 until the first layout.
     */
    private int centerY;
    private int halfHeight;
    /**
     * These are the pixel x positions of the range start and end, derived from minProgress and
     * maxProgress through progressToX.
     */
    private float leftX, rightX;
    /**
     * The bitmap is decoded on attach and recycled on detach; onDraw falls back to a plain line
     * while it is missing.
     */
    private Bitmap thumbBitmap;
    private Rect thumbRect;
    /**
     * This is the view width minus the horizontal padding; it is 0 before layout.
     */
    private int trackWidth;


    /**
     * Range bounds in 0..1000 progress units, filled by setRange and zeroed by reset.
     */
    private int minProgress = 0;
    private int maxProgress = 0;
    /**
     * A mirror of the parent's secondary progress, kept because onDraw reads this field.
     */
    private int secondaryProgress;
    private boolean rangeEnabled = false;

    // ========== 构造 ==========

    public KwRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.thumbRect = new Rect();
        initAttrs(attrs);
    }

    // ========== 初始化（提取 XML 属性与画笔配置） ==========

    private void initAttrs(AttributeSet attrs) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[65] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(attrs, this, 526).isSupported) {
            return;
        }
        // Colors must be read first because computeHandleColor derives the handle alpha from
        // trackColor and progressColor.
        readAttributes(attrs);
        computeHandleColor();

        // 滑轨画笔
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(STROKE_WIDTH);

        // 范围端点画笔
        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setStrokeWidth(LINE_WIDTH_SMALL);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);

        // 进度画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(LINE_WIDTH_SMALL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 读取自定义属性：颜色设置
     */
    private void readAttributes(AttributeSet attrs) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[67] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(attrs, this, 541).isSupported) {
            return;
        }
        // With no attributes the three colors keep their field default of 0, which is fully
        // transparent.
        if (attrs == null) return;

        TypedArray a = getContext().obtainStyledAttributes(attrs, cn.zenrevik.kwmusiccar.R.styleable.KwRangeSeekBar);
        // Index 0 chooses the fixed palette instead of the XML colors.
        boolean useUniformColors = a.getBoolean(0, false);

        if (useUniformColors) {
            a.getResourceId(3, 0);
            a.getResourceId(1, 0);
            a.getResourceId(2, 0);

            // In uniform mode the constants are applied no matter which colors the XML names.
            rangeColor = ACCENT_COLOR;
            trackColor = BACKGROUND_COLOR;
            progressColor = SECONDARY_COLOR;
        } else {
            // Otherwise each XML color at index 1..3 falls back to its matching constant.
            trackColor = a.getColor(1, BACKGROUND_COLOR);
            progressColor = a.getColor(2, SECONDARY_COLOR);
            rangeColor = a.getColor(3, ACCENT_COLOR);
        }

        a.recycle();
    }

    /**
     * 根据背景/进度透明度合成端点颜色
     */
    private void computeHandleColor() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[73] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 587).isSupported) {
            return;
        }
        float backAlpha = Color.alpha(trackColor) / 255f;
        float progressAlphaToBgAlpha = Color.alpha(progressColor) / 255f;
        // This is the alpha of the progress layer stacked over the track layer. With the default
        // colors, 26/255 and 89/255 give 1 - 0.898 * 0.651 ≈ 0.415, so the handle is white at
        // alpha 105.
        float incHandleAlpha = 1 - (1 - backAlpha) * (1 - progressAlphaToBgAlpha);
        handleColor = Color.argb((int) (incHandleAlpha * 255), 255, 255, 255);
    }


    // ========== 对外方法：范围选择 ==========

    /**
     * 启用并设置范围选择：
     * - left/right 是按照 total 归一化后的值（0..total）
     * - 内部会自动映射为 Seekbar 的 0..1000 刻度
     */
    public void setRange(int left, int right, int total) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[90] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{left, right, total}, this, 723).isSupported) {
            return;
        }
        // Invalid input is ignored and the previous range state stays; a left past right collapses
        // the range to a single point at right.
        if (right > total || total <= 0) return;
        if (left > right) left = right;

        rangeEnabled = true;
        // For example, left 30, right 90 and total 120 give minProgress 250 and maxProgress 750.
        minProgress = (int) (left * 1f / total * 1000f);
        maxProgress = (int) (right * 1f / total * 1000f);
        // Secondary progress starts at the range start, so no secondary segment shows until it is
        // advanced.
        secondaryProgress = minProgress;

        // 将进度条着色为透明后设置起始进度
        applyColorFilter(0);
        super.setProgress(minProgress);
        // The ends are recomputed from the current trackWidth; if this runs before layout,
        // onSizeChanged corrects them later.
        leftX = progressToX(minProgress);
        rightX = progressToX(maxProgress);
        invalidate();
    }

    /**
     * 重置为初始状态（不开启范围相关状态）
     */
    public void reset() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[91] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 733).isSupported) {
            return;
        }
        rangeEnabled = false;
        minProgress = 0;
        maxProgress = 0;
        secondaryProgress = 0;
        leftX = 0;
        rightX = 0;
        // rangeEnabled is already false, so the next draw goes back to full-width mode, measured
        // from the left padding.
        setProgress(0);
        setSecondaryProgress(0);
        invalidate();
    }

    // ========== 线宽与颜色设置 ==========

    public void setLineWidth(int width) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[105] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(width, this, 847).isSupported) {
            return;
        }
        // The width is in pixels and goes to all three paints at once; postInvalidate schedules
        // the redraw and can be called off the UI thread.
        boolean update = false;
        if (trackPaint != null) {
            trackPaint.setStrokeWidth(width);
            update = true;
        }
        if (handlePaint != null) {
            handlePaint.setStrokeWidth(width);
            update = true;
        }
        if (progressPaint != null) {
            progressPaint.setStrokeWidth(width);
            update = true;
        }
        if (update) {
            postInvalidate(); // 刷新视图
        }
    }

    /**
     * Drops the cached shader, so the next draw builds it with these colors.
     */
    public void setGradientColors(int startColor, int endColor) {
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
        gradient = null;
    }

    public void setRangeColor(int color) {
        // No redraw is requested, so the new color shows on the next draw; it colors only the left
        // range line.
        this.rangeColor = color;
    }

    // ========== 生命周期（绑定 Window，加载标记位图） ==========

    @Override
    public void onAttachedToWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[73] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 589).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // A new decode is needed after a detach, because onDetachedFromWindow recycles and drops
        // the bitmap.
        if (thumbBitmap == null || thumbBitmap.isRecycled()) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_mark);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[74] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 594).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        if (thumbBitmap != null) {
            // Nulling the field after recycle makes the next attach decode a fresh bitmap.
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    // ========== 绘制 ==========

    @Override
    public synchronized void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[80] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 647).isSupported) {
            return;
        }

        trackPaint.setColor(trackColor);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // The track runs the full width between the paddings, whether or not range mode is on.
        canvas.drawLine(getPaddingLeft(), centerY, getWidth() - getPaddingRight(), centerY, trackPaint);
        if (rangeEnabled) {
            // 范围端点（左端竖线 + 右端标记）
            handlePaint.setColor(rangeColor);
            // The left end of the range is a vertical line about BAR_HEIGHT tall, drawn in
            // rangeColor.
            canvas.drawLine(leftX, centerY - halfHeight, leftX, centerY + halfHeight, handlePaint);
            handlePaint.setColor(handleColor);

            if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                // The mark rect ends at rightX, is as wide as the handle stroke and is THUMB_SIZE
                // tall, centered on centerY; the bitmap is scaled into it.
                thumbRect.left = (int) (rightX - handlePaint.getStrokeWidth());
                thumbRect.top = centerY - THUMB_SIZE / 2;
                thumbRect.bottom = centerY + THUMB_SIZE / 2;
                thumbRect.right = (int) rightX;
                canvas.drawBitmap(thumbBitmap, null, thumbRect, handlePaint);
            } else {
                canvas.drawLine(rightX, centerY - halfHeight, rightX, centerY + halfHeight, handlePaint);
            }

            // 次级进度
            float secondaryX = progressToX(secondaryProgress);
            trackPaint.setColor(progressColor);
            trackPaint.setStrokeCap(Paint.Cap.BUTT);

            // The segment runs from leftX to secondaryX inside the range and is cut off at rightX
            // beyond it; below minProgress nothing is drawn.
            if (secondaryProgress >= minProgress && secondaryX <= rightX) {
                canvas.drawLine(leftX, centerY, secondaryX, centerY, trackPaint);
            } else if (secondaryX > rightX) {
                canvas.drawLine(leftX, centerY, rightX, centerY, trackPaint);
            }

        } else {
            // 不启用范围选择 → 仅绘制“次级进度条”
            float secondaryX = progressToX(secondaryProgress);
            trackPaint.setColor(progressColor);
            trackPaint.setStrokeCap(Paint.Cap.ROUND);
            // Outside range mode the secondary line starts at the left padding and has round caps.
            canvas.drawLine(getPaddingLeft(), centerY, secondaryX, centerY, trackPaint);

        }

        // — 始终绘制主进度条（渐变） —
        int progress = getProgress();
        // The shader spans from the left padding to the progress x, and is built again when that
        // x moves.
        float progressX = progressToX(progress);
        // The gradient colors are 0 (transparent) until setGradientColors is called.
        progressPaint.setShader(buildGradient(progressX));

        if (rangeEnabled) {
            // 范围选择模式下主进度条裁剪绘制
            progressPaint.setStrokeCap(Paint.Cap.BUTT);
            // Same clipping as the secondary segment: from leftX to progress inside the range, the
            // whole range above it, nothing below minProgress.
            if (progress >= minProgress && progress <= maxProgress) {
                canvas.drawLine(leftX, centerY, progressX, centerY, progressPaint);
            } else if (progress > maxProgress) {
                canvas.drawLine(leftX, centerY, rightX, centerY, progressPaint);
            }
        } else {
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(getPaddingLeft(), centerY, progressX, centerY, progressPaint);
        }

        // — 最后绘制拖动滑块（thumb） —
        drawThumb(canvas);
    }

    /**
     * 以传入的 x 坐标构建渐变并缓存，x 变化时重建
     */
    private LinearGradient buildGradient(float progressX) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[89] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(progressX, this, 714);
            if (result.isSupported) {
                return (LinearGradient) result.result;
            }
        }
        // Cached until the progress x moves (with progress or a new size) or the colors change.
        if (gradient == null || gradientEndX != progressX) {
            gradientEndX = progressX;
            gradient = new LinearGradient(
                    getPaddingLeft(), centerY,
                    progressX, centerY,
                    gradientStartColor, gradientEndColor,
                    Shader.TileMode.CLAMP
            );
        }
        return gradient;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[74] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{w, h, oldw, oldh}, this, 595).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);

        // 可用轨道宽度（减去内边距）
        trackWidth = w - getPaddingLeft() - getPaddingRight();
        centerY = h / 2;
        halfHeight = BAR_HEIGHT / 2;

        // 预计算 leftX/rightX 对应位置
        leftX = progressToX(minProgress);
        rightX = progressToX(maxProgress);
    }

    // ========== 触摸（阻止越界触发） ==========

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[76] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(event, this, 611);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // 当启用范围选择时，限制滑动进度在合法区间内
        if (event.getAction() == MotionEvent.ACTION_UP && rangeEnabled) {
            int touchedProgress = xToProgress(event.getX());
            // For a release inside the range, this sets the progress to the touched value before
            // the parent handles the event.
            clampProgress(touchedProgress);

            // Outside the range, the parent runs first and may set progress from the touch; the
            // second clamp then overrides it. For example, with range 250..750, a release mapped
            // to 900 ends at 750.
            if (touchedProgress < minProgress || touchedProgress > maxProgress) {
                super.onTouchEvent(event);
                clampProgress(touchedProgress);
                invalidate();
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 将触摸位置 x 转换为 progress（0..1000）
     */
    private int xToProgress(float x) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[100] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(x, this, 806);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Touches left of the padding count as 0; touches past the right edge can give values
        // above 1000, which the clamp handles.
        float left = x - getPaddingLeft();
        if (left < 0) left = 0;
        // This maps onto a fixed 0..1000 scale. For example, padding 20, trackWidth 500 and x 270
        // give 500. When trackWidth is 0, any positive offset saturates to Integer.MAX_VALUE.
        return (int) (1000f / trackWidth * left);
    }

    /**
     * 限制 progress 在 [minProgress, maxProgress] 内
     */
    private void clampProgress(int progress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[101] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(progress, this, 812).isSupported) {
            return;
        }
        // The clamp uses super.setProgress to write the value directly into the parent's progress.
        if (progress < minProgress) {
            super.setProgress(minProgress);
        } else if (progress > maxProgress) {
            super.setProgress(maxProgress);
        } else {
            super.setProgress(progress);
        }
    }

    // ========== 小工具 ==========

    /**
     * 将 0..1000 的进度按给定总量换算（类内未使用）
     */
    public static int scaleToWidth(int progress, int widthPx) {
        // For example, progress 250 over 800 px gives 200; a zero width returns 0 instead of
        // dividing.
        if (widthPx == 0) return 0;
        return (int) (progress * 1f / 1000f * widthPx);
    }

    /**
     * 将给定总量下的值换算为 0..1000 的进度（类内未使用）
     */
    public static int widthToProgress(int xInWidth, int widthPx) {
        if (widthPx == 0) return 0;
        // This is the inverse of scaleToWidth: 200 of 800 px gives 250; a zero width returns 0.
        return (int) (xInWidth * 1f / widthPx * 1000f);
    }

    /**
     * 把 progress 转为视图中的 x 坐标
     */
    private float progressToX(int progress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[98] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(progress, this, 789);
            if (result.isSupported) {
                return (Float) result.result;
            }
        }
        // Unlike xToProgress, this scales by getMax(), falling back to 1000 when max is not
        // positive.
        int maxValue = getMax();
        if (maxValue <= 0) {
            maxValue = 1000;
        }
        float ratio = progress * 1f / maxValue;
        // For example, padding 20, trackWidth 500, max 1000 and progress 250 give x 145.
        return getPaddingLeft() + trackWidth * ratio;
    }

    // ========== 其它父类覆盖 ==========

    @Override
    public void setProgressDrawable(Drawable d) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[96] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(d, this, 770).isSupported) {
            return;
        }
        super.setProgressDrawable(d);
    }

    @Override
    public void setSecondaryProgress(int secondaryProgress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[92] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(secondaryProgress, this, 738).isSupported) {
            return;
        }
        // The field is set before super so that onDraw reads the same value the parent holds.
        this.secondaryProgress = secondaryProgress;
        super.setSecondaryProgress(secondaryProgress);
    }

    @Override
    public void setThumb(Drawable thumb) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[93] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(thumb, this, 745).isSupported) {
            return;
        }
        super.setThumb(thumb);
        // The reference is kept for drawThumb, since onDraw never calls the parent's drawing. The
        // field has no initializer, so a value stored during the parent constructor survives.
        this.thumbDrawable = thumb;
    }

    private void drawThumb(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[103] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 828).isSupported) {
            return;
        }
        if (thumbDrawable != null) {
            canvas.save();
            // The drawable is drawn at its current bounds, shifted by the left padding less the
            // thumb offset and by the top padding.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumbDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 对主进度条应用颜色过滤（仅在设置范围时调用）
     *
     * @param color 着色颜色
     */
    private void applyColorFilter(int color) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[101] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(color, this, 816).isSupported) {
            return;
        }
        Drawable progressDrawable = getProgressDrawable();
        // With no progress drawable, nothing is tinted.
        if (progressDrawable == null) return;

        // PorterDuff.Mode.SRC_IN 保留非透明部分并着色
        progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

}
