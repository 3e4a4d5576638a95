package cn.zenrevik.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.base.BaseKuwoApp;

/**
 * Where ConfigStore's sections live: one private preferences file of the app for each section.
 * AppDelegate hands it to ConfigStore when the process starts.
 */
public class ConfigProvider {
    private static final ConfigProvider INSTANCE = new ConfigProvider();

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPreferences(String name) {
        return BaseKuwoApp.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
