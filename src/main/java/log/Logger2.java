package log;

/**
 * Every method discards its message, so these calls have no effect.
 */
public class Logger2 {
    public void info(String message) {
    }

    public void warn(String message) {
    }

    public void error(String message) {
    }
}
