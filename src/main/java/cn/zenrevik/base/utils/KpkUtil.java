package cn.zenrevik.base.utils;

import cn.zenrevik.base.log.LogManager;

/**
 * The loader of plug-in packages in the app's other processes (started only while
 * AppInfo.isKpkEnabled()). This build ships no plug-in package, so there is nothing to load.
 */
public class KpkUtil {
    public static void init() {
        LogManager.info("KpkUtil", "no plug-in packages to load");
    }
}
