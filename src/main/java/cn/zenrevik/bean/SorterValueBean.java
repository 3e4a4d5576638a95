package cn.zenrevik.bean;

/**
 * A sort order offered for a category's books: the label and the tag sent to the service.
 */
public class SorterValueBean implements java.io.Serializable {
    public String name;
    public String tag;
}
