/*
 * Presenter for the album screen: created by the fragment's createPresenter and attached in
 * onFirstShow. On top of RequestListPresenter, it adds only the cancelling of a held ApiCall on
 * destroy.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import app.callback.BaseListener;
import cn.zenrevik.mvp.presenter.RequestListPresenter;
import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

class FiveOneMusicsPresenter extends RequestListPresenter<BaseListener> {

    private ApiCall pendingCancellable;

    @Override
    public void onDestroy() {
        byte[] switchArray = SwordSwitches.switches1;
        if (switchArray != null && ((switchArray[424] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3395).isSupported) {
            return;
        }
        super.onDestroy();
        // Cancellation runs after the base teardown. When no call is held, nothing happens.
        if (pendingCancellable != null) {
            pendingCancellable.cancel();
        }
    }
}
