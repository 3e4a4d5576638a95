package cn.zenrevik.base.permission;

/**
 * The answer to PermissionHelper.requestPermissions: all granted, or what was denied.
 */
public interface PermissionCallback {
    void onGranted(int requestCode);

    void onDenied(int requestCode, String[] deniedPermissions, int[] grantResults);
}
