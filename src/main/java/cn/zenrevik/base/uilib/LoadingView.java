/*
 * Draws a row of evenly spaced, round-capped vertical lines whose lengths pulse between a minimum
 * and a maximum, each line starting a fixed delay after the one before it. Every LoadingLine owns
 * a ValueAnimator, and on each frame it recomputes its own endpoints from the current length and
 * the size it got in onSizeChanged. It then invalidates the view, and onDraw strokes all lines
 * with one shared Paint. start and stop drive every animator and the running flag, while attach
 * and detach end animators or resume them to follow that flag.
 */
package cn.zenrevik.base.uilib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class LoadingView extends View {
    private int lineCount;
    private int duration;
    private int staggerDelay;
    private int maxLength;
    private int minLength;
    private int spacing;
    private int strokeWidth;
    private int color;
    private Paint paint;

    /**
     * Holds one entry per line, filled once in the constructor from lineCount.
     */
    private List<LoadingLine> lines = new ArrayList<>();
    /**
     * The wanted animation state. Detaching does not clear it, so re-attaching resumes the
     * animators.
     */
    private boolean running;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults used when an attribute is absent: 5 lines, 1000 ms per sweep, 200 ms stagger,
        // 10 px stroke, lengths from 20 to 100 px, 20 px spacing, and the highlight color from
        // SkinManager.
        TypedArray array = context.obtainStyledAttributes(attrs, cn.zenrevik.kwmusiccar.R.styleable.LoadingView);
        this.staggerDelay = array.getInt(1, 200);
        this.duration = array.getInt(2, 1000);
        this.lineCount = array.getInt(0, 5);
        this.strokeWidth = array.getDimensionPixelOffset(4, 10);
        this.maxLength = array.getDimensionPixelOffset(5, 100);
        this.minLength = array.getDimensionPixelOffset(6, 20);
        this.spacing = array.getDimensionPixelOffset(7, 20);
        this.color = array.getColor(3,
            SkinManager.getInstance().getColor(R.color.text_color_highlight));
        array.recycle();

        // Must run after the attributes are read, because the paint takes its color and stroke
        // width from those fields.
        initPaint();

        // Lines are built last because each animator copies the duration, lengths and stagger
        // delay when it is created.
        for (int i = 0; i < lineCount; i++) {
            lines.add(new LoadingLine(i));
        }
    }

    private void initPaint() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[76] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 615).isSupported) {
            return;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    public void stop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[86] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 689).isSupported) {
            return;
        }
        // running is assigned inside the loop, so with zero lines the flag is left unchanged;
        // start behaves the same way.
        for (LoadingLine line : lines) {
            line.endAnimation();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[85] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 685).isSupported) {
            return;
        }
        // Each animator keeps its start delay, so line i begins i * staggerDelay ms after this
        // call.
        for (LoadingLine line : lines) {
            line.startAnimation();
            running = true;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[82] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 659).isSupported) {
            return;
        }
        super.onDraw(canvas);

        // Before the first onSizeChanged all endpoints are 0, so no line is drawn at a real size.
        for (LoadingLine line : lines) {
            canvas.drawLine(line.getLineX(), line.getStartY(), line.getLineEndX(), line.getEndY(), paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[80] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh)}, this, 646).isSupported) {
            return;
        }
        // Each line stores the new size and falls back to the minimum length until its next
        // animation frame.
        for (LoadingLine line : lines) {
            line.setSize(w, h);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            for (LoadingLine line : lines) {
                // Only animators that are not already started get started again, so a line still
                // running is not reset.
                if (!line.animator.isStarted()) {
                    line.startAnimation();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends every animator but leaves running as it is, so onAttachedToWindow can resume them.
        for (LoadingLine line : lines) {
            line.endAnimation();
        }
        super.onDetachedFromWindow();
    }

    /**
     * One line of the row. It listens to its own animator and keeps its endpoints in the outer
     * view's coordinates.
     */
    class LoadingLine implements ValueAnimator.AnimatorUpdateListener {
        private int index;
        private float lineX;
        private float startY;
        private ValueAnimator animator;
        private int height;
        private int width;
        private float lineEndX;
        private float endY;

        public LoadingLine(int i) {
            this.index = i;

            initAnimator();
        }

        private void initAnimator() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[69] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 557).isSupported) {
                return;
            }
            // The length goes from min to max and back to min within one duration. REVERSE replays
            // that same shape backwards, and INFINITE keeps the loop going until end is called.
            animator = ValueAnimator.ofFloat(minLength, maxLength, minLength);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(this);
            animator.setStartDelay(index * staggerDelay);
        }

        private void updatePositions(float targetLength) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[76] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(Float.valueOf(targetLength), this, 614).isSupported) {
                return;
            }
            // Centres the row, whose total width is lineCount - 1 gaps plus lineCount strokes.
            // With width 200 and the defaults, (200 - (4 * 20 + 5 * 10)) / 2 = 35. The integer
            // division happens before the value becomes a float.
            float left = (width - ((lineCount - 1) * spacing + (lineCount * strokeWidth))) / 2;
            this.lineX = this.lineEndX = (strokeWidth + spacing) * index + left;
            // Centres the line vertically: a height of 100 and a length of 20 give startY 40 and
            // endY 60.
            this.startY = (height - targetLength) / 2;
            this.endY = (startY + targetLength);
        }

        public void endAnimation() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[75] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 604).isSupported) {
                return;
            }
            animator.end();
        }

        public float getLineEndX() {
            return lineEndX;
        }

        public float getEndY() {
            return endY;
        }

        public float getLineX() {
            return lineX;
        }

        public float getStartY() {
            return startY;
        }

        public void setSize(int w, int h) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[77] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(w), Integer.valueOf(h)}, this, 620).isSupported) {
                return;
            }
            this.width = w;
            this.height = h;
            updatePositions(minLength);
        }

        public void startAnimation() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[74] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 599).isSupported) {
                return;
            }
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[75] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(animation, this, 608).isSupported) {
                return;
            }
            // The value is a Float because the animator was built with ofFloat. Invalidating the
            // outer view makes onDraw run again with the new endpoints.
            updatePositions((Float) animation.getAnimatedValue());
            invalidate();
        }
    }
}
