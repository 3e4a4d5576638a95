/*
 * Declares two static native String-to-String methods. The kwinfodecode library loads only when
 * DeviceCompat.isFeatureSupported(4) is true.
 */
package cn.zenrevik.common.utils;

import cn.zenrevik.base.util.DeviceCompat;

public class KwDecode {
    public static native String Kwdecode(String text);

    public static native String Kwencode(String text);

    static {
        if (DeviceCompat.isFeatureSupported(4)) {
            System.loadLibrary("kwinfodecode");
        }
    }
}
