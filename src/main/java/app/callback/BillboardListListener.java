package app.callback;

import app.model.TextRecord;

import cn.zenrevik.base.bean.quku.BillboardInfoV2;

import java.util.List;

/**
 * Billboard list and rankings arrive separately, and onLoadFinished marks the end.
 */
public interface BillboardListListener extends BaseListener {
    void onBillboardList(List<BillboardInfoV2> infoList);

    void onRankingsLoaded(List<TextRecord> rankings);

    void onLoadFinished();
}
