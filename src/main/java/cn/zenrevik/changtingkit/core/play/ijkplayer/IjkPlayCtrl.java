package cn.zenrevik.changtingkit.core.play.ijkplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ChangtingUrlUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.changtingkit.core.play.download.antistealing.AntiStealingUrlFetcher;
import cn.zenrevik.changtingkit.service.PlayDelegate;
import cn.zenrevik.service.AbstractPlayer;
import cn.zenrevik.service.PlayerConfig;
import cn.zenrevik.service.TingshuController;
import cn.zenrevik.service.kwplayer.KwPlayerConfig;
import cn.zenrevik.service.remote.ContentPlayDelegate;

import java.io.File;
import java.io.IOException;

import urlfetch.UrlCallback;
import urlfetch.UrlInfo;

/**
 * Plays chapters on the base player: a local file directly, an online chapter at the address the
 * music service gives for it (the chapter's download url when it has one). Player events reach
 * the ContentPlayDelegate through a TingshuController.
 */
public class IjkPlayCtrl extends AbstractPlayer {
    private static final String TAG = "IjkPlayCtrl";
    private final TingshuController playStateNotify = new TingshuController();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int requestId = -1;
    private boolean local;
    /**
     * Tells the book player the chapter's progress each second while it plays (the book player
     * saves it and ends a chapter at its skip-outro time); ends when the chapter is stopped.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            int status = getStatus();
            if (status == cn.zenrevik.service.PlayDelegate.Status.INIT.ordinal()
                    || status == cn.zenrevik.service.PlayDelegate.Status.STOP.ordinal()) {
                return;
            }
            if (status == cn.zenrevik.service.PlayDelegate.Status.PLAYING.ordinal()) {
                playStateNotify.onProgress(getDuration(), getCurrentPos(), getBufferPos());
            }
            mainHandler.postDelayed(this, 1000);
        }
    };

    public IjkPlayCtrl(int playerType) {
        super(playerType);
    }

    @Override
    protected KwPlayerConfig getPlayerConfig() {
        return new PlayerConfig(playStateNotify);
    }

    public void setContentDelegate(ContentPlayDelegate delegate) {
        playStateNotify.setDelegate(delegate);
    }

    /**
     * Tags the next play; an address that arrives for an older request is dropped.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Stops the current chapter; a pending address lookup no longer starts it.
     */
    public void stop(boolean notify) {
        requestId--;
        if (getKwPlayer() != null) {
            getKwPlayer().stop();
        }
        if (notify) {
            playStateNotify.onStop(false, null);
        }
    }

    public PlayDelegate.ErrorCode playLocal(BookBean book, ChapterBean chapter, int position) {
        if (chapter.mFilePath == null || !new File(chapter.mFilePath).exists()) {
            return PlayDelegate.ErrorCode.FILENOTEXIST;
        }
        local = true;
        return start(chapter.mFilePath, position);
    }

    public PlayDelegate.ErrorCode playOnline(BookBean book, ChapterBean chapter, final int position) {
        local = false;
        if (!TextUtils.isEmpty(chapter.mDownloadUrl)) {
            return start(chapter.mDownloadUrl, position);
        }
        final int request = requestId;
        String query = ChangtingUrlUtils.getSongUrl(chapter.mRid, "mp3", "128kmp3");
        new AntiStealingUrlFetcher(mainHandler).requestUrl(query, new UrlCallback() {
            @Override
            public void onResult(boolean success, String message, UrlInfo info) {
                if (request != requestId) {
                    return;
                }
                if (success && info != null && !TextUtils.isEmpty(info.url)) {
                    PlayDelegate.ErrorCode code = start(info.url, position);
                    if (code != PlayDelegate.ErrorCode.SUCCESS) {
                        playStateNotify.onError(code.ordinal(), null);
                    }
                } else {
                    LogManager.warn(TAG, "no address for the chapter: " + message);
                    playStateNotify.onError(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING.ordinal(), null);
                }
            }
        });
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    private PlayDelegate.ErrorCode start(String path, int position) {
        stopAndRelease(false);
        try {
            playFile(path, position);
            mainHandler.removeCallbacks(progressTick);
            mainHandler.postDelayed(progressTick, 1000);
            return PlayDelegate.ErrorCode.SUCCESS;
        } catch (IOException e) {
            LogManager.warn(TAG, "play failed: " + e.getMessage());
            return PlayDelegate.ErrorCode.IO_ERROR;
        }
    }

    /**
     * Nothing is logged before a chapter started.
     */
    public boolean fillPlayLogInfo(PlayLogInfo info) {
        if (getStatus() == cn.zenrevik.service.PlayDelegate.Status.INIT.ordinal()) {
            return false;
        }
        info.bitrate = 128;
        info.download = local;
        info.averageSpeed = 0;
        return true;
    }
}
