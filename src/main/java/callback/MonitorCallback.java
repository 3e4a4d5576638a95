package callback;

import app.debug.trace.StackTraceHolder;

import java.util.Map;

/**
 * Receives a performance report (frame drops, slow work) that an xpm monitor collected.
 */
public interface MonitorCallback {
    void onReport(int type, String location, Map<String, String> extra, StackTraceHolder stack);
}
