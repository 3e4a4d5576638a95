package cn.zenrevik.service;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;

import messaging.CallbackExecutor;

/**
 * Feeds the player a track while it downloads: one play download at a time, whose events go to
 * the player's delegate on the player's thread. Local files play from where they are.
 */
public final class PlayFileProxy {
    private static final PlayFileProxy instance = new PlayFileProxy();
    private CallbackExecutor handler;
    private int taskId = -1;

    private PlayFileProxy() {
    }

    public static PlayFileProxy getInstance() {
        return instance;
    }

    public synchronized void setHandler(CallbackExecutor handler) {
        this.handler = handler;
    }

    public void setVinylHandler(CallbackExecutor handler) {
        setHandler(handler);
    }

    private Handler callbackHandler() {
        return handler == null ? null : handler.getHandler();
    }

    /**
     * Downloads the track for playing, replacing any play download running.
     */
    public synchronized int startDownload(Music music, boolean radioMode, MusicQuality quality,
                                          DownloadDelegate delegate) {
        return startTypedDownload(music, radioMode ? DownloadProxy.DownType.RADIO : DownloadProxy.DownType.PLAY,
                quality, delegate);
    }

    public synchronized int startTypedDownload(Music music, DownloadProxy.DownType type, MusicQuality quality,
                                               DownloadDelegate delegate) {
        stop();
        taskId = DownloadUtils.addTask(music, type, quality, delegate, callbackHandler());
        return taskId;
    }

    /**
     * The path the player opens for a local file.
     */
    public String getLocalPlayPath(String path, int type, String key) {
        return path;
    }

    public String getVinylPlayPath(String path, String key) {
        return path;
    }

    /**
     * True while a play download runs; it fetches the rest of the track by itself.
     */
    public synchronized boolean continueDownload(float position, float duration) {
        return taskId > 0;
    }

    /**
     * Stops the play download, if any.
     */
    public synchronized void stop() {
        if (taskId > 0) {
            DownloadUtils.cancelTask(taskId);
            taskId = -1;
        }
    }
}
