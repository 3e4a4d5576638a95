/*
 * Error and info logging for the monitor, gated by a static flag. Messages go to android.util.Log
 * with the tag prefixed by "Xpm@", e.g. "XpmMonitorRunnable" becomes "Xpm@XpmMonitorRunnable", and
 * are dropped while the flag is false.
 */
package xpm.monitor;

import android.util.Log;

public final class XpmLog {
    public static final Logger2 Logger = new Logger2();
    /**
     * Private and false by default; no method of this class sets it.
     */
    private static boolean enabled;

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final class Logger2 {
        private Logger2() {
        }

        public final void e(String tag, String msg) {
            if (isEnabled()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Xpm@");
                stringBuilder.append(tag);
                Log.e(stringBuilder.toString(), msg);
            }
        }

        public final boolean isEnabled() {
            return XpmLog.isEnabled();
        }

        public final void i(String tag, String msg) {
            if (isEnabled()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Xpm@");
                stringBuilder.append(tag);
                Log.i(stringBuilder.toString(), msg);
            }
        }
    }
}
