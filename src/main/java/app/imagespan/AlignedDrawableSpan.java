/*
 * Replaces a run of text with one drawable and places it vertically by the alignment mode. getSize
 * and draw both get the drawable from resolveDrawable, which holds it only weakly and asks the
 * subclass's createDrawable for a new one once it has been cleared. getSize reports the drawable's
 * right edge as the width and raises the line's ascent to its bottom edge. draw then shifts the
 * canvas to place it. Each entry point first lets a registered proxy answer in its place when the
 * matching bit in the shared switch array is set.
 */
package app.imagespan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.ref.WeakReference;

public abstract class AlignedDrawableSpan extends ReplacementSpan {

    /**
     * Fixed at construction; draw reads it on each call, while getSize ignores it.
     */
    protected final int alignment;

    /**
     * Shared by draw and getSize so both measure and paint the same instance; held weakly, so the
     * garbage collector may clear it between calls.
     */
    private WeakReference<Drawable> cachedDrawable;

    /**
     * @param alignment 1 aligns the drawable to the baseline, 2 centers it vertically, any other value aligns it
     *                  to the bottom
     */
    public AlignedDrawableSpan(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Returns the cached drawable while it is still reachable, otherwise builds one and caches it;
     * a null from createDrawable is cached too, and since its get() yields null the next call asks
     * again.
     */
    private Drawable resolveDrawable() {
        byte[] switches1 = SwordSwitches.switches1;
        Drawable drawable = null;
        // a registered proxy may supply the result instead of this method
        if (switches1 != null && (switches1[72] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 583);
            if (result.isSupported) {
                return (Drawable) result.result;
            }
        }
        if (cachedDrawable != null) {
            drawable = cachedDrawable.get();
        }
        if (drawable == null) {
            drawable = createDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }

        return drawable;
    }

    /**
     * May run more than once per span, whenever the weak cache is empty; the bounds of the
     * returned drawable decide the width and ascent from getSize and the offset used by draw.
     */
    public abstract Drawable createDrawable();

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start,
                     @IntRange(from = 0) int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[70] >> 4 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{canvas, text,
                start, end, x, top, y, bottom, paint}, this, 565).isSupported) {
            return;
        }
        Drawable drawable = resolveDrawable();

        // save and restore bracket the translate so drawing after this span is not shifted.
        canvas.save();
        // Bottom alignment by default: shifting by the line bottom minus the drawable's bottom
        // edge puts that edge on the line bottom. Example: bottom 50 and bounds bottom 20 give a
        // shift of 30.
        int transY = bottom - drawable.getBounds().bottom;
        if (alignment == 1) { // baseline
            // Lifts the drawable by the font descent from the bottom position; with the numbers
            // above and a descent of 5, the shift becomes 25.
            transY -= paint.getFontMetricsInt().descent;
        } else if (alignment == 2) { // center
            // Example: top 10, bottom 50 and height 20 give a shift of 20, so the drawable spans
            // 20..40. The cached drawable's bounds are left as they are, so getSize reads the same.
            transY = top + (bottom - top) / 2 - drawable.getBounds().height() / 2;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start,
                       @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[67] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{paint, text, start, end, fm}, this, 537);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Same cached drawable as draw, so the reported size matches what is painted.
        Drawable drawable = resolveDrawable();

        Rect rect = drawable.getBounds();
        // fm is null when only the width is wanted; otherwise ascent and top rise to the
        // drawable's bottom edge and descent and bottom become 0, whatever the alignment. Example:
        // bounds (0, 0, 40, 30) give ascent and top -30.
        if (fm != null) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        // Uses the right edge rather than width(), so bounds (0, 0, 40, 30) report 40 and a
        // non-zero left offset adds to the width.
        return rect.right;
    }

}
