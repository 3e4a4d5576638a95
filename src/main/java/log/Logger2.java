package log;

/**
 * Every method discards its message, so these calls have no effect. LogManager's loggers
 * override the tagged methods to write to logcat or xlog.
 */
public class Logger2 {
    public void verbose(String tag, String msg) {
    }

    public void setTag(String tag) {
    }

    public void d(String tag, String msg) {
    }

    public void i(String tag, String msg) {
    }

    public void w(String tag, String msg) {
    }

    public void e(String tag, String msg) {
    }

    public void e(String tag, String msg, Throwable t) {
    }

    public void info(String message) {
    }

    public void warn(String message) {
    }

    public void error(String message) {
    }
}
