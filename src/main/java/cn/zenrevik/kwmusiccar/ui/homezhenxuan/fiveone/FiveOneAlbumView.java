package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import base.BaseView;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * The 5.1 album page as FiveOneAlbumPresenter sees it. Error types: 2 network, 3 empty, others
 * server.
 */
public interface FiveOneAlbumView extends BaseView {
    void showLoading();

    void onAlbumsLoaded(KwList<AlbumInfo> list);

    void onLoadError(int errorType);

    void onPlayListLoaded(KwList<Music> list, AlbumInfo albumInfo);

    void showErrorMessage(int errorType);
}
