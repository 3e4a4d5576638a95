package cn.zenrevik.mvp.presenter;

import app.callback.BookDetailListener;
import bookapi.AlbumDetailRequest;
import bookapi.BookOrderRequest;
import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeApi;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeManager;

/**
 * The book page: the book's detail, its pay policy and whether the user subscribed (collected)
 * it.
 */
public class BookDetailPresenter extends RequestListPresenter<BookDetailListener> {

    /**
     * Asks whether the book at hand is subscribed. Its detail comes from loadBook only: the page
     * builds its tabs once, when both the detail and the charge info have arrived.
     */
    public void querySubscribeStatus(BookBean book) {
        queryFavorite(book);
    }

    private void queryFavorite(BookBean book) {
        SubscribeManager.getInstance().checkSubscribed(book.mBookId, new SubscribeApi.StatusCallback() {
            @Override
            public void onStatus(int status) {
                if (getView() != null) {
                    getView().onFavoriteChanged(status == 2);
                }
            }
        });
    }

    /**
     * Loads the book's detail; a failure reaches the view through onBookLoadError with its code.
     */
    public void loadBook(long bookId) {
        onRequestStart();
        AlbumDetailRequest request = new AlbumDetailRequest();
        request.setAlbumId(bookId);
        BookChargeApi.getApi().albumDetail(request, new BookChargeCallback<BookBean>() {
            @Override
            public void onResponse(BookChargeRequest request, BookBean data) {
                if (getView() == null) {
                    return;
                }
                if (data == null) {
                    getView().onBookLoadError(request.errorCode);
                } else {
                    getView().onBookDetail(data);
                }
            }
        });
    }

    /**
     * Loads the book's pay policy. Without an answer the book counts as free, so the page can
     * still show; the rights of each chapter are checked when it plays or downloads.
     */
    public void loadChargeInfo(BookBean book) {
        BookOrderRequest request = new BookOrderRequest();
        request.setBookId(book.mBookId);
        BookChargeApi.requestChargeInfo(request, new BookChargeCallback<BookChargeInfo>() {
            @Override
            public void onResponse(BookChargeRequest request, BookChargeInfo data) {
                BookChargeInfo info = data != null ? data : new BookChargeInfo();
                // The pages rebuild their tabs on each charge info and ask again once built, so
                // an answer that changes nothing (same book, pay type, price, VIP) is not handed on.
                String state = info.bookId + "/" + info.payType + "/" + info.price + "/" + info.isVIP;
                if (state.equals(lastCharge) || getView() == null) {
                    return;
                }
                lastCharge = state;
                getView().onChargeInfo(info);
            }
        });
    }

    /** The charge info last handed to the page, as bookId/payType/price/isVIP. */
    private String lastCharge;

    /**
     * Subscribes to the book or drops it; the view learns the new state.
     */
    public void collectBook(final BookBean book) {
        SubscribeManager.getInstance().toggleSubscribe(book, new SubscribeApi.SubscribeCallback() {
            @Override
            public void onResult(boolean subscribed) {
                if (getView() != null) {
                    getView().onFavoriteChanged(subscribed);
                }
            }

            @Override
            public void onFailed() {
                queryFavorite(book);
            }
        });
    }
}
