package cn.zenrevik.base.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a logged operation that runs on one thread: {@link #startRecord} marks its start, and
 * {@link #recordSuccess} or {@link #recordFailure} logs its outcome and duration.
 */
public class ThreadLogTracker {
    public static final int DEFAULT_MODE = 0;

    private static final ThreadLogTracker instance = new ThreadLogTracker();

    private final Map<String, Long> starts = new HashMap<String, Long>();

    public static ThreadLogTracker getInstance() {
        return instance;
    }

    public synchronized void startRecord(String type, String extra, int mode, long threadId) {
        starts.put(type + "@" + threadId, System.currentTimeMillis());
    }

    public void recordSuccess(String type, long threadId) {
        finish(type, threadId, "success");
    }

    public void recordFailure(String type, long threadId) {
        finish(type, threadId, "failure");
    }

    private void finish(String type, long threadId, String outcome) {
        Long start;
        synchronized (this) {
            start = starts.remove(type + "@" + threadId);
        }
        if (start != null) {
            LogManager.info("ThreadLogTracker", type + " " + outcome + " in "
                    + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
