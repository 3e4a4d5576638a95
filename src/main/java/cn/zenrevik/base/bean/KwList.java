package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of a list answer: its items, the total the server has, and an optional name. */
public class KwList<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<T> list = new ArrayList<>();
    private int total;
    private String name = "";

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public List<T> getItems() {
        return list;
    }

    public void setItems(List<T> items) {
        setList(items);
    }

    /** The number of items on this page. */
    public int getCount() {
        return list.size();
    }

    public int size() {
        return list.size();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
