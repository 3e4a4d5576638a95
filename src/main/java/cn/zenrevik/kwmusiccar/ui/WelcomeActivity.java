/*
 * Runs the launch splash: it shows skin-dependent splash images, runs the privacy check, then
 * starts app startup and the splash ad, and finally forwards the launch intent to MainActivity.
 * Both privacy callbacks, or the no-dialog path, lead into waitForAdAndNavigate, which polls two
 * volatile ad flags on MessageManager until both are set or adWaitThreshold has elapsed. The
 * static mainStarted flag is shared across instances in the process, so a later launch skips the
 * splash and goes straight to the main screen. While the clear-cache dialog is up,
 * clearCacheDialogShown blocks navigation, and both dialog buttons end by exiting the app.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cleanup.CleanupManager;
import cn.zenrevik.application.App;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.permission.PermissionHelper;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.LaunchCounter;
import cn.zenrevik.base.util.OnlineSwitcher;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.base.util.WindowCompat;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.CarPlayHelper;
import cn.zenrevik.kwmusiccar.ad.AdCache;
import cn.zenrevik.kwmusiccar.ad.SplashAdManager;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.kwmusiccaryd.R;
import app.message.MessageManager;
import app.image.ImageLoader;
import app.perflog.LoadTimeStats;
import cn.zenrevik.base.config.ConfigStore;
import startup.StartupManager;

public class WelcomeActivity extends BaseActivity {
    private ImageView bgView;
    private ImageView logoView;
    /**
     * Milliseconds the poll loop keeps waiting for the ad flags, measured from startTime.
     */
    private static int adWaitThreshold = 1000;
    /**
     * Delay in ms before the first poll, read once when that poll is posted. It is static and the
     * ad callbacks overwrite it, so a new value only applies to later launches in the same
     * process.
     */
    public static int adDisplayTime = 335;
    private SplashAdManager tmeAdController;
    /**
     * Set by onAdLoaded: 1 when the ad loaded and -1 when it did not.
     */
    private volatile int tmeAdState;
    /**
     * Set by navigateTo and never reset in this class. Once true, any new WelcomeActivity skips
     * its layout and ad, and canProceed sends it on to MainActivity.
     */
    public static volatile boolean mainStarted = false;
    /**
     * elapsedRealtime base for the ad wait; 0 means the next poll restarts the clock.
     */
    private long startTime;

    /**
     * The ad callbacks write these flags and the poll task reads them, and volatile makes each
     * write visible to that task. adFinished is recomputed on each poll as the AND of the other
     * two.
     */
    private volatile boolean adInitFinished = false;
    private volatile boolean kwAdInitFinished = false;
    private volatile boolean adFinished = false;

    /**
     * Holds the time the dialog opened while it is showing, then the privacy callbacks replace it
     * with how long it was open. It stays 0 when no dialog is shown.
     */
    private long privacyDialogTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePrivacyState(ScreenUtils.isFullScreen());
        // On a relaunch after main has started, canProceed either finishes (bad key) or navigates
        // to MainActivity, so no splash is built.
        if (mainStarted) {
            canProceed();
            return;
        }
        setContentView(R.layout.welcome_ad);
        View rootView = findViewById(R.id.root_view);
        if (rootView != null) {
            rootView.setFitsSystemWindows(false);
        }
        WindowCompat.enableImmersiveMode(this);
        bgView = findViewById(R.id.welcome_bg);
        logoView = findViewById(R.id.welcome_logo);
        // Splash images bypass both the memory and disk cache.
        KwRequestOptions requestOptions = ImageLoader.optionsForSize(1).setSkipMemoryCache(true).disableDiskCache();
        if (SkinManager.getInstance().isDeepSkin()) {
            ImageLoader.managerForFragmentActivity(this).load(R.drawable.start_diagram_icon_deep).apply(requestOptions).into(bgView);
            ImageLoader.managerForFragmentActivity(this).load(R.drawable.start_logo_deep).apply(requestOptions).into(logoView);
        } else {
            ImageLoader.managerForFragmentActivity(this).load(R.drawable.start_diagram_icon_shallow).apply(requestOptions).into(bgView);
            ImageLoader.managerForFragmentActivity(this).load(R.drawable.start_logo_shallow).apply(requestOptions).into(logoView);
        }
        PrivacyManager.setEnabled(false);
        // checkPrivacy reports whether a dialog will appear. Either answer continues the launch,
        // and only onAgree records agreement. Each callback turns the stored start time into the
        // dialog's duration.
        boolean dialogWillShow = PrivacyManager.checkPrivacy(this, new PrivacyManager.PrivacyCallback() {
            @Override
            public void onAgree() {
                privacyDialogTime = SystemClock.elapsedRealtime() - privacyDialogTime;
                KwApp.getInstance2().setPrivacyAgreed(true);
                waitForAdAndNavigate();
            }

            @Override
            public void onDisagree() {
                privacyDialogTime = SystemClock.elapsedRealtime() - privacyDialogTime;
                waitForAdAndNavigate();
            }
        });
        if (!dialogWillShow) {
            // 不展示隐私弹框时直接继续
            waitForAdAndNavigate();
        } else {
            privacyDialogTime = SystemClock.elapsedRealtime();
        }
    }

    private void handlePrivacyState(boolean fullScreen){

    }

    /**
     * Returns true only when the splash should go on. The four external actions need a kuwo_key
     * extra accepted by KwApp.isValidKey, or the activity finishes. If main has already started,
     * it navigates immediately and returns false.
     */
    private boolean canProceed() {
        // 外部启动动作需要校验 kuwo_key
        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("cn.zenrevik.kwmusicauto.action.STARTAPP") || action.equals("cn.zenrevik.kwmusicauto.action.PLAY_MUSIC") || action.equals("cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC") || action.equals("cn.zenrevik.kwmusicauto.action.vip.PLAY_ALL_MUSIC")) {
                Bundle extras = getIntent().getExtras();
                if (extras == null || !KwApp.isValidKey(extras.getString("kuwo_key"))) {
                    finish();
                    return false;
                }
            }
        }
        if (mainStarted) {
            navigateTo(MainActivity.class,"初始化已完成，跳转");
            return false;
        }
        return true;
    }

    private void exitApp() {
        finish();
        KwApp.getInstance2().exit();
    }

    /**
     * Returns 0 for any launch after the first. On the first launch (count at most 1) it returns 1
     * if AppConfig.firstInstall is set, else 2.
     */
    private int getLaunchType() {
        int launchType = 0;
        if (LaunchCounter.getLaunchCount() <= 1L) {
            if (AppConfig.firstInstall) {
                launchType = 1;
            } else {
                launchType = 2;
            }
        }
        return launchType;
    }

    /**
     * 初始化广告，等待广告初始化完成或超时后跳转到主页面
     */
    private void waitForAdAndNavigate() {
        // Set before the checks so the first poll measures from here. onAdLoaded may zero it
        // later.
        startTime = SystemClock.elapsedRealtime();
        if (!canProceed()) {
            return;
        }
        // Startup and ad loading begin before the poll is posted, so the flags can change while
        // the first delay runs.
        StartupManager.getInstance().start();
        AppConfig.readDisplayMetrics(this);
        startAdInit();
        // 轮询广告初始化状态，完成或超时后跳转主页
        MessageManager.getInstance().postDelayed(mainStarted ? 0 : adDisplayTime, new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (startTime == 0L) {
                    startTime = SystemClock.elapsedRealtime();
                }
                // Measured from startTime, which onAdLoaded resets to 0. The check above then
                // restarts the clock at this tick, so a loaded ad gets a fresh adWaitThreshold
                // window.
                long elapsed = Math.abs(SystemClock.elapsedRealtime() - startTime);
                adFinished = adInitFinished && kwAdInitFinished;
                LogManager.error("WelcomeActivity", "initKwADFinished:" + kwAdInitFinished + ",initADFinished:" + adInitFinished
                        + ",广告初始完成:" + adFinished + ",dt:" + elapsed);
                // Keeps polling every 300 ms. Example with defaults and no ad event: polls at
                // about 335, 635 and 935 ms are under 1000, so each reposts; the poll at about
                // 1235 ms navigates. Once both flags are true, the next poll navigates at once.
                if (!adFinished && elapsed < adWaitThreshold) {
                    MessageManager.getInstance().postDelayed(300, this);
                } else {
                    // Snapshot of the flags for the launch log message.
                    boolean kwAdDone = kwAdInitFinished;
                    boolean adDone = adInitFinished;
                    boolean allDone = adFinished;
                    navigateTo(MainActivity.class, "循环判断后跳转：initKwADFinished:" + kwAdDone
                            + ",initADFinished:" + adDone + ",广告初始完成:" + allDone + ",dt:" + elapsed);
                }
            }
        });
    }


    /**
     * 腾讯广告开启
     */
    private void startAdInit() {
        // firstFrameCost holds a start timestamp for now, and onAdLoaded turns it into a duration.
        LoadTimeStats.firstFrameCost = SystemClock.elapsedRealtime();
        initTmeAd();
        // Set at once, so only adInitFinished actually holds the wait open.
        kwAdInitFinished = true;
    }

    private void initTmeAd() {
        // 正常获取广告流程
        if (OnlineSwitcher.isShowWelcomeAd() && !UserInfoHelper.isCarVipUser()) {
            tmeAdController = new SplashAdManager(this, new SplashAdManager.AdListener() {
                @Override
                public void onCountdown(int duration) {
                    // Only countdowns longer than 1500 ms replace adDisplayTime.
                    if (duration > 1500) {
                        adDisplayTime = duration;
                    }
                }

                @Override
                public void onAdLoaded(boolean isLoad) {
                    LogManager.info("WelcomeActivity", " initTmeAd TencentAdController isLoad:" + isLoad);
                    tmeAdState = isLoad ? 1 : -1;
                    if (isLoad) {
                        // Zeroing startTime makes the next poll restart the clock, so a loaded ad
                        // gets a fresh adWaitThreshold window to be shown or closed.
                        startTime = 0L;
                        LoadTimeStats.firstFrameCost = SystemClock.elapsedRealtime() - LoadTimeStats.firstFrameCost;
                        LoadTimeStats.startTime = SystemClock.elapsedRealtime();
                    }
                }

                @Override
                public void onAdClosed() {
                    // 跳过广告
                    AdCache.getInstance().onAdEnd();
                    AdCache.getInstance().report("skip");
                    // Resets the first-poll delay to 1500 ms and releases the wait.
                    adDisplayTime = 1500;
                    adInitFinished = true;
                }

                @Override
                public void error() {
                    // 开屏广告出错
                    adDisplayTime = 1500;
                    adInitFinished = true;
                }

                @Override
                public void onAdShown() {
                    adInitFinished = true;
                }

                @Override
                public void onAdAction(String url, String imgUrl) {
                    LoadTimeStats.endTime = SystemClock.elapsedRealtime();
                    // These extras go on this activity's own intent, which navigateTo copies to
                    // MainActivity, so the main screen receives the ad's target.
                    getIntent().putExtra("web_url", url);
                    getIntent().putExtra("img_url", imgUrl);
                    getIntent().putExtra("ad_type", "tme_ad");
                    AdCache.getInstance().onAdEnd();
                    adDisplayTime = 1500;
                    adInitFinished = true;
                }
            });
            tmeAdController.load();
        } else {
            LogManager.info("WelcomeActivity", String.format(" initTmeAd OnlineSwitcher.isShowWelcomeAd():%s UserInfoHelper.isCarVipUser():%s",
                    Boolean.valueOf(OnlineSwitcher.isShowWelcomeAd()), Boolean.valueOf(UserInfoHelper.isCarVipUser())));
            adInitFinished = true;
        }

    }

    /**
     * 跳转到目标页面
     */
    private void navigateTo(Class<?> target, String msg) {
        // The poll task does not repost after calling this, so a blocked call is never retried.
        // The clear-cache dialog's buttons exit the app instead.
        if (clearCacheDialogShown) {
            LogFacade.debug("kuwolog","正在显示清除缓存弹框，不跳转主页");
            return;
        }
        CarPlayHelper.onEnterMain();
        // Set before starting MainActivity so any WelcomeActivity created from now on forwards
        // directly.
        mainStarted = true;
        Intent intent = new Intent(this, target);
        // Data, action and extras are copied so external actions, their kuwo_key and any ad extras
        // reach MainActivity.
        intent.setData(getIntent().getData());
        intent.setAction(getIntent().getAction());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
        LogManager.error("launchLog",msg);
        LoadTimeStats.endTime = SystemClock.elapsedRealtime();
        logLaunchTime();
    }

    private void logLaunchTime() {
        // Runs only when App recorded a launch start time. The total is wall-clock time since that
        // start.
        if (App.getLaunchStartTime() > 0L) {
            long time = System.currentTimeMillis() - App.getLaunchStartTime();
            // The privacy dialog's open time is removed from the total. Example: 5200 ms since
            // launch with a 3000 ms dialog gives 2200 ms.
            if (time > privacyDialogTime) {
                LogManager.error("launchLog", "隐私弹框展示时间" + privacyDialogTime);
                time = time - privacyDialogTime;
            }
            final long launchTime = time;
            final boolean vip = ConfigStore.getBoolean("vip", "key_is_vip", false);
            // The record is reported with launch type, ad init time, ad display time, VIP state
            // and ad source.
            if (launchTime > 0L && launchTime < 15000L) { // 只记录 15 秒以内的启动耗时
                StringBuilder builder = new StringBuilder();
                int launchType = getLaunchType();
                builder.append("LAUNCH_TIME:").append(launchTime).append("|LAUNCH_TYPE:").append(launchType)
                        .append("|INITAD_TIME:").append(LoadTimeStats.getFirstFrameCost())
                        .append("|SHOWAD_TIME:").append(LoadTimeStats.getDuration())
                        .append("|IS_VIP:").append(vip)
                        .append("|AD_FROM:").append(LoadTimeStats.pageName);
                LogManager.error("launchLog", builder.toString());
                LogFacade.reportRecord(LogDef.LogType.APP_START.name(), builder.toString(), 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so PermissionHelper can finish any request it started from this
        // activity.
        PermissionHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The app object also gets the permission outcome.
        KwApp.getInstance2().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PermissionHelper.onDestroy(this);
        // Releases the privacy manager and ad controller; clearing the field avoids a second
        // release.
        PrivacyManager.release();
        if (tmeAdController != null) {
            tmeAdController.release();
            tmeAdController = null;
        }
        InputMethodLeakFixer.fixInputMethodLeak(this);
    }

    /**
     * True while the clear-cache dialog is showing; navigateTo reads it to hold off navigation.
     */
    private boolean clearCacheDialogShown = false;

    /**
     * 清除缓存
     */
    public void onClearCacheClick(View view) {
        // Shows a confirm dialog. The positive button clears caches and cache directories, then
        // exits. The negative button exits without clearing.
        DialogUtils.showConfirmDialog(this, getString(R.string.dialog_title), "是否要清除缓存?", "清除缓存", getString(R.string.exit),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                Toast.makeText(WelcomeActivity.this, "正在清理数据，清理完成后程序自动退出。", Toast.LENGTH_SHORT)
                                        .show();
                                // Cleanup runs 300 ms after the toast is posted, on
                                // MessageManager.
                                MessageManager.getInstance().postDelayed(300, new MessageManager.DelayedMessageTask() {
                                    @Override
                                    public void handle() {
                                        CacheManager.getInstance().remove("ARTISTPIC_CACHE");
                                        CacheManager.getInstance().remove("SMALLPIC_CACHE");
                                        CacheManager.getInstance().remove("MVPIC_CACHE");
                                        CacheManager.getInstance().remove("QUKU_CACHE");

                                        PathUtils.deleteDir(17);
                                        PathUtils.deleteDir(7);
                                        FileUtils.deleteFiles(PathUtils.getDir(26));
                                        CacheManager.getInstance().remove("LYRICS_CACHE");

                                        SearchHistoryUtils.clearSearchHistory();
                                        ImageLoader.clearDiskCache(App.getInstance());

                                        CleanupManager.clearAll();

                                        PathUtils.deleteDir(31);
                                        // Flag reset comes just before exit, so navigation is no
                                        // longer blocked while the app shuts down.
                                        dialog.dismiss();
                                        // 清除缓存后退出程序
                                        clearCacheDialogShown = false;
                                        exitApp();
                                    }
                                });

                            }
                            break;
                            case DialogInterface.BUTTON_NEGATIVE: {
                                // Declining still exits the app; it just skips the cleanup.
                                dialog.dismiss();
                                clearCacheDialogShown = false;
                                exitApp();
                            }
                            break;
                        }
                    }
                }).setCancelable(false);
        // Set after the dialog is requested. From here navigateTo returns early, even if the poll
        // loop reaches it.
        clearCacheDialogShown = true;
    }
}
