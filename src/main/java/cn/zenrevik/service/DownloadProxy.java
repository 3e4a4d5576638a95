package cn.zenrevik.service;

import android.os.Handler;

import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;

import messaging.CallbackExecutor;

/**
 * The app's door to the downloader: starts and stops downloads of songs, cache files and videos,
 * and finds and deletes what was downloaded. The work runs on the download thread.
 */
public class DownloadProxy {

    /** What a download is for. The ordinal is sent to the address service. */
    public enum DownType {
        SONG, PLAY, PREFETCH, RADIO, VIDEO, DOWNMV, FILE, TYPE_2496, TYPE_51VOICE;

        public static DownType fromOrdinal(int ordinal) {
            DownType[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : SONG;
        }
    }

    /** Download quality, in the order of MusicQuality's first six. */
    public enum Quality {
        Q_AUTO, Q_LOW, Q_HIGH, Q_PERFECT, Q_LOSSLESS, Q_HIRES
    }

    /** Which downloader a task runs on. */
    public enum DownGroup {
        MUSIC, VIDEO
    }

    private final CallbackExecutor executor;

    public DownloadProxy(CallbackExecutor executor) {
        this.executor = executor;
    }

    /**
     * Queues a download; its events go to the delegate on the handler's thread (the main thread
     * when null). Returns the task id, or -1 when it could not be queued.
     */
    public int addTask(Music music, DownType type, MusicQuality quality, AIDLDownloadDelegate delegate,
                       Handler handler) {
        return DownloadUtils.addTask(music, type, quality, delegate, handler);
    }

    public int startTask(Music music, DownType type, MusicQuality quality, AIDLDownloadDelegate delegate,
                         Handler handler) {
        return addTask(music, type, quality, delegate, handler);
    }

    public void stopTask(int taskId) {
        DownloadUtils.cancelTask(taskId);
    }

    public boolean hasLocalFile(Music music, MusicQuality quality) {
        return DownloadUtils.hasLocalCache(music, quality);
    }

    public boolean syncCheckHasLocalFile(Music music, MusicQuality quality) {
        return hasLocalFile(music, quality);
    }

    /**
     * Deletes the downloaded files of a song.
     */
    public void deleteFile(Music music) {
        DownloadUtils.deleteDownloaded(music);
    }

    /**
     * Deletes downloaded songs as a delete on a local song's row does (LocalMusicScanner
     * .deleteMusic): their files go, and they leave the local music and the download lists.
     */
    public void deleteDownloads(List<Music> musics) {
        if (musics != null) {
            LocalMusicScanner.getInstance().deleteMusics(ServiceLocator.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName()),
                    musics, ListType.LIST_LOCAL_ALL);
        }
    }
}
