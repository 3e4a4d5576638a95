/*
 * Singleton that plays audiobook chapters through an IjkPlayCtrl and prefetches a chapter to a
 * local file. A caller sets a listener with setDelegate, which wraps it in a ContentPlayDelegate
 * shared with the play control. play maps a PlayContent to book and chapter beans and hands them
 * to playChapter, which stops the current playback, prefers a local file over online playback, and
 * drops a prefetch that belongs to another chapter. Prefetch and player callbacks reach the
 * delegate as tasks posted through MessageManager.
 */
package cn.zenrevik.changtingkit.core.play;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import cn.zenrevik.base.util.BookMapper;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.changtingkit.core.play.download.DownloadFiles;
import cn.zenrevik.changtingkit.core.play.download.DownloadGroup;
import cn.zenrevik.changtingkit.core.play.download.DownloadManager;
import cn.zenrevik.changtingkit.core.play.download.DownloadTask;
import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.changtingkit.core.play.ijkplayer.IjkPlayCtrl;
import cn.zenrevik.changtingkit.service.DownloadDelegate;
import cn.zenrevik.changtingkit.service.PlayDelegate;
import cn.zenrevik.service.AbstractPlayer;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.manager.IContentPlayManager;
import cn.zenrevik.unkeep.service.kwplayer.AbsPlayManager;
import cn.zenrevik.unkeep.service.kwplayer.FreeModeTypeEvent;
import cn.zenrevik.unkeep.service.kwplayer.PlayCallback;




import app.message.MessageManager;

public final class PlayManager extends AbsPlayManager implements IContentPlayManager, FreeModeTypeEvent {

    /**
     * Eagerly created single instance returned by getInstance; the constructor is private.
     */
    private static final PlayManager instance = new PlayManager();

    /**
     * Id of a running play download; cancelDownload resets it to -1, which means none.
     */
    private int downloadTaskId = -1;
    /**
     * Chapter rid of the pending prefetch, or -1; playChapter compares it with the chapter being
     * played to decide whether the prefetched file is still wanted.
     */
    private long prefetchChapterId = -1;
    /**
     * DownloadManager id of the running prefetch, -1 when none; prefetchCallback resets it when
     * the download finishes.
     */
    private int prefetchTaskId = -1;

    /**
     * Last content passed to play, attached to the log info returned by getPlayLogInfo.
     */
    private PlayContent currentContent;
    /**
     * Book and chapter of the last playChapter call, which restartPlayback reuses to replay from
     * the current position.
     */
    private BookBean currentBook;
    private ChapterBean currentChapter;

    /**
     * Path of the prefetched file as reported by prefetchCallback; clearDownloadFile deletes that
     * file and sets this to null.
     */
    private String downloadFilePath;

    /**
     * Wrapper around the listener set by setDelegate and null until then; each forwarding callback
     * below checks it for null before calling it.
     */
    private ContentPlayDelegate contentDelegate;

    private String playFilePath;

    private PlayManager() {
        // 创建后未被使用的下载回调
        new DownloadDelegate() {
            @Override
            public void onFinish(int taskId, DownloadDelegate.ErrorCode errorCode, String filePath) {
                if (errorCode == DownloadDelegate.ErrorCode.SUCCESS && DownloadFiles.isValidFile(filePath)) {
                    playFilePath = filePath;
                }
                downloadTaskId = -1;
            }

            @Override
            public void onProgress(int taskId, String url, String filePath, int totalLen, int dataSize, int downloadSize, DownloadDelegate.DataSrc dataSrc) {
                if (DownloadFiles.isValidFile(filePath)) {
                    playFilePath = filePath;
                }
            }

            @Override
            public void onPercent(int bookId, int chapterId, int total, float percent) {
            }
        };
    }


    public static PlayManager getInstance() {
        return instance;
    }

