package cn.zenrevik.bean;

/** An audiobook recommendation entry, filled from the answer by Gson. */
public class RecommendInfo {
}
