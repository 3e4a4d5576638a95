/*
 * Adds the cancelling of one more ApiCall, held in a field, to the list presenter's teardown: the
 * base onDestroy runs first, then the held call is cancelled if it is set.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.BaseListener;

import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class RequestCancelPresenter extends RequestListPresenter<BaseListener> {

    private ApiCall call;

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[735] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5886).isSupported) {
            return;
        }
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
