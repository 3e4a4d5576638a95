package cn.zenrevik.mvp.presenter;

import app.callback.BookRecommendListener;
import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the logged-in user's subscribed (collected) books one page at a time; logged out, the
 * view gets error 6.
 */
public class BookListPresenter extends RequestListPresenter<BookRecommendListener> {

    public void loadBookList(int listType, String keyword, final int page, final int pageSize) {
        onRequestStart();
        if (!UserInfoHelper.isLoggedIn()) {
            notifyLoadError(6);
            return;
        }
        BookChargeApi.fetchSubscribeList(new BookChargeCallback<SubscribeListInfo>() {
            @Override
            public void onResponse(BookChargeRequest request, SubscribeListInfo data) {
                if (data == null || data.getBooks() == null) {
                    notifyLoadError(request.errorCode);
                    return;
                }
                List<BookBean> books = data.getBooks();
                // No subscribed book is the view's empty state (3), as the song lists report it.
                if (books.isEmpty()) {
                    notifyLoadError(3);
                    return;
                }
                int from = Math.min(page * pageSize, books.size());
                int to = Math.min(from + pageSize, books.size());
                if (getView() != null) {
                    getView().onBookRecommend(new ArrayList<>(books.subList(from, to)));
                }
            }
        });
    }
}
