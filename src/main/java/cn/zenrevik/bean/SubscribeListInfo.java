/*
 * Holds a total count and a list of BookBean, read and written through plain accessors.
 */
package cn.zenrevik.bean;

import java.util.List;

/**
 * The books a user subscribed to.
 */
public class SubscribeListInfo implements java.io.Serializable {
    /**
     * Set on its own; nothing here keeps it equal to the size of books.
     */
    private int total;
    private List<BookBean> books;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BookBean> getBooks() {
        return books;
    }

    public void setBooks(List<BookBean> books) {
        this.books = books;
    }
}
