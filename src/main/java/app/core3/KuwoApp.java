/*
 * Starts the app's shared modules from a BaseKuwoApp handed in on the main thread, then serves its
 * application, notification and a Handler through static methods. init runs the full startup:
 * database, download and play managers, cloud and subscription managers, and the main service.
 * initBackground stops after cache, network, config and channel setup. Both store app before
 * startup because getApplication and getNotification read that static field, and initialized
 * becomes true only after initModules returns.
 */
package app.core3;

import android.app.Application;
import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.cache.CacheManager2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.changtingkit.db.DbHelper;
import cn.zenrevik.changtingkit.mgr.cloud.CloudManager;
import cn.zenrevik.changtingkit.mgr.playcontrol.BookPlayController;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeManager;
import cn.zenrevik.changtingkit.service.MainService;

import cn.zenrevik.base.log.LogManager;
import channel.ChannelInfo;
import app.manager.ManagerHub;

public class KuwoApp {
    /**
     * new Handler() binds to the looper of whichever thread first loads this class, and throws if
     * that thread has no looper.
     */
    private static Handler mainHandler = new Handler();

    private static BaseKuwoApp app;
    /**
     * volatile so that other threads calling isInitialized see the flag once startInit has set it.
     */
    private volatile static boolean initialized = false;

    static {
        Thread.currentThread().getId();
    }

    private KuwoApp() {
    }

    /**
     * The JVM creates the single instance once, on the first call to getInstance.
     */
    private static class InstanceHolder {
        private static KuwoApp instance = new KuwoApp();
    }

    public static KuwoApp getInstance() {
        return InstanceHolder.instance;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * Both accessors throw NullPointerException if they are called before init or initBackground
     * has stored app.
     */
    public static Notification getNotification() {
        return app.getNotification();
    }

    public static Application getApplication() {
        return app.getApplication();
    }

    /**
     * With init true, the full startup runs; with false, it stops after ChannelInfo. Every step
     * relies on app, which the caller sets just before.
     */
    private void initModules(boolean init, boolean isMainProcess) {
        CacheManager2.init(PathUtils.getDir(3));
        NetworkStateUtil.initialize(true);
        AppConfig.init(app);
        ChannelInfo.init(app.getApplication(), init, AppConstants.getDefaultValue(),  AppConstants.getVersionCode());
        if (init) {
            DbHelper.init(getApplication());
            // The download manager starts with the other audiobook modules.
            ManagerHub.getDownloadMgr();
            BookPlayController.getInstance().open();
            CloudManager.getInstance();
            SubscribeManager.getInstance().init();
            MainService.launch(isMainProcess);
        }
    }

    public static void init(BaseKuwoApp myApp, boolean isMainProcess) {
        // A second call only logs; it still replaces app and runs startup again.
        if (app != null) {
            LogManager.error("", "");
        }
        // A call off the main thread is refused with a RuntimeException before app changes.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("");
        }
        app = myApp;
        KuwoApp.getInstance().startInit(true, isMainProcess);
    }

    public static void initBackground(BaseKuwoApp myApp) {
        if (app != null) {
            LogManager.error("", "");
        }
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("");
        }
        app = myApp;
        KuwoApp.getInstance().startInit(false, false);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * initialized stays false if either step throws.
     */
    private void startInit(boolean init, boolean isMainProcess) {
        checkPackageFlags();
        initModules(init, isMainProcess);
        initialized = true;
    }

    private void checkPackageFlags() {
        try {
            int flags = getApplication().getPackageManager()
                    .getPackageInfo(getApplication().getPackageName(), 0).applicationInfo.flags;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
