package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;
import android.util.SparseArray;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.MusicQualityUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

import messaging.CallbackExecutor;

/**
 * Runs download tasks, each on its own DownloadCore, on the download thread, and answers what
 * is already downloaded or cached.
 */
public final class DownloadUtils {
    private static final String TAG = "DownloadUtils";
    private static CallbackExecutor executor;
    private static DownloadProxy proxy;
    private static int nextTaskId = 1;
    private static final SparseArray<DownloadCore> running = new SparseArray<>();

    private DownloadUtils() {
    }

    /**
     * Sets the download thread. Called once by the service that owns the thread.
     */
    public static synchronized void init(CallbackExecutor downloadExecutor) {
        executor = downloadExecutor;
        proxy = new DownloadProxy(downloadExecutor);
    }

    public static void initDownload(CallbackExecutor downloadExecutor) {
        init(downloadExecutor);
    }

    public static synchronized DownloadProxy getDownloadProxy(DownloadProxy.DownGroup group) {
        return proxy;
    }

    /**
     * Starts a download and returns its id, or -1 when no download thread is set.
     */
    public static synchronized int addTask(Music music, DownloadProxy.DownType type, MusicQuality quality,
                                           AIDLDownloadDelegate delegate, Handler handler) {
        if (executor == null || music == null) {
            LogManager.error(TAG, "addTask without download thread or music");
            return -1;
        }
        final int id = nextTaskId++;
        final FinalDownloadTask task = new FinalDownloadTask();
        task.music = music;
        task.type = type;
        task.quality = quality;
        task.delegate = delegate;
        task.handler = handler;
        task.index = id;
        final DownloadCore core = new DownloadCore(executor, ended -> {
            synchronized (DownloadUtils.class) {
                running.remove(id);
            }
        }, type.name());
        running.put(id, core);
        executor.getHandler().post(() -> core.start(task));
        return id;
    }

    public static synchronized void cancelTask(int taskId) {
        DownloadCore core = running.get(taskId);
        if (core != null) {
            running.remove(taskId);
            core.stop();
        }
    }

    /**
     * Stops every download.
     */
    public static synchronized void release() {
        for (int i = 0; i < running.size(); i++) {
            running.valueAt(i).stop();
        }
        running.clear();
    }

    public static void releaseAll() {
        release();
    }

    /**
     * True when the song is downloaded or cached at the quality or better.
     */
    public static boolean hasLocalCache(Music music, MusicQuality quality) {
        if (music == null || music.rid <= 0) {
            return false;
        }
        return DownCacheMgr.findDownloadSong(DownloadProxy.DownType.PLAY, quality, music.rid) != null;
    }

    /**
     * Settles the quality an online song plays at; AUTO means the listening setting within what
     * the song offers.
     */
    public static boolean checkQuality(Music music, MusicQuality quality) {
        if (quality == MusicQuality.AUTO) {
            quality = MusicQualityUtil.getLimitedQuality(MusicQualityUtil.getListenQualitySetting(), music);
        }
        music.playQuality = quality;
        return quality != null;
    }

    /**
     * Deletes a song's downloaded file.
     */
    public static void deleteDownloaded(Music music) {
        if (music == null || music.rid <= 0) {
            return;
        }
        String path = DownCacheMgr.getDownloadFile(music.rid);
        if (path != null) {
            FileUtils.deleteFile(path);
        }
    }
}
