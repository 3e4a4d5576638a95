package cn.zenrevik.bean;

import java.util.List;

/**
 * One page of book search results and the number of hits.
 */
public class SearchBookInfo implements java.io.Serializable {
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
