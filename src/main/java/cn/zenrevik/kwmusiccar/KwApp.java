/*
 * Application subclass that starts the app. onCreate installs the hotfix listener, runs the base
 * init, records the instance, applies the privacy state and starts the ChangTing kit in every
 * process. Only in the main process does it choose the storage root and start the API, player, ad,
 * skin, car and login helpers. Cache and crash reporting then start in every process. Many methods
 * first test a bit in SwordSwitches.switches1, and when SwordProxy reports the call supported they
 * skip their body or return the proxy's result. exit tears down UI, helpers and services in order,
 * then kills the app's processes 500 ms later.
 */
package cn.zenrevik.kwmusiccar;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.permission.PermissionUtils;
import cn.zenrevik.base.cache.CacheManager2;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.ProcessUtil;
import cn.zenrevik.base.util.ResourceUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.changtingkit.KwChangTingApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.CarPlayHelper;
import cn.zenrevik.kwmusiccar.ad.AdLogger;
import cn.zenrevik.kwmusiccar.ad.AdManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.PrivacyStateHelper;
import cn.zenrevik.kwmusiccar.ui.notification.NotificationHelper;
import cn.zenrevik.kwmusiccar.util.AppInitHelper;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.base.util.StorageUtils;
import cn.zenrevik.kwmusiccar.util.VoiceSaveDataUtil;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.FmApi;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.VideoApi;
import cn.zenrevik.service.MainService;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;
import java.util.List;

import app.core.ModuleRegistry;
import app.core.ServiceLocator;
import hotfix.HotfixListener;
import hotfix.HotfixManager;
import app.log.LogUtils;
import event.EventType;
import app.message.MessageManager;

public class KwApp extends App {
    /**
     * Set in onCreate and returned by getInstance2; it is null until onCreate has passed its proxy
     * check and super.onCreate.
     */
    private static KwApp instance2;
    /**
     * Changed only through setForeground; it reads false until some caller sets it.
     */
    private static boolean foreground = false;
    /**
     * Holds the last value computed by isDebug or given to setDebug; isDebug leaves it untouched
     * when the stored config value is zero or below.
     */
    private boolean debug;
    /**
     * Becomes true the first time setPrivacyAgreed receives true and is never reset, so that
     * branch runs at most once per process.
     */
    private boolean sdkInited = false;
    /**
     * Created on first use by getForegroundNotification and then reused; exit cancels it only if
     * it was created.
     */
    private NotificationHelper notificationBuilder;

    /**
     * Private and never assigned in this class, so it stays false and isCallerAllowed returns
     * true.
     */
    private static boolean callersRefused = false;

    /**
     * The caller argument is not read; the answer depends only on callersRefused.
     */
    public static boolean isCallerAllowed(String caller) {
        return !callersRefused;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static void setForeground(boolean foreground) {
        KwApp.foreground = foreground;
    }

    public static KwApp getInstance2() {
        return instance2;
    }

    @Override
    public String getAppSecret() {
        return "GKUI_yikatong";
    }

    @Override
    public boolean isTestEnvironment() {
        return false;
    }

    /**
     * Checks the key that an outside caller sends with an external start action. No key is known
     * to this build that could verify one, so every key is refused.
     */
    public static boolean isValidKey(String key) {
        return false;
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
    }

    /**
     * Logs the flag and marks the SDK as initialized on the first call with true; calls with
     * false, or any later call, only log.
     */
    public void setPrivacyAgreed(boolean agreed) {
        // Guard used throughout this class: when bit 1 of switches1[169] is set and SwordProxy
        // reports the call supported, the proxy handles it and the rest of the body is skipped.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[169] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(agreed, this, 1354).isSupported) {
            return;
        }
        LogManager.debug("", "KwApp isAppPrivacyAgreed: " + agreed + ", initSdk:" + this.sdkInited);
        if (!this.sdkInited && agreed) {
            this.sdkInited = true;
            LogManager.debug("", "KwApp AppSdk end");
        }
    }

