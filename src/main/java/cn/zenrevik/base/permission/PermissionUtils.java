package cn.zenrevik.base.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.List;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.permission.core.PermissionIntentFactory;
import cn.zenrevik.base.permission.core.PermissionRequester;

/**
 * Helpers of the permission requests: the grant check, the default requester, the results of a
 * grant and the settings screens.
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    /**
     * Checks a condition the request helper relies on (one helper per process, the pending list's
     * lock held by the caller); a broken one is logged.
     */
    public static void setFirstInstance(boolean holds) {
        if (!holds) {
            LogManager.warn(TAG, "permission helper state check failed");
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Grants when the permissions are held by now, denies otherwise. */
    public static PermissionRequester createRequester(final Context context) {
        return new PermissionRequester() {
            @Override
            public void requestPermissions(String[] permissions, GrantCallback grantCallback, DenyCallback denyCallback) {
                if (hasPermissions(context, permissions)) {
                    grantCallback.onGrant();
                } else {
                    denyCallback.onDeny();
                }
            }
        };
    }

    /** The results after a grant: every permission asked for is granted. */
    public static int[] buildGrantResults(String[] permissions, List<String> missingPermissions) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        return results;
    }

    /** The app's own page in the system settings. */
    public static PermissionIntentFactory createIntentFactory() {
        return new PermissionIntentFactory() {
            @Override
            public Intent createIntent(Context context) {
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
            }
        };
    }

    public static class PermissionSettingsIntents {
        /** The settings home, when the app's own page cannot be opened. */
        public static Intent buildFallbackIntent(Context context) {
            return new Intent(Settings.ACTION_SETTINGS);
        }
    }
}
