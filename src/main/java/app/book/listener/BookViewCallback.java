/*
 * Adds no members to ResultListener; it only gives that contract a book-view type.
 */
package app.book.listener;

import app.listener.ResultListener;

public interface BookViewCallback extends ResultListener {
}
