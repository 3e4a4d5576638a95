package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import java.util.List;

import base.BaseView;
import cn.zenrevik.base.bean.Music;

/**
 * The Hi-Res album page as HiResAlbumPresenter sees it: the songs of a tapped list or album to
 * play (categoryId is its id), or an error type (2 network, 3 empty, others server).
 */
public interface HiResAlbumView extends BaseView {
    void playMusicList(List<Music> musicList, long categoryId);

    void showError(int errorCode);

    void onStateChanged(int status);

    void onBackPressed();
}
