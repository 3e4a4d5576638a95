package cn.zenrevik.base.util;

import cn.zenrevik.base.config.ConfigStore;

/**
 * Switches the service turns on and off (the shield configuration stores them in ConfigStore
 * "ad"): the splash ad ("CarKaipingAd") shows only while it is switched on.
 */
public class OnlineSwitcher {
    public static boolean isShowWelcomeAd() {
        return ConfigStore.getInt("ad", "CarKaipingAd", 0) > 0;
    }
}
