/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: the SDK's own logger, writing to the installed ILog.
 */
package com.tencent.qqmusic.mediaplayer.util;

import com.tencent.qqmusic.mediaplayer.ILog;

/**
 * Forwards the player's log lines to the installed sink, if any.
 */
public class Logger {
    private static volatile ILog log;

    public static void setLog(ILog l) {
        log = l;
    }

    public static void i(String tag, String msg) {
        ILog l = log;
        if (l != null) {
            l.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        ILog l = log;
        if (l != null) {
            l.e(tag, msg);
        }
    }
}
