/*
 * Describes one charge query: the book, a private copy of the chapters whose pay state is wanted,
 * the entrance the query comes from and a start index, plus abstract hooks a subclass fills in for
 * start, loaded or appended chapters and errors. ChargeTask reads the book, the chapters and the
 * entrance when it builds its request, and writes each chapter's pay fields back into these same
 * ChapterBean objects.
 */
package cn.zenrevik.changtingkit.verify;

import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.service.PlayDelegate;

import java.util.ArrayList;
import java.util.List;

public abstract class ChargeCallback {

    public final BookBean book;
    public List<ChapterBean> chapters;     // 待查询的章节列表
    private ChargeUtil.TsChargeEntrance chargeEntrance;

    public List<ChapterBean> getChapters() {
        return chapters;
    }

    public ChargeUtil.TsChargeEntrance getChargeEntrance() {
        return chargeEntrance;
    }

    public void setChargeEntrance(ChargeUtil.TsChargeEntrance chargeEntrance) {
        this.chargeEntrance = chargeEntrance;
    }

    /**
     * Only the protected constructor sets a value other than 0.
     */
    public final int startIndex;
    public void onPayStateChanged(boolean paying) {
        // 默认空实现
    }
    /**
     * 单个章节
     */
    public ChargeCallback(BookBean book, ChapterBean singer){
        this.book = book;
        chapters = new ArrayList<>();
        chapters.add(singer);
        startIndex =0;
    }

    /**
     * 多个章节
     */
    public ChargeCallback(BookBean book, List<ChapterBean> chapters) {
        this.book = book;
        // Copies into a new list, so later changes to the caller's list don't change what is
        // queried.
        this.chapters = new ArrayList<>();
        this.chapters.addAll(chapters);
        startIndex = 0;
    }
    protected ChargeCallback(BookBean book, ChapterBean chapter,int startIndex) {
        this.book = book;
        this.chapters = new ArrayList<>();
        this.chapters.add(chapter);
        this.startIndex = startIndex;
    }

    public abstract void onChaptersAppended(List<ChapterBean> list);
    public abstract void onChaptersLoaded(List<ChapterBean> list);
    public abstract void onError(PlayDelegate.ErrorCode errorCode);
    public abstract void onStart();

}
