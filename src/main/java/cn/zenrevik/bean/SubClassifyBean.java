package cn.zenrevik.bean;

/**
 * A sub-category of a book category.
 */
public class SubClassifyBean implements java.io.Serializable {
    public int id;
    public int categoryId;
    public String className;
}
