/*
 * Process-wide flag that analyze reads to decide whether per-frame times are copied into
 * FrameStatInfo.
 */
package xpm.monitor;

public final class XpmSwitch {

    public static final XpmSwitch INSTANCE = new XpmSwitch();

    private static boolean enabled;

    private XpmSwitch() {
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
