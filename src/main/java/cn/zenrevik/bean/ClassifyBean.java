package cn.zenrevik.bean;

import java.util.List;

/**
 * A book category with its sub-categories.
 */
public class ClassifyBean implements java.io.Serializable {
    public int id;
    public String name;
    public List<SubClassifyBean> subClassifyBeanList;
}
