package cn.zenrevik.bean.online;

import cn.zenrevik.bean.BookBean;

import java.util.List;

/**
 * One page of a ranking's books and the ranking's book count, as RankContentParser reads them.
 */
public class RankContentInfo implements java.io.Serializable {
    private int total;
    private List<BookBean> bookBeans;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setBookBeans(List<BookBean> bookBeans) {
        this.bookBeans = bookBeans;
    }
}
