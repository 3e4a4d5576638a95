/*
 * Holds the presenter's view through a WeakReference, so a pending callback does not keep the view
 * reachable. setView or attachView store it, and clearView drops it. getView returns null once the
 * reference is cleared or collected, so callers check getView before each call to the view.
 */
package cn.zenrevik.mvp.presenter;

import base.BaseView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakViewHolder<I extends BaseView> {
    protected Reference<I> viewRef;

    public void setView(I view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[724] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 5799).isSupported) {
            return;
        }
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * The name the fragments call setView by.
     */
    public void attachView(I view) {
        setView(view);
    }

    public void clearView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[726] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5809).isSupported) {
            return;
        }
        if (this.viewRef != null) {
            this.viewRef.clear();
            this.viewRef = null;
        }
    }

    /**
     * When the switch bit is set and the proxy reports support, the proxy's result is returned as
     * the view instead of the stored reference.
     */
    public I getView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[727] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5818);
            if (proxyResult.isSupported) {
                return (I) proxyResult.result;
            }
        }
        if (this.viewRef != null) {
            return this.viewRef.get();
        }
        return null;
    }

    /**
     * Does nothing here and does not clear the view; the presenters call it before cancelling
     * their own requests.
     */
    public void onDestroy() {
    }
}
