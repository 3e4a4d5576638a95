package cn.zenrevik.base.bean.quku;

/**
 * A template area of the library home (a personal recommend block); its sections are fetched by
 * its id.
 */
public class TemplateAreaInfo extends BaseQukuItemList {
}
