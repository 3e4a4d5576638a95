/*
 * Mutable, field-only holder: callers read and assign index directly, with no accessors.
 */
package app.model;

/**
 * 封装一个索引值的基本类
 */
public class IndexHolder {
    public int index;
}
