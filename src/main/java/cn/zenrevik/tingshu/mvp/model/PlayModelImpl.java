/*
 * Maps the PlayModel calls onto the app-wide play controller, the book charge API and the download
 * manager. It holds no state of its own. Every getter reads straight from the controller. play
 * checks the index against the controller's current list before replaying. The two request methods
 * build a request keyed by the current book's id and hand the caller's callback to the charge API.
 */
package cn.zenrevik.tingshu.mvp.model;

import app.manager.ManagerHub;
import bookapi.BookOrderRequest;
import bookapi.ChapterListRequest;
import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayController;
import cn.zenrevik.tingshu.mvp.presenter.PlayModel;

import java.util.List;

/**
 * PlayModel over the app's book player (ManagerHub's PlayController), the book service and the
 * download queue.
 */
public class PlayModelImpl implements PlayModel {

    /**
     * Looked up on every call rather than cached, so each method uses whatever controller
     * ManagerHub returns at that moment.
     */
    private PlayController player() {
        return ManagerHub.getPlayControlMgr();
    }

    @Override
    public BookBean getBook() {
        return player().getCurBook();
    }

    @Override
    public ChapterBean getChapter() {
        return player().getCurChapter();
    }

    @Override
    public List<ChapterBean> getChapters() {
        return player().getChapters();
    }

    @Override
    public int getChapterIndex() {
        return player().getChapterIndex();
    }

    @Override
    public PlayProxy.Status getStatus() {
        return player().getStatus();
    }

    @Override
    public int getDuration() {
        return player().getDuration();
    }

    @Override
    public int getPosition() {
        return player().getPosition();
    }

    @Override
    public int getBuffer() {
        return player().getBuffer();
    }

    @Override
    public boolean play(int index) {
        List<ChapterBean> chapters = getChapters();
        BookBean book = getBook();
        // Rejects a bad index before the controller sees it. For example, with 30 chapters loaded,
        // index 30 or -1 returns false and nothing plays.
        if (book == null || chapters == null || index < 0 || index >= chapters.size()) {
            return false;
        }
        // Replays the controller's own current book and chapter list from the chosen index, so the
        // playing list is kept.
        return player().play(book, chapters, index, 0);
    }

    @Override
    public boolean playNext() {
        return player().playNext();
    }

    @Override
    public boolean playPrevious() {
        return player().playPrevious();
    }

    @Override
    public boolean continuePlay() {
        return player().continuePlay();
    }

    @Override
    public void pause() {
        player().pause();
    }

    @Override
    public void requestChapters(int page, int pageSize, BookChargeCallback<ChapterListInfo> callback) {
        ChapterListRequest request = new ChapterListRequest();
        // Requires a playing book, because a null getBook() would throw here. The presenter checks
        // for one before it calls this method or requestChargeInfo.
        request.setAlbumId(getBook().mBookId);
        request.setPage(page);
        request.setPageSize(pageSize);
        BookChargeApi.getApi().chapterList(request, callback);
    }

    @Override
    public void requestChargeInfo(BookChargeCallback<BookChargeInfo> callback) {
        BookOrderRequest request = new BookOrderRequest();
        request.setBookId(getBook().mBookId);
        BookChargeApi.requestChargeInfo(request, callback);
    }

    @Override
    public void download(ChapterBean chapter) {
        ManagerHub.getDownloadMgr().checkAndDownload(getBook(), chapter, true);
    }
}