    @Override
    public void setDelegate(playback.PlayEventListener delegate) {
        // A new wrapper is made on each call with player type 4, the value PlayProxy also reports.
        // The control is updated only if it already exists; otherwise playChapter attaches the
        // wrapper after preparePlayer.
        contentDelegate = new ContentPlayDelegate(4);
        contentDelegate.setPlayDelegate(delegate);
        if(getPlayCtrl()!=null){
            getPlayCtrl().setContentDelegate(contentDelegate);
        }
    }


    @Override
    protected IjkPlayCtrl createPlayCtrl(int controlType) {
        return new IjkPlayCtrl(controlType);
    }

    @Override
    protected IjkPlayCtrl getPlayCtrl() {
        return (IjkPlayCtrl) super.getPlayCtrl();
    }

    /**
     * 停止当前播放并播放指定章节，有本地文件时播放本地文件，否则在线播放
     */
    public void playChapter(BookBean book, ChapterBean chapter, int position) {

        // Stored before the null check, so restartPlayback later sees these values even when they
        // are null and then skips restarting.
        this.currentBook = book;
        this.currentChapter = chapter;

        LogManager.info("kuwolog", "测试听书播放：发playManager play:");

        // 如果正在播放则停止播放
        if (getPlayCtrl() != null) {
            LogManager.info("kuwolog", "测试听书播放：send IPlayControlObserv finish stop1");
            // The stop runs before validation, so a null book or chapter still stops the old
            // playback before the error is reported.
            getPlayCtrl().stop(false);
        }
        if (book == null || chapter == null) {
            // 书或章节为空时报告错误
            reportError(PlayDelegate.ErrorCode.DECODE_FAILE.ordinal());
            return;
        }
        // After preparePlayer the control is used without a null check; the current delegate is
        // reattached and the request id reset to -1 before each play.
        preparePlayer();
        getPlayCtrl().setContentDelegate(contentDelegate);
        getPlayCtrl().setRequestId(-1);
        PlayDelegate.ErrorCode errorCode;
        // A path already set on the chapter is used if its file exists, else the downloaded file.
        // The chosen path is written back to chapter.mFilePath before playLocal.
        String filePath = getLocalFilePath(book, chapter);
        if (!StringUtils2.isEmpty(filePath)) {
            chapter.mFilePath = filePath;
            errorCode = getPlayCtrl().playLocal(book, chapter, position);
        } else {
            errorCode = getPlayCtrl().playOnline(book, chapter, position);
        }
        // Only a failed start is reported, through reportErrorInfo with the error code's ordinal
        // and no extra info.
        if (errorCode != PlayDelegate.ErrorCode.SUCCESS) {
            reportErrorInfo(errorCode.ordinal(), null);
        }
        // A prefetch for a different chapter is stopped and its file deleted. For example, with
        // prefetch rid 102, playing rid 101 clears it, while playing 102 keeps it.
        if (prefetchChapterId != -1 && chapter.mRid != prefetchChapterId) {
            stopPrefetch();
            clearDownloadFile();
        }
        notifyPreStart(false);
    }

    @Override
    public void play(PlayContent content) {
        // Both beans come from the same content, and continuePos becomes the start position.
        BookBean book = BookMapper.toBookBean(content);
        ChapterBean chapter = BookMapper.toChapterBean(content);
        this.currentContent = content;
        playChapter(book, chapter, content.continuePos);
    }

    @Override
    public void prefetch(PlayContent content) {
        // Unlike play, this does not update currentContent.
        prefetchChapter(BookMapper.toBookBean(content), BookMapper.toChapterBean(content));
    }

    @Override
    public void setFFTDataEnable(boolean needFFTData) {
        // Has no effect until the play control exists.
        AbstractPlayer playCtrl = getPlayCtrl();
        if (playCtrl != null) {
            playCtrl.setFFTDataEnableReceive(needFFTData);
        }
    }

