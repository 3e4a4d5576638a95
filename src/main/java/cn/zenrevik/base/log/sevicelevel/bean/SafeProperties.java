/*
 * A Properties with no defaults that stores null values as the text "null", letting callers put
 * nullable fields without checking them first.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import java.util.Properties;

public class SafeProperties extends Properties {

    public SafeProperties() {
        // A null defaults table means getProperty has nothing to fall back on beyond this table's
        // own entries.
        super(null);
    }

    public Object setLongProperty(String key, long value) {
        String valStr;
        try {
            valStr = String.valueOf(value);
        } catch (Exception e) {
            valStr = null;
        }

        return setProperty(key, valStr);
    }

    /**
     * @param value if null，convert to string "null"
     */
    @Override
    public synchronized Object setProperty(String key, String value) {
        // Properties is a Hashtable, which rejects null values with NullPointerException; a null
        // key still throws.
        if (value == null) {
            value = "null";
        }
        return super.setProperty(key, value);
    }
}
