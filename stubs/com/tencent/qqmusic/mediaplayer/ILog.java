/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: the log sink the SDK writes to, with the members the app calls.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * Log sink installed through AudioPlayerConfigure.setLog or util.Logger.setLog.
 */
public interface ILog {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, Throwable tr);

    void e(String tag, String msg, Throwable tr);

    void e(String tag, String format, Object... args);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);
}
