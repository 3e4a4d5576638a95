package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

public class RadioInfo extends BaseQukuItem {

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
     * Parses only to test the value. The result is discarded and failures are swallowed, so state
     * never changes.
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
}