    /**
     * Starts HotfixManager and registers a listener whose callbacks only log, with notifyAddCmd
     * also listing each installed version.
     */
    private void initHotfix() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[170] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1362).isSupported) {
            return;
        }
        HotfixManager.init(this, "");
        Log.i("", "");
        HotfixManager.setListener(new HotfixListener() {
            @Override
            public void notifyAddCmd(String version, int code) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[144] >> 5 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{version, code}, this, 1158).isSupported) {
                    return;
                }
                LogManager.info("", "hotfix notifyAddCmd version:" + version + code);
                List<String> installed = HotfixManager.getInstalledVersions();
                // A null or empty list of installed versions ends the callback after a single log
                // line.
                if (installed == null || installed.isEmpty()) {
                    LogManager.info("", "hotfix swordInstalled NULL");
                    return;
                }
                for (String installedVersion : installed) {
                    LogManager.info("", "hotfix Installed version:" + installedVersion);
                }
            }

            @Override
            public void notifyRemoveCmd(String version, int code) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[147] >> 6 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{version, code}, this, 1183).isSupported) {
                    return;
                }
                LogManager.info("", "hotfix notifyRemoveCmd version:" + version + code);
            }

            @Override
            public void notifyRestore(List<String> list) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[150] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(list, this, 1203).isSupported) {
                    return;
                }
                LogManager.info("", "hotfix notifyRestore");
            }

            @Override
            public void notifyUpgrade() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[149] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 1198).isSupported) {
                    return;
                }
                LogManager.info("", "hotfix notifyUpgrade");
            }
        });
    }

    /**
     * Builds a KwChangTingApp on this application and runs its onCreate directly; onCreate calls
     * this before the process check, so it happens in every process.
     */
    private void initChangTingKit() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[167] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1337).isSupported) {
            return;
        }
        new KwChangTingApp(this).onCreate();
    }

    private void initCrashReport() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[159] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1277).isSupported) {
            return;
        }
        // Sets up the reporter strategy before initCrashReport, then attaches the user id,
        // channel, version and device details to later reports.
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        // Report upload is enabled only when this runs in the main process.
        userStrategy.setUploadProcess(ProcessUtil.isMainProcess(this));
        userStrategy.setEnableCatchAnrTrace(true);
        CrashReport.initCrashReport(this, "", false, userStrategy);
        LogManager.error("", "DeviceUtils.getDeviceId():" + DeviceUtils.resolveAndroidId());
        // The Android ID serves as the crash user id, the same value that getChannel returns by
        // default.
        CrashReport.setUserId(DeviceUtils.resolveAndroidId());
        CrashReport.setAppChannel(this, "GKUI_yikatong_release");
        CrashReport.setAppVersion(this, "");
        CrashReport.setHandleNativeCrashInJava(true);
        CrashReport.putUserData(this, "", "LiMing_master_jiakong_");
        CrashReport.putUserData(this, "PackageName", DeviceUtils.getPackageName());
        CrashReport.putUserData(this, "CarSource", DeviceUtils.installFileName);
        CrashReport.putUserData(this, "", DeviceUtils.getVinCode());
        CrashReport.putUserData(this, "SdkSrc", AppInfo.getVersionTag());
        CrashReport.putUserData(this, "PackTime", "");
        CrashReport.putUserData(this, "IsProxyPackage", String.valueOf(ScreenUtils.isPackageManagerProxied(this)));
        CrashReport.putUserData(this, "Sign", DeviceUtils.getSignatureSha1());
    }

    @Override
    public void attachBaseContext(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[158] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(context, this, 1272).isSupported) {
            return;
        }
        super.attachBaseContext(context);
        // MultiDex.install needs the base context attached, so it follows super.attachBaseContext
        // and runs before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[149] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1194).isSupported) {
            return;
        }
        // Hotfix setup comes ahead of super.onCreate, so the listener is registered before the
        // base class initializes anything.
        initHotfix();
        LogUtils.setShowLog(true);
        super.onCreate();
        Log.e("", "KwApp onCreate");
        // Assigned only after super.onCreate, so code run during the base init gets null from
        // getInstance2.
        instance2 = this;
        // Applies the saved privacy choice; if it is already agreed, setPrivacyAgreed marks the
        // SDK initialized.
        setPrivacyAgreed(isPrivacyAgreed());
        initChangTingKit();
        String processNameByPid = ProcessUtil.getProcessNameByPid(this, Process.myPid());
        Log.e("", "processName:" + processNameByPid);
        if (processNameByPid.equals("")) {
            File externalFilesDir = getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is unavailable, and the
            // internal cache directory is used instead.
            if (externalFilesDir == null) {
                externalFilesDir = getCacheDir();
            }
            ResourceUtil.setRootDir(externalFilesDir.getAbsolutePath());
        }
        // Storage root, API reporting and helper setup happen only in the main process; other
        // processes go straight to cache and crash setup.
        if (ProcessUtil.isMainProcess(this)) {
            String storagePath = StorageUtils.getStoragePath(1);
            boolean hasStoragePermission = PermissionUtils.hasPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            LogManager.debug("", "KwApp extStoragePermission:" + hasStoragePermission);
            String savedPath = ServiceLocator.getSettingModule().getKuwoRootPath();
            // The shared storage path is kept only if it exists, write permission is granted and
            // it equals the root saved earlier. For example, a saved root that differs from the
            // current storage path moves the root to the app's own directory.
            if (!FileUtils.fileExists(storagePath) || !hasStoragePermission || !storagePath.equals(savedPath)) {
                File externalFilesDir = getExternalFilesDir(null);
                if (externalFilesDir == null) {
                    externalFilesDir = getCacheDir();
                }
                // The fallback directory becomes the saved root and is also given to ResourceUtil,
                // while the kept-path branch updates only the saved setting.
                ServiceLocator.getSettingModule().setKuwoRootPath(externalFilesDir.getAbsolutePath());
                ResourceUtil.setRootDir(externalFilesDir.getAbsolutePath());
            } else {
                ServiceLocator.getSettingModule().setKuwoRootPath(storagePath);
            }
            // Stays false unless the split-based report succeeds. A split with fewer than three
            // parts throws an index exception, which is caught, so the default report below runs
            // instead.
            boolean apiInited = false;
            if (StringUtils2.isNotEmpty("")) {
                String[] split = "".split("");
                try {
                    KwApi.reportEvent(split[0], split[1], split[2]);
                    apiInited = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!apiInited) {
                if (App.getInstance().isDebug()) {
                    KwApi.reportEvent("", "", "");
                } else {
                    KwApi.reportEvent("", "", "");
                }
            }
            VoiceSaveDataUtil.getInstance().resetDailyData();
            AppInitHelper.getInstance().init();
            PaySwitchUtil.getInstance().loadSwitchInfo();
            VideoApi.registerHandler(new Handler());
            FmApi.registerHandler(new Handler());
            PlayerStateManager.getInstance().init();
            // AdManager is registered for PLAYER messages before its own init runs.
            MessageManager.getInstance().register(EventType.PLAYER, AdManager.getInstance());
            AdManager.getInstance().init();
            SkinManager.getInstance().init(this);
            // Set to 1 here; exit sets it back to 0.
            CarPlayHelper.setState(1);
            // The shield list refresh uses the current privacy agreement.
            ModuleRegistry.getShieldModule().refreshShieldList(isPrivacyAgreed());
            UserInfoHelper.autoLogin();
            CarPlayHelper.register(getInstance2());
        }
        // Runs in every process, after the main-process block.
        CacheManager2.init(PathUtils.getDir(3));
        initCrashReport();
    }

    @Override
    public String getChannel() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[162] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1301);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // Unless the proxy supplies a value, the channel is the device's Android ID.
        return DeviceUtils.resolveAndroidId();
    }

    /**
     * Kills every other running process whose name contains the package name, then kills its own
     * process, then calls System.exit. The app's own pid goes last because killing it ends this
     * code.
     */
    public void killAppProcesses() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[164] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1318).isSupported) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) getSystemService("activity");
        for (ActivityManager.RunningAppProcessInfo next : activityManager.getRunningAppProcesses()) {
            // The pid test keeps the loop from ending the current process before the others are
            // killed.
            if (next.pid != Process.myPid() && next.processName.contains(getPackageName())) {
                Process.killProcess(next.pid);
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    @Override
    public boolean isPrivacyAgreed() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[168] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1351);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Unless the proxy returns a Boolean, the answer comes from PrivacyStateHelper.
        return PrivacyStateHelper.isAgreed();
    }

    @Override
    public boolean isDebug() {
        byte[] switches1 = SwordSwitches.switches1;
        boolean isDebug = true;
        if (switches1 != null && (switches1[161] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1290);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Maps the stored int to a flag. Zero or below returns false without updating debug; 1
        // gives true; any other positive value, such as the 2 that setDebug(false) writes, gives
        // false. Both nonzero outcomes are cached and logged.
        int debugValue = ConfigStore.getInt("", "", 0);
        if (debugValue <= 0) {
            return false;
        }
        if (debugValue != 1) {
            isDebug = false;
        }
        this.debug = isDebug;
        LogManager.error("KwApp", "isDebug:" + this.debug);
        return this.debug;
    }

    public void setDebug(boolean debug) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[156] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(debug, this, 1255).isSupported) {
            return;
        }
        this.debug = debug;
        // Stores 1 for true and 2 for false, the values that isDebug maps back to true and false.
        ConfigStore.setInt("appconfig", "key_is_debug", debug ? 1 : 2, false);
        // Branches on the flag read back through App.getInstance().isDebug(), not on the argument
        // directly.
        if (App.getInstance().isDebug()) {
            KwApi.reportEvent("", "", "");
        } else {
            KwApi.reportEvent("", "", "");
        }
    }

    @Override
    public Notification getForegroundNotification() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[163] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1308);
            if (result.isSupported) {
                return (Notification) result.result;
            }
        }
        // Built once, with the application context, and shared by later calls.
        if (this.notificationBuilder == null) {
            this.notificationBuilder = new NotificationHelper(getApplicationContext());
        }
        String title = this.notificationBuilder.getDefaultTitle();
        return this.notificationBuilder.buildNotification(null, title, "", title);
    }

    @Override
    public void exit() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[163] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1312).isSupported) {
            return;
        }
        // Finishes the active activity if one exists. It then notifies CarPlayHelper, releases
        // logging, the notification, the player and the modules, and disconnects the service, all
        // before super.exit.
        Activity activeActivity = MainActivity.getActiveActivity();
        if (activeActivity != null) {
            activeActivity.finish();
        }
        CarPlayHelper.onExit();
        CarPlayHelper.updatePlayState(PlayerStateManager.getInstance().getPlayerState());
        AdLogger.release();
        NotificationHelper builder = this.notificationBuilder;
        if (builder != null) {
            builder.cancel();
        }
        PlayerStateManager.getInstance().release();
        ModuleRegistry.releaseAll();
        MainService.disconnect();
        super.exit();
        // CarPlay state, skin and CarPlay registration are cleared only after super.exit returns.
        CarPlayHelper.setState(0);
        SkinManager.getInstance().release();
        CarPlayHelper.unregister(this);
        // Process killing is posted to run 500 ms later, not done at once, so the teardown started
        // above has that time to proceed.
        MessageManager.getInstance().postDelayed(500, new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[142] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 1141).isSupported) {
                    return;
                }
                KwApp.this.killAppProcesses();
            }
        });
    }
}
