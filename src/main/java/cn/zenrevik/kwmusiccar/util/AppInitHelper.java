package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.log.LogManager;

/**
 * The last step of the main process's start that belongs to the app shell. The modules start in
 * AppDelegate and KwApp; this records that the shell's start has run once.
 */
public class AppInitHelper {
    private static final AppInitHelper INSTANCE = new AppInitHelper();
    private boolean initialized;

    public static AppInitHelper getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        LogManager.info("AppInitHelper", "app shell initialised");
    }

    public boolean isInitialized() {
        return initialized;
    }
}
