package cn.zenrevik.base.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets an action through at most once per interval, per key.
 */
public class FrequencyLimiter {

    private static final FrequencyLimiter INSTANCE = new FrequencyLimiter();
    private final Map<String, Long> lastAllowed = new HashMap<>();

    public static FrequencyLimiter getInstance() {
        return INSTANCE;
    }

    /**
     * True when the key was not allowed within the last intervalMs milliseconds; the call then
     * counts as the key's latest.
     */
    public synchronized boolean isAllowed(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastAllowed.get(key);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        lastAllowed.put(key, now);
        return true;
    }
}
