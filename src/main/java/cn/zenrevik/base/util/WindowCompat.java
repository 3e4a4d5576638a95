/*
 * Holds a static immersive-mode hook for an Activity, marked to target the KitKat API level.
 */
package cn.zenrevik.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

/**
 * 窗口兼容。
 */
public class WindowCompat {
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void enableImmersiveMode(Activity activity) {
    }
}
