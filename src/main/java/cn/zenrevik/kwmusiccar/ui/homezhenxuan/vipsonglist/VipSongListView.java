package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import java.util.List;

import app.model.TextRecord;
import base.BaseView;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;

/**
 * The VIP song list page as VipSongListPresenter sees it. Error types: 2 network, 3 empty, others
 * server.
 */
public interface VipSongListView extends BaseView {
    void showLoading();

    /** Every page loaded since the last refresh, in order. */
    void onDataLoaded(KwList<VipSongListInfo> data);

    void onEmptyCallback();

    void onLoadFailed(int errorType);

    void onPlayStarted(KwList<Music> playList, VipSongListInfo selectItem);

    void showError(int errorType);

    void onAdsLoaded(List<TextRecord> records);
}
