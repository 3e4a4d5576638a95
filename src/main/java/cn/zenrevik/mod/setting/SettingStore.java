/*
 * Declares the settings contract that SettingManager implements: play and trial quality state,
 * download and cache limits, root and download paths, network timeout and remaining points, plus
 * deleteCache, which SettingObserver calls to evict one memoized key.
 */
package cn.zenrevik.mod.setting;

public interface SettingStore {
    void deleteCache(String key);

    boolean setTemporaryListenQuality(boolean enabled);

    boolean isDownloadWhenPlay();

    boolean setDownloadWhenPlayQuality(int quality);

    int getMusicQuality();

    void setKuwoRootPath(String path);

    String getDownloadPath();

    int getRemainingPoints();

    long getPlayDownSongSize();

    int getNetworkOutTime();

    void setDownloadWhenPlay(boolean downloadWhenPlay);

    String getKuwoRootPath();

    long getPlayCacheSongSize();

    @Deprecated
    int getCacheSongCount();

    boolean isTemporaryListenQuality();

    boolean setTryQuality(String quality);

    String getTryQuality();

    /** Whether the song playing lacks the trial quality. */
    void setTryFailed(boolean failed);

    boolean isTryFailed();

    boolean setRemainingPoints(int points);
}
