package cn.zenrevik.base.permission.core;

/**
 * The step before the system's permission dialog: it answers grant when the permissions are held
 * by then, and deny otherwise (the helper then asks the system).
 */
public interface PermissionRequester {
    void requestPermissions(String[] permissions, GrantCallback grantCallback, DenyCallback denyCallback);

    interface GrantCallback {
        void onGrant();
    }

    interface DenyCallback {
        void onDeny();
    }
}
