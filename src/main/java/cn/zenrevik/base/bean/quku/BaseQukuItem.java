/*
 * Common base for catalog items: an id, a type tag fixed at construction, a name, summary, picture
 * and rank. Subclasses pass their tag to the one-argument constructor, and the no-argument
 * constructor uses "base". The ignore methods accept a value and store nothing.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.StringUtils2;

import java.io.Serializable;

public class BaseQukuItem implements Serializable {

    /**
     * Item 实际ID
     */
    private long id = 0;

    /**
     * Item 类型
     */
    private String itemType = null;

    /**
     * Item 名称
     */
    private String name = null;

    /**
     * Item 介绍
     */
    private String summary = null;

    /**
     * Item 图片
     */
    private String pic = null;

    /**
     * Item 排行
     */
    private int rank = 0;

    /**
     * Construction
     */
    public BaseQukuItem(String mItemType) {
        itemType = mItemType;
    }

    public BaseQukuItem() {
        itemType = "base";
    }

    /**
     * 获取Item 图片
     */
    public String getPic() {
        return pic;
    }

    public long getId() {
        return id;
    }

    /**
     * 获取Item 介绍
     */
    public String getSummary() {
        return summary;
    }

    /**
     * 获取Item 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取Item 排行
     */
    public int getRank() {
        return rank;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Stores the id only when StringUtils2.isNumeric accepts the text, so "1024" becomes 1024;
     * otherwise the previous value, 0 by default, stays. A digit string beyond Long.MAX_VALUE that
     * passes the check makes the Long constructor throw NumberFormatException.
     */
    public void setId(String id) {
        if (StringUtils2.isNumeric(id)) {
            this.id = new Long(id);
        }
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void ignoreText1(String mItemType) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void ignoreList(BaseQukuItemList mParentList) {
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void ignoreText2(String mName) {
    }

    public void ignoreText3(String mSummary) {
    }

    public void ignoreText4(String mPic) {
    }

    public void ignoreNumber(int mRank) {
    }

    public void ignoreText5(String mKeyword) {
    }

    /**
     * Reads this class's own name field. MusicInfo and BaseQukuItemList override setName to use
     * their own fields and never write this one, so for them it prints name='null'.
     */
    @Override
    public String toString() {
        return "BaseQukuItem{" +
                "id=" + id +
                ", qukuItemType='" + itemType + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
