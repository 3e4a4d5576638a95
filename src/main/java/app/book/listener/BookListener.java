package app.book.listener;

import app.message.BaseListener;

import cn.zenrevik.bean.BookBean;

/**
 * Book load result; newbook tells the receiver whether this book is a new one.
 */
public interface BookListener extends BaseListener {
    void onBookLoaded(BookBean book, boolean newbook);

    void onBookError();
}
