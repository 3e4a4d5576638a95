/*
 * Drives radio playback by holding the channel playlist and current position and forwarding play,
 * pause and stop to the FmPlayProxy from MainService. As that proxy's delegate, it turns the
 * proxy's callbacks into FmListener messages on EventType.FM. reset must run first: it registers
 * this object as the delegate, then loads the saved playlist and position on a worker thread.
 * bInit becomes true only after that load, so until then most commands do nothing or return false.
 * playList writes the position, and any changed playlist, to ConfigStore and FmPlaylistStore, and
 * onFailed retries the same channel before reporting an error.
 */
package cn.zenrevik.mod.playcontrol;

import android.util.Log;

import app.listener.empty.EmptyFlagListener;
import app.message.MessageManager;
import event.EventType;
import request.FmContentCache;
import request.FmPlaylistStore;
import app.listener.FmListener;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.FmPlayProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;

import java.util.ArrayList;
import java.util.List;

public class FmPlayerImpl implements FmPlayer, PlayDelegate {
    private static final String TAG = "b";

    private FMContent curContent;  //current
    /**
     * Set by pause and applyPendingPause and cleared by playContent and continuePlay. onFailed
     * reads it to pause again after a retry, or to drop a final failure.
     */
    private boolean paused = false;
    private boolean bInit = false;
    /**
     * Set once retries are exhausted. getStatus then reports STOP until the next playContent
     * clears it.
     */
    private boolean error = false;
    /**
     * Number of retries made for the current channel. playContent resets it to 0, and a value of 3
     * means onFailed gives up.
     */
    private int playRetry = 0;
    private ArrayList<FMContent> playlist;
    /**
     * Stays -1 until loadPlaylist or playList sets it. The nav methods return false while it is
     * out of range.
     */
    private int mPos = -1;
    /**
     * Set when pause runs while the proxy reports STOP or INIT, so the next playContent pauses
     * right after starting.
     */
    private boolean mNeedPause = false;

    @Override
    public int getCurrentIndex() {
        return mPos;
    }

    @Override
    public List<FMContent> getPlaylist() {
        // Returns the internal list itself, so callers see later clear and addAll calls made by
        // playList.
        return playlist;
    }

    /**
     * Registered in reset and unregistered in release; it only logs when init finishes.
     */
    private final EmptyFlagListener appObserver = new EmptyFlagListener() {
        @Override
        public void onInitFinished() {
            LogFacade.warn("艾迦号", "Fm IAppObserver_InitFinished");
        }
    };

