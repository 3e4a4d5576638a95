package cn.zenrevik.kwmusiccar.ui;

import cn.zenrevik.base.config.ConfigStore;

/**
 * Whether the user has agreed to the privacy policy, kept across starts.
 */
public class PrivacyStateHelper {
    private static final String SECTION = "appconfig";
    private static final String KEY_AGREED = "key_privacy_agreed";

    public static boolean isAgreed() {
        return ConfigStore.getBoolean(SECTION, KEY_AGREED, false);
    }

    public static void setAgreed(boolean agreed) {
        ConfigStore.setBoolean(SECTION, KEY_AGREED, agreed, false);
    }
}