    public void cancelDownload() {
        // A task is stopped only when an id is held, so repeated calls do nothing more.
        if (downloadTaskId > -1) {
            DownloadManager.stopTask(downloadTaskId);
            downloadTaskId = -1;
        }
    }

    /**
     * Prefetch download callback: it tracks the file path as the download grows and notifies the
     * delegate on success.
     */
    private DownloadDelegate prefetchCallback = new DownloadDelegate() {
        @Override
        public void onFinish(int taskId, DownloadDelegate.ErrorCode errorCode, String filePath) {
            // The path is kept only on SUCCESS with a non-empty path. The task id is cleared
            // either way, so after a failure prefetchChapterId stays set until the next play or
            // prefetch clears it.
            if (errorCode == DownloadDelegate.ErrorCode.SUCCESS && !StringUtils2.isEmpty(filePath)) {
                downloadFilePath = filePath;
                if (contentDelegate != null) {
                    MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                        @Override
                        public void handle() {
                            // Checked again because the delegate can change before the posted task
                            // runs; downloadFilePath is read from the field at that time rather
                            // than captured.
                            if (contentDelegate != null) {
                                try {
                                    contentDelegate.PlayDelegate_DownloadFinished(downloadFilePath);
                                } catch (Throwable e) {
                                    LogManager.logThrowable("CtPlayManager", e);
                                }
                            }
                        }
                    });
                }
            }
            prefetchTaskId = -1;
        }

        @Override
        public void onProgress(int taskId, String url, String filePath, int totalLen, int dataSize, int downloadSize, DownloadDelegate.DataSrc dataSrc) {
            // Each non-empty progress path overwrites downloadFilePath, so it already points at
            // the partial file while downloading.
            if (!StringUtils2.isEmpty(filePath)) {
                downloadFilePath = filePath;
            }
        }

        @Override
        public void onPercent(int bookId, int chapterId, int total, float percent) {
        }
    };

    public void prefetchChapter(BookBean book, ChapterBean chapter) {
        // A prefetch still running is stopped and its file deleted before the new request is
        // examined.
        if (prefetchTaskId > -1) {
            stopPrefetch();
            clearDownloadFile();
        }
        // Nothing is fetched when either bean is null or the chapter already has a local file.
        if (book == null || chapter == null || !StringUtils2.isEmpty(getLocalFilePath(book, chapter))) {
            return;
        }
        // Also skipped when NetworkStateUtil.isNetworkOverride() is true or either id is not
        // positive, for example book id 0 or rid -1.
        if (NetworkStateUtil.isNetworkOverride() || book.mBookId <= 0 || chapter.mRid <= 0) {
            return;
        }
        prefetchChapterId = chapter.mRid;
        DownloadTask task = new DownloadTask();
        task.bookId = book.mBookId;
        task.chapterId = chapter.mRid;
        task.resPath = chapter.mResPath;
        task.downloadUrl = chapter.mDownloadUrl;
        task.type = DownloadType.Play;
        task.type = DownloadType.Prefetch;
        // Queued in the ChangTing group with the base class handler; the returned id is kept so
        // stopPrefetch can cancel it.
        prefetchTaskId = DownloadManager.getDownloader(DownloadGroup.ChangTing).addTask(task, prefetchCallback, super.getHandler());
    }


    private void clearDownloadFile() {
        // Deletes the file only if it exists, then resets all prefetch state to none.
        if (FileUtils.isFileExists(downloadFilePath)) {
            DownloadFiles.deleteFile(downloadFilePath);
        }
        prefetchChapterId = -1;
        prefetchTaskId = -1;
        downloadFilePath = null;
    }

    @Override
    public void stopPrefetch() {
        // Leaves downloadFilePath and its file in place; callers that want them gone follow this
        // with clearDownloadFile.
        if (prefetchTaskId > -1) {
            DownloadManager.stopTask(prefetchTaskId);
            prefetchTaskId = -1;
        }
        prefetchChapterId = -1;
    }

    private String getLocalFilePath(BookBean book, ChapterBean chapter) {
        // The chapter's own path wins only if its file exists; otherwise DownloadFiles is asked by
        // book id and rid. An empty lookup result becomes null.
        if (!StringUtils2.isEmpty(chapter.mFilePath) && FileUtils.isFileExists(chapter.mFilePath)) {
            return chapter.mFilePath;
        }
        String filePath = DownloadFiles.getFilePath(book.mBookId, chapter.mRid, null);
        if (!StringUtils2.isEmpty(filePath)) {
            return filePath;
        }
        return null;
    }


    @Override
    public ContentPlayInfo getPlayLogInfo() {
        ContentPlayInfo info = new ContentPlayInfo();
        PlayLogInfo uisInfo = new PlayLogInfo();
        // Returns null when there is no control or it cannot fill the log info. Otherwise it
        // copies format, speed, bitrate and the download flag, plus the last played content.
        if (getPlayCtrl() != null && getPlayCtrl().fillPlayLogInfo(uisInfo)) {
            info.format = uisInfo.format;
            info.averageSpeed = uisInfo.averageSpeed;
            info.bitrate = uisInfo.bitrate;
            info.isLocalFile = uisInfo.download;
            info.content = currentContent;
            return info;
        }
        return null;
    }


    @Override
    public void setPauseFailed(boolean pauseFailed) {

    }

    @Override
    @NonNull
    protected PlayCallback getCallback() {
        // A new listener is made on each call; it keeps no state and forwards through the shared
        // contentDelegate.
        return new PlayEventListener();
    }

    /**
     * 播放事件侦听器，把播放器的回调转发给ContentPlayDelegate
     */
    private class PlayEventListener implements PlayCallback {
        /**
         * 设置音量
         */
        @Override
        public void setVolume(final int volume) {
            // contentDelegate is checked inside the posted task here, whereas reportError and
            // notifyPreStart check it before posting.
            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    if (contentDelegate != null) {
                        try {
                            contentDelegate.PlayDelegate_SetVolume(volume);
                        } catch (RemoteException e) {
                        }
                    }
                }
            });
        }

        @Override
        public void reportError(final int errorCode, final ErrorExtraInfo errorExtraInfo) {
            if (contentDelegate != null) {
                MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        try {
                            contentDelegate.PlayDelegate_Failed(errorCode, errorExtraInfo);
                        } catch (RemoteException e) {
                        }
                    }
                });
            }
        }

        @Override
        public void setMute(final boolean mute) {
            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    if (contentDelegate != null) {
                        try {
                            contentDelegate.PlayDelegate_SetMute(mute);
                        } catch (RemoteException e) {
                        }
                    }
                }
            });
        }

        @Override
        public void notifyPreStart(final boolean preStart) {
            if (contentDelegate != null) {
                MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        try {
                            contentDelegate.PlayDelegate_PreStart(preStart);
                        } catch (RemoteException e) {
                            LogManager.info("CtPlayManager", "notifyPreStart fail:" + e);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void release() {
        // Replaces the delegate with a wrapper around null before the base release runs.
        setDelegate(null);
        super.release();
    }

    @Override
    protected void restartPlayback() {
        // 非初始和停止状态时从当前位置重新播放
        if (currentBook != null && currentChapter != null) {
            // The status is compared with the ordinals of cn.zenrevik.service.PlayProxy.Status, so
            // reordering that enum changes which states restart. Only states other than INIT and
            // STOP restart.
            int status = getStatus();
            if (status == cn.zenrevik.service.PlayProxy.Status.INIT.ordinal() ||
                    status == cn.zenrevik.service.PlayProxy.Status.STOP.ordinal()) {
                return;
            }
            // The position is read before playChapter stops the control, so playback resumes where
            // it was.
            int pos = getCurrentPos();
            playChapter(currentBook, currentChapter, pos);
        }
    }
}