    @Override
    public void reset() {
        MainService.getFmPlayProxy().setDelegate(this);
        MessageManager.getInstance().register(EventType.APP, appObserver);
        // Reuses an existing list, so references already returned by getPlaylist keep pointing at
        // the live list.
        playlist = playlist == null ? new ArrayList<>() : playlist;
        // The list must be emptied, because loadPlaylist only fills a list that is still empty.
        playlist.clear();
        KwThreadPool.execute(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                loadPlaylist();
                // bInit is set only after loading finishes. Listeners then get onFmLoaded
                // with curContent, which is null when the saved position was out of range.
                bInit = true;
                notifyContentChanged();
            }
        });
    }

    @Override
    public Status getStatus() {
        // Checked in order: INIT before the load finishes, STOP after a failure that was given up
        // on, and otherwise the proxy's own status.
        if (!bInit)
            return Status.INIT;
        if (error)
            return Status.STOP;
        return MainService.getFmPlayProxy().getStatus2();
    }

    @Override
    public boolean playPrevious() {
        LogFacade.logInfo(TAG, "playPre invoked init: " + bInit);
        if (!bInit)
            return false;
        // A single channel counts as success without restarting it.
        if (playlist.size() == 1)
            return true;
        if (mPos > -1 && mPos < playlist.size()) {
            // Wraps from the first channel to the last. For example, with 5 channels, mPos 0 gives
            // idx 5 and then 4, while mPos 3 gives 2.
            int idx = mPos == 0 ? playlist.size() : mPos;
            idx = idx - 1;
            playList(playlist, idx);
            return true;
        }
        return false;
    }

    @Override
    public boolean playNext() {
        LogFacade.logInfo(TAG, "playNext invoked init: " + bInit);
        if (!bInit)
            return false;
        if (playlist.size() == 1)
            return true;
        if (mPos > -1 && mPos < playlist.size()) {
            // Wraps from the last channel to the first. For example, with 5 channels, mPos 4 gives
            // 0 and mPos 2 gives 3. An empty list fails the range check and returns false.
            int idx = mPos == playlist.size() - 1 ? 0 : mPos + 1;
            playList(playlist, idx);
            return true;
        }
        return false;
    }

    @Override
    public void pause() {
        if (!bInit)
            return;
        // The proxy is always asked to pause. If nothing is playing yet, the request is also
        // remembered through mNeedPause and applied by the next playContent.
        MainService.getFmPlayProxy().pause();
        if (getStatus() == Status.STOP || getStatus() == Status.INIT) {
            mNeedPause = true;
        }
        paused = true;
        LogFacade.logInfo(TAG, "pause() " + getStatus());
    }

    @Override
    public synchronized boolean playList(List<FMContent> list, int pos) {
        if (list == null || list.isEmpty() || pos < 0 || pos >= list.size()) {
            return false;
        }
        // same holds the result of isPlaylistChanged, so it is true when the given list differs.
        // In that case its items are copied into the internal list.
        boolean same = isPlaylistChanged(list);
        if (same) {
            this.playlist.clear();
            this.playlist.addAll(list);
        }
        FMContent content = playlist.get(pos);
        mPos = pos;
        boolean ret = playContent(content);
        if (same)
            savePlaylist();
        ConfigStore.putInt("fm_radio", "cur_fm_position", mPos, false);
        return ret;
    }

    private boolean playContent(FMContent content) {
        // A null channel returns false before anything is stopped.
        if (content == null) {
            LogFacade.debug(TAG, "FMContent is null, please check!!!");
            return false;
        }
        // Stops the current stream and clears the paused and error flags first, so state from the
        // previous channel does not carry over.
        stop();
        paused = false;
        error = false;
        curContent = content;
        // Each new channel starts with a fresh retry budget.
        playRetry = 0;
        FmPlayProxy.ErrorCode errorCode = MainService.getFmPlayProxy().playFm(content);
        cacheContent(curContent);
        applyPendingPause();
        // Returns true only when the proxy reports SUCCESS. The content is cached and any pending
        // pause is applied either way.
        return errorCode == FmPlayProxy.ErrorCode.SUCCESS;
    }

    private void applyPendingPause() {
        if (mNeedPause) {
            LogFacade.warn(TAG, "播放之前调用了pause，现在让它暂停");
            // A failing pause is logged and swallowed. The flags below are still updated, so a
            // pending pause is consumed exactly once.
            try {
                MainService.getFmPlayProxy().pause();
            } catch (Exception e) {
                LogFacade.error(TAG + " isPauseInvoked", e);
            }
            paused = true;
            mNeedPause = false;
        }
    }

    @Override
    public void onRealStart(long prepareTime) {
        // Each proxy callback becomes a MessageTask sent on EventType.FM, whose handle calls the
        // matching FmListener method on current.
        MessageManager.getInstance().send(EventType.FM, new MessageManager.MessageTask<FmListener>() {
            @Override
            public void handle() {
                current.onFmStart();
            }
        });
    }

    public void onSeekComplete(long position) {
        MessageManager.getInstance().send(EventType.FM, new MessageManager.MessageTask<FmListener>() {
            @Override
            public void handle() {
                // Listeners are not notified while no channel is loaded.
                if (curContent != null) {
                    current.onFmContent(curContent);
                }
            }
        });
    }

    @Override
    public void onPreStart(boolean reportServer) {
        MessageManager.getInstance().send(EventType.FM, new MessageManager.MessageTask<FmListener>() {
            @Override
            public void handle() {
                if (curContent != null) {
                    current.onFmContentChanged(curContent, reportServer);
                }
            }
        });
    }

    @Override
    public void onPause() {
        MessageManager.getInstance().send(EventType.FM, new MessageManager.MessageTask<FmListener>() {
            @Override
            public void handle() {
                current.onPause();
            }
        });
    }

    @Override
    public void onContinue() {
        MessageManager.getInstance().send(EventType.FM, new MessageManager.MessageTask<FmListener>() {
            @Override
            public void handle() {
                current.onResume();
            }
        });
    }

    public void onPlayStopped() {
        MessageManager.getInstance().send(EventType.FM, new MessageManager.MessageTask<FmListener>() {
            @Override
            public void handle() {
                current.onFmStop();
            }
        });
    }

    @Override
    public void onStop(boolean isDelCache, String path) {
        MessageManager.getInstance().send(EventType.FM, new MessageManager.MessageTask<FmListener>() {
            @Override
            public void handle() {
                current.onFmStop();
            }
        });
    }

    @Override
    public void onFailed(int errorCode, ErrorExtraInfo errorExtraInfo) {
        final ErrorCode errCode = ErrorCode.fromIndex(errorCode);
        LogFacade.warn("playcontroll", "play faild:" + errCode);
        // Failures that arrive before any channel was set are ignored.
        if (curContent == null)
            return;
        Log.e(TAG, "decode failed !!!!code = " + errCode);
        // Only DECODE_FAILE and UNKNOWN keep the counter and so get retried. Any other code sets
        // it to 3, which skips retrying. For example, with decode failures starting at playRetry
        // 0, three retries run and the fourth failure reports onError.
        if (errCode == ErrorCode.DECODE_FAILE || errCode == ErrorCode.UNKNOWN) {
        } else {
            playRetry = 3;
        }
        LogFacade.info(TAG, "play fail,retry times:" + playRetry);
        if (playRetry < 3) {
            playRetry++;
            MainService.getFmPlayProxy().playFm(curContent);
            // playFm restarts the stream, so a user pause is re-applied to keep a retry from
            // unpausing.
            if (paused) {
                LogFacade.warn(TAG, "暂停底层");
                MainService.getFmPlayProxy().pause();
            }
        } else {
            // When paused, the final failure is dropped and error stays false, so getStatus does
            // not switch to STOP.
            if (paused) {
                LogFacade.warn(TAG, "已经暂停了，失败不处理");
                return;
            }
            error = true;
            MessageManager.getInstance().send(EventType.FM, new MessageManager.MessageTask<FmListener>() {
                @Override
                public void handle() {
                    current.onError(errCode);
                }
            });
            if (paused) {
                LogFacade.warn(TAG, "play fail 暂停失败，重试之后继续暂停");
                MainService.getFmPlayProxy().pause();
            }
        }
    }

    @Override
    public void onProgress(int curPos, int totalDuration, int playbackPercent) {
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onSecondBufferStart() {
    }

    @Override
    public void onSecondBufferEnd() {
    }

    @Override
    public void onBufferingFinish() {
    }

    @Override
    public void onFFTData(double[] left, double[] right) {
    }

    @Override
    public void stop() {
        LogFacade.logInfo(TAG, "stop: " + bInit);
        // Ignored until the playlist load has finished.
        if (!bInit)
            return;
        MainService.getFmPlayProxy().stop();
    }

    @Override
    public boolean continuePlay() {
        // These flags are cleared before the init check, so even a call that returns false cancels
        // a pending pause.
        mNeedPause = false;
        paused = false;
        MainService.getFmPlayProxy().setPauseFailed(false);
        if (!bInit) {
            LogManager.info(TAG, "continuePlay bInit:" + bInit + " status:" + getStatus());
            return false;
        }
        if (curContent == null) {
            LogManager.info(TAG, "continuePlay curPlayMusic:" + curContent + " status:" + getStatus());
            return false;
        }
        // PAUSE resumes where playback stopped. INIT or STOP, including STOP forced by error,
        // replays curContent from the start. PLAYING or BUFFERING returns true without action, and
        // any other status returns false.
        if (getStatus() == Status.PAUSE) {
            LogManager.info(TAG, "continuePlay resume: status" + getStatus());
            return MainService.getFmPlayProxy().resume();
        } else if (getStatus() == Status.INIT || getStatus() == Status.STOP) {
            return playContent(curContent);
        } else if (getStatus() == Status.PLAYING || getStatus() == Status.BUFFERING) {
            LogManager.info(TAG, "continuePlay 已经在播放 不作处理: status:" + getStatus());
            return true;
        }
        return false;
    }

    public void onVolumeChanged(int volume) {
    }

    @Override
    public void onDownloadFinished(String url) {
    }

    @Override
    public void release() {
        MessageManager.getInstance().unregister(EventType.APP, appObserver);
    }

    @Override
    public FMContent getCurrentContent() {
        return curContent;
    }

    private boolean isPlaylistChanged(List<FMContent> list) {
        // The same list object counts as unchanged. Otherwise the size is compared and then the
        // channel ids index by index, so [A, B] against [B, A] counts as changed.
        if (list == playlist)
            return false;
        if (list.size() != playlist.size())
            return true;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getChannelId().equals(playlist.get(i).getChannelId())) {
                return true;
            }
        }
        return false;
    }

    private void loadPlaylist() {
        // The store is read outside the lock. The emptiness check inside the lock drops the loaded
        // data if playList already filled the list meanwhile.
        ArrayList<FMContent> loaded = new ArrayList<>(FmPlaylistStore.load());
        synchronized (this) {
            if (!playlist.isEmpty())
                return;
            playlist.addAll(loaded);
            int pos = ConfigStore.getInt("fm_radio", "cur_fm_position", 0);
            // A saved position outside the list, such as 7 with 5 channels, sets mPos to 0 but
            // leaves curContent null.
            if (pos >= 0 && pos < playlist.size()) {
                curContent = playlist.get(pos);
                mPos = pos;
            } else {
                mPos = 0;
            }
        }
    }

    public void savePlaylist() {  //should invoke when playlist is changed
        persistPlaylist(true);
    }

    public synchronized void persistPlaylist(final boolean flushPlaylist) {
        // Nothing is saved while no channel is current.
        if (curContent == null) return;
        // The copy is taken under the lock, so the background save does not see later clear or
        // addAll calls. mPos, however, is read when the job runs, not when it is queued.
        final ArrayList<FMContent> snapshot = new ArrayList<>(playlist);
        KwThreadPool.execute(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                ConfigStore.putInt("fm_radio", "cur_fm_position", mPos, false);
                FmPlaylistStore.save(snapshot);
            }
        });
    }

    private void notifyContentChanged() {
        MessageManager.getInstance().send(EventType.FM, new MessageManager.MessageTask<FmListener>() {
            @Override
            public void handle() {
                current.onFmLoaded(curContent);
            }
        });
    }

    private void cacheContent(FMContent content) {
        if (content == null) return;
        // Caching runs on a worker thread, so playContent does not wait for it.
        KwThreadPool.execute(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                FmContentCache.cache(content);
            }
        });
    }
}
