package cn.zenrevik.base.util;

/**
 * Build flag: whether the screen is fixed to landscape whatever the device reports.
 */
public class FlagUtils {

    public static boolean isEnabled() {
        return false;
    }
}
