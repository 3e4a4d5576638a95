package app.callback;

import app.model.TextRecord;

import cn.zenrevik.base.bean.quku.BillboardInfoV2;

import java.util.List;

/**
 * Billboard list and banner ads arrive separately, and onLoadFinished marks the end.
 */
public interface BillboardListListener extends BaseListener {
    void onBillboardList(List<BillboardInfoV2> infoList);

    void onAdsLoaded(List<TextRecord> ads);

    void onLoadFinished();
}
