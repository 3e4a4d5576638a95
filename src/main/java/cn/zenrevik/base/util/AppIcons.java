package cn.zenrevik.base.util;

import cn.zenrevik.kwmusiccaryd.R;

/**
 * The app's icons for system surfaces: the small icon of the foreground-service notifications.
 */
public final class AppIcons {
    /** The icon set this build uses. */
    public static final AppIcons config = new AppIcons();

    private AppIcons() {
    }

    /** Resource id of the notification's small icon (the app logo). */
    public int getSmallIcon() {
        return R.drawable.app_logo;
    }
}
