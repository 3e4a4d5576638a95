package cn.zenrevik.kwmusiccar.ad;

import model.DownloadTask;
import model.TrackInfo;

/**
 * The splash ad now on screen. While it shows, auto play waits for its end (setOnFinishListener).
 */
public final class AdCache {
    private static final AdCache instance = new AdCache();

    private String currentAdId;
    private TrackInfo adData;
    private DownloadTask fileInfo;
    private OnFinishListener onFinishListener;

    public interface OnFinishListener {
        void onFinish();
    }

    private AdCache() {
    }

    public static AdCache getInstance() {
        return instance;
    }

    public void setCurrentAdId(String adId) {
        currentAdId = adId;
    }

    /**
     * The ad chosen for display, and its media file.
     */
    public void setAdData(TrackInfo ad, DownloadTask file) {
        adData = ad;
        fileInfo = file;
    }

    public boolean isPlaying() {
        return adData != null;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    /**
     * The ad was closed or ran out: the waiting listener runs once.
     */
    public void onAdEnd() {
        adData = null;
        OnFinishListener listener = onFinishListener;
        onFinishListener = null;
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Sends the action (e.g. "skip") to the media file's tracking url and records it.
     */
    public void report(String action) {
        if (fileInfo != null) {
            AdLogger.sendLog(fileInfo.url, "action=" + action);
        }
        AdLogger.record(currentAdId, "action=splashAd:" + action);
    }
}
