package cn.zenrevik.bean.online;

import cn.zenrevik.bean.BookBean;

import java.util.List;

/**
 * The books the user bought and their count, as BoughtBookParser reads them.
 */
public class BoughtBookInfo implements java.io.Serializable {
    private int total;
    private List<BookBean> boughtBooks;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setBoughtBooks(List<BookBean> boughtBooks) {
        this.boughtBooks = boughtBooks;
    }
}
