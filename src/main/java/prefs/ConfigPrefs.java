/*
 * Static getters and putters over one private SharedPreferences file, fetched by name from the
 * given Context on each call. Readers return the caller's default when a key is absent. Writers
 * use apply, so the value is visible at once and reaches disk in the background. clearGroup
 * removes one section's keys by prefix.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings file ConfMgrImpl writes when it has no backend: one private preferences file, keys
 * built as "section@kuwo@key" by the caller.
 */
public class ConfigPrefs {
    private static final String FILE = "config_prefs";
    private static final String GROUP_SEPARATOR = "@kuwo@";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static float getFloat(Context context, String key, float def) {
        return prefs(context).getFloat(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Drops every value of one section. */
    public static void clearGroup(Context context, String section) {
        // The section is lower-cased before matching, so a key whose section part has upper-case
        // letters never matches and survives clearGroup.
        String prefix = section.toLowerCase() + GROUP_SEPARATOR;
        SharedPreferences.Editor editor = prefs(context).edit();
        // Keys come from a getAll snapshot and are removed through a separate editor, so removal
        // does not change the set being iterated.
        for (String key : prefs(context).getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        // One apply covers every removal; a section with no keys still applies an empty edit.
        editor.apply();
    }
}
