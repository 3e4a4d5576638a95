/*
 * An id and a name, serializable, read and written through plain getters and setters with no
 * checks on either value.
 */
package cn.zenrevik.bean;

/**
 * A tag of a ranking tab.
 */
public class TSChildTagListInfo implements java.io.Serializable {
    private int id;
    private String name;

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
}
