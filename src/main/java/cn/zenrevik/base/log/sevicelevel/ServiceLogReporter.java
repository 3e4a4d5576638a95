/*
 * Builds one log record per app, click, cloud, login, music-operation or page event and stamps it
 * with shared device, app and user details through fillCommonFields. It then passes the record to
 * ServiceLogManager.sendLog, where the background thread uploads or saves it. Crash records skip
 * the thread and are written straight to OfflineLogStore, so they go out with the next check for
 * saved records. The sendLog result is ignored, so events raised before ServiceLogManager has
 * built its Handler are dropped. The three setters at the end only store page and timing values in
 * the appconfig ConfigStore.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.os.Build;
import android.os.SystemClock;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.log.sevicelevel.bean.BaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.ClickLog;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.log.sevicelevel.bean.CrashLog;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.utils.CopyrightIpChecker;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServiceLogReporter {

    public static void logEvent(String stackTrace) {

        // Written to disk on the calling thread, without going through the background thread's
        // queue.
        CrashLog crashLog = new CrashLog();
        crashLog.setStackTrace(stackTrace);
        fillCommonFields(crashLog);
        OfflineLogStore.saveLog(crashLog);
    }

    public static void logAppEvent(AppLog.LogType logType){
        // Passing -1 for both durations means neither is set, because logAppEventWithDuration only
        // applies values above zero.
        logAppEventWithDuration(logType,-1L,-1L);
    }

    public static void logAppEventWithDuration(AppLog.LogType logType, long time, long showTime)
    {
        AppLog appLog = new AppLog();
        appLog.setType(logType);
        if(logType==AppLog.LogType.Start){
            // Only Start records carry devTime, the SystemClock.uptimeMillis reading: milliseconds
            // since boot, not counting deep sleep.
            appLog.setDevTime(SystemClock.uptimeMillis());
        }
        // Must run before the override below, because fillCommonFields sets time to the current
        // wall-clock time; a positive time passed in then replaces it.
        fillCommonFields(appLog);
        if(time > 0){
            appLog.setTime(time);
        }
        if(showTime>0){
            // The same duration goes into showTime for Hide and into runTime for Exit; every other
            // type drops it.
            switch (logType){
                case Hide:
                    appLog.setShowTime(showTime);
                    break;
                case Exit:
                    appLog.setRunTime(showTime);
                    break;
            }
        }
        ServiceLogManager.sendLog(appLog);
    }


    public static void logCustomEvent(String clickSource, String clickTarget)
    {
        ClickLog clickLog = new ClickLog();
        clickLog.setSource2(clickSource);
        clickLog.setClickTarget(clickTarget);
        fillCommonFields(clickLog);
        ServiceLogManager.sendLog(clickLog);
    }

    public static void logCloudEvent(CloudLog.LogType logType)
    {
        CloudLog cloudLog = new CloudLog();
        cloudLog.setType(logType);
        fillCommonFields(cloudLog);
        ServiceLogManager.sendLog(cloudLog);
    }
    public static void logLoginEvent(LoginLog.LogType logType,String onlyId)
    {
        LoginLog loginLog = new LoginLog();
        loginLog.setType(logType);
        loginLog.setExtra(onlyId);
        fillCommonFields(loginLog);
        ServiceLogManager.sendLog(loginLog);
    }
    public static void logMusicOperation(MusicOperationLog.OperationType operationType,Music music,MusicList musicList,int quality)
    {
        // The single track, even if null, becomes a one-element list.
        List<Music> musics = new ArrayList<>();
        musics.add(music);
        logMusicOperations(operationType,musics,musicList,quality);
    }

    public static void logMusicOperations(MusicOperationLog.OperationType operationType, Collection<Music> musics, MusicList musicList, int quality)
    {
        MusicOperationLog musicOperationLog = new MusicOperationLog();
        // Copied into a new list, so later changes to the caller's collection do not alter the
        // record.
        musicOperationLog.setMusics(new ArrayList<Music>(musics));
        musicOperationLog.setOperation(operationType);
        musicOperationLog.setMusicList(musicList);
        musicOperationLog.setQuality(quality);
        fillCommonFields(musicOperationLog);
        ServiceLogManager.sendLog(musicOperationLog);
    }


    public static void logPageEvent(PageLog.LogType logType, String pageName, String pageSource){
        // Passing -1 for both leaves the time set by fillCommonFields and sets no page time.
        logPageEventWithDuration(logType,pageName,pageSource,-1,-1);
    }

    public static void logPageEventWithDuration(PageLog.LogType logType, String pageName, String pageSource, long time, long pageTime)
    {
        PageLog pageLog = new PageLog();
        pageLog.setPageName(pageName);
        pageLog.setType(logType);
        pageLog.setPageSource(pageSource);
        fillCommonFields(pageLog);
        // Unlike the app variant, any value other than -1 replaces the current time, including 0
        // and other negatives.
        if(time!=-1){
            pageLog.setTime(time);
        }
        if(pageTime>0){
            // Page time is recorded only on PageOut, and only when it is positive.
            switch (logType){
                case PageOut:
                    pageLog.setPageTime(pageTime);
                    break;
            }
        }
        ServiceLogManager.sendLog(pageLog);
    }

    /**
     * Does nothing for null. Each call reads current values, so the user and network details
     * reflect the moment the event is logged.
     */
    private static void fillCommonFields(final BaseLog log) {
        if (log == null) {
            return;
        }
        // The uid is only written when it is nonzero, so a zero uid leaves the ui field as the
        // bean had it.
        int userId = UserInfoProvider.getUserInfoStore().getUserInfo().getUid();
        if (userId != 0) {
            log.setUi(userId + "");
        }
        log.setTime(System.currentTimeMillis());
        log.setAppVersion(DeviceUtils.appTagFull);
        log.setVersionCode(DeviceUtils.versionCode);
        log.setSource(DeviceUtils.appTagFull);
        log.setFrom(DeviceUtils.installFileName);
        log.setNetType(NetworkStateUtil.getNetworkTypeName());
        log.setIp(CopyrightIpChecker.clientIp);
        log.setPackTime(AppInfo.getReleaseDate());
        log.setCpu(DeviceUtils.getCpuModel());
        log.setDeviceId(DeviceUtils.getDeviceKey());
        // Joins the manufacturer, model and device name with single spaces.
        log.setDevice(Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE);
        log.setOsVersion(Build.VERSION.RELEASE);
        // Both imei and ranId receive the value from resolveAndroidId, while androidId below comes
        // from a separate getAndroidId call.
        log.setImei(DeviceUtils.resolveAndroidId());
        log.setRanId(DeviceUtils.resolveAndroidId());
        // Written as width and height joined by an x with no spaces, for example 1080x2340.
        log.setResponseRate(DeviceUtils.screenWidth + "x" + DeviceUtils.screenHeight);
        log.setDeviceType(AppInfo.getProductName());
        log.setMemory(DeviceUtils.readTotalMemory() + "");
        log.setUserId(DeviceUtils.getAppUid());

        log.setAndroidId(DeviceUtils.getAndroidId());
        // The user id is set once more, before the log is queued.
        String helperUserId = UserInfoHelper.getUserInfo().getUserId() + "";
        // Compared as a string, so only a helper id of exactly 0 is skipped, and the earlier value
        // then stands.
        if (!"0".equals(helperUserId)) {
            log.setUi(helperUserId);
        }
    }

    public static void setCurrentPage(String pageName){
        // Stored in the appconfig store under key_current_page; nothing in this class reads it
        // back.
        ConfigStore.putString("appconfig", "key_current_page", pageName,false);
    }

    public static void setPageShowTime(long timestamp){
        ConfigStore.putLong("appconfig", "key_kuwo_page_show_time", timestamp,false);
    }

    public static void setRunningTime(long timestamp){
        ConfigStore.putLong("appconfig", "key_kuwo_running_time", timestamp,false);
    }



}
