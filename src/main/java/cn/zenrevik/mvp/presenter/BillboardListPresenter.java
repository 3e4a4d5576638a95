package cn.zenrevik.mvp.presenter;

import java.util.List;

import app.ad.AdApi;
import app.callback.BillboardListListener;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.open.KwApiV2;

/**
 * Ranking page: the billboard groups, and the ranking records (the billboard banner position)
 * that the page puts in front of them. An empty answer reaches the view as error 3.
 */
public class BillboardListPresenter extends RequestListPresenter<BillboardListListener> {
    /** Billboard groups asked for, as the music library tab does. */
    private static final int BILLBOARD_COUNT = 20;

    public void loadBillboards() {
        onRequestStart();
        addCall(KwApiV2.fetchBillboards(0, BILLBOARD_COUNT, (ApiResult<List<BillboardInfoV2>> result) -> {
            if (!result.isOk()) {
                notifyLoadError(result.getCode());
            } else if (result.getData() == null || result.getData().isEmpty()) {
                notifyLoadError(3);
            } else if (getView() != null) {
                getView().onBillboardList(result.getData());
                getView().onLoadFinished();
            }
        }));
    }

    public void loadAds() {
        AdApi.loadFocusPic(AdType.BILLBOARD_BANNER.getValue(), result -> {
            if (result.isOk() && getView() != null) {
                getView().onAdsLoaded(result.getData());
            }
        });
    }
}
