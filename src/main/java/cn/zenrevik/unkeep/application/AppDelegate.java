package cn.zenrevik.unkeep.application;

import android.app.Application;
import android.text.TextUtils;

import channel.ChannelInfo;

import cn.zenrevik.application.App;
import cn.zenrevik.base.cache.CacheManager2;
import cn.zenrevik.base.config.ConfigProvider;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogManager;
import cn.zenrevik.base.log.xlog.XLogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.base.util.CrashHandler;
import cn.zenrevik.base.util.DeviceCompat;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ObserverUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.ProcessUtil;
import cn.zenrevik.base.util.StorageUtils;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.base.utils.UtilsInitializer;
import cn.zenrevik.mod.audioeffect.AudioEffectMgr;
import cn.zenrevik.mod.download.video.VideoDownloadManager;
import cn.zenrevik.mod.setting.SettingManager;
import cn.zenrevik.mod.userinfo.PartnerTypeManager;
import cn.zenrevik.open.OpenApiHelper;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.base.utils.CopyRightUtils;
import cn.zenrevik.unkeep.mod.userinfo.VipManagerHolder;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.vip.charge.ConsumptionQueryUtil;

import app.core.ServiceLocator;
import app.core.ToastUtils;

import app.message.MessageManager;

import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import listmanager.ListManagerFactory;

/**
 * Drives process startup. start() is the entry point and calls init() partway through, so the
 * order of steps across both methods matters.
 */
public class AppDelegate {

    /**
     * Kept from construction and passed to the initialisers in both methods.
     */
    private Application application;

    public AppDelegate(Application application) {
        this.application = application;
    }

    /**
     * isMainProcess picks the branch below: eager service creation in the main process, or a
     * background download-cache read in the others.
     */
    public void init(final boolean isMainProcess) {
        LogManager.info("AppDelegate", "init isMainProgress: " + isMainProcess);
        DeviceUtils.init(application);
        // This pooled job runs alongside the rest of init(), which does not wait for it.
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                NetworkStateUtil.initialize(true);
                StorageUtils.registerMediaReceiver();
                // ChannelInfo is set up only when isPrivacyAgreed() returns true.
                boolean privacyAgreed = App.getInstance().isPrivacyAgreed();
                LogFacade.info("AppDelegate", "privacyAgreed: " + privacyAgreed);
                if (privacyAgreed) {
                    ChannelInfo.init(application, isMainProcess, AppInfo.getChannel(), AppInfo.getVersionName());
                }
                App.getInstance().initProxy();
                DeviceUtils.fetchAppUid();
                MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        CopyRightUtils.getInstance().startTimer();
                        CopyRightUtils.getInstance().checkLocation();
                    }
                });
            }
        });
        ToastUtils.setContext(application);
        // This is a static setting, so it applies to every HttpURLConnection the process opens
        // afterwards.
        HttpsURLConnection.setFollowRedirects(true);
        if (isMainProcess) {
            // The stored value is the hash of a fresh random UUID, so each main-process start
            // overwrites it with a new int.
            ConfigStore.setInt("appconfig", "key_random_uuid", UUID.randomUUID().hashCode(), false);
            DatabaseManager.init(application);
            // The return values of these getters are discarded; they are called only for what they
            // do when first accessed.
            ServiceLocator.getPlayController();
            ListManagerFactory.init();
            ServiceLocator.getRadioModule();
            VipManagerHolder.getVipManager();
            ServiceLocator.getAudioEffect().init(application);
        } else {
            // In non-main processes the download-cache lookup runs in the pool, and its duration
            // in milliseconds is logged as the difference between two clock reads.
            KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    LogFacade.logInfo("KuwoContentProvider", "start");
                    long currentTimeMillis = System.currentTimeMillis();
                    DownCacheMgr.getDownloadFile(0L);
                    LogFacade.logInfo("KuwoContentProvider", "speed Time " + (System.currentTimeMillis() - currentTimeMillis));
                }
            });
        }
        // These three steps run in every process, after the branch, on the calling thread.
        LogFacade.init();
        PartnerTypeManager.getInstance().loadPartnerConfig();
        ServiceLocator.getSuperSound().init();
    }

    /**
     * The provider and package name must be set before init(), because init() writes ConfigStore
     * and later steps read PathUtils dirs.
     */
    public void start(boolean isMainProcess) {
        LogManager.registerShowTypeObserver();
        String packageName = application.getPackageName();
        ConfigStore.setProvider(ConfigProvider.getInstance());
        // If the package name is empty, PathUtils keeps whatever package name it already holds.
        if (!TextUtils.isEmpty(packageName)) {
            PathUtils.setPackageName(packageName);
        }
        init(isMainProcess);
        // This must follow init() and the package-name step, because the cache root comes from
        // PathUtils.
        CacheManager2.init(PathUtils.getDir(3));
        LogFacade.debug("PlayerApp", "main: " + App.getInstance().isMainProcess());
        // The CrashHandler becomes the default uncaught-exception handler for every thread in the
        // process, but only when stats are enabled.
        if (App.getInstance().isStatsEnabled()) {
            CrashHandler.init();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
        // XLog is mounted under the current process name only when XLog is enabled and the CPU
        // type is neither 2 nor 3.
        if (DeviceCompat.getCpuType() != 2 && DeviceCompat.getCpuType() != 3 && AppInfo.isXLogEnabled()) {
            XLogManager.getInstance().mount(ProcessUtil.getProcessName());
        }
        SettingManager.init(application);
        if (isMainProcess) {
            PathUtils.initDirs(27);
            ObserverUtils.register();
            ServiceLogManager.start();
            LogManager.info("AppDelegate", "onCreate Try to Connect Service");
            //开始创建一个入口的Service通道
            MainService.startService();
            // VideoDownloadManager is initialised whether or not a VIN code exists. OpenApiHelper
            // is initialised only when the VIN code is non-empty.
            String vinCode = DeviceUtils.getVinCode();
            VideoDownloadManager.getInstance().init();
            if (!TextUtils.isEmpty(vinCode)) {
                LogFacade.logInfo("LOG", "vincode： " + vinCode);
                OpenApiHelper.init();
                boolean deviceIdCreated = DeviceUtils.getDeviceIdCreated();
                // onDeviceIdCreated is signalled only if the device ID was already flagged as
                // created at this point.
                if (deviceIdCreated) {
                    OpenApiHelper.onDeviceIdCreated();
                }
            }
            ConsumptionQueryUtil.getInstance();
            UtilsInitializer.init(application);
            // Called last on the main path, after all the main-process services above are set up.
            ConfigStore.onAppStarted();
        } else {
            // Other processes skip the main-service and OpenApi setup and only prepare KPK and
            // audio effects.
            if (AppInfo.isKpkEnabled()) {
                KpkUtil.init();
            }
            AudioEffectMgr.getInstance().prepare();
        }
    }

}
