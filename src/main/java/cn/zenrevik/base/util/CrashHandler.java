package cn.zenrevik.base.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;

/**
 * The process's handler of uncaught exceptions: it keeps the crash's stack trace as a crash log
 * (uploaded later by the log service), then lets the handler that was in place before finish the
 * crash as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static Thread.UncaughtExceptionHandler previous;

    /** Remembers the handler in place now, before the app installs its own. */
    public static void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashHandler)) {
            previous = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            Log.e("CrashHandler", "crash in " + thread.getName(), throwable);
            ServiceLogReporter.logEvent(trace.toString());
        } catch (Throwable ignored) {
            // the crash must still reach the previous handler
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
