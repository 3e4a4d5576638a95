/*
 * Reads and writes app settings through ConfigStore, mostly one key per method with fixed
 * defaults. It adds range checks on the play quality and a fallback for the network timeout. No
 * setter here writes the four memoized keys, so a cached value only changes after deleteCache
 * removes it. setKuwoRootPath writes the path, refreshes PathUtils and then sends the old and new
 * root to ROOT_PATH_CHANGED listeners. The try-failed flag lives only in this instance's memory.
 */
package cn.zenrevik.mod.setting;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import app.listener.PairListener;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicQuality;
import app.message.MessageManager;
import event.EventType;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.DeviceUtil;
import cn.zenrevik.base.util.PathUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings backed by ConfigStore. Only the two song-count keys and the two song-size keys are
 * memoized in cache, and SettingObserver evicts them when they change in another process.
 */
public class SettingManager implements SettingStore {
    /**
     * Never written to ConfigStore, so it starts false in each new instance; volatile makes a
     * write from one thread visible to readers on another.
     */
    private volatile boolean tryFailed;


    private static final String TAG;
    private static SettingObserver observer;
    private static int defaultTimeout;
    /**
     * Memoized values by key: Integer for the two count keys and Long for the two size keys,
     * filled by getCachedValue and emptied one key at a time by deleteCache.
     */
    private Map<String, Object> cache = new HashMap<>();

    static {
        TAG = "c";
    }

    /**
     * Returns the memoized value when present, otherwise reads ConfigStore, stores the result and
     * returns it; keys outside the four cases return null and are never stored.
     */
    private Object getCachedValue(String key) {
        if(this.cache.containsKey(key)) {
            LogManager.info(SettingManager.TAG, String.format(" getMapsValueAndSaveToMaps key:%s from cache value:%s", key, cache.get(key)));
            return this.cache.get(key);
        }

        // When ConfigStore has no value, the count keys default to 100 and the size keys to -1,
        // and that default is memoized like a real value.
        switch(key) {
            case "KEY_PLAY_CACHE_SONG_COUNT": {
                int count = ConfigStore.getInt("", key, 100);
                this.cache.put(key, count);
                return count;
            }
            case "KEY_CACHE_SONG_COUNT": {
                int count = ConfigStore.getInt("", key, 100);
                this.cache.put(key, count);
                return count;
            }
            case "KEY_PLAY_DOWN_SONG_SIZE": {
                long size = ConfigStore.getLong("", key, -1L);
                this.cache.put(key, size);
                return size;
            }
            case "KEY_PLAY_CACHE_SONG_SIZE": {
                long size = ConfigStore.getLong("", key, -1L);
                this.cache.put(key, size);
                return size;
            }
            default:
                return null;
        }
    }

    public static void init(Application app) {
        registerObserver();
    }

    /**
     * The null check on the static observer makes repeated init calls register only once; if the
     * resolver is null nothing is registered and observer stays null, so a later call can try
     * again.
     */
    private static void registerObserver() {
        ContentResolver resolver = App.getApplication().getContentResolver();
        if(observer == null && resolver != null) {
            observer = new SettingObserver(App.getHandler());
            // Because descendants are included, a change to a URI below URL_SETTING also reaches
            // the observer, which uses that URI's last segment as the cache key.
            resolver.registerContentObserver(Uri.withAppendedPath(
                    PreferenceContentProvider.getContentUri(), "URL_SETTING")
                    , true, observer);
            LogManager.info(SettingManager.TAG, " Setting registerContentObserver MultiProcessObserver");
        }
    }

    @Override
    public void deleteCache(String key) {
        // Removing a key that is not cached does nothing; the next getter call reloads the value
        // from ConfigStore.
        this.cache.remove(key);
        LogManager.info(SettingManager.TAG, " deleteCache key:" + key);
    }

    @Override
    public boolean setTemporaryListenQuality(boolean TemporaryListenQuality) {
        LogManager.info("SettingMgr", "setTemporaryListenQuality invoked TemporaryListenQuality: " + TemporaryListenQuality);
        return ConfigStore.setBoolean("", "music_quality_when_play_temporary", TemporaryListenQuality, false);
    }

    @Override
    public boolean isDownloadWhenPlay() {
        return ConfigStore.getBoolean("", "download_when_play_setting_enable", true);
    }

    @Override
    public boolean setDownloadWhenPlayQuality(int whenPlayQuality) {
        LogManager.info("SettingMgr", "setDownloadWhenPlayQuality invoked quality: " + whenPlayQuality);
        // Hi-res is refused on devices without support before the range check runs, so the stored
        // quality stays unchanged and false is returned.
        if(!DeviceUtil.isHiresSupported() && whenPlayQuality == MusicQuality.HIRES.ordinal()) {
            LogManager.info("SettingMgr", "setDownloadWhenPlayQuality  hires unspported");
            return false;
        }

        // Only ordinals from 0 up to HIRES inclusive are written; for example HIRES plus one, or
        // -1, returns false without a write.
        if(whenPlayQuality <= MusicQuality.HIRES.ordinal() && whenPlayQuality >= 0) {
            return ConfigStore.setInt("", "music_quality_when_play", whenPlayQuality, false);
        }

        return false;
    }

