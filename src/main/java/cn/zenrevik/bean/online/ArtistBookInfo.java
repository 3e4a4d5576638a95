package cn.zenrevik.bean.online;

import cn.zenrevik.bean.BookBean;

import java.util.List;

/**
 * One page of an artist's books and the artist's book count, as ArtistBookParser reads them.
 */
public class ArtistBookInfo implements java.io.Serializable {
    private int total;
    private List<BookBean> bookBeans;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setBookBeans(List<BookBean> bookBeans) {
        this.bookBeans = bookBeans;
    }
}
