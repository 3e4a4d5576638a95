package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import base.BaseView;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;

/**
 * The vinyl album page as its presenter sees it: the album's songs, a failed load (2 network,
 * 3 empty, else server), the collect state, and the end of loading.
 */
public interface VinylMusicView extends BaseView {
    void onAlbumLoaded(VinylAlbumDetailInfo data);

    void onLoadFailed(int error);

    void updateCollectState(boolean isCollected);

    void hideLoading();
}
