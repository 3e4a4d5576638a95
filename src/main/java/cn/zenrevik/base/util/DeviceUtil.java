package cn.zenrevik.base.util;

/**
 * What this build does on the device it runs on: which cloud sync it uses, whether Hi-Res is
 * offered, and how the play cache is counted.
 */
public class DeviceUtil {

    /** Lists sync through the task-based cloud v2; the older command sync stays idle. */
    public static boolean isNewCloudSync() {
        return AppInfo.isCloudV2Enabled();
    }

    /** The old command sync runs on a heartbeat timer only while it is the sync in use. */
    public static boolean isTimerSyncEnabled() {
        return !isNewCloudSync();
    }

    public static boolean isHiresSupported() {
        return true;
    }

    /** The play cache is bounded by a song count (KEY_PLAY_CACHE_SONG_COUNT). */
    public static boolean isPlayCacheCountEnabled() {
        return true;
    }

    /**
     * A database version to migrate from in place of the stored one; -1 means none, so the
     * stored version is used.
     */
    public static int getTypeCodeB() {
        return -1;
    }
}
