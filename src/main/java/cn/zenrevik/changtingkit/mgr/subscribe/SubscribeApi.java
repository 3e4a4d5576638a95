package cn.zenrevik.changtingkit.mgr.subscribe;

import cn.zenrevik.bean.BookBean;

import java.util.List;

/**
 * The logged-in user's book subscriptions.
 */
public interface SubscribeApi {

    /**
     * Result of a subscribe or unsubscribe: onResult tells whether the book is now subscribed.
     */
    interface SubscribeCallback {
        void onResult(boolean subscribed);

        void onFailed();
    }

    /**
     * Status of one book: -1 not logged in, -2 no network, 0 unknown, 1 not subscribed,
     * 2 subscribed.
     */
    interface StatusCallback {
        void onStatus(int status);
    }

    void init();

    List<BookBean> getBooks();

    void checkSubscribed(long id, StatusCallback callback);

    void toggleSubscribe(BookBean book, SubscribeCallback callback);
}
