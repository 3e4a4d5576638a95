/*
 * Fetches the detail of one billboard and hands it to the attached BillboardListener.
 * loadBillboard marks the request as started through the parent and stores the returned ApiCall.
 * The callback passes only the first element of a successful, non-empty result to the view.
 * onDestroy runs the parent's teardown and then cancels the stored call.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.BillboardListener;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class BillboardPresenter extends RequestListPresenter<BillboardListener> {

    /**
     * Handle of the latest fetch; each loadBillboard call overwrites it, and onDestroy cancels
     * whichever one it holds.
     */
    private ApiCall billboardTask;

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[725] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5806).isSupported) {
            return;
        }
        super.onDestroy();
        if (billboardTask != null) {
            billboardTask.cancel();
        }
    }

    public void loadBillboard(BillboardInfo billboardInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[724] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(billboardInfo, this, 5800).isSupported) {
            return;
        }
        super.onRequestStart();
        // The id is wrapped in a one-element array, and only index 0 of the returned list is used.
        billboardTask = KwApiV2.fetchBillboardsByIds(new long[]{billboardInfo.getId()}, new ResultCallback<List<BillboardInfo>>() {
            @Override
            public void onResult(ApiResult<List<BillboardInfo>> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[724] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5795).isSupported) {
                    return;
                }
                if (result != null && result.isOk()) {
                    if (result.getData() != null && result.getData().size() > 0 && getView() != null) {
                        getView().onBillboardDetail(result.getData().get(0));
                    }
                }
            }
        });
    }
}
