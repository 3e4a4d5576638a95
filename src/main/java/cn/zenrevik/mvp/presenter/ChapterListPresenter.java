package cn.zenrevik.mvp.presenter;

import app.callback.ChapterListListener;
import app.manager.ManagerHub;
import bookapi.ChapterListRequest;
import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a book's chapters page by page: from the service, or in download mode the book's
 * downloaded chapters (all on page 0, none after).
 */
public class ChapterListPresenter extends RequestListPresenter<ChapterListListener> {

    public void requestChapters(BookBean book, int page, int pageSize, boolean isDownload) {
        onRequestStart();
        if (isDownload) {
            List<ChapterBean> chapters = page == 0
                    ? ManagerHub.getDownloadMgr().getBookChapters(book.mBookId) : null;
            ChapterListInfo info = new ChapterListInfo();
            info.setChapterBeans(chapters == null ? new ArrayList<ChapterBean>() : chapters);
            info.setTotal(info.getChapterBeans().size());
            if (getView() != null) {
                getView().onChapterListInfo(info);
            }
            return;
        }
        ChapterListRequest request = new ChapterListRequest();
        request.setAlbumId(book.mBookId);
        request.setPage(page);
        request.setPageSize(pageSize);
        BookChargeApi.getApi().chapterList(request, new BookChargeCallback<ChapterListInfo>() {
            @Override
            public void onResponse(BookChargeRequest request, ChapterListInfo data) {
                if (data == null || data.getChapterBeans() == null) {
                    notifyLoadError(request.errorCode);
                } else if (getView() != null) {
                    getView().onChapterListInfo(data);
                }
            }
        });
    }

    /**
     * Marks each chapter of the page with its book, so playing or downloading it knows the book,
     * and hands the page to the view.
     */
    public void processChapterInfo(BookBean book, ChapterListInfo info) {
        List<ChapterBean> chapters = info.getChapterBeans();
        for (ChapterBean chapter : chapters) {
            chapter.mBookId = book.mBookId;
            chapter.mBookName = book.mName;
        }
        if (getView() != null) {
            getView().onChapters(info, chapters);
        }
    }
}
