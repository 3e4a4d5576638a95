package app.book.listener;

import base.BaseView;

import cn.zenrevik.bean.BookBean;

/**
 * Book load result; newbook tells the receiver whether this book is a new one.
 */
public interface BookListener extends BaseView {
    void onBookLoaded(BookBean book, boolean newbook);

    void onBookError();
}
