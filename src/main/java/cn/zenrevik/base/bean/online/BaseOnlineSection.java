/*
 * Abstract base for an online content section: a name, description and type, a list of catalog
 * items, the server-side total, a count and two scene pictures. Items are appended with addItem or
 * addItems. getItems returns that same live list, so callers see and can change its contents. The
 * ignore methods take a value and store nothing.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseOnlineSection implements Serializable {

    private String name;                        //分区名称
    private String description;                 //分区描述
    private String type;                        //分区类型
    /**
     * Created empty with the section, so getItems never returns null. A null item passed to
     * addItem is stored as given, unlike BaseQukuItemList.addItem, which skips it.
     */
    private List<BaseQukuItem> items = new ArrayList<BaseQukuItem>();
    private int total;                          //分区条目总数（分页前）

    public void addItem(BaseQukuItem item) {
        items.add(item);
    }

    /**
     * Accepts only MusicInfo entries and appends them in list order; ArrayList.addAll throws
     * NullPointerException when the list itself is null.
     */
    public void addItems(List<MusicInfo> list) {
        items.addAll(list);
    }

    /**
     * Number of entries the server holds for this section, of which items is one page.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<BaseQukuItem> getItems() {
        return items;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void ignoreText1(String ignore) {
    }

    public void ignoreText2(String ignore) {
    }

    public void ignoreText3(String ignore) {
    }

    public void ignoreText4(String ignore) {
    }

    public void ignoreText5(String ignore) {
    }

    public void ignoreText6(String ignore) {
    }

    public void ignoreText7(String ignore) {
    }

    public void ignoreNumber1(int ignore) {
    }

    public void ignoreText8(String ignore) {
    }

    public void ignoreText9(String ignore) {
    }

    public void ignoreLong(long ignore) {
    }

    public void ignoreText10(String ignore) {
    }

    public void ignoreText11(String ignore) {
    }

    public void ignoreText12(String ignore) {
    }

    public void ignoreNumber2(int ignore) {
    }

    public void ignoreNumber3(int ignore) {
    }

    public void ignoreText13(String ignore) {
    }

    /**
     * Set and read independently of total and of items.size(); nothing here keeps the three in
     * step.
     */
    private int count;
    private String scenePicHor;
    private String scenePicVer;

    public void setCount(int value) {
        this.count = value;
    }

    public void setScenePicHor(String value) {
        this.scenePicHor = value;
    }

    public void setScenePicVer(String value) {
        this.scenePicVer = value;
    }

    public int getCount() {
        return count;
    }

    public String getScenePicHor() {
        return scenePicHor;
    }

    public String getScenePicVer() {
        return scenePicVer;
    }
}
