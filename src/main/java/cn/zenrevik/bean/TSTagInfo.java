/*
 * An id and a name with a list of TSChildTagListInfo children, serializable, all read and written
 * through plain accessors.
 */
package cn.zenrevik.bean;

import java.util.List;

/**
 * A ranking tab with its tags.
 */
public class TSTagInfo implements java.io.Serializable {
    private int id;
    private String name;
    private List<TSChildTagListInfo> childTagListInfos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TSChildTagListInfo> getChildTagListInfos() {
        return childTagListInfos;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show through the
     * getter.
     */
    public void setChildTagListInfos(List<TSChildTagListInfo> childTagListInfos) {
        this.childTagListInfos = childTagListInfos;
    }
}
