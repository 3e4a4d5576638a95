package cn.zenrevik.base.util;

import cn.zenrevik.base.config.ConfigStore;

/**
 * How many times the app has been started. The first look in a process counts this start and
 * keeps the count, so 1 means the first start.
 */
public class LaunchCounter {
    private static final String SECTION = "appconfig";
    private static final String KEY = "key_launch_count";
    private static long launchCount = -1;

    public static synchronized long getLaunchCount() {
        if (launchCount < 0) {
            launchCount = ConfigStore.getLong(SECTION, KEY, 0L) + 1;
            ConfigStore.setLong(SECTION, KEY, launchCount, false);
        }
        return launchCount;
    }
}
