/*
 * Stand-in for the Mars xlog library (com.tencent.mars.xlog), which no registry serves. Only the
 * members the app calls: lines go to the file appender set with setLogImp, and to logcat while
 * the console log is open.
 */
package com.tencent.mars.xlog;

/**
 * Static log front end of xlog.
 */
public class Log {
    private static volatile Xlog imp;
    private static volatile boolean console = true;

    public static void setLogImp(Xlog logImp) {
        imp = logImp;
    }

    public static void setConsoleLogOpen(boolean open) {
        console = open;
    }

    public static void appenderFlush() {
        Xlog.flush();
    }

    public static void appenderClose() {
        Xlog.flush();
        Xlog.close();
        imp = null;
    }

    public static void v(String tag, String msg) {
        write(0, "V", tag, msg);
        if (console) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        write(1, "D", tag, msg);
        if (console) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        write(2, "I", tag, msg);
        if (console) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        write(3, "W", tag, msg);
        if (console) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        write(4, "E", tag, msg);
        if (console) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        e(tag, msg + "\n" + android.util.Log.getStackTraceString(t));
    }

    private static void write(int level, String name, String tag, String msg) {
        Xlog x = imp;
        if (x != null) {
            x.write(level, name, tag, msg);
        }
    }
}
