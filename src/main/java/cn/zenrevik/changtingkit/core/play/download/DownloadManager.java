package cn.zenrevik.changtingkit.core.play.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ChangtingUrlUtils;
import cn.zenrevik.changtingkit.core.play.download.antistealing.AntiStealingUrlFetcher;
import cn.zenrevik.changtingkit.mgr.download.DownloadDelegate;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import messaging.CallbackExecutor;
import urlfetch.UrlCallback;
import urlfetch.UrlInfo;

/**
 * Downloads chapter files. A chapter without a url gets one from the music service (the same
 * anti-stealing answer songs use); the file is written as ".part" and renamed when complete.
 * Events go to the delegate on the given handler, or on the main thread without one. Task ids are
 * unique in the process; stopTask cancels a running transfer, which then finishes as CANCELLED.
 */
public final class DownloadManager {

    private static final Map<DownloadGroup, DownloadManager> GROUPS = new ConcurrentHashMap<>();
    private static final Map<Integer, HttpSession> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static CallbackExecutor channel;

    private DownloadManager() {
    }

    /**
     * The channel of MainService that download events belong to.
     */
    public static void setChannel(CallbackExecutor callbackExecutor) {
        channel = callbackExecutor;
    }

    public static DownloadManager getDownloader(DownloadGroup group) {
        DownloadManager manager = GROUPS.get(group);
        if (manager == null) {
            manager = new DownloadManager();
            GROUPS.put(group, manager);
        }
        return manager;
    }

    /**
     * Cancels a running transfer; an unknown id does nothing.
     */
    public static void stopTask(int taskId) {
        HttpSession session = RUNNING.remove(taskId);
        if (session != null) {
            session.cancel();
        }
    }

    /**
     * Starts downloading a chapter to keep and returns the task id.
     */
    public int startDownload(final DownloadRequest request, final DownloadDelegate delegate, Handler handler) {
        final Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        final int id = NEXT_ID.getAndIncrement();
        final String part = DownloadFiles.getPartPath(request.bookId, request.chapterId);
        final long startTime = System.currentTimeMillis();
        fetch(id, request.chapterId, request.url, request.quality, part, h, new HttpListener() {
            @Override
            public void onResult(HttpSession session, int total, HttpResult result) {
                delegate.onDownloadStart(id, result.contentType, part, total, 0, 0,
                        DownloadDelegate.DataSrc.NET);
            }

            @Override
            public void onData(HttpSession session, int total, int current, byte[] data, int length) {
                long ms = Math.max(1, System.currentTimeMillis() - startTime);
                delegate.onDownloadProgress(id, total, current, current * 1000f / ms);
            }

            @Override
            public void onComplete(HttpSession session, HttpResult result) {
                RUNNING.remove(id);
                String path = complete(part);
                delegate.onDownloadFinish(id, path != null ? DownloadDelegate.ErrorCode.SUCCESS
                        : DownloadDelegate.ErrorCode.IO_ERROR, path);
            }

            @Override
            public void onFailed(HttpSession session, HttpResult result) {
                boolean cancelled = RUNNING.remove(id) == null && session != null;
                delegate.onDownloadFinish(id, cancelled ? DownloadDelegate.ErrorCode.CANCELLED
                        : result == null ? DownloadDelegate.ErrorCode.ANTISTEALING_FAILED
                        : DownloadDelegate.ErrorCode.NET_ERROR, null);
            }
        });
        return id;
    }

    /**
     * Starts fetching a chapter for playing and returns the task id.
     */
    public int addTask(final DownloadTask task,
            final cn.zenrevik.changtingkit.service.DownloadDelegate delegate, Handler handler) {
        final Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        final int id = NEXT_ID.getAndIncrement();
        final String part = DownloadFiles.getPartPath(task.bookId, task.chapterId);
        fetch(id, task.chapterId, task.downloadUrl, null, part, h, new HttpListener() {
            @Override
            public void onResult(HttpSession session, int total, HttpResult result) {
            }

            @Override
            public void onData(HttpSession session, int total, int current, byte[] data, int length) {
                delegate.onProgress(id, resultUrl(session), part, total, length, current,
                        cn.zenrevik.changtingkit.service.DownloadDelegate.DataSrc.NET);
                if (total > 0) {
                    delegate.onPercent((int) task.bookId, (int) task.chapterId, total, current / (float) total);
                }
            }

            @Override
            public void onComplete(HttpSession session, HttpResult result) {
                RUNNING.remove(id);
                String path = complete(part);
                delegate.onFinish(id, path != null ? cn.zenrevik.changtingkit.service.DownloadDelegate.ErrorCode.SUCCESS
                        : cn.zenrevik.changtingkit.service.DownloadDelegate.ErrorCode.FAILED, path);
            }

            @Override
            public void onFailed(HttpSession session, HttpResult result) {
                RUNNING.remove(id);
                delegate.onFinish(id, cn.zenrevik.changtingkit.service.DownloadDelegate.ErrorCode.FAILED, null);
            }
        });
        return id;
    }

    private static String resultUrl(HttpSession session) {
        return session == null || session.result == null ? null : session.result.url;
    }

    /**
     * Renames the finished ".part" file to the chapter's file name; null when that fails.
     */
    private static String complete(String part) {
        File from = new File(part);
        File to = new File(part.substring(0, part.length() - ".part".length()));
        return from.length() > 0 && from.renameTo(to) ? to.getPath() : null;
    }

    /**
     * Gets the chapter's url when none is given, then downloads it into part. Listener calls run
     * on handler; a failed url lookup reports onFailed with a null session and result.
     */
    private void fetch(final int id, long chapterId, String url, String quality, final String part,
            final Handler handler, final HttpListener listener) {
        final HttpSession session = new HttpSession();
        session.setHandler(handler);
        RUNNING.put(id, session);
        if (!TextUtils.isEmpty(url)) {
            session.download(url, 0, part, listener);
            return;
        }
        String query = ChangtingUrlUtils.getSongUrl(chapterId, "mp3",
                TextUtils.isEmpty(quality) ? "128kmp3" : quality);
        new AntiStealingUrlFetcher(handler).requestUrl(query, new UrlCallback() {
            @Override
            public void onResult(boolean success, String message, UrlInfo info) {
                if (!RUNNING.containsKey(id)) {
                    listener.onFailed(session, null);
                    return;
                }
                if (success && info != null && !TextUtils.isEmpty(info.url)) {
                    session.download(info.url, 0, part, listener);
                } else {
                    LogManager.warn("DownloadManager", "no url for chapter: " + message);
                    RUNNING.remove(id);
                    listener.onFailed(null, null);
                }
            }
        });
    }
}
