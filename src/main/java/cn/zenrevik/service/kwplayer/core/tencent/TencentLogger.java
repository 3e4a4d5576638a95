/*
 * Adapts the playback library's ILog interface to LogManager: a static adapter forwards each log
 * level with a "[Logger]" prefix, and setLogger installs an ILog into the library's Logger, so
 * passing getLogger() to setLogger routes library logs into the application log.
 */
package cn.zenrevik.service.kwplayer.core.tencent;

import cn.zenrevik.base.log.LogManager;

import com.tencent.qqmusic.mediaplayer.ILog;
import com.tencent.qqmusic.mediaplayer.util.Logger;

/**
 * 将播放器库的日志转发到应用日志
 */
public class TencentLogger {

    private static final ILog logger = new ILog() {
        @Override
        public void e(String tag, String message) {
            LogManager.error(tag, "[Logger]" + message);
        }

        @Override
        public void i(String tag, String message) {
            // Info messages from the FileDataSource tag are dropped entirely, in both info
            // overloads.
            if ("FileDataSource".equals(tag))
                return;
            LogManager.info(tag, "[Logger]" + message);
        }

        @Override
        public void w(String tag, String message) {
            LogManager.warn(tag, "[Logger]" + message);
        }

        @Override
        public void e(String tag, String format, Object... args) {
            // Formats with String.format before adding the prefix.
            LogManager.error(tag, "[Logger]" + String.format(format, args));
        }

        @Override
        public void d(String tag, String message) {
            LogManager.debug(tag, "[Logger]" + message);
        }

        @Override
        public void e(String tag, Throwable tr) {
            // This overload has no message, so a fixed text without the prefix is logged with the
            // throwable.
            LogManager.errorWithThrowable(tag, "an error occurred", tr);
        }

        @Override
        public void e(String tag, String message, Throwable tr) {
            LogManager.errorWithThrowable(tag, "[Logger]" + message, tr);
        }

        @Override
        public void i(String tag, String message, Throwable tr) {
            if ("FileDataSource".equals(tag))
                return;
            LogManager.info(tag, "[Logger]" + message);
            // The throwable goes to logKuwoException separately rather than into the info line.
            LogManager.logKuwoException(tr);
        }
    };

    public static ILog getLogger() {
        return logger;
    }

    public static void setLogger(ILog l) {
        Logger.setLog(l);
    }
}
