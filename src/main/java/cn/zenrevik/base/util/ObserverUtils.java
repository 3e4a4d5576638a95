/*
 * In the main process only, registers a listener for cache directory changes. On a change it
 * re-initialises the cache manager with PathUtils.getDir(3) and then the sound service.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;
import cn.zenrevik.base.cache.CacheManager2;
import cn.zenrevik.base.log.LogManager;
import app.core.ServiceLocator;
import app.message.MessageManager;
import event.EventType;
import app.listener.PairListener;

public class ObserverUtils {
    public static void register() {
        registerCacheDirObserver();
    }

    private static void registerCacheDirObserver() {
        if (App.getInstance().isMainProcess()) {
            MessageManager.getInstance().register(EventType.CACHE_DIR_CHANGED, new PairListener() {
                @Override
                public void onPair(String oldPath, String newPath) {
                    LogManager.info("ObserverUtils", "ICacheDirChangedObserver_changed : " + newPath);
                    // A null new path is ignored, and so is an unchanged one, so a repeated event
                    // triggers no reinitialisation.
                    if (newPath == null) {
                        return;
                    }
                    if (!newPath.equals(oldPath)) {
                        CacheManager2.init(PathUtils.getDir(3));
                        ServiceLocator.getSuperSound().init();
                    }
                }
            });
        }
    }
}
