/*
 * An image view that reports show and hide moments to onShow and onHide as its visibility or
 * window attachment changes. Every method first checks a bit in SwordSwitches.switches1. When that
 * bit is set and SwordProxy says it supports the call, the method's own body is skipped; otherwise
 * the platform behaviour runs, followed by the extra step. setVisibility calls onShow for VISIBLE
 * and onHide for anything else. Detaching calls onHide, and a visibility change from another view
 * calls onShow only while pendingLoad is set.
 */
package cn.zenrevik.base.uilib.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class LoadView extends AppCompatImageView {
    /**
     * Gates the onShow call in onVisibilityChanged; both setVisibility and that call reset it to
     * false.
     */
    private boolean pendingLoad = false;

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        // The local body runs when the switch array is absent, the bit is clear, or the proxy does
        // not support the call; the same guard, with other indices, opens every method here.
        if (switches1 == null || ((switches1[75] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 603).isSupported) {
            super.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 == null || ((switches1[75] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 607).isSupported) {
            super.onDetachedFromWindow();
            // Hide is reported after the platform detach, so leaving the window is handled like
            // becoming hidden.
            onHide();
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 == null || ((switches1[77] >> 0) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{changedView, Integer.valueOf(visibility)}, this, 617).isSupported) {
            super.onVisibilityChanged(changedView, visibility);
            // Changes whose source is a LoadView, including this one, return early; this view's
            // own changes are already reported by setVisibility.
            if (changedView instanceof LoadView) {
                return;
            }
            // Both the changed view and this view must be VISIBLE, e.g. a parent turning VISIBLE
            // while this view is GONE does nothing and leaves pendingLoad set.
            if (visibility == VISIBLE && getVisibility() == VISIBLE && pendingLoad) {
                pendingLoad = false;
                onShow();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 == null || ((switches1[76] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(visibility), this, 609).isSupported) {
            super.setVisibility(visibility);
            // A direct visibility change cancels any pending show, so a later ancestor change
            // cannot fire a second onShow.
            pendingLoad = false;
            if (visibility == VISIBLE) {
                onShow();
            } else {
                onHide();
            }
        }
    }

    // Proxy hook only; no local work follows.
    private void onShow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[78] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 626).isSupported) {
            return;
        }
    }

    // Proxy hook only; no local work follows.
    private void onHide() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[78] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 630).isSupported) {
            return;
        }
    }
}
