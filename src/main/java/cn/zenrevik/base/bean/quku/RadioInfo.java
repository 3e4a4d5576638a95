/*
 * Describes a radio entry typed "radio": an item count plus digest, extension, new flag, listener
 * count and small image. All except the count are kept as text. Setters store values unchanged;
 * validateInt parses and keeps nothing, and ignoreText stores nothing.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

public class RadioInfo extends BaseQukuItem {

    /**
     * An int set directly, starting at 0; listenCount is a separate text field.
     */
    private int count = 0;

    /**
     * Construction
     */
    public RadioInfo() {
        super("radio");
    }

    /**
     * Gets the item number
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    /**
     * Empty text returns early. "abc" makes Integer.valueOf throw NumberFormatException, which is
     * caught, so count and every other field stay as they were.
     */
    public void validateInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            Integer.valueOf(value);
        } catch (Exception E) {
        }
    }

    public void ignoreText(String ignore) {
    }

    private String digest;
    private String extend;
    private String isNew;
    private String listenCount;
    private String smallImg;

    public void setDigest(String value) {
        this.digest = value;
    }

    public void setExtend(String value) {
        this.extend = value;
    }

    public void setIsNew(String value) {
        this.isNew = value;
    }

    public void setListenCount(String value) {
        this.listenCount = value;
    }

    public void setSmallImg(String value) {
        this.smallImg = value;
    }

    public String getDigest() {
        return digest;
    }

    public String getExtend() {
        return extend;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getListenCount() {
        return listenCount;
    }

    public String getSmallImg() {
        return smallImg;
    }
}
