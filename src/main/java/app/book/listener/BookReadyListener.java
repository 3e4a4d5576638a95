package app.book.listener;

import app.message.BaseListener;

/**
 * Single notification that a book is ready.
 */
public interface BookReadyListener extends BaseListener {
    void onReady();
}
