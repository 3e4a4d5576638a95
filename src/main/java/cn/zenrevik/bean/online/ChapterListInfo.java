/*
 * A total count and a list of ChapterBean, serializable, read and written through plain accessors.
 */
package cn.zenrevik.bean.online;

import cn.zenrevik.bean.ChapterBean;

import java.util.List;

/**
 * One page of a book's chapters and the book's chapter count.
 */
public class ChapterListInfo implements java.io.Serializable {
    /**
     * Not derived from chapterBeans; nothing here ties it to the list's size.
     */
    private int total;
    private List<ChapterBean> chapterBeans;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ChapterBean> getChapterBeans() {
        return chapterBeans;
    }

    public void setChapterBeans(List<ChapterBean> chapterBeans) {
        this.chapterBeans = chapterBeans;
    }
}
