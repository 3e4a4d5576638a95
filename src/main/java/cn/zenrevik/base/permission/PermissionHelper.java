/*
 * Routes runtime permission requests and their results through one process-wide
 * PermissionRequestHelper, whose delegate is picked by API level when the class loads.
 * requestPermissions wraps the caller's PermissionCallback, so the helper's three outcomes all
 * arrive as either onGranted or onDenied with the denied names. Screens then forward the system's
 * activity and permission results here, and release drops the request a target still has pending.
 * The handle and on prefixed pairs, and onDestroy and unregister, forward unchanged to one shared
 * path.
 */
package cn.zenrevik.base.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.permission.core.PermissionRequestHelper;
import cn.zenrevik.base.permission.core.PermissionResultCallback;

/**
 * The app's entry to runtime permissions: screens ask through it and hand it the system's
 * results (activity and fragment callbacks); a screen that goes away drops its pending request.
 */
public class PermissionHelper {
    /**
     * Shared by every caller in the process, so all requests, results and cancels go through this
     * one instance.
     */
    private static final PermissionRequestHelper helper = new PermissionRequestHelper();

    static {
        // Chosen once, at class load: Android 6.0 (API 23, M) and later get
        // MarshmallowPermissionHandler, older versions CompatPermissionHandler.
        helper.setDelegate(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new MarshmallowPermissionHandler(helper)
                : new CompatPermissionHandler(helper));
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        List<String> missing = helper.getMissingPermissions(context, permissions);
        // True only for a non-null context whose missing list is null or empty; a null list counts
        // as nothing missing.
        return context != null && (missing == null || missing.isEmpty());
    }

    /** Asks for the permissions on behalf of an activity or fragment. */
    public static void requestPermissions(Object target, int requestCode, final String[] permissions,
                                          final PermissionCallback callback) {
        helper.requestPermissions(target, requestCode, permissions, new PermissionResultCallback() {
            @Override
            public void onGranted(int code) {
                callback.onGranted(code);
            }

            @Override
            public void onDenied(int code) {
                // This outcome carries no per-permission results, so every permission asked for is
                // reported as denied, with an empty grant array.
                callback.onDenied(code, permissions, new int[0]);
            }

            @Override
            public void onRequestPermissionsResult(int code, String[] asked, int[] grantResults) {
                List<String> denied = new ArrayList<>();
                // Walks only as far as the shorter of the two arrays. Example: asked {CAMERA,
                // RECORD_AUDIO} with results {GRANTED, DENIED} leaves denied = {RECORD_AUDIO}, and
                // onDenied gets that one name with the full results array.
                for (int i = 0; i < grantResults.length && i < asked.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denied.add(asked[i]);
                    }
                }
                if (denied.isEmpty()) {
                    callback.onGranted(code);
                } else {
                    callback.onDenied(code, denied.toArray(new String[0]), grantResults);
                }
            }
        }, null);
    }

    public static void onActivityResult(Object target, int requestCode, int resultCode, Intent data) {
        helper.onActivityResult(target, requestCode, resultCode, data);
    }

    public static void handleActivityResult(Object target, int requestCode, int resultCode, Intent data) {
        onActivityResult(target, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        helper.onRequestPermissionsResult(target, requestCode, permissions, grantResults);
    }

    public static void handlePermissionResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(target, requestCode, permissions, grantResults);
    }

    /** The screen goes away: its pending request is dropped. */
    public static void release(Object target) {
        // onDestroy and unregister forward here too, so every way a screen detaches ends in the
        // same cancel.
        helper.cancelRequest(target);
    }

    public static void onDestroy(Object target) {
        release(target);
    }

    public static void unregister(Object target) {
        release(target);
    }
}
