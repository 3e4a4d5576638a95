/*
 * Extends the catalog item into a container: a name, creator, cover and a list of child items.
 * addItem skips null, calls the child's ignoreList with this list and then appends it. getItems
 * returns the children in insertion order as the live list. The validate methods parse a value and
 * keep nothing.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseQukuItemList extends BaseQukuItem {

    private String name2 = null;
    private String creator = null;
    private String cover = null;
    /**
     * Both constructors create this list, so getItems never returns null.
     */
    private List<BaseQukuItem> items = null;

    /**
     * Construction
     */
    public BaseQukuItemList(String mItemType) {
        super(mItemType);

        items = new ArrayList<BaseQukuItem>();
    }

    public BaseQukuItemList() {
        super("list");

        items = new ArrayList<BaseQukuItem>();
    }

    /**
     * Gets list name
     */
    @Override
    public String getName() {
        return name2;
    }

    /**
     * Stores into name2, which the overridden getName returns, so the inherited name field stays
     * null for every list.
     */
    @Override
    public void setName(String name2) {
        this.name2 = name2;
    }

    /**
     * Add a item
     */
    public void addItem(BaseQukuItem mItem) {
        if (mItem == null) {
            return;
        }
        mItem.ignoreList(this);
        items.add(mItem);
    }

    /**
     * Gets the whole item list
     */
    public List<BaseQukuItem> getItems() {
        return items;
    }

    /**
     * Gets list creator
     */
    public String getCreator() {
        return creator;
    }

    /**
     * Gets cover url
     */
    public String getCover() {
        return cover;
    }

    public void ignoreText(String ignore) {
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }


    public void validateBoolean(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            Boolean.parseBoolean(value);
        } catch (Exception E) {
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException for text such as "abc"; it is caught and the
     * result is dropped, so the list is unchanged.
     */
    public void validateInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            Integer.valueOf(value);
        } catch (Exception E) {
        }
    }

}
