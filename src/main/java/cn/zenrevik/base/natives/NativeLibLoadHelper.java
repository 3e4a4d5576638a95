package cn.zenrevik.base.natives;

import cn.zenrevik.base.log.LogManager;

/**
 * Loads the app's native libraries.
 */
public class NativeLibLoadHelper {

    /**
     * Loads lib{name}.so; false when the library is not there or cannot be loaded.
     */
    public static boolean simpleLoad(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            LogManager.warn("NativeLibLoadHelper", "load " + name + " failed: " + e);
            return false;
        }
    }
}
