package cn.zenrevik.tingshu.mvp.presenter;

import bookcharge.BookChargeCallback;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;

import java.util.List;

/**
 * What the now-playing page plays and shows: the playing book, its chapter list and the player.
 */
public interface PlayModel {

    BookBean getBook();

    ChapterBean getChapter();

    /** The playing list itself (null before anything plays). */
    List<ChapterBean> getChapters();

    int getChapterIndex();

    PlayProxy.Status getStatus();

    int getDuration();

    int getPosition();

    int getBuffer();

    boolean play(int index);

    boolean playNext();

    boolean playPrevious();

    boolean continuePlay();

    void pause();

    /** Requests one page of the book's chapters from the service. */
    void requestChapters(int page, int pageSize, BookChargeCallback<ChapterListInfo> callback);

    void requestChargeInfo(BookChargeCallback<BookChargeInfo> callback);

    void download(ChapterBean chapter);
}
