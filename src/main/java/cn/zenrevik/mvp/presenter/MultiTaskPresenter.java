/*
 * Holds two ApiCall slots for a BaseListener view and, on destroy, runs the superclass's onDestroy
 * first and then cancels whichever of firstTask and secondTask is non-null, unless the
 * SwordSwitches check returns early.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.BaseListener;
import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class MultiTaskPresenter extends RequestListPresenter<BaseListener> {

    private ApiCall firstTask;
    private ApiCall secondTask;

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6037).isSupported) {
            return;
        }
        super.onDestroy();
        if (firstTask != null) {
            firstTask.cancel();
        }

        if (secondTask != null) {
            secondTask.cancel();
        }
    }
}
