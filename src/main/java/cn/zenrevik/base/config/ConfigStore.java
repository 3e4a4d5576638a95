/*
 * Every call goes through prefs(section), which turns the section into a file name and opens it
 * through the provider, or through the application when none is set. Readers fetch the raw value
 * from getAll() and coerce it to the asked type, so a value written as one type can be read as
 * another. Writers fill an editor and hand it to save, which picks commit or apply. Each type has
 * one real getter and setter; the other names only delegate to them.
 */
package cn.zenrevik.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.base.BaseKuwoApp;

/**
 * The app's settings store: values kept under a section and a key, each section one shared
 * preferences file ("" is the default section). The last argument of the writers asks for a
 * synchronous write (commit) instead of a background one (apply); the value is readable at once
 * either way. PreferenceContentProvider serves this store to the app's other processes.
 */
public class ConfigStore {
    /**
     * Null and "" both map here, so they name the same section.
     */
    private static final String DEFAULT_SECTION = "kw_config";
    /**
     * Other sections get this prefix, so section "play" is stored in the file "kw_config_play".
     */
    private static final String PREFIX = "kw_config_";

    /**
     * Null until setProvider runs; prefs then falls back to the application's context.
     */
    private static ConfigProvider provider;

    /** Sets where the sections are kept; until then the application's preferences serve. */
    public static void setProvider(ConfigProvider configProvider) {
        provider = configProvider;
    }

    private static SharedPreferences prefs(String section) {
        String name = section == null || section.isEmpty() ? DEFAULT_SECTION : PREFIX + section;
        if (provider != null) {
            return provider.getPreferences(name);
        }
        Context context = BaseKuwoApp.getApplication();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Writes the edit; true unless a synchronous write failed. */
    private static boolean save(SharedPreferences.Editor editor, boolean sync) {
        if (sync) {
            // commit reports whether the write reached storage; apply returns nothing, so the
            // async path always yields true.
            return editor.commit();
        }
        editor.apply();
        return true;
    }

    /** Loads the default section once the app has started, so that later reads find it in memory. */
    public static void onAppStarted() {
        // The map is discarded; the call only makes the default file load now rather than on a
        // later read.
        prefs("").getAll();
    }

    // ---- strings ----

    /** The stored value as text (an int, long, float or boolean value is turned into text), or def. */
    public static String getString(String section, String key, String def) {
        // Reading through getAll avoids the ClassCastException a typed getter throws on a type
        // mismatch; an int stored as 5 comes back as "5".
        Object value = prefs(section).getAll().get(key);
        return value == null ? def : String.valueOf(value);
    }

    public static String get(String section, String key, String def) {
        return getString(section, key, def);
    }

    public static String getValue(String section, String key, String def) {
        return getString(section, key, def);
    }

    public static boolean setString(String section, String key, String value, boolean sync) {
        SharedPreferences.Editor editor = prefs(section).edit();
        // A null value deletes the key, so a later read returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        return save(editor, sync);
    }

    public static boolean putString(String section, String key, String value, boolean sync) {
        return setString(section, key, value, sync);
    }

    public static boolean put(String section, String key, String value, boolean sync) {
        return setString(section, key, value, sync);
    }

    public static boolean setStringValue(String section, String key, String value, boolean sync) {
        return setString(section, key, value, sync);
    }

    public static boolean setValue(String section, String key, String value, boolean sync) {
        return setString(section, key, value, sync);
    }

    public static boolean writeString(String section, String key, String value, boolean sync) {
        return setString(section, key, value, sync);
    }

    // ---- booleans ----

    public static boolean getBoolean(String section, String key, boolean def) {
        Object value = prefs(section).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text is parsed ignoring case, so "TRUE" is true and "yes" is false; a stored number
        // falls to def.
        return value instanceof String ? Boolean.parseBoolean((String) value) : def;
    }

    public static boolean getBoolValue(String section, String key, boolean def) {
        return getBoolean(section, key, def);
    }

    public static boolean setBoolean(String section, String key, boolean value, boolean sync) {
        return save(prefs(section).edit().putBoolean(key, value), sync);
    }

    public static boolean putBoolean(String section, String key, boolean value, boolean sync) {
        return setBoolean(section, key, value, sync);
    }

    public static boolean put(String section, String key, boolean value, boolean sync) {
        return setBoolean(section, key, value, sync);
    }

    public static boolean setBoolValue(String section, String key, boolean value, boolean sync) {
        return setBoolean(section, key, value, sync);
    }

    // ---- ints ----

    public static int getInt(String section, String key, int def) {
        Object value = prefs(section).getAll().get(key);
        if (value instanceof Number) {
            // Any numeric type is narrowed: a float 2.7 gives 2, and a long 4294967297 wraps to 1.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Trimmed first, so " 42 " gives 42; "4.5" fails to parse and gives def.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /** A value of the default section. */
    public static int getInt(String key, int def) {
        return getInt("", key, def);
    }

    public static int getIntValue(String section, String key, int def) {
        return getInt(section, key, def);
    }

    public static boolean setInt(String section, String key, int value, boolean sync) {
        return save(prefs(section).edit().putInt(key, value), sync);
    }

    public static boolean putInt(String section, String key, int value, boolean sync) {
        return setInt(section, key, value, sync);
    }

    public static boolean writeInt(String section, String key, int value, boolean sync) {
        return setInt(section, key, value, sync);
    }

    // ---- longs ----

    public static long getLong(String section, String key, long def) {
        Object value = prefs(section).getAll().get(key);
        if (value instanceof Number) {
            // A stored float 2.9 gives 2, its fraction dropped.
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static boolean setLong(String section, String key, long value, boolean sync) {
        return save(prefs(section).edit().putLong(key, value), sync);
    }

    public static boolean putLong(String section, String key, long value, boolean sync) {
        return setLong(section, key, value, sync);
    }

    public static boolean setLongValue(String section, String key, long value, boolean sync) {
        return setLong(section, key, value, sync);
    }

    // ---- floats ----

    public static float getFloat(String section, String key, float def) {
        Object value = prefs(section).getAll().get(key);
        if (value instanceof Number) {
            // An int 3 gives 3.0; a large long can lose precision as a float.
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static boolean setFloat(String section, String key, float value, boolean sync) {
        // Stored as a float, so getInt on the same key later returns the truncated whole part.
        return save(prefs(section).edit().putFloat(key, value), sync);
    }

    public static boolean putFloat(String section, String key, float value, boolean sync) {
        return setFloat(section, key, value, sync);
    }
}
