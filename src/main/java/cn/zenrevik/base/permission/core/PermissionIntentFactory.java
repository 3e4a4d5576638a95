package cn.zenrevik.base.permission.core;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the intent of the settings screen where the user grants a permission by hand.
 */
public interface PermissionIntentFactory {
    Intent createIntent(Context context);
}
