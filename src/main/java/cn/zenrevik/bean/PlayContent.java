package cn.zenrevik.bean;

import android.os.Bundle;

/**
 * One item handed to the player: a song, radio program or book chapter. Its kind (contentType),
 * id, name, URL, local file, duration and start position are fields; everything else the
 * converters (MusicUtils, FmConverter, BookMapper) keep in a key/value bag.
 */
public class PlayContent {
    public int contentType;
    public long id;
    public String name = "";
    public String url = "";
    public String filePath = "";
    public int duration;
    /** Position in ms to start from. */
    public int continuePos;
    public int useType;

    private final Bundle extras = new Bundle();

    public void put(String key, String value) {
        extras.putString(key, value);
    }

    public void put(String key, boolean value) {
        extras.putBoolean(key, value);
    }

    public void put(String key, int value) {
        extras.putInt(key, value);
    }

    public void put(String key, long value) {
        extras.putLong(key, value);
    }

    public void put(String key, float value) {
        extras.putFloat(key, value);
    }

    public String getString(String key) {
        return extras.getString(key);
    }

    public boolean getBoolean(String key) {
        return extras.getBoolean(key);
    }

    public int getInt(String key) {
        return extras.getInt(key);
    }

    public long getLong(String key) {
        return extras.getLong(key);
    }

    public float getFloat(String key) {
        return extras.getFloat(key);
    }
}
