/*
 * Plain mutable record; BillboardListListener.onAdsLoaded delivers lists of these.
 */
package app.model;

/**
 * 具有名称、代号、数值这三个字符串属性的记录。
 */
public class TextRecord {
    public String name;
    public String code;
    public String value;
}
