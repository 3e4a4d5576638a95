/*
 * Groups a named, titled block with a picture, a total and a list of CarRecListInfo entries, all
 * set and read through plain accessors with no checks.
 */
package cn.zenrevik.base.bean.quku;

import java.util.List;

/**
 * A car recommendation block and its entries.
 */
public class CarRecInfo {
    private String name;
    private String pic;
    private String title;
    /**
     * Stored on its own; nothing here keeps it equal to the size of list.
     */
    private int total;
    private List<CarRecListInfo> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CarRecListInfo> getList() {
        return list;
    }

    /**
     * Keeps the given list reference as it is, so getList returns that same list, or null until
     * this is called.
     */
    public void setList(List<CarRecListInfo> list) {
        this.list = list;
    }
}
