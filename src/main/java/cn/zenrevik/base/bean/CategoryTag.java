/*
 * Holds one song list category tag as a plain mutable record: an int id, a name, a picture version
 * string and a title, each read and written through its own getter and setter without checks.
 */
package cn.zenrevik.base.bean;

/**
 * A song list category tag.
 */
public class CategoryTag {
    /**
     * Stays 0 until setId is called; the String fields stay null until set.
     */
    private int id;
    private String name;
    private String picVer;
    private String title;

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

    public String getPicVer() {
        return picVer;
    }

    public void setPicVer(String picVer) {
        this.picVer = picVer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
