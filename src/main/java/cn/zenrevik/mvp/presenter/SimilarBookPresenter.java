/*
 * Fetches a page of books related to a given book, and can toggle the subscription of a book.
 * loadSimilarBooks starts the request through the parent and hands the book id, page and page size
 * to BookChargeApi. The callback treats missing data or a missing list as a failure: it passes the
 * request's error code to notifyError and logs the code with the message. Otherwise it passes the
 * list to notifyBooks. Both notify methods do nothing when no view is attached.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.BookCategoryListener;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeApi;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeManager;
import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;

public class SimilarBookPresenter extends RequestListPresenter<BookCategoryListener> {

    private ApiCall similarBookTask;

    /**
     * Forwards the request's error code unchanged to the view's onLoadError.
     */
    private void notifyError(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[753] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(errorCode, this, 6030).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onLoadError(errorCode);
        }
    }

    /**
     * Unlike the song-list presenters, this does not turn an empty list into error 3; it reaches
     * onBookCategory as is.
     */
    private void notifyBooks(List<BookBean> categoryBooks) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(categoryBooks, this, 6036).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onBookCategory(categoryBooks);
        }
    }


    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[755] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6044).isSupported) {
            return;
        }
        super.onDestroy();
        if (similarBookTask != null) {
            similarBookTask.cancel();
        }
    }

    /**
     * Toggling goes through the shared SubscribeManager instance, and both callbacks are empty, so
     * this presenter reports nothing back to the view.
     */
    public void subscribeBook(BookBean book) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[752] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(book, this, 6021).isSupported) {
            return;
        }
        SubscribeManager.getInstance().toggleSubscribe(book, new SubscribeApi.SubscribeCallback() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onResult(boolean success) {
            }
        });
    }

    public void loadSimilarBooks(BookBean book, final int page, int pageSize) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[751] >> 0 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{book, page, pageSize}, this, 6009).isSupported) {
            return;
        }
        super.onRequestStart();
        // book must not be null, and its mBookId keys the lookup.
        BookChargeApi.fetchBooks(book.mBookId, page, pageSize, new BookChargeCallback<KwList<BookBean>>() {
            @Override
            public void onResponse(BookChargeRequest request, KwList<BookBean> data) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[750] >> 0 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{request, data}, this, 6001).isSupported) {
                    return;
                }
                // A non-null wrapper with a null list also counts as failure, so notifyBooks never
                // receives null; an empty list still goes through as a success.
                if (data == null || data.getList() == null) {
                    SimilarBookPresenter.this.notifyError(request.errorCode);
                    LogManager.error("SimilarBookPresenter", "fetchTSSimilarAlbum e:" + request.errorCode  + ",msg:" + request.errorMessage);
                } else {
                    SimilarBookPresenter.this.notifyBooks(data.getList());
                }
            }
        });

    }
}
