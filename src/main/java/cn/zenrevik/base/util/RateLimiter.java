/*
 * Keeps one process-wide map from key to the time of the last accepted call. With a 1000 ms
 * interval, calls at 0, 500 and 1001 ms return true, false, true, since a refused call leaves the
 * stored time unchanged.
 */
package cn.zenrevik.base.util;

import java.util.HashMap;
import java.util.Map;

//当调用tryAcquire传进的时间间隔没到时，返回false
public class RateLimiter {
	private static final RateLimiter instance = new RateLimiter();
	private Map<String, Long> timestamps = new HashMap<>();
	private RateLimiter() {

	}
	
	public static RateLimiter getInstance() {
		return instance;
	}
	
	public boolean tryAcquire(String key, long minInterval) {
        long currentTime = System.currentTimeMillis();
		if (this.timestamps != null) {
            Long lastTime = timestamps.get(key);
            if (lastTime != null && currentTime - lastTime <= minInterval) {
                return false;
            }
            this.timestamps.put(key, currentTime);
        }
		return true;
	}

}
