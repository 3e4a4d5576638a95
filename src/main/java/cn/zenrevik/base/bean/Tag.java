/*
 * Holds a name and an int value with plain getters and setters; nothing checks, derives or links
 * either field.
 */
package cn.zenrevik.base.bean;

/**
 * An artist tag and its weight.
 */
public class Tag {
    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