    @Override
    public int getMusicQuality() {
        int quality = ConfigStore.getInt("", "music_quality_when_play", 1);
        // Values are validated on read as well: a stored HIRES on a device without support, or any
        // value outside 0 to HIRES, reads back as FLUENT's ordinal.
        if(!DeviceUtil.isHiresSupported() && quality == MusicQuality.HIRES.ordinal()) {
            return MusicQuality.FLUENT.ordinal();
        }

        if(quality <= MusicQuality.HIRES.ordinal() && quality >= 0) {
            return quality;
        }

        return MusicQuality.FLUENT.ordinal();
    }

    @Override
    public void setKuwoRootPath(String path) {
        LogManager.info("SettingMgr", "setKuwoRootPath invoked quality: " + path);
        // The old root is read before the write so the event can carry both the old and the new
        // value.
        String root_path = this.getKuwoRootPath();
        ConfigStore.setString("", "KEY_KUWO_ROOT_PATH", path, true);
        PathUtils.refresh();
        // Listeners get onPair(old root, new root) only after PathUtils has been refreshed.
        MessageManager.getInstance().send(EventType.ROOT_PATH_CHANGED, new MessageManager.MessageTask<PairListener>() {
            @Override
            public void handle() {
                current.onPair(root_path, path);
            }
        });
    }

    @Override
    public String getDownloadPath() {
        return ConfigStore.getString("", "download_path", "");
    }

    @Override
    public int getRemainingPoints() {
        return ConfigStore.getInt("", "music_quality_remaining_points", 0);
    }

    @Override
    public long getPlayDownSongSize() {
        Object value = this.getCachedValue("KEY_PLAY_DOWN_SONG_SIZE");
        if(value instanceof Long) {
            return (Long) value;
        }

        return ConfigStore.getLong("", "KEY_PLAY_DOWN_SONG_SIZE", -1L);
    }

    @Override
    public int getNetworkOutTime() {
        // An unset key and a stored 0 are treated alike: both fall back to defaultTimeout.
        int timeout = ConfigStore.getInt("", "network_out_time", 0);
        if(timeout == 0) {
            timeout = SettingManager.defaultTimeout;
        }

        LogManager.info(SettingManager.TAG, "timeout:" + timeout + "NetWorkOutTime:" + SettingManager.defaultTimeout);
        return timeout;
    }

    @Override
    public void setDownloadWhenPlay(boolean downloadWhenPlay) {
        LogManager.info("SettingMgr", "setDownloadWhenPlay invoked downloadWhenPlay: " + downloadWhenPlay);
        ConfigStore.setBoolean("", "download_when_play_setting_enable", downloadWhenPlay, true);
    }

    @Override
    public String getKuwoRootPath() {
        // Reads from PathUtils rather than ConfigStore; setKuwoRootPath calls PathUtils.refresh
        // after writing KEY_KUWO_ROOT_PATH.
        return PathUtils.getPath(1);
    }

    @Override
    public long getPlayCacheSongSize() {
        Object value = this.getCachedValue("KEY_PLAY_CACHE_SONG_SIZE");
        if(value instanceof Long) {
            return (Long) value;
        }

        return ConfigStore.getLong("", "KEY_PLAY_CACHE_SONG_SIZE", -1L);
    }

    @Override
    public int getCacheSongCount() {
        // The DeviceUtil flag chooses the key: KEY_PLAY_CACHE_SONG_COUNT when enabled, otherwise
        // the older KEY_CACHE_SONG_COUNT through getLegacyCacheSongCount; both default to 100.
        if(DeviceUtil.isPlayCacheCountEnabled()) {
            Object value = this.getCachedValue("KEY_PLAY_CACHE_SONG_COUNT");
            if(value instanceof Integer) {
                return (Integer) value;
            }

            return ConfigStore.getInt("", "KEY_PLAY_CACHE_SONG_COUNT", 100);
        }

        return this.getLegacyCacheSongCount();
    }

    @Override
    public boolean isTemporaryListenQuality() {
        return ConfigStore.getBoolean("", "music_quality_when_play_temporary", false);
    }

    @Override
    public boolean setTryQuality(String vipCatchQuality) {
        return ConfigStore.setString("", "try_quality", vipCatchQuality, false);
    }

    @Override
    public String getTryQuality() {
        return ConfigStore.getString("", "try_quality", "");
    }

    @Override
    public void setTryFailed(boolean failed) {
        tryFailed = failed;
    }

    @Override
    public boolean isTryFailed() {
        return tryFailed;
    }

    @Override
    public boolean setRemainingPoints(int remainingPoints) {
        return ConfigStore.setInt("", "music_quality_remaining_points", remainingPoints, false);
    }

    /**
     * Reads the count under the older key and memoizes it like the other keys; getCacheSongCount
     * uses it when the DeviceUtil flag is off.
     */
    public int getLegacyCacheSongCount() {
        Object value = this.getCachedValue("KEY_CACHE_SONG_COUNT");
        if(value instanceof Integer) {
            return (Integer) value;
        }

        return ConfigStore.getInt("", "KEY_CACHE_SONG_COUNT", 100);
    }
}
