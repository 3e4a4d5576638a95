/*
 * View callback for a chapter player: chapter list delivery, play errors, resume and pause, speed,
 * play mode, lock and favorite changes, load start and end, refresh, dismiss and reset.
 */
package app.book.listener;

import base.BaseView;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.service.PlayDelegate;

import java.util.List;

public interface ChapterPlayerListener extends BaseView {
    void onChapterListReady(boolean isShow, List<ChapterBean> chapters, int id);

    /**
     * The error code comes with both the request id and the music id, so a listener can tell which
     * request and which track failed.
     */
    void onPlayError(PlayDelegate.ErrorCode code,long requestId, long musicId);

    //继续播放
    void onPlayResume();

    //暂停播放
    void onPlayPaused();

    //播放速度变化
    void onSpeedChanged(float speed);

    void onRefresh();

    void onPlayModeChanged(int first, int order, int loop);

    void onDismiss();

    void onLoadStart();

    void onLoadEnd();

    void onLockChanged(boolean isLock);

    void onFavoriteChanged(boolean isFavorite);

    void onReset();
}
