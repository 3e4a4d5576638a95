package cn.zenrevik.tingshu.mvp.presenter;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;

import java.util.List;

/**
 * The audiobook now-playing page as its presenter sees it. Times are in milliseconds.
 */
public interface NowPlayingView {

    void onBookLoaded(BookBean book, ChapterBean chapter);

    void onChapterChanged(ChapterBean chapter);

    void onProgressUpdate(int max, int progress, int secondaryProgress);

    void onDurationChanged(int duration);

    /** The chapter list of the book, with the book's charge info. */
    void onChaptersReady(List<ChapterBean> chapters, boolean pay, BookChargeInfo chargeInfo);

    /**
     * A page of chapters arrived: position is the first new one, code 200 when the load
     * succeeded.
     */
    void onChaptersLoaded(List<ChapterBean> chapters, boolean isRefresh, int position, int code);

    void onPlaylistChanged(boolean isOrderChanged);

    void onSubscribeChanged(boolean isSubscribed);

    void updateDownloadButton(ChapterBean chapter);

    void updateSpeedText();

    void refreshAll();
}
