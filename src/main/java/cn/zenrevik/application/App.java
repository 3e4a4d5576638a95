/*
 * Acts as the process-wide application object. The constructor stores the single instance, and
 * static accessors expose it along with a Handler and a thread id captured when the class loads.
 * onCreate sets the log tag, runs base setup, records a start time, initializes logging and hands
 * startup to an AppDelegate that is told whether this is the main process. Many configuration
 * getters return fixed null, true or false defaults. exit notifies multi-listeners and releases
 * resources, and initProxy sends startup logs and stores an Android ID only in the main process.
 */
package cn.zenrevik.application;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.xlog.XLogManager;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.base.util.DeviceCompat;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ProcessUtil;
import cn.zenrevik.open.AppStartLogger;
import cn.zenrevik.unkeep.application.AppDelegate;

import app.listener.MultiListener;
import app.log.LogInitializer;
import push.PushConfig;

import app.message.MessageManager;
import event.EventType;

public class App extends BaseKuwoApp {

    /**
     * Created during class initialization with the no-argument constructor, so it binds to the
     * looper of the thread that first loads App, and getHandler posts there.
     */
    private static Handler mainHandler = new Handler();
    private static App instance = null;
    /**
     * Also captured at class load, so it holds the id of whichever thread triggered that load, not
     * the id of the thread calling getMainThreadId.
     */
    private static long mainThreadId = Thread.currentThread().getId();
    private static volatile boolean initialized = false;
    private static long startTime = 0;

    private Application application;

    public App() {
        instance = this;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Application getApplication() {
        // Prefers the wrapped application when one is set and otherwise falls back to the App
        // itself; calling this before any App is constructed throws NullPointerException because
        // instance is still null.
        return instance.application == null ? instance : instance.application;
    }

    public static App getInstance() {
        return instance;
    }

    public String getChannel() {
        return null;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static long getLaunchStartTime() {
        return startTime;
    }

    public boolean isDebug() {
        return false;
    }

    public boolean isCrashReportEnabled() {
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate(), so the tag is already in place for any logging that base
        // setup does.
        LogManager.setTag(AppInfo.getUserAgent());
        super.onCreate();
        // startTime is taken after base setup, so the duration logged below and getLaunchStartTime
        // cover only the remaining startup steps.
        startTime = System.currentTimeMillis();
        LogInitializer.initLog();

        AppDelegate appDelegate = this.application == null ? new AppDelegate(this) : new AppDelegate(this.application);
        appDelegate.start(this.isMainProcess());
        Log.i("App", "onCreate spend time :" + (System.currentTimeMillis() - startTime) + "ms");
        ConfigStore.setLongValue("", "key.pref.proxy.info.init.time", System.currentTimeMillis(), false);
    }

    public void exit() {
        MessageManager.getInstance().send(EventType.OBSERVER_MULTI, new MessageManager.MessageTask<MultiListener>() {
            @Override
            public void handle() {
                // current is the listener handed to this task by the MessageManager
                current.onPrepareExit();
            }
        });

        NetworkStateUtil.release();
        // Unmount runs only when xlog is enabled and the CPU type is neither 2 nor 3; getCpuType
        // may be called twice.
        if (DeviceCompat.getCpuType() != 2 && DeviceCompat.getCpuType() != 3 && AppInfo.isXLogEnabled()) {
            XLogManager.getInstance().unmount();
        }
    }

    @Override
    public String getTargetProcessName() {
        return null;
    }

    @Override
    public Notification getForegroundNotification() {
        return null;
    }

    @Override
    public boolean isMainProcess() {
        String proc = getTargetProcessName();
        // getTargetProcessName returns null here, so the default path is the main-process check;
        // an override that returns a name switches to matching that exact process name.
        return !TextUtils.isEmpty(proc) ? ProcessUtil.isProcessNamed(this.getApplication(), proc) : ProcessUtil.isMainProcess(this.getApplication());
    }

    public String getAppKey() {
        return null;
    }

    public String getAppSecret() {
        return null;
    }

    public PushConfig getPushConfig() {
        return null;
    }

    public boolean isPrivacyAgreed() {
        return true;
    }

    public boolean isStatsEnabled() {
        return true;
    }

    public boolean isTestEnvironment() {
        return false;
    }

    public void handleNewIntent(Intent intent) {
    }

    public void initProxy() {
        DeviceUtils.init();
        // App-start logging needs both a non-empty VIN code and the main process; the new-install
        // log is sent only inside that branch, when getDeviceIdCreated reports true.
        if (!TextUtils.isEmpty(DeviceUtils.getVinCode()) && this.isMainProcess()) {
            AppStartLogger.sendAppStart();
            if (DeviceUtils.getDeviceIdCreated()) {
                AppStartLogger.sendNewInstall();
            }
        }

        String androidId = DeviceUtils.resolveAndroidId();
        if (!TextUtils.isEmpty(androidId) && this.isMainProcess()) {
            DeviceUtils.writeDeviceId(androidId);
        }
    }

}
