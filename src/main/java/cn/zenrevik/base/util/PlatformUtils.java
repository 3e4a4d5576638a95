/*
 * Holds a single check, isEnabled, that always returns false.
 */
package cn.zenrevik.base.util;

public class PlatformUtils {
	public static boolean isEnabled() {
		return false;
	}
}
