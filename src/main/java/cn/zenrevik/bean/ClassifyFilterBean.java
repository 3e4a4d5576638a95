package cn.zenrevik.bean;

/** The filters of an audiobook classification, filled from the answer by Gson. */
public class ClassifyFilterBean {
}
