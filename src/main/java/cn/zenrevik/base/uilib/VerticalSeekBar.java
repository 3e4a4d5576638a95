/*
 * Turns a stock SeekBar on its side, so the track runs from bottom to top. Measuring, size
 * callbacks and drawing swap or rotate width and height so the superclass works as if it were
 * horizontal. onTouchEvent works out progress from the vertical touch position itself and reports
 * it to a listener held in this class. setProgress and every move re-apply the swapped size so the
 * drawing follows the new progress.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class VerticalSeekBar extends SeekBar {
    /**
     * The progress seen at the last change, used so onProgressChanged fires only when the value
     * actually moves. setProgress also updates it.
     */
    private int lastProgress = 0;
    /**
     * Kept here and not passed to SeekBar, so it only hears the calls made in onTouchEvent. A
     * setProgress call from code never notifies it.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[79] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 639).isSupported) {
            return;
        }
        // Rotating by -90 degrees and then shifting by the height draws the superclass's
        // horizontal bar into the tall view, with its start at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[79] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)}, this, 633).isSupported) {
            return;
        }
        // Measures with the specs swapped, then swaps the result back. A view laid out 40 wide and
        // 300 tall is measured by SeekBar as 300 by 40 and reported as 40 by 300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());//这里的宽和高刚好与原布局文件的width和height相反，反正靠SeekBar的长短宽窄去规定的
    }

    //当控件的宽和高改变的时候调用
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[77] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh)}, this, 619).isSupported) {
            return;
        }
        // Passes swapped sizes to the superclass, so its track length follows the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[81] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(event, this, 653);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        // A disabled bar returns false, while an enabled bar returns true for every action.
        if (!this.isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            // Touch down only starts tracking and marks the bar pressed; progress changes only on
            // move.
            case 0:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setPressed(true);
                setSelected(true);
                break;
            case 1:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                setSelected(false);
                break;
            case 2:
                // The progress set below takes the place of whatever the superclass worked out
                // from this event.
                super.onTouchEvent(event);
                // The top of the view maps to max and the bottom to 0. Example: max 100, height
                // 400 and touch y 100 give 100 - 25 = 75. Touches outside the view give values
                // beyond 0..max, which are clamped below.
                int i = getMax() - (int) (getMax() * event.getY() / getHeight());
                // 避免超过范围
                if (i < 0) {
                    i = 0;
                }
                if (i > getMax()) {
                    i = getMax();
                }
                // setProgress overwrites lastProgress, so the old value is read first.
                int previous = lastProgress;
                setProgress(i);
                if (i != previous) {
                    lastProgress = i;
                    if (listener != null) {
                        listener.onProgressChanged(this, i, true);
                    }
                }
                // Re-applies the swapped size to the superclass after the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                setPressed(true);
                setSelected(true);
                break;
            case 3:
                // Unlike up, cancel also passes the event to the superclass before tracking stops.
                super.onTouchEvent(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                setSelected(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[84] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(progress), this, 673).isSupported) {
            return;
        }
        super.setProgress(progress);
        // Records progress as the superclass stored it, which is clamped to the bar's range and
        // can differ from the argument.
        lastProgress = getProgress();
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
