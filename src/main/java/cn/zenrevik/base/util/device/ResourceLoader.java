/*
 * Gathers the identity values that service requests carry: the Android ID, used as both device and
 * user id, the screen size, the app version and a hash of the first signing certificate. A static
 * initializer fills them once, when the class is first used, and only if the application object
 * already exists. Otherwise the fields keep their defaults: empty strings, zero sizes, and the
 * model and device names from Build. The getters return the stored values, except getPackageName,
 * which asks the application on each call.
 */
package cn.zenrevik.base.util.device;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.util.CryptoUtil;

/**
 * The device's and the installed app's identity as the service requests send it: device id and
 * name, screen size, package, version and signature. Read once from the running app.
 */
public class ResourceLoader {

    public static String deviceId = "";
    public static String deviceName = Build.MODEL;
    public static String deviceType = Build.DEVICE;
    public static String versionName = "";
    public static String version = "";
    public static String productVersion = "";
    public static String source = "";
    public static String user = "";
    public static int screenWidth;
    public static int screenHeight;

    private static String packageSign = "";

    static {
        // A static block runs only once per class loader, so if the application is null at this
        // moment the fields keep their defaults for the rest of the process.
        Application app = BaseKuwoApp.getApplication();
        if (app != null) {
            load(app);
        }
    }

    @SuppressLint("HardwareIds")
    private static void load(Application app) {
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID is stored as an empty string, so deviceId, user, getAndroidId and getAppUid
        // never return null.
        deviceId = androidId == null ? "" : androidId;
        user = deviceId;
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        try {
            // GET_SIGNATURES asks for the signing certificates, and only the first one is hashed
            // into packageSign.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            versionName = info.versionName == null ? "" : info.versionName;
            if (info.signatures != null && info.signatures.length > 0) {
                packageSign = CryptoUtil.md5(info.signatures[0].toCharsString());
            }
        } catch (Exception e) {
            versionName = "";
        }
        // These are derived after the try so they are also set on failure. With versionName V,
        // source is the package name plus "_" plus V, and with an empty V it ends in a bare
        // underscore.
        version = versionName;
        productVersion = "car_" + versionName;
        source = app.getPackageName() + "_" + versionName;
    }

    public static String getAndroidId() {
        return deviceId;
    }

    public static String getAppUid() {
        return deviceId;
    }

    public static String getSourceName() {
        return source;
    }

    public static String getPackageName() {
        // Unlike the other getters, this reads the application on every call and returns an empty
        // string when there is none.
        Application app = BaseKuwoApp.getApplication();
        return app == null ? "" : app.getPackageName();
    }

    public static String getPackageSign() {
        return packageSign;
    }
}
