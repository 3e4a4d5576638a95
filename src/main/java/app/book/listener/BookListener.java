package app.book.listener;

import base.BaseView;

import cn.zenrevik.bean.BookBean;

/**
 * Subscription events of the subscribe manager: a book was subscribed or unsubscribed
 * (subscribed tells which), or the user's subscribed list has been loaded.
 */
public interface BookListener extends BaseView {
    void onSubscribeChanged(BookBean book, boolean subscribed);

    void onSubscribeListLoaded();
}
