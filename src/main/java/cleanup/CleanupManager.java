package cleanup;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.util.PathUtils;

/**
 * Clears the caches the start screen's clear-cache action leaves to it: the shield cache and the
 * log files.
 */
public class CleanupManager {
    public static void clearAll() {
        CacheManager.getInstance().remove("SHIELD_CACHE");
        PathUtils.clearLogs();
    }
}
