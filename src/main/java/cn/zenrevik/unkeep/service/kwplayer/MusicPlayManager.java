/*
 * Turns play and prefetch requests into playback on a single shared instance. play filters content
 * types and builds a Music, then continuePlay picks a local file, an error or network playback;
 * both play paths prepare the player, attach the current ContentPlayDelegate, notify pre-start and
 * pass a PlayContent to the controller. prefetch starts a download task and keeps its id in
 * downloadTaskId; the inner DownloadDelegate ignores progress and finish events for other task ids
 * and records the cache file, or queues it for the cleaner, depending on the download-when-play
 * setting. setDelegate builds the delegate that attachDelegate and getCallback pass on, so until
 * it is called they pass null.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.MusicQualityUtil;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StorageUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MusicPlayController;
import cn.zenrevik.service.PlayController;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheFileCleaner;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheFileCleanerImpl;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgr;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;
import app.core.ServiceLocator;
import app.log.LogUtils;

public final class MusicPlayManager extends EffectPlayManager implements PlayerApi, FreeModeTypeEvent {
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance always
     * returns this object.
     */
    private static MusicPlayManager instance = new MusicPlayManager();
    private ContentPlayDelegate delegate;

    private PlayContent content;

    private Music music = null;
    private Music prefetchMusic = null;
    /**
     * Id of the current prefetch task, -1 when there is none; callbacks compare it with their
     * taskId and stopPrefetch only cancels when it is above -1.
     */
    private int downloadTaskId = -1;
    /**
     * rid of the last prefetched song, or -1; continuePlay compares it with the song being played.
     */
    private long prefetchMusicId = -1;
    //是否开启频谱回调数据
    private boolean fftDataEnabled=false;

    /**
     * Cache file that the prefetch is writing, taken from download start or success callbacks;
     * progress events read its size.
     */
    private String playingPath;
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {
        // Stays 0 and is only passed to isDownloadWhenPlayOpen.
        private int downloadType = 0;

        @Override
        public void DownloadDelegate_Progress(int taskId, int groupId, int totalLen, int progress, float kbps) {
            // Progress is recorded only when the setting is on and the event belongs to the
            // current prefetch task; the size comes from playingPath, not from the callback's own
            // values.
            if (!isDownloadWhenPlayOpen(prefetchMusic, downloadType)) {
                return;
            }
            if (downloadTaskId != taskId) {
                return;
            }
            DownloadedItem downloadedItem = new DownloadedItem();
            downloadedItem.setSize(FileUtils.getFileSize(playingPath));
            // If prefetchMusic is null the NullPointerException is caught and printed, and the
            // record is still added without a rid.
            try {
                downloadedItem.setRid(prefetchMusic.rid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DownloadWhenPlayMgr.getInstance().addRecord(downloadedItem);
        }

        //下载完成
        @Override
        public void onDownloadFinish(int taskId, int groupId, DownloadDelegate.ErrorCode state, String filePath,
                                     ErrorExtraInfo errorInfo) {
            // playingPath moves only on success and only for files that DownCacheMgr treats as
            // cache files.
            if (state == DownloadDelegate.ErrorCode.SUCCESS) {
                if (DownCacheMgr.isCacheFile(filePath)) {
                    playingPath = filePath;
                }
            }
            // With the setting on and a matching task, the file is kept as a record with its
            // last-use time; otherwise it is queued for deletion and set as the cleaner's play
            // path.
            if (isDownloadWhenPlayOpen(prefetchMusic, downloadType) && downloadTaskId == taskId) {
                DownloadedItem downloadedItem = new DownloadedItem();
                final long now = System.currentTimeMillis();
                downloadedItem.setFilePath(filePath);
                downloadedItem.setLastUseTime(now);
                downloadedItem.setSize(FileUtils.getFileSize(filePath));
                try {
                    downloadedItem.setRid(prefetchMusic.rid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadWhenPlayMgr.getInstance().addRecord(downloadedItem);
            } else {
                CacheFileCleaner cacheFileCleaner = CacheFileCleanerImpl.INSTANCE;
                cacheFileCleaner.addPendingDelete(filePath);
                cacheFileCleaner.setPlayPath(filePath);
            }
            // Runs in both branches, after the file has been recorded or queued.
            CacheFileCleanerImpl.INSTANCE.deletePendingFiles(filePath);
            // Cleared whatever the outcome when the finished task is the current one, so later
            // callbacks carrying its id no longer match.
            if (downloadTaskId == taskId) {
                downloadTaskId = -1;
            }
        }

        //开始下载
        @Override
        public void onDownloadStart(int taskId, int groupId, String url, String filePath, int curByte,
                                    int totalByte, int kbps, DownloadDelegate.DataSrc dataSrc) {
            // Unlike the finish callback, this updates playingPath before any setting or task-id
            // check, and the record also gets a creation time.
            if (DownCacheMgr.isCacheFile(filePath)) {
                playingPath = filePath;
            }
            if (isDownloadWhenPlayOpen(prefetchMusic, downloadType) && downloadTaskId == taskId) {
                DownloadedItem downloadedItem = new DownloadedItem();
                final long now = System.currentTimeMillis();
                downloadedItem.setFilePath(filePath);
                downloadedItem.setLastUseTime(now);
                downloadedItem.setSize(FileUtils.getFileSize(filePath));
                downloadedItem.setTime(now);
                try {
                    downloadedItem.setRid(prefetchMusic.rid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadWhenPlayMgr.getInstance().addRecord(downloadedItem);
            } else {
                CacheFileCleaner cacheFileCleaner = CacheFileCleanerImpl.INSTANCE;
                cacheFileCleaner.setPlayPath(filePath);
                cacheFileCleaner.addPendingDelete(filePath);
            }
            CacheFileCleanerImpl.INSTANCE.deletePendingFiles(filePath);
        }
    };

    private MusicPlayManager() {
    }

    /**
     * Chooses the source in order: an existing filePath plays locally; otherwise rid <= 0 with
     * sourceType other than 2 reports FILENOTEXIST; anything else plays from the network. Example:
     * rid 0, sourceType 2 and no file goes to playNet.
     */
    private void continuePlay(Music music, boolean autoPlay, int continuePos) {
        String path = music.filePath;
        LogManager.info("MusicPlayManager", "continuePlay " + LogUtils.musicToString(music));
        if (FileUtils.isFileExist(path)) {
            LogManager.debug("MusicPlayManager", "play local");
            playLocal(music, autoPlay, continuePos);
        } else if (music.rid <= 0 && music.sourceType != 2) {
            LogManager.debug("MusicPlayManager", "file not exist");
            super.reportError(PlayDelegate.ErrorCode.FILENOTEXIST.ordinal());
            LogManager.error("MusicPlayManager", "path not exist and rid = 0");
        } else {
            LogManager.debug("MusicPlayManager", "play net");
            playNet(music, autoPlay, continuePos);
        }
        // reset
        if (prefetchMusicId != -1 && music.rid != prefetchMusicId) {
            resetPlayState();
        }
    }

    private void resetPlayState() {
        downloadTaskId = -1;
        prefetchMusicId = -1;
        playingPath = null;
    }

    public static MusicPlayManager getInstance() {
        return instance;
    }

    /**
     * 外部调用开始播放
     *
     * @param music      音乐
     * @param autoPlay   是否自动播放
     * @param continuePos 续播位置
     */
    private void playMusic(Music music, boolean autoPlay, int continuePos) {
        LogManager.debug("kuwolpg", "测试play musicPlayManager play");
        LogManager.error("MusicPlayManager", music.name + " play:" + System.currentTimeMillis());
        // Stored before the storage check, so pause logs this song's name even when NO_SDCARD is
        // reported.
        this.music = music;

        // Clears the pause-failed flag left by earlier playback before a new start.
        if (getPlayCtrl() != null) {
            getPlayCtrl().setPauseFailed(false);
        }
        if (!StorageUtils.isSdcardAvailable()) {

            reportError(PlayDelegate.ErrorCode.NO_SDCARD.ordinal());
            return;
        }
        LogManager.debug("kwtest", "musicPlayManager music name = " + this.music.name + ",music ext1 = " + this.music.ext1);
        continuePlay(music, autoPlay, continuePos);
    }

    private void playLocal(Music music, boolean autoPlay, int continuePos) {
        LogManager.info("kuwolog", "测试播放 playLocal");
        if (this.music != null) {
            LogManager.error("MusicPlayManager", "play local:" + music.name);
        }
        preparePlayer();

        attachDelegate();

        // true tells listeners that playback starts from a local file.
        super.notifyPreStart(true);

        PlayContent playContent = MusicUtils.toPlayContent(music);
        playContent.continuePos = continuePos;
        PlayDelegate.ErrorCode error = getPlayCtrl().play(playContent);

        // A failed local play falls back to the network when the song has an rid above 0;
        // otherwise the controller's error is reported.
        if (error != PlayDelegate.ErrorCode.SUCCESS) {
            // 通知失败
            if (music.rid > 0) {
                playNet(music, autoPlay, continuePos);
            } else {
                super.reportError(error.ordinal());
            }
        }
    }

    private void playNet(Music music, boolean autoPlay, int continuePos) {
        if (this.music != null) {
            LogManager.error("MusicPlayManager", "play net:" + music.name);
        }
        LogManager.info("kuwolog", "测试播放 playNet");
        preparePlayer();

        attachDelegate();

        // The quality setting is passed through getLimitedQuality unless the song's own quality is
        // AUTO; prefetchMusic uses the same rule, so both look at the same quality.
        MusicQuality quality = MusicQualityUtil.getListenQualitySetting();
        if (music.getQuality() != MusicQuality.AUTO) {
            quality = MusicQualityUtil.getLimitedQuality(quality, this.music);
        }
        // Tells listeners whether a local cache exists for the chosen quality.
        super.notifyPreStart(DownloadUtils.hasLocalCache(music, quality));
        PlayContent playContent = MusicUtils.toPlayContent(music);
        playContent.continuePos = continuePos;
        PlayDelegate.ErrorCode error = getPlayCtrl().play(playContent);

        if (error != PlayDelegate.ErrorCode.SUCCESS) {
            // 通知失败
            super.reportError(error.ordinal());
        }
    }

    /**
     * 是否打开了 边听边存 功能
     */
    private boolean isDownloadWhenPlayOpen(Music music, int downloadType) {
        // The music and downloadType arguments do not affect the result; only the setting does,
        // and a log line is written when it is off.
        boolean flag = ServiceLocator.getSettingModule().isDownloadWhenPlay();
        if (!flag) {
            LogManager.info("MusicPlayManager", "openDownloadWhenPlay: " + flag);
            return false;
        }
        return true;
    }

    protected void attachDelegate() {
        getPlayCtrl().setDelegate(delegate);
    }

    @Override
    protected PlayController createPlayCtrl(int playerType) {
        return new MusicPlayController(playerType);
    }

    @Override
    protected PlayController getPlayCtrl() {
        // Casts the base controller; a null controller stays null, which the callers below check.
        return (PlayController) super.getPlayCtrl();
    }

    /**
     * 预获取
     */
    public void prefetchMusic(Music music) {

        // No prefetch when NetworkStateUtil reports a network override, for songs without an rid,
        // or for songs that are both limited and limitedPlay.
        if (NetworkStateUtil.isNetworkOverride()) {
            return;
        }
        if (music.rid <= 0) {
            return;
        }
        if (music.isLimited() && music.limitedPlay) {
            return;
        }
        LogManager.info("MusicPlayManager", "prefetch:" + music.name);
        // Prefetch id and song are stored before the task starts; addTask's return value becomes
        // the id that the delegate's callbacks must match.
        prefetchMusicId = music.rid;
        this.prefetchMusic = music;
        MusicQuality quality = MusicQualityUtil.getListenQualitySetting();
        if (music.getQuality() != MusicQuality.AUTO) {
            quality = MusicQualityUtil.getLimitedQuality(quality, music);
        }

        DownloadProxy downloadService = DownloadUtils.getDownloadProxy(DownloadProxy.DownGroup.MUSIC);
        downloadTaskId = downloadService.addTask(music, DownloadProxy.DownType.PREFETCH, quality, downloadDelegate, super.getHandler());
    }

    /**
     * 获取缓冲百分比
     */
    @Override
    public int getTryBeginTime() {
        // Returns the controller's clip start, or 0 when there is no controller.
        PlayController ctrl = getPlayCtrl();
        if (ctrl != null) {
            return ctrl.getClipStart();
        }
        return 0;
    }

    @Override
    public ContentPlayInfo getPlayLogInfo() {
        PlayLogInfo logInfo = new PlayLogInfo();
        PlayController ctrl = getPlayCtrl();
        // Builds the result only when the controller fills the log info; content is the last
        // PlayContent passed to play.
        if (ctrl != null && ctrl.fillPlayLogInfo(logInfo)) {
            ContentPlayInfo contentInfo = new ContentPlayInfo();
            contentInfo.format = logInfo.format;
            contentInfo.averageSpeed = logInfo.averageSpeed;
            contentInfo.bitrate = logInfo.bitrate;
            contentInfo.isLocalFile = logInfo.download;
            contentInfo.content = content;
            contentInfo.errorExtraInfo = logInfo.errorExtraInfo;
            return contentInfo;
        }
        return null;
    }

    @Override
    public int getTryEndTime() {
        PlayController ctrl = getPlayCtrl();
        if (ctrl != null) {
            return ctrl.getClipEnd();
        }
        return 0;
    }

    /***
     * 停止预取
     */
    @Override
    public void stopPrefetch() {
        // Cancels through DownloadUtils with the stored id; prefetchMusic and playingPath are
        // kept, while both ids are reset.
        if (downloadTaskId > -1) {
            DownloadProxy downloadService = DownloadUtils.getDownloadProxy(DownloadProxy.DownGroup.MUSIC);
            DownloadUtils.cancelTask(downloadTaskId);
            downloadTaskId = -1;
        }
        prefetchMusicId = -1;
    }

    @Override
    protected PlayCallback getCallback() {
        // Each call wraps the delegate held at that moment in a new callback.
        return new DelegatePlayCallback(delegate);
    }


    @Override
    public void pause() {
        String name = music == null ? "null" : music.name;
        LogManager.info("MusicPlayManager", name + " pause:" + System.currentTimeMillis());
        super.pause();
    }

    @Override
    public void play(PlayContent playContent) {
        content = playContent;
        int type = playContent.contentType;
        // Only content types 1, 2, 3, 4, 7 and 8 are played; other types are stored in content but
        // ignored. Playback starts with autoPlay false at the content's continuePos.
        if (type == 1 || type == 2
                || type == 3 || type == 4
                || type == 7 || type == 8) {
            playMusic(MusicUtils.fromPlayContent(playContent), false, content.continuePos);
        }
    }

    @Override
    public void prefetch(PlayContent playContent) {
        prefetchMusic(MusicUtils.fromPlayContent(playContent));
    }

    @Override
    public void setDelegate(playback.PlayEventListener listener) {
        LogManager.info("MusicPlayManager", "setDelegate delegate=" + listener);
        // Each call replaces the delegate; a controller that already exists gets it now, otherwise
        // attachDelegate passes it on at the next play.
        delegate = new ContentPlayDelegate(1);
        delegate.setPlayDelegate(listener);
        if (getPlayCtrl() == null) {
            return;
        }
        PlayController ctrl = getPlayCtrl();
        if (ctrl != null) {
            ctrl.setDelegate(delegate);
        }
    }

    @Override
    public void setFFTDataEnable(boolean isEnable){
        LogManager.debug("kuwolog", "setFFTDataEnable isEnable:" + isEnable);
        // Kept in the field so preparePlayer can apply it again to a newly prepared controller.
        fftDataEnabled=isEnable;
        //按需设置是否回调频谱
        if(getPlayCtrl() instanceof Spectrum){
            ((Spectrum)getPlayCtrl()).setFFTDataEnableReceive(fftDataEnabled);
        }
    }

    @Override
    public void setPauseFailed(boolean pauseFailed) {
        if(getPlayCtrl() != null) {
            getPlayCtrl().setPauseFailed(pauseFailed);
        }
    }

    @Override
    protected void restartPlayback() {
        // No-op when nothing has been played or the status is INIT or STOP.
        if (content == null) {
            return;
        }
        int status = getStatus();
        if (status == PlayProxy.Status.INIT.ordinal() || status == PlayProxy.Status.STOP.ordinal()) {
            return;
        }
        int pos = getCurrentPos();
        // Only a positive position overwrites the resume point. Example: pos 0 keeps the previous
        // continuePos, and pos 15000 resumes from 15000.
        if (pos > 0) {
            content.continuePos = pos;
        }
        play(content);
    }
    @Override
    protected void preparePlayer() {
        super.preparePlayer();
        // Applies the stored FFT flag after every prepare, but only for controllers that implement
        // Spectrum.
        if(getPlayCtrl() instanceof  Spectrum) {
            ((Spectrum)getPlayCtrl()).setFFTDataEnableReceive(fftDataEnabled);
        }
    }
}
