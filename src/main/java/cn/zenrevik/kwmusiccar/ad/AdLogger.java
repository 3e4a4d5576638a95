package cn.zenrevik.kwmusiccar.ad;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the ad show, click and skip logs to the tracking urls an ad names, one at a time on its
 * own thread, and records ad failures in the app log.
 */
public final class AdLogger {
    private static ExecutorService sender;

    private AdLogger() {
    }

    public static synchronized void init() {
        if (sender == null) {
            sender = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void release() {
        if (sender != null) {
            sender.shutdown();
            sender = null;
        }
    }

    /**
     * Records what happened to the ad with the given id, e.g. "action=splashAd:Overdue".
     */
    public static void record(String adId, String text) {
        LogManager.info("AdLogger", "ad " + adId + " " + text);
    }

    /**
     * Requests the tracking url with the params appended ("action=view", or "" for none). An
     * empty url sends nothing.
     */
    public static synchronized void sendLog(String trackingUrl, String params) {
        if (TextUtils.isEmpty(trackingUrl)) {
            return;
        }
        final String url = TextUtils.isEmpty(params) ? trackingUrl
                : trackingUrl + (trackingUrl.contains("?") ? "&" : "?") + params;
        init();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                HttpSession session = new HttpSession();
                session.setTimeout(10000L);
                HttpResult result = session.get(url);
                LogManager.info("AdLogger", "sent " + url + " ok=" + (result != null && result.isOk()));
            }
        });
    }
}
