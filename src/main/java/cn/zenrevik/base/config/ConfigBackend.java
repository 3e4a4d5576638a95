/*
 * Pairs a typed setter with a typed getter for boolean, float, int, long and String values, each
 * addressed by a section and a key, plus clearGroup for a whole section.
 */
package cn.zenrevik.base.config;

/**
 * A store that ConfMgrImpl hands its settings to instead of ConfigPrefs (ConfMgrImpl.setBackend).
 */
public interface ConfigBackend {
    /**
     * Setters return a boolean result and take a notifyChange flag; what either means is left to
     * the implementation.
     */
    boolean setBoolean(String section, String key, boolean value, boolean notifyChange);

    boolean setFloat(String section, String key, float value, boolean notifyChange);

    boolean setInt(String section, String key, int value, boolean notifyChange);

    boolean setLong(String section, String key, long value, boolean notifyChange);

    boolean setString(String section, String key, String value, boolean notifyChange);

    boolean getBoolean(String section, String key, boolean def);

    float getFloat(String section, String key, float def);

    int getInt(String section, String key, int def);

    long getLong(String section, String key, long def);

    String getString(String section, String key, String def);

    void clearGroup(String section);
}
