/*
 * Reads and writes string settings in the private SharedPreferences file KwPlayerHD_Settings.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.application.App;

/**
 * 设置存储。
 */
public class SettingsStore {
    /**
     * Taken when the class loads, so App.getApplication() must already return the application
     * before this class is first used.
     */
    private static Context appContext = App.getApplication().getApplicationContext();

    public static String getSetting(String key) {
        // A missing key gives an empty string.
        return getSettingWithDefault(key, "");
    }

    public static String getSettingWithDefault(String key, String defaultValue) {
        SharedPreferences prefs = appContext.getSharedPreferences("KwPlayerHD_Settings", 0);
        return prefs.getString(key, defaultValue);
    }

    public static void putSetting(String key, String value) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("KwPlayerHD_Settings", 0).edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored when putSetting returns.
        editor.commit();
    }
}
