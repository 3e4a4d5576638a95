package cn.zenrevik.base.util;

import android.os.Build;

import cn.zenrevik.base.BaseKuwoApp;

/**
 * The device and app facts under the name most callers use: everything is AppConfig's (which
 * logs as DeviceUtils); this adds the forms some callers use.
 */
public class DeviceUtils extends AppConfig {
    /** The app version shown on the feedback page. */
    public static final String APP_VERSION = "2.6.8.3";
    /** The device name sent to the login page. */
    public static String devName = Build.MODEL;
    /** The install source sent to the login page. */
    public static String src = "android_car";

    /** init(Context) with the application. */
    public static boolean init() {
        return init(BaseKuwoApp.getApplication());
    }

    /** The android id (see getAndroidId). */
    public static String resolveAndroidId() {
        return getAndroidId();
    }

    /** The device id stored on this device (see getDeviceId). */
    public static String getLocalDeviceId() {
        return getDeviceId();
    }

    /** The SHA1 of the app's signing certificate. */
    public static String getPackageSign() {
        return getSignatureSha1();
    }

    /** The screen size as "width*height". */
    public static String getSx() {
        return screenWidth + "*" + screenHeight;
    }
}
