/*
 * Fetches splash-ad data over HTTP when load() is called, parses it into items and picks the first
 * item that can be shown. Every unexpired item has its two resource files cached in directory 24,
 * and reasons for not showing are logged through AdLogger and passed to the listener. The chosen
 * item is stored in AdCache and passed to the SplashAdController, which calls back on
 * image-download failure. A cache-clearing pass runs after each parsed response but deletes files
 * only when the stored check date is more than 30 days old. release() drops the controller and
 * listener, so callbacks after it skip listener calls.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.app.Activity;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.HttpListenerAdapter;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

import app.perflog.LoadTimeStats;
import model.DownloadTask;
import model.QualityConfig;
import model.TrackInfo;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashAdManager {
    
    // 广告数据
    private List<TrackInfo> adItems;
    /**
     * The "Error" string from the last response, used as the report id whenever no ad id is given.
     */
    private String errorMessage = "";
    /**
     * Title of the ad being shown; the controller's failure callback reads it when the failure
     * happens, not when the callback is built.
     */
    private String adId = "";
    private AdListener listener;
    private SplashAdController adLoader;
    private final AdCache adCache;
    
    public SplashAdManager(Activity activity, AdListener listener) {
        this.listener = listener;
        this.adLoader = new SplashAdController(activity, listener, new FailureCallback() {
            @Override
            public void onFailure() {
                reportAction(adId, "ImgDownFailed");
            }
        });
        this.adCache = AdCache.getInstance();
    }
    
    // 清理旧缓存
    private void clearOldCache(KwDate currentTime) {
        // The first run only records the date; deletion is considered only on a later run more
        // than 30 days after that.
        if (currentTime == null) return;
        
        String lastCheck = ConfigStore.getString("ad", "last_check_ad_cache", "");
        if (TextUtils.isEmpty(lastCheck)) {
            ConfigStore.putString("ad", "last_check_ad_cache", currentTime.formatDate(), false);
        } else {
            KwDate lastDate = new KwDate(lastCheck);
            lastDate.addScaledSeconds(2592000, 1); // 30天
            if (lastDate.before(currentTime)) {
                // 异步清理
                ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, 
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "clearAdCacheRes");
                        }
                    });
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Deletion is delayed five minutes (300000 ms), so it starts well
                            // after this response has been handled.
                            Thread.sleep(300000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Deletes the same directory that getCachePath writes into, so all cached
                        // ad files must be downloaded again.
                        FileUtils.deleteDir(PathUtils.getDirPath(24));
                    }
                });
                // shutdown() still lets the queued task finish; it only stops new tasks and lets
                // the thread end afterwards.
                executor.shutdown();
                // The check date moves forward at once, before the delayed deletion runs, so no
                // second pass is queued within 30 days.
                ConfigStore.putString("ad", "last_check_ad_cache", currentTime.formatDate(), false);
            }
        }
    }
    
    // 下载资源
    private void downloadResource(String url) {
        String cachePath = getCachePath(url);
        if (new File(cachePath).exists()) return;
        
        HttpSession session = new HttpSession();
        session.setTimeout(15000);
        // Data is written to a ".dat" file beside the final path, and the final name only appears
        // after a move, so an existing final file means a finished download.
        String tempPath = cachePath + ".dat";
        int bitrate = 0;
        
        File infoFile = DownCacheMgr.findInfoFile(tempPath);
        if (infoFile != null) {
            bitrate = DownCacheMgr.readBitrateFromFile(infoFile);
            // A bitrate stored in the info file that is positive and matches
            // DownCacheMgr.readInfoBitrate for the temp file counts as complete, so the file is
            // moved without a network request.
            if (bitrate > 0 && bitrate == DownCacheMgr.readInfoBitrate(tempPath)) {
                DownCacheMgr.moveFile(tempPath, cachePath);
                return;
            }
        }
        
        // The bitrate read above (0 when no info file was found) is passed to the download.
        session.download(url, bitrate, tempPath, new HttpListenerAdapter() {
            @Override
            public void onComplete(HttpSession httpSession, HttpResult httpResult) {
                DownCacheMgr.moveFile(tempPath, cachePath);
            }
        });
    }
    
    private void reportAction(String text, String action) {
        // An empty id falls back to errorMessage, so a failure before any ad is chosen is still
        // logged under the server's error text.
        String id = TextUtils.isEmpty(text) ? errorMessage : text;
        AdLogger.record(id, "action=splashAd:" + action);
    }
    
    private void reportFailure(String text, String action) {
        reportAction(text, action);
        if (listener != null) {
            // The listener first hears that loading failed and then gets error(), in that order.
            listener.onAdLoaded(false);
            listener.error();
        }
    }
    
    /**
     * The file name comes from encoding the whole URL, so each URL maps to one file in directory
     * 24.
     */
    public static String getCachePath(String url) {
        String fileName = FileUtils.encodeFileName(url);
        return PathUtils.getDirPath(24) + fileName;
    }
    
    private boolean needsDownload(String url) {
        File file = new File(getCachePath(url));
        return !file.exists();
    }
    
    private boolean isFrequencyLimited(int period, KwDate now) {
        long lastTime = ConfigStore.getLong("ad", "last_show_ad_period", 0);
        // No stored time means no ad has passed this check yet; the current time is stored and the
        // ad is allowed.
        if (lastTime == 0) {
            ConfigStore.putLong("ad", "last_show_ad_period", now.getTime(), false);
        } else {
            KwDate lastDate = new KwDate();
            lastDate.setTime(lastTime);
            // The last show time moves forward by period scaled seconds. For example, a period of
            // 3600 and a last show at 10:00 block ads until 11:00, and a check at 11:00 or later
            // stores the new time and passes.
            lastDate.addScaledSeconds(1, period);
            if (now.before(lastDate)) return true;
            ConfigStore.putLong("ad", "last_show_ad_period", now.getTime(), false);
        }
        return false;
    }
    
    private void requestAd() {
        final String json = AdRequestBuilder.buildRequest();
        LogFacade.debug("json", json);
        
        String body = "Request=" + json;
        byte[] data = body.getBytes();
        
        AdHttp.post(AdUrls.getAccessUrl(), data, new AdHttp.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                errorMessage = json.optString("Error");
                // The server sends seconds; multiplying by 1000 gives milliseconds. The server
                // time is used only when it is positive and later than the device clock, so a
                // device clock that is running slow cannot make ads look unexpired.
                long serverTime = json.optLong("CurrentTime") * 1000;
                KwDate now = new KwDate();
                if (now.getTime() < serverTime && serverTime > 0) {
                    now = new KwDate();
                    now.setTime(serverTime);
                }
                
                JSONArray adArray = json.optJSONArray("Ad");
                if (adArray == null || adArray.length() == 0) {
                    reportFailure(errorMessage, "JsonFailed");
                } else {
                    adItems = AdRequestBuilder.parseAds(adArray, new FailureCallback() {
                        @Override
                        public void onFailure() {
                            reportAction(errorMessage, "JsonFailed");
                        }
                    });
                    
                    boolean isAdShow = false;
                    boolean hasAdNull = false;
                    boolean hasNoStart = false;
                    boolean hasOverdue = false;
                    
                    for (TrackInfo ad : adItems) {
                        Date startDate = new KwDate();
                        startDate.setTime(ad.size);
                        // The time in size is the expiry. Expired items are skipped before
                        // caching, so their files are never fetched.
                        if (startDate.before(now)) {
                            hasOverdue = true;
                            continue;
                        }
                        
                        // Caching runs for every unexpired item, including ones that have not
                        // started, so later ads are ready in advance.
                        cacheAdResources(ad);
                        // Once an ad is shown, the rest are only cached, not shown.
                        if (isAdShow) {
                            continue;
                        }
                        
                        Date endDate = new KwDate();
                        endDate.setTime(ad.duration);
                        // The time in duration is the start. An ad whose start is not yet before
                        // now counts as not started.
                        if (!endDate.before(now)) {
                            hasNoStart = true;
                            continue;
                        }
                        
                        DownloadTask fileInfo = ad.fileInfo;
                        if (fileInfo == null || ad.standardQuality == null) {
                            continue;
                        }
                        
                        boolean fileNeedsDownload = needsDownload(fileInfo.name);
                        boolean qualityNeedsDownload = needsDownload(ad.standardQuality.sampleRate);
                        
                        // Missing files do not start a wait; the ad is skipped for this launch,
                        // while cacheAdResources above has already begun fetching them.
                        if (fileNeedsDownload || qualityNeedsDownload) {
                            hasAdNull = true;
                        } else {
                            // A passing check also stores now as the last show time. A blocked
                            // check returns at once, so later items are not cached and old-cache
                            // clearing is skipped.
                            if (isFrequencyLimited(json.optInt("FrequencyControlPeriod"), now)) {
                                reportFailure(errorMessage, "Frequency");
                                return;
                            }
                            
                            adId = ad.title;
                            adCache.setCurrentAdId(adId);
                            adCache.setAdData(ad, ad.fileInfo);
                            isAdShow = true;
                            
                            if (adLoader != null) {
                                adLoader.displaySplash(ad.standardQuality);
                            }
                        }
                    }
                    
                    // When no ad is shown, one failure reason is reported with this priority:
                    // NullCache, then NoStart, then Overdue. AdNull covers items that all lack
                    // file or quality data.
                    if (!isAdShow) {
                        if (hasAdNull) {
                            reportFailure(errorMessage, "NullCache");
                        } else if (hasNoStart) {
                            reportFailure(errorMessage, "NoStart");
                        } else if (hasOverdue) {
                            reportFailure(errorMessage, "Overdue");
                        } else {
                            reportFailure(errorMessage, "AdNull");
                        }
                    } else if (listener != null) {
                        listener.onAdLoaded(isAdShow);
                    }
                    
                    clearOldCache(now);
                    LoadTimeStats.pageName = "tme";
                }
            }
            
            @Override
            public void onError(String error) {
                reportFailure(errorMessage, "Request");
            }
        }, false, false);
    }
    
    // 缓存广告资源
    private void cacheAdResources(TrackInfo ad) {
        QualityConfig quality = ad.standardQuality;
        // Both resources are needed; an item missing either one has neither downloaded.
        if (ad.fileInfo == null || quality == null) return;
        downloadResource(ad.fileInfo.name);
        downloadResource(quality.sampleRate);
    }
    
    // 加载开屏广告
    public void load() {
        AdLogger.init();
        requestAd();
    }
    
    // 释放资源
    public void release() {
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        this.listener = null;
        // Clears the listener held by AdRequestBuilder as well as this object's own.
        AdRequestBuilder.setAdListener(null);
    }
    
    // 广告事件监听器
    public interface AdListener {
        void onAdShown();
        void onAdClosed();
        void onCountdown(int seconds);
        void onAdLoaded(boolean success);
        void error();
        void onAdAction(String adTitle, String action);
    }

    /**
     * One-method callback used both for image-download failures in the controller and for parse
     * failures.
     */
    public interface FailureCallback {
        void onFailure();
    }

}
