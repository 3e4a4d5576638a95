/*
 * Receives the outcome of a permission request, tagged with the caller's request code.
 */
package cn.zenrevik.base.permission.core;

public interface PermissionResultCallback {
    void onGranted(int requestCode);

    void onDenied(int requestCode);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
