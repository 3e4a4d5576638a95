package cn.zenrevik.base.util;

import cn.zenrevik.application.App;

public class AppInfo {
    public static int getLevelOne() {
        return 1;
    }

    public static int getLevelCode() {
        return 2;
    }

    public static String getChannel() {
        String channel = App.getInstance().getAppSecret();
        if (useAppChannel() && !StringUtils2.isEmpty(channel)) {
            return channel;
        }
        return "sdk_kuwo";
    }

    public static String getProductName() {
        return "Car";
    }

    public static boolean isModeOne() {
        return getModeFlag() == 1;
    }

    public static String getBuildTag() {
        return "master_f12325b8_2023-08-28T19_05_16+08_00";
    }

    public static String getBuildTime() {
        return "1693220716";
    }

    public static String getVersionName() {
        return "2.6.8.3";
    }

    public static String getVersionNumber() {
        return "2.6.8.3";
    }

    public static String getVersionTag() {
        return getChannel() + "_" + getVersionNumber();
    }

    public static String getReleaseDate() {
        return "2023-08-28";
    }

    public static String getUserAgent() {
        return "KuwoMusic(" + getChannel() + getVersionNumber() + ")";
    }

    public static int getSourceTypeCode() {
        return 4;
    }

    public static int getClientTypeCode() {
        return 5;
    }

    public static boolean isLiteEdition() {
        return false;
    }

    public static boolean isVipEnabled() {
        return true;
    }

    public static boolean isSearchEnabled() {
        return true;
    }

    public static boolean isKidsOnlyEdition() {
        return false;
    }

    public static boolean isAudioBookEnabled() {
        return true;
    }

    public static boolean isOverseasEdition() {
        return false;
    }

    /** 是否使用应用提供的渠道号 */
    public static boolean useAppChannel() {
        return true;
    }

    public static boolean isTestEnvironment() {
        return false;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    public static boolean isCarEdition() {
        return true;
    }

    public static boolean isLyricEnabled() {
        return true;
    }

    public static boolean isPreinstallEdition() {
        return false;
    }

    public static boolean isRadioEnabled() {
        return true;
    }

    public static boolean isPayEnabled() {
        return true;
    }

    /** 配置为跟随模式的地址是否使用 HTTPS */
    /**
     * Whether songs marked for filtering are dropped from lists whose request asks for filtering.
     */
    public static boolean isFilterEnabled() {
        return true;
    }

    /**
     * Whether this is the standalone app (not the SDK build): app tag and list filtering follow it.
     */
    public static boolean isFlagS() {
        return true;
    }

    /**
     * Whether the new media info field (n_minfo) is read before the old one (minfo).
     */
    public static boolean isOptionA() {
        return true;
    }

    /**
     * Whether library answers are cached (CacheKeyUtils).
     */
    public static boolean isFlagX() {
        return true;
    }

    public static boolean isHttpsEnabled() {
        return false;
    }

    public static boolean isVideoEnabled() {
        return true;
    }

    /** Whether logs also go to xlog files. */
    public static boolean isXLogEnabled() {
        return true;
    }

    /** The CPU type DeviceCompat reports, or -1 to detect it from the device's ABI. */
    public static int getCpuTypeOverride() {
        return -1;
    }

    /** Whether DeviceCompat turns off the enhanced feature (feature 4). */
    public static boolean isEnhanceFeatureDisabled() {
        return false;
    }

    /**
     * Whether DeviceCompat may turn on the extended feature (feature 6): the SuperSound effects,
     * which this car edition offers (sound effect page, now-playing effect name).
     */
    public static boolean isExtendedFeatureEnabled() {
        return true;
    }

    /** Whether the native media format library (kwbase) is loaded. */
    public static boolean isOptionD() {
        return true;
    }

    /** Whether the user's lists sync through the second cloud API (CloudMgrV2Impl). */
    public static boolean isCloudV2Enabled() {
        return true;
    }

    /** Whether lists use the new list API, which needs no cache of deleted lists. */
    public static boolean useNewListApi() {
        return isCloudV2Enabled();
    }

    /** Whether list sync flags are frozen. */
    public static boolean isRestricted() {
        return false;
    }

    /** Whether the plug-in package loader (KpkUtil) starts in the other processes. */
    public static boolean isKpkEnabled() {
        return false;
    }

    public static boolean isHiresEnabled() {
        return true;
    }

    public static int getModeFlag() {
        return 0;
    }
}
