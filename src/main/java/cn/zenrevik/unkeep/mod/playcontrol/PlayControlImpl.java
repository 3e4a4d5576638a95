/*
 * Plays music from a current list: it picks a track by index, finds a local file for it, runs a
 * charge check and then hands the track to the PlayProxy from MainService, whose callbacks come
 * back here through PlayDelegate. The fields curList, curPos, curMusic, curProgress and
 * curDuration are shared state. The manual play, next/previous, auto-advance and list-update paths
 * all read and write them, and saveState and loadSavedState persist them in ConfigStore. Player
 * events such as onPreStart, onRealStart, onProgress, onStop and onFailed fill one PlayState
 * record. logPlayRecord formats that record into a pipe-separated play log entry and then clears
 * it. Many controls return early until the init observer has set inited, and the four play modes
 * choose repeat-one, list, wrap-around sequential or shuffled order.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ExpiryChecker;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.MusicQualityUtil;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.playcontrol.MusicPlayer;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgr;
import cn.zenrevik.unkeep.mod.list.MusicListUtil;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.vip.charge.ConsumptionQueryUtil;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;
import cn.zenrevik.unkeep.vip.charge.MusicQualityUtils;
import app.core.ServiceLocator;
import downloadcheck.DownloadChecker;
import app.listener.empty.EmptyFlagListener;
import app.listener.empty.EmptyPlayerListener;
import listmanager.ListManagerFactory;
import app.log.LogUtils;
import app.message.MessageManager;
import event.EventType;
import app.listener.FlagListener;
import app.listener.MusicListLoadListener;
import app.listener.PlayListener;
import app.listener.ResultListener;
import playback.PlayCallback;
import app.playback.listener.PlayStateListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PlayControlImpl implements MusicPlayer, MusicListLoadListener,
        PlayDelegate, ResultListener, FlagListener {
    private static final String TAG = "PlayControlImpl";
    private static final String CONFIG_SECTION = "PlayControl";
    /**
     * Keys in CONFIG_SECTION that saveState writes and loadSavedState reads back; the position is
     * a list index, while duration and progress are in milliseconds.
     */
    private static final String SAVE_PLAY_MODE_KEY_V2 = "PlayMode_v2";
    private static final String SAVE_CUR_LIST = "CurListName";
    private static final String SAVE_CUR_LIST_MUSIC_POSITION = "CurMusicPos";
    private static final String SAVE_CUR_MUSIC_DURATION = "CurDuration";
    private static final String SAVE_CUR_MUSIC_PROGRESS = "CurProgress";
    /** 单曲循环 */
    private static final int PLAY_MODE_ONE_OFF = 0;
    /**
     * List mode: auto-advance moves forward until the last track, then selects the first track
     * without playing it (or the last track when moving backwards from index 0).
     */
    private static final int PLAY_MODE_LIST = 1;
    /**
     * Sequential mode and the default value: auto-advance and prefetch wrap from the last index to
     * 0, and backwards from 0 to the last index.
     */
    private static final int PLAY_MODE_NORMAL = 2;
    /** 随机播放 */
    private static final int PLAY_MODE_ALL_RANDOM = 3;
    /**
     * Passed to handlePlayError when the charge check refuses a track; handlePlayError compares by
     * identity, so this instance resets the state without sending a play record, while player
     * failures log one.
     */
    private static final ErrorExtraInfo EMPTY_INFO = new ErrorExtraInfo();

    /**
     * Optional hook, null until setPlayCallback; when set, it can intercept failures and stops,
     * supply a pending track, and is told about new plays and started tracks.
     */
    private PlayCallback playCallback;
    /** 默认从头开始 */
    private boolean restartFromStart = true;
    /**
     * When false and the same Music object is played again without a seek, playInternal keeps the
     * current progress instead of zeroing it; continuePlay clears it so that a stopped track
     * resumes.
     */
    public boolean resumeAllowed = true;


    /**
     * One of the four PLAY_MODE_* values; it is persisted by saveState and restored by
     * loadSavedState, which also defaults to 2.
     */
    private int playMode = PLAY_MODE_NORMAL;
    /** 当前歌曲在列表中的位置，无效时为-1 */
    private int curPos = -1;
    /** 当前歌曲的时长，单位毫秒 */
    private int curDuration = 0;
    /** 当前歌曲的进度，单位毫秒 */
    private int curProgress = 0;

    /**
     * True only while autoPlayNext is advancing; the manual play paths reset it, and isAutoPlaying
     * exposes it.
     */
    private boolean autoPlaying = false;
    /** 播放记忆的保存进度 */
    private int playProgress = 0;
    /** 随机播放的顺序 */
    private int[] randomOrder = null;
    /**
     * Index into randomOrder of the next track for shuffle play; when it reaches
     * randomOrder.length, the next shuffle call builds a new order.
     */
    private int randomPos = 0;
    /** 当前歌曲重试次数*/
    private int retryCount = 0;
    /** 重试失败音乐播放个数 */
    private int failCount = 0;
    /**
     * Set when pause arrives while the player is STOP or INIT; playInternal pauses right after the
     * next start and then clears it.
     */
    public boolean pauseRequested = false;
    /**
     * The list that positions refer to; it is replaced by playInternal, replacePlaylist and
     * loadSavedState, and cleared by clearCurrentList.
     */
    private MusicList curList;
    /**
     * The track being played or selected; charge-check results are applied only while the checked
     * track still equals this one.
     */
    private Music curMusic;
    /**
     * Set by pause and cleared by every new play or continuePlay; while it is set, a pending
     * charge check does not start playback and a retried track is paused again.
     */
    private boolean pausedByUser;
    /**
     * Set by stop and cleared by playInternal; a charge check that finishes after a stop does not
     * start the track.
     */
    private boolean stoppedByUser;
    /** 自动播放是否为上一首 */
    private boolean playPrevFlag = false;
    /** pre_start是否已回调 */
    private boolean preStarting = false;

    /**
     * While true, playInternal refuses every play request and returns false.
     */
    private boolean voicePromptPlaying;

    /**
     * saveState writes nothing until loadSavedState has run, so default field values cannot
     * overwrite the saved state during start-up.
     */
    private boolean configLoaded = false;
    /**
     * Wall-clock time of the last write; saveState(false) skips writes that come less than 300 ms
     * after it.
     */
    private volatile long lastSaveTime = 0L;
    /** init的标记 */
    private boolean inited = false;
    /** 是否自动播放下一首 */
    private boolean autoPlayEnabled = true;

    /**
     * Uptime marks used by onPause to add the span since the last start or continue to the play
     * length in playLog.
     */
    private long startTimeMs = 0L;
    private long pauseTimeMs = 0L;

    /**
     * Empty hook run when app init finishes, before onPlayerInitFinished.
     */
    void onAppReady() {
    }

    /**
     * Registered for APP events in reset and unregistered in release; once init finishes, the
     * controls stop returning early.
     */
    private EmptyFlagListener initObserver = new EmptyFlagListener() {
        @Override
        public void onInitFinished() {
            LogManager.warn(TAG, "IAppObserver_InitFinished");
            inited = true;
            onAppReady();
            onPlayerInitFinished();

            // registerObserver in the constructor ignores any exception from this call, so the
            // delegate is set again here after init.
            MainService.getPlayProxy().setDelegate(PlayControlImpl.this);
        }
    };
    /**
     * Only tries to install the delegate; event registration and state loading happen in reset.
     */
    public PlayControlImpl() {
        registerObserver();
    }

    /**
     * Metrics for one play, filled by the player callbacks, read by logPlayRecord, and cleared by
     * resetPlayState after each record.
     */
    static class PlayState {
        Music music;
        MusicList list;

        /**
         * 1 when a new play replaces the previous one, 2 on a failure and 0 on a stop;
         * getErrorSubCode only reports a code for 2.
         */
        int endType;

        /**
         * Ordinal of the ErrorCode of the last failure, set in handlePlayError.
         */
        int errorCode;

        /**
         * Milliseconds summed from onBufferingStart to onBufferingFinish.
         */
        int blockTime;

        /**
         * Number of onBufferingStart calls in this play.
         */
        int blockCount;

        long blockStart;

        /**
         * Milliseconds from onPreStart to onDownloadFinished.
         */
        long downTime;

        long preStartTime;

        /**
         * Milliseconds from onPreStart to the prepare time passed to onRealStart.
         */
        long firstBlockTime;

        long playStartTime;

        /**
         * Prepare time from onRealStart minus playStartTime, set when playInternal began this
         * play.
         */
        long delay;

        /**
         * Progress in milliseconds at which this play started; it is subtracted from curProgress
         * to get the seconds played.
         */
        int startProgress;

        /**
         * Random seconds in the upper half of the track duration, reported as PT when curProgress
         * is 0 or less.
         */
        int fakeProgress;

        boolean downloaded;

        /**
         * Wall-clock start of the running play-time span; 0 means the timer is stopped.
         */
        long timerStart;

        /**
         * Milliseconds summed from closed timer spans; it is reported in seconds as RPT.
         */
        long realPlayTime;

        int quality;

        /**
         * Whether DownloadWhenPlayMgr already holds this track when playInternal starts it.
         */
        boolean prefetchCache;

        ErrorExtraInfo errorInfo;

        /**
         * When true, onRealStart skips the FirstMusic record.
         */
        boolean skipFirstLog = false;
    }

    /**
     * A single instance reused for every play; logPlayRecord reports it and resetPlayState clears
     * it.
     */
    PlayState playState = new PlayState();
    PlayLog playLog = new PlayLog();

    /**
     * Adds the open span to realPlayTime and marks the timer stopped; a second call returns early
     * because timerStart is then 0.
     */
    private void stopBufferTimer() {
        if (playState.timerStart == 0) {
            return;
        }
        // Math.abs keeps the added span positive even if the wall clock moved backwards during the
        // span.
        playState.realPlayTime += Math.abs(System.currentTimeMillis() - playState.timerStart);
        playState.timerStart = 0;
    }

    /**
     * Opens a new span; a span that is already open is overwritten without being added.
     */
    private void startBufferTimer() {
        playState.timerStart = System.currentTimeMillis();
    }

    /**
     * Chooses the track that will likely play next in the current mode and asks the player to
     * prefetch it; onRealStart calls this unless the callback is active.
     */
    void prefetchNext() {

        // A one-track list has no other track to prefetch.
        if (curList != null && curList.size() == 1) {
            return;
        }
        Music nextMusic = null;

        // List mode and the list named "电台" prefetch only forward and never past the last index.
        if (playMode == PLAY_MODE_LIST || "电台".equals(curList != null ? curList.getName() : null)) {
            int pos = getPlayIndex();
            if (pos > -1 && pos < curList.size() - 1) {
                if (curList.size() > 1) {
                    nextMusic = curList.getMusic(pos + 1);
                }
            }
        } else if (playMode == PLAY_MODE_NORMAL) {
            int pos = getPlayIndex();

            if (pos > -1 && pos < curList.size()) {
                // Wraps from the last index, for example size 5 and position 4 give 0.
                int nextPos = pos >= curList.size() - 1 ?  0 : pos + 1;

                nextMusic = curList.getMusic(nextPos);
            }
        } else if (playMode == PLAY_MODE_ALL_RANDOM) {// 随机
            // randomPos already points past the playing track, so this is the index the next
            // shuffle call will take.
            if (randomOrder != null && randomPos < randomOrder.length) {
                if (randomOrder[randomPos] < curList.size()) {
                    nextMusic = curList.getMusic(randomOrder[randomPos]);
                }
            }
        }

        // Skipped when needsVipQuality applies, because that play would be limited anyway.
        if (needsVipQuality(nextMusic)) {
            return;
        }
        // Tracks with rid 0 are not prefetched.
        if (nextMusic != null && nextMusic.rid != 0) {
            ArrayList<Music> list = new ArrayList<>();
            list.add(nextMusic);
            // contentType 1 tracks skip the charge check and are prefetched only when syncUserInfo
            // returns true.
            if (nextMusic.contentType == 1) {
                if (UserInfoHelper.syncUserInfo()) {
                    MainService.getPlayProxy().prefetchMusic(nextMusic);
                }
                return ;
            }

            final Music tagetMusic = nextMusic;
            // Other tracks pass checkMusicBeforePrefetch first; a refusal is only logged.
            MusicChargeManager.checkMusicBeforePrefetch(list,0,new PlayStateListener() {

                @Override
                public void onError(PlayDelegate.ErrorCode errorCode) {
                    LogManager.info(TAG, "prefetchMusic checkMusicBeforePrefetch " + "onCheckRefused:" + errorCode);
                }

                @Override
                public void onStart() {
                    LogManager.info(TAG, "prefetchMusic checkMusicBeforePrefetch " + "onCheckPassed");
                    // A downloaded or local file needs no prefetch.
                    if (!tagetMusic.isDownloaded() && !tagetMusic.isLocalFile()) {
                        MainService.getPlayProxy().prefetchMusic(tagetMusic);
                        LogManager.debug(TAG, "prefetch music :" + tagetMusic.name);
                    }
                }
            });
        }
    }

    /**
     * True when the track has a positive rid, the download quality setting compares at or above
     * Q_PERFECT, and refreshToken returns false; the prefetch skip and the vipQualityLimited flag
     * both use this.
     */
    private boolean needsVipQuality(Music target) {
        DownloadProxy.Quality quality = MusicQualityUtil
                .getDownloadQuality();
        if (target != null && target.rid > 0 && quality.compareTo(DownloadProxy.Quality.Q_PERFECT) >= 0
                && !UserInfoHelper.refreshToken()) {
            return true;
        }
        return false;
    }

    /**
     * Manual play from the start of a track; it clears the pending pause and the previous and auto
     * flags so that later auto-advance moves forward.
     */
    @Override
    public boolean playMusicListAt(MusicList list, int pos) {
        pauseRequested = false;

        resumeAllowed = true;
        playPrevFlag = false;
        autoPlaying = false;
        return playListAt(list, pos);
    }

    @Override
    public boolean playMusicList(MusicList list, int pos, int seekProgress) {
        pauseRequested = false;
        // resumeAllowed is true only for a play from the start (seekProgress 0 or less); a
        // positive seek is handled by the first progress branch in playInternal.
        resumeAllowed = seekProgress <= 0;
        playPrevFlag = false;
        autoPlaying = false;

        return playAt(list, pos, seekProgress);
    }

    /**
     * 播放列表指定位置的歌曲
     *
     * @param list
     *            播放列表
     * @param pos
     *            指定位置
     * @return 是否开始播放
     *
     */
    private boolean playAt(MusicList list, int pos, int seekProgress) {
        // Manual play with a seek, so failCount is reset in playInternal.
        return playInternal(list, pos, seekProgress, false);
    }

    /**
     * 播放列表指定位置的歌曲
     *
     * @param list
     *            播放列表
     * @param pos
     *            指定位置
     * @return 是否开始播放
     */
    private boolean playPosition(MusicList list, int pos, boolean isAutoPlay) {
        // isAutoPlay true keeps failCount, so that consecutive automatic failures add up to the
        // stop limit.
        return playInternal(list, pos, 0, isAutoPlay);
    }

    /**
     * 播放列表指定位置的歌曲
     *
     * @param list
     *            播放列表
     * @param pos
     *            指定位置
     * @return 是否开始播放
     */
    private boolean playListAt(MusicList list, int pos) {
        // Manual play without a seek.
        return playPosition(list, pos, false);
    }

    /**
     * 设置当前播放列表并播放指定位置的歌曲
     */
    public boolean playInternal(MusicList list, int npos, int curProgress,
                                boolean isAutoPlay) {
        // Every play path ends here: it sets the list, logs the outgoing play, chooses the start
        // progress, sets curMusic and curPos, checks trial quality, and starts playMusic; returns
        // false for a voice prompt, a null list, a bad index or a missing track.
        LogManager.info(TAG, "测试播放  _play curProgress:" + curProgress + " npos:" + npos + " list.size():" + (list == null ? "list is null" : list.size()));

        // A voice prompt blocks play before any state changes.
        if (voicePromptPlaying) {
            LogManager.info(TAG, "测试播放  _play 正在播放语音提示");
            return false;
        }

        // A new play clears the user pause and stop, so the charge check of this track may start
        // it.
        pausedByUser = false;
        stoppedByUser = false;

        MainService.getPlayProxy().setPauseFailed(false);

        if (null == list) {
            LogManager.error(TAG, "list == null return false");
            return false;
        }

        // Index -1 in shuffle mode starts a fresh shuffle over the list; playRandomNext then calls
        // back into this method with a real index, and true is returned even if nothing was
        // started.
        if (npos == -1 && playMode == PLAY_MODE_ALL_RANDOM) {
            if (playCallback != null) {
                playCallback
                        .onNewPlay();
            }
            /** 释放上次随机列表的位置信息 */
            releaseRandomOrder();

            this.curList = list;
            LogManager.info("TAG", "curPlayList -- 赋值2" + (curList != null ? curList.size() + "" : "null"));
            MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                    new MessageManager.MessageTask<PlayListener>() {

                        @Override
                        public void handle() {
                            current.onListChanged();
                        }
                    });
            playRandomNext();
            LogManager.error(TAG, "npos == -1 && curPlayMode == PlayMode.MODE_ALL_RANDOM return true");
            return true;
        }
        // The range check comes after the -1 shuffle case, so -1 in any other mode returns false.
        if (npos >= list.size() || npos < 0) {
            LogManager.error(TAG, "npos >= list.size() || npos < 0 return false  npos:" + npos + " list.size():" + list.size());
            return false;
        }

        if (playCallback != null) {
            playCallback
                    .onNewPlay();
        }

        // Shuffle indices belong to the old list, so they are dropped only when the list object
        // actually changes.
        if (!list.equals(curList)) {
            if (playMode == PLAY_MODE_ALL_RANDOM) {
                /** 释放上次随机列表的位置信息 */
                releaseRandomOrder();
            }
            this.curList = list;
            LogManager.info("TAG", "curPlayList -- 赋值3" + (curList != null ? curList.size() + "" : "null"));
            MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                    new MessageManager.MessageTask<PlayListener>() {

                        @Override
                        public void handle() {
                            current.onListChanged();
                        }
                    });
            LogManager.error(TAG, "!list.equals(curPlayList)  npos:" + npos + " list.size():" + list.size());

        }
        // Manual plays reset failCount, so the stop limit in handlePlayError counts only
        // consecutive automatic failures.
        if (!isAutoPlay) {
            failCount = 0;
        }
        LogManager.info(TAG, " failMusicNum:" + failCount);

        // Marks the outgoing play as ended by a new play; logPlayRecord below reports it, because
        // playState.music still holds the previous track at that point.
        playState.endType = 1;
        Music tempMusic = null;
        // Any exception from getMusic is logged and treated as a missing track.
        try {
            if (!list.isEmpty()) {
                tempMusic = list.getMusic(npos);
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, "_play", e);
        }
        if (tempMusic == null) {
            LogManager.info(TAG, "  tempmusic == null tempmusic:" + tempMusic);
            return false;
        }
        // If no previous play is recorded, this only logs and returns; otherwise it reports the
        // previous track and clears playState.
        logPlayRecord("playNow");

        // Three cases: a seek restores that progress with the duration taken from the track
        // seconds; a different Music object or resumeAllowed starts at 0; otherwise the same track
        // keeps its progress.
        if (curProgress > 0) {
            curDuration = tempMusic.duration * 1000;
            this.curProgress = curProgress;
            playState.startProgress = curProgress;
            this.playProgress = curProgress;
            restartFromStart = false;
        } else if (tempMusic != curMusic || resumeAllowed) {
            this.curDuration = 0;
            this.curProgress = 0;
            playState.startProgress = 0;
            restartFromStart = true;
        } else {
            restartFromStart = false;
        }

        // Keeps a resume from landing at the very end, for example duration 200000 and progress
        // 199000 give 196500; durations of 5000 ms or less are not clamped.
        if (curDuration > 5000 && this.curProgress > curDuration - 3500) {
            this.curProgress = curDuration - 3500;
            playState.startProgress = this.curProgress;
        }
        LogManager.info(TAG, "测试播放 _play curPlayMusic赋值:" + tempMusic.toString());
        curMusic = tempMusic;

        playState.music = tempMusic;
        playState.list = curList;
        playState.playStartTime = System.currentTimeMillis();

        // Quality and prefetch cache are recorded now for the play log entry of this track.
        playState.quality = MusicUtils.getPlayQuality(tempMusic);
        playState.prefetchCache = ((DownloadChecker) DownloadWhenPlayMgr.getInstance()).isDownloaded(tempMusic);

        // curPos changes only after the index and the track were validated.
        curPos = npos;

        LogManager.info(TAG, "playcontrllimpl  == run here is 2496" + tempMusic.contentType);
        // The trial flag is reset first, then set only when a trial type is set, refreshToken is
        // false, the track has sourceType 0, the chosen quality matches the trial, and the track's
        // quality info for it fails the check.
        String tryType = ServiceLocator.getSettingModule().getTryQuality();

        ServiceLocator.getSettingModule().setTryFailed(false);
        if (!TextUtils.isEmpty(tryType)) {
            if (!UserInfoHelper.refreshToken()) {
                if (curMusic != null && curMusic.getSourceType() == 0) {
                    switch (tryType) {
                        /** 超cc */
                        case "TYR_SUPER_QUALITY":
                            if (ServiceLocator.getSettingModule().getMusicQuality() == MusicQuality.PERFECT.ordinal()) {
                                MusicQuality quality = curMusic.getQualityInfo(MusicQuality.PERFECT).quality;
                                if (quality != null && !quality.isPerfect()) {
                                    ServiceLocator.getSettingModule().setTryFailed(true);
                                }
                            }
                            break;
                            /** flac */
                        case "TYR_FLAC":
                            if (ServiceLocator.getSettingModule().getMusicQuality() == MusicQuality.LOSSLESS.ordinal()) {
                                MusicQuality quality = curMusic.getQualityInfo(MusicQuality.LOSSLESS).quality;
                                if (quality != null && !quality.isLossless()) {
                                    ServiceLocator.getSettingModule().setTryFailed(true);
                                }
                            }
                            break;
                            /** hires */
                        case "TYR_HR":
                            if (ServiceLocator.getSettingModule().getMusicQuality() == MusicQuality.HIRES.ordinal()) {
                                MusicQuality quality = curMusic.getQualityInfo(MusicQuality.HIRES).quality;
                                if (quality != null && !quality.isHiRes()) {
                                    ServiceLocator.getSettingModule().setTryFailed(true);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // true here means the charge check was submitted, not that audio started.
        boolean play = playMusic(tempMusic);

        // Persists the new position at once, ignoring the 300 ms throttle.
        saveState(true);

        // A pause that arrived while stopped or initialising is applied now, so the new play
        // starts paused.
        if (pauseRequested) {
            LogManager.warn(TAG, "播放之前调用了pause，现在让它暂停");
            try {
                MainService.getPlayProxy().pause();
            } catch (Exception e) {
                LogManager.logThrowable("PlayControlImplisPauseInvoked", e);
            }

            pausedByUser = true;
            pauseRequested = false;
        }
        // Empty hook for list changes.
        onPlayListChanged(curList);
        return play;
    }

    private void onPlayListChanged(MusicList list) {
    }

    boolean playMusic(Music music) {
        // Closes the progress gate, so onProgress ignores player ticks until onPreStart for this
        // track.
        preStarting = false;
        LogManager.info(TAG, "play" + LogUtils.musicToString(music));
        // Without a VIN code this throws, so no play path can start a track.
        if (!ExpiryChecker.hasVinCode()) {
            throw new RuntimeException("此版本必须设置vincode,请联系示例音乐技术确认设置逻辑");
        }
        if (null == music) {
            return false;
        }
        // Listeners hear about the new track before the charge check finishes.
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {

                    @Override
                    public void handle() {
                        current.onMusicChanged(music, false);
                    }
                });

        ArrayList<Music> list = new ArrayList<Music>();
        list.add(music);

        // Stops the current audio before the local file lookup and the charge check for the new
        // track.
        MainService.getPlayProxy().stop();


        Collection<NetResource> netResources = music.getNetResources();

        // 去查找本地下载的文件路径
        resolveLocalPath(music);

        // A positive rid without net resources starts an async fetch of quality info; on success
        // the track is updated in curList, a failure is ignored, and playback does not wait for
        // it.
        if (music.rid > 0 && (netResources == null || netResources.size() <= 0)) {
            LogManager.info(TAG, music.name+"-"+music.rid+" 歌曲没有音质信息，去获取");
            MusicQualityUtils.start(music, new MusicQualityUtils.MusicQualityCallback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {
                    if (curList != null) {
                        LogManager.info(TAG, music.name + " 列表: " + curList.getName() + "更新");
                        curList.updateMusic(music);
                    }
                }
            });
        }

        // Both results compare the checked track with curMusic, so a result for a track that the
        // user has already left is dropped.
        MusicChargeManager.checkMusicBeforePlay(list,0,new PlayStateListener() {

            Music checkedMusic = music;

            @Override
            public void onError(PlayDelegate.ErrorCode errorCode) {
                if (checkedMusic != null && checkedMusic.equals(curMusic)) {
                    LogManager.info(TAG, "PlayDelegate_Failed" + " errorCode: " + errorCode);
                    handlePlayError(errorCode, EMPTY_INFO);
                } else {
                    LogManager.info(TAG, "onCheckRefused " + "playMusic and checkMusic is diff");
                }
            }

            @Override
            public void onStart() {
                if (checkedMusic != null && checkedMusic.equals(curMusic)) {
                    LogManager.info(TAG, "onCheckPassed reallyPlayMusic," + "music name = " + music.name + ",music rid = " + music.rid);
                    // A stop or pause since the request wins over the passed check.
                    if (stoppedByUser) {
                        LogManager.info(TAG, "onCheckPassed stop by user");
                        return;
                    }
                    if (pausedByUser) {
                        LogManager.info(TAG, "onCheckPassed pause by user");
                        return;
                    }
                    LogManager.info("apptest", "获取歌曲名字  = " + music.name);
                    // Test mode disables caching for this track.
                    if (DeviceUtils.isTestMode()) {
                        music.allowCache = false;
                    }
                    // The limit flag is recomputed on every play, so a token refresh takes effect
                    // on the next play.
                    if (needsVipQuality(music)) {
                        music.vipQualityLimited = true;
                    } else {
                        music.vipQualityLimited = false;
                    }
                    // The ready notification is sent only when startPlaying accepted the track.
                    if (startPlaying(music)) {
                        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                                new MessageManager.MessageTask<PlayListener>() {

                                    @Override
                                    public void handle() {
                                        // The song passed its checks and is ready to play.
                                        current.onReadyToPlay(music);
                                    }
                                });
                    }
                } else {
                    LogManager.info(TAG, "onCheckPassed " + "playMusic and checkMusic is diff");
                }

            }
        });
        // true means the check was submitted; a refusal arrives later through handlePlayError.
        return true;
    }

    private void resolveLocalPath(Music music) {
        // Fills filePath in order from the downloaded list, a converted path, the local list, the
        // download cache and the play cache; each later step runs only while the path is still
        // empty or missing, and tracks with rid 0 or less are left as they are.
        if (music != null && music.rid > 0) {
            if (music.rid > 0 && (TextUtils.isEmpty(music.filePath)
                    || !TextUtils.isEmpty(music.filePath) && !FileUtils.exists(music.filePath))) {
                MusicList list = ServiceLocator.getListMgr().findList("download.finish");
                try {
                    // A null list or a failed lookup throws, and the catch makes the step find
                    // nothing.
                    Music downloaded = list.getMusic(list.indexOfMusic(music));
                    if (FileUtils.exists(downloaded.filePath)) {
                        music.filePath = downloaded.filePath;
                        LogManager.info(TAG, "after setDownload 替换本地链接----------:" + music.filePath);
                    }
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(music.filePath)) {
                    LogManager.info(TAG, "查找已下载 " + music.rid + " " + music.name + " filepath: " + music.filePath);
                }
            }
            // An existing path whose file is missing is rewritten by FileUtils.convertPath.
            if (!TextUtils.isEmpty(music.filePath) && !FileUtils.exists(music.filePath)) {
                LogManager.info(TAG, "before 替换本地链接----------:" + music.filePath);
                music.filePath = FileUtils.convertPath(music.filePath);
                LogManager.info(TAG, "after 替换本地链接----------:" + music.filePath);
            }
            if (music.rid > 0 && TextUtils.isEmpty(music.filePath)) {
                MusicList list = ServiceLocator.getListMgr().findList("local.all");
                try {
                    // Same lookup as above, against the list named "local.all".
                    Music local = list.getMusic(list.indexOfMusic(music));
                    if (FileUtils.exists(local.filePath)) {
                        music.filePath = local.filePath;
                    }
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(music.filePath)) {
                    LogManager.info(TAG, "查找本地 " + music.rid + " " + music.name + " filepath: " + music.filePath);
                }
            }
            if (music.rid > 0 && TextUtils.isEmpty(music.filePath)) {
                // Download cache file, taken only if it exists.
                String path = DownCacheMgr.getCacheFilePath(music.rid);
                if (FileUtils.exists(path)) {
                    music.filePath = path;
                }
                if (!TextUtils.isEmpty(music.filePath)) {
                    LogManager.info(TAG, "查找缓存 " + music.rid + " " + music.name + " filepath: " + music.filePath);
                }
            }
            if (music.rid > 0 && TextUtils.isEmpty(music.filePath)) {
                String path = DownCacheMgr.getPlayCacheFilePath(music.rid);
                if (FileUtils.exists(path)) {
                    // The play cache file is used unless it ends with ".dat"; the
                    // syncCheckHasLocalFile result is only logged.
                    if (!path.endsWith(".dat")) {
                        music.filePath = path;
                    }
                    boolean hasLocalFile = MainService.getDownloadProxy().syncCheckHasLocalFile(music, MusicQuality.AUTO);
                    if (hasLocalFile) {
                        LogManager.info(TAG, "checkLocalFile syncCheckHasLocalFile: " + hasLocalFile + "quality: " + music.quality);
                    }
                }
                if (!TextUtils.isEmpty(music.filePath)) {
                    LogManager.info(TAG, "查找播放缓存 " + music.rid + " " + music.name + " filepath: " + music.filePath);
                }
            }
            // 本地文件音质无权播放且未购买时，不使用本地文件
            if (music.rid > 0 && !UserInfoHelper.refreshToken() && FileUtils.exists(music.filePath)) {
                int qualityLevel;
                // The quality level comes from the cache record or from the file; when the track
                // lacks that quality and the rid is not recorded as consumed, the path is cleared
                // so that play goes online.
                if (FileUtils.isCacheFile(music.filePath)) {
                    qualityLevel = DownCacheMgr.getCacheQuality(music.rid);
                } else {
                    qualityLevel = DownCacheMgr.getFileQuality(music.filePath);
                }
                if (qualityLevel > 0) {
                    MusicQuality quality = MusicQualityUtil.getMusicQuality(qualityLevel);
                    if (quality != null) {
                        boolean hasQuality = music.hasQuality(quality);
                        boolean paid = ConsumptionQueryUtil.getInstance().isConsumed(music.rid);
                        if (!hasQuality && !paid) {
                            music.filePath = "";
                        }
                    }
                }
            }
            return;
        }
        // Reached only for null tracks or a rid of 0 or less.
        LogManager.info(TAG, "不需要查找 " + LogUtils.musicToString(music));
    }

    /**
     * Sends the track to the player at the chosen offset and reports whether the player took it;
     * the charge check calls it once the check passes.
     */
    private boolean startPlaying(Music music) {
        LogManager.info(TAG, "测试播放  reallyPlayMusic" + music.name);
        // Resets retries and clears failStopped, so getStatus shows the real player status again.
        retryCount = 0;
        failStopped = false;
        if (MainService.getPlayProxy() != null) {
            PlayProxy.Status status = getStatus();

            // Restarts from 0 when requested, or when a known duration is shorter than either
            // progress, for example duration 180000 and progress 200000.
            if (curDuration > 0 && (curDuration < playProgress || curDuration < curProgress)
                    || restartFromStart) {
                LogManager.info(TAG, "需要从头开始");

                curProgress = 0;
                playProgress = 0;
            }
            PlayProxy.ErrorCode config;
            LogManager.info(TAG, "测试播放 play music:" + music.name + " path:" + music.filePath + " curMusicProgress:"
                    + curProgress + " playProgress:" + playProgress + " status:" + status);
            // The radio list passes true to the player; the offset is the restored playProgress
            // (used once), otherwise curProgress only while the player is INIT, otherwise 0.
            if (curList != null && "电台".equals(curList.getName())) {
                if (playProgress > 0) {
                    config = MainService.getPlayProxy().playMusic(music, true, playProgress);
                    playProgress = 0;
                } else {
                    if (status == PlayProxy.Status.INIT) {
                        config = MainService.getPlayProxy().playMusic(music, true, curProgress);
                    } else {
                        config = MainService.getPlayProxy().playMusic(music, true, 0);
                    }
                }
            } else {
                if (playProgress > 0) {
                    config = MainService.getPlayProxy().playMusic(music, false, playProgress);
                    playProgress = 0;
                } else {
                    if (status == PlayProxy.Status.INIT) {
                        config = MainService.getPlayProxy().playMusic(music, false, curProgress);
                    } else {
                        config = MainService.getPlayProxy().playMusic(music, false, 0);
                    }
                }
            }
            // Any prefetch is cancelled once a new play is submitted.
            cancelPrefetch();

            // TOOFAST and NOCOPYRIGHT return false without a callback or ready notice; every other
            // code counts as started.
            if (config == PlayProxy.ErrorCode.TOOFAST) {
                LogManager.warn(TAG, "play click too fast");
                return false;
            }

            if (config == PlayProxy.ErrorCode.NOCOPYRIGHT) {
                LogManager.warn(TAG, "play no copyright");
                return false;
            }

            if (playCallback != null) {
                playCallback.onPlayStarted(music);
            }
            return true;
        }
        // Without a player proxy nothing can play.
        return false;
    }

    /**
     * Sets curMusic from curPos; an index out of range clears both curMusic and curPos.
     */
    void refreshCurMusic() {
        LogManager.warn(TAG, "curPlayList size: " + (curList == null ? 0 : curList.size()));
        final int pos = curPos;
        if (curList != null && pos < curList.size() && pos > -1) {
            LogManager.info(TAG, "updatePlayMusic curPlayMusic赋值:" + curList.getMusic(pos));
            curMusic = curList.getMusic(pos);
        } else {
            LogManager.info(TAG, "updatePlayMusic curPlayMusic赋值:" + null);
            curMusic = null;
            curPos = -1;
        }
    }

    /**
     * The reverse of refreshCurMusic: finds the position of curMusic, and clears curMusic when the
     * track is not in the list.
     */
    void updateCurPos() {

        if (curList != null) {
            curPos = curList.indexOfMusic(curMusic);
            if (curPos == -1) {
                LogManager.info(TAG, "updatePlayPos curPlayMusic赋值:" + null);
                curMusic = null;
            }
        } else {
            LogManager.info(TAG, "updatePlayPos curPlayMusic赋值:" + null);
            curMusic = null;
            curPos = -1;
        }
    }

    /**
     * Builds the pipe-separated play log entry for playState and reports it as PLAY_MUSIC; the
     * argument goes to ExtraContent, exceptions are only printed, and playState is reset in either
     * case.
     */
    private void logPlayRecord(String exception) {
        if (playState.music == null) {
            LogManager.debug(TAG, "psrc: log music null");
            return;
        }
        // Closes the timer so that realPlayTime includes the current span.
        stopBufferTimer();
        try {
            // Without playing info, a blank one with the track format stands in.
            ContentPlayInfo playInfo = MainService.getPlayProxy().getPlayingInfo();
            if (playInfo == null) {
                playInfo = new ContentPlayInfo();
                playInfo.format = playState.music.format;
            }
            // Error info from the player is used only if none was recorded yet.
            if (playState.errorInfo == null) {
                playState.errorInfo = playInfo.errorExtraInfo;
            }
            String lsrc = playState.music.lsrc;
            if (TextUtils.isEmpty(lsrc)) {
                lsrc = "";
            }
            StringBuilder psrc = new StringBuilder();
            // The date is the track's addDate, or today, as yyyyMMdd.
            String date = playState.music.addDate != null ? dateFormat
                    .format(playState.music.addDate) : dateFormat.format(new Date());

            // PSRC forms: with a pid and psrc, "psrc-<PID_pid;DIGEST_digest>"; detail lists use
            // "psrc->name"; other lists use psrc or a fixed fallback; all end with "(yyyyMMdd)".
            if (playState.list.getPid() != 0 && playState.music.psrc != null) {
                psrc.append(playState.music.psrc);
                psrc.append("-");
                psrc.append("<PID_");
                psrc.append(playState.list.getPid());
                if (playState.list.getDigest() != null) {
                    psrc.append(";DIGEST_");
                    psrc.append(playState.list.getDigest());
                }
                psrc.append(">");
            } else {
                if (!playState.music.isSpecialContent()) {
                    if (MusicListUtil.isDetailList(playState.list)) {
                        if (!TextUtils.isEmpty(playState.music.psrc)) {
                            psrc.append(playState.music.psrc);
                            psrc.append("->");
                            psrc.append(playState.music.name);
                        }
                    } else {
                        if (!TextUtils.isEmpty(playState.music.psrc)) {
                            psrc.append(playState.music.psrc);
                            playState.music.requestId();
                        } else {
                            psrc.append("其他");
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(playState.music.psrc)) {
                        psrc.append(playState.music.psrc);
                        psrc.append("->");
                        psrc.append(playState.music.name);
                    }
                }
            }
            psrc.append("(").append(date).append(")");
            // Seconds played since the start progress, for example start 30000 and progress 95000
            // give 65; RPT uses the timer seconds when they are smaller or when NPT is 0, for
            // example 50000 ms gives 50.
            int npt = 0;
            if (curProgress - playState.startProgress > 0) {
                npt = (curProgress - playState.startProgress) / 1000;
            }
            long rpt = npt;
            if (playState.realPlayTime / 1000 < npt || npt == 0) {
                rpt = playState.realPlayTime / 1000;
            }
            StringBuilder log = new StringBuilder(2048);
            log.append("NA:").append(playState.music.name);
            log.append("|AR:").append(playState.music.artist);
            log.append("|AL:").append(playState.music.album);
            log.append("|RID:").append(playState.music.rid);
            log.append("|DUR:").append(playState.music.duration);
            // T is 0 for a positive rid and 1 otherwise.
            log.append("|T:").append(playState.music.rid > 0 ? 0 : 1);
            log.append("|CTYPE:").append(playState.music.isSpecialContent() ? "song1" : "song0");
            if (1 == playState.music.audioType) {
                log.append("|SUBTYPE:").append("LONGAUDIO");
            } else if (playState.music.contentType == 1) {
                log.append("|SUBTYPE:").append("VINYL");
            } else if (playState.music.contentType == 3) {
                log.append("|SUBTYPE:").append("501");
            } else {
                log.append("|SUBTYPE:").append("MUSIC");
            }
            // PT is in seconds, or fakeProgress when curProgress is 0 or less.
            log.append("|PT:").append(
                    curProgress <= 0 ? playState.fakeProgress : curProgress / 1000);
            log.append("|NPT:").append(npt);
            log.append("|RPT:").append(rpt);
            log.append("|DOWNTIME:").append(playState.downTime);
            log.append("|FIRST_BLKTIME:").append(playState.firstBlockTime);
            log.append("|DELAY:").append(playState.delay);
            log.append("|BLKTM:").append(playState.blockTime);
            log.append("|BLKCNT:").append(playState.blockCount);
            log.append("|BR:").append(playInfo.bitrate);
            log.append("|QUALITY:").append(playState.quality);
            log.append("|FMT:").append(playInfo.format);
            log.append("|PREFETCH_CACHE:").append(playState.prefetchCache ? 1 : 0);
            log.append("|CACHE:").append(playInfo.isLocalFile ? 1 : 0);
            log.append("|DOWNLOAD:").append(playState.downloaded ? 1 : 0);
            log.append("|LSRC:").append(lsrc);
            log.append("|PSRC:").append(psrc.toString());

            // SONGTYPE is 0 for a downloaded track, 8 for special content, otherwise 1.
            log.append("|SONGTYPE:").append(
                    playState.downloaded ? 0 : playState.music.isSpecialContent() ? 8 :
                            playState.music.rid > 0 ? 1 : 1);
            // PLAYTYPE: special content gives 1; with a positive rid, a local file gives 2 if
            // downloaded or 12 if not, and online play gives 10 on wifi, 11 on mobile or 4;
            // otherwise 4.
            log.append("|PLAYTYPE:").append(
                    playState.music.isSpecialContent() ? 1 : playState.music.rid > 0 ? playInfo.isLocalFile ? playState.downloaded ? 2 : 12
                            : NetworkStateUtil.isWifi() ? 10 : NetworkStateUtil.isMobile() ? 11 : 4 : 4);
            log.append("|FISIZE:").append(playState.music.fileSize);
            log.append("|SPEED:").append(playInfo.averageSpeed);

            // Search fields are added only when psrc contains "搜索"; values stored on the track win
            // over the global search log values.
            String srcType = playState.music.psrc;
            if (srcType != null && srcType.contains("搜索")) {
                String keywords = SearchConvertLog.getInstance().getSearchKey();
                if (!TextUtils.isEmpty(playState.music.searchKeyword)) {
                    keywords = playState.music.searchKeyword;
                }
                log.append("|").append("keyword:").append(keywords);

                String searchNum = SearchConvertLog.getInstance().getSnum();
                if (!TextUtils.isEmpty(playState.music.searchNum)) {
                    searchNum = playState.music.searchNum;
                }
                log.append("|").append("SNUM:").append(searchNum);

                String siIndex = playState.music.searchGroup;
                String searchType = TextUtils.isEmpty(siIndex) ? "default" : siIndex;

                log.append("|").append("searchgroup:").append(searchType);
                log.append("|SEARCHMODE:").append(SearchConvertLog.getInstance().getSearchMode());
            }

            String traceId = playState.music.getTraceId();
            if (!TextUtils.isEmpty(traceId)) {
                log.append("|").append("TRACEID:").append(traceId);
            }

            int endtype = playState.endType;
            log.append("|ENDTYPE:").append(endtype);
            // ERROR_CODE is -1 whenever the subcode is nonzero.
            int code = getErrorSubCode();
            log.append("|ERROR_CODE:").append(code == 0 ? 0 : -1);
            log.append("|SUBCODE:").append(code);
            log.append("|ExtraContent:").append(exception);
            log.append("|MEM:").append(DeviceUtils.totalMemory);
            if (playState.errorInfo != null) {
                log.append("|ERROR_DESC:").append(playState.errorInfo.errorDescribe);
                log.append("|MP_ERRDESC:").append(
                        playState.errorInfo.nativeMpError);
                log.append("|EXCEPTION_TYPE:").append(playState.errorInfo.exception);
                String strUrl = HttpUtils.getHost(playState.errorInfo.url);
                log.append("|HTTPHOST:").append(strUrl);
                log.append("|HTTPCODE:").append(playState.errorInfo.code);
                log.append("|RESPONSE_CODE:").append(playState.errorInfo.response_code);
                log.append("|COMPONENT_TYPE").append(':').append(0);
                log.append("|HOSTIP").append(':').append(playState.errorInfo.cdnIP);

                // When neither a server IP nor a CDN IP is known, the IP is resolved from the URL
                // host.
                if (TextUtils.isEmpty(playState.errorInfo.serverIp)
                        && TextUtils.isEmpty(playState.errorInfo.cdnIP)) {
                    playState.errorInfo.serverIp = HttpUtils.getHostIp(playState.errorInfo.url);
                }

                log.append("|PROXY_TYPE:").append(playState.errorInfo.proxyType);
                log.append("|SERVERIP:").append(!TextUtils.isEmpty(playState.errorInfo.serverIp) ? playState.errorInfo.serverIp : playState.errorInfo.cdnIP);
                log.append("|HTTPURL:").append(playState.errorInfo.url);
            } else {
                log.append("|HTTPCODE:").append(0);
                log.append("|RESPONSE_CODE:").append(0);
            }
            log.append("|1:1");
            // The weight argument is 0.
            LogFacade.reportRecord(LogDef.LogType.PLAY_MUSIC.name(), log.toString(),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetPlayState();
    }

    /**
     * Shared formatter for the PSRC date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    private int getErrorSubCode() {
        int progress = 0;

        if (playState.endType != 2) {
            return 0;
        }

        if (playState.errorCode != ErrorCode.NO_SPACE.ordinal()) {
            ErrorCode.ONLYWIFI.ordinal();
        }

        if (playState.errorCode == ErrorCode.DOWNWHENPLAY.ordinal()
                || playState.errorCode == ErrorCode.NO_NETWORK.ordinal()
                || playState.errorCode == ErrorCode.NO_SDCARD.ordinal()
                || playState.errorCode == ErrorCode.NEED_VIP.ordinal()
                || playState.errorCode == ErrorCode.FILENOTEXIST.ordinal()
                || playState.errorCode == ErrorCode.ERROR_SECURITY.ordinal()
                || playState.errorCode == ErrorCode.NO_COPYRIGHT_LOCATION.ordinal()
                || playState.errorCode == ErrorCode.NOCOPYRIGHT.ordinal()
                || playState.errorCode == ErrorCode.NEED_SING_SONG.ordinal()
                || playState.errorCode == ErrorCode.NEED_ALBUM.ordinal()
                || playState.errorCode == ErrorCode.VINYL_NEED_LOGIN.ordinal()
                || playState.errorCode == ErrorCode.NOT_ENOUGH.ordinal()
                || playState.errorCode == ErrorCode.LIMIT_SPACE_DOWNERR.ordinal()
                || playState.errorCode == ErrorCode.NETWORK_ERROR_CHARGE.ordinal()
                || playState.errorCode == ErrorCode.NEED_TS_VIP.ordinal()
                || (playState.errorInfo != null && playState.errorInfo.code == 403)) {
            progress = 0;
        } else {
            progress = playState.errorCode;
        }
        return progress;
    }

    /**
     * Clears the metrics after a record; endType, playStartTime, fakeProgress and skipFirstLog
     * keep their values.
     */
    void resetPlayState() {
        playState.music = null;
        playState.list = null;
        playState.blockCount = 0;
        playState.blockTime = 0;
        playState.delay = 0;
        playState.startProgress = 0;
        playState.timerStart = 0;
        playState.realPlayTime = 0;
        playState.firstBlockTime = 0;
        playState.preStartTime = 0;
        playState.downTime = 0;
        playState.downloaded = false;
        playState.errorCode = 0;
        playState.quality = 0;
        playState.prefetchCache = false;

        playState.errorInfo = null;
    }

    /**
     * Clears the current list when its name equals the given id.
     */
    @Override
    public void onUrl(String listId) {
        if (curList != null && curList.getName().equals(listId)) {
            clearCurrentList();
        }
    }

    /**
     * Stops playback and clears list, track and position, then after 2000 ms stops again if no
     * list has been set, so that playback started in between is stopped as well.
     */
    void clearCurrentList() {
        LogManager.debug(TAG, "clearCurList");
        stop();
        curList = null;
        curMusic = null;
        curPos = -1;
        LogManager.info("TAG", "curPlayList -- 赋值1 null");
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {

                    @Override
                    public void handle() {
                        current.onListChanged();
                    }
                });

        MessageManager.getInstance()
                .postDelayed(2000, new MessageManager.DelayedMessageTask() {

                    @Override
                    public void handle() {
                        if (null == curList) {
                            stop();
                        }
                    }
                });
    }

    /**
     * Sets a new list without playing it: nothing is selected, the old shuffle order is dropped,
     * and listeners are told.
     */
    @Override
    public boolean replacePlaylist(MusicList list) {
        autoPlaying = false;
        stop();
        releaseRandomOrder();
        curList = list;
        LogManager.info("TAG", "curPlayList -- 赋值4" + (curList != null ? curList.size() + "" : "null"));
        LogManager.info(TAG, "playRadio curPlayMusic赋值:" + null);
        curMusic = null;
        curPos = -1;

        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {
                    @Override
                    public void handle() {
                        current.onListChanged();
                    }
                });

        return true;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    /**
     * Reconciles the current track after its list reloads: it first matches by identity, then by
     * similarity; if the track is gone and was deleted, playback moves to a neighbour.
     */
    @Override
    public void onListLoaded(final String listId, List<Music> deleteMusics,
                              List<Music> updateMusics) {

        // Updates to other lists are ignored.
        if (curList == null || !curList.getName().equals(listId)) {
            return;
        }

        if (playMode == PLAY_MODE_ALL_RANDOM) {
            /** 释放上次随机列表的位置信息 */
            releaseRandomOrder();
        }
        LogManager.info(TAG, "IListObserver_updateMusic");

        if (curMusic != null) {

            int pos = curList.indexOfMusic(curMusic);

            if (pos == -1) {
                pos = curList.indexOfSimilar(curMusic);
            }

            if (pos != -1 && pos < curList.size()) {
                LogManager.info(TAG, "IListObserver_updateMusic curPlayMusic赋值:" + curList.getMusic(pos));
                curMusic = curList.getMusic(pos);
                curPos = pos;
            } else {
                int curDelPos = -1;
                try {
                    // A null deleteMusics throws; the catch leaves -1, which means not deleted.
                    curDelPos = deleteMusics.indexOf(curMusic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 删除了当前歌曲，停止当前曲目，播放下一首
                if (curDelPos != -1) {
                    stop();
                    // An emptied list is cleared entirely.
                    if (curList.isEmpty()) {
                        clearCurrentList();
                    } else if ("电台".equals(curList.getName())) {
                        // Shifts the index by the deleted track's index in deleteMusics, for
                        // example curPos 4 and index 1 give 3; an index past the end wraps to 0.
                        pos = curPos - curDelPos;
                        if (pos >= curList.size()) {
                            pos = 0;
                        }
                        curPos = pos;
                        resumeAllowed = true;
                        pauseRequested = false;
                        refreshCurMusic();
                        playListAt(curList, curPos);
                    } else if (playMode == PLAY_MODE_ALL_RANDOM) {
                        // Shuffle mode just takes the next shuffled track.
                        playRandomNext();
                    } else {
                        pos = curPos - curDelPos;
                        if (pos >= curList.size()) {
                            pos = 0;
                        }
                        curPos = pos;
                        resumeAllowed = true;
                        pauseRequested = false;
                        refreshCurMusic();
                        playListAt(curList, curPos);
                    }
                } else {
                    // A missing track that was not deleted is left selected as it is.
                    LogManager.warn(TAG,
                                    "List change,current music missed,next music can't be find!");
                }
            }
        }
    }

    /**
     * Resumes or restarts the selected track; with resumeAllowed false, a replay from STOP or INIT
     * keeps the progress of the same Music object, so restored state resumes at the saved
     * position.
     */
    @Override
    public boolean continuePlay() {
        resumeAllowed = false;
        pauseRequested = false;
        pausedByUser = false;
        autoPlaying = false;
        MainService.getPlayProxy().setPauseFailed(false);
        if (!inited) {
            LogManager.info(TAG, "continuePlay bInit:" + inited + " status:" + getStatus());
            return false;
        }
        if (curMusic == null) {
            LogManager.info(TAG, "continuePlay curPlayMusic:" + curMusic + " status:" + getStatus());
            return false;
        }

        LogManager.info(TAG, "continuePlay bInit:" + inited + ",status:" + getStatus() + ",curPlayMode:" + playMode);

        // PAUSE resumes; INIT or STOP (which getStatus also reports after failStopped) plays the
        // track again; PLAYING or BUFFERING returns true; any other status returns false.
        if (getStatus() == PlayProxy.Status.PAUSE) {
            LogManager.info(TAG, "continuePlay resume: status" + getStatus());
            return MainService.getPlayProxy().resume();
        } else if (getStatus() == PlayProxy.Status.INIT || getStatus() == PlayProxy.Status.STOP) {
            return playListAt(curList, curPos);
        } else if (getStatus() == PlayProxy.Status.PLAYING
                || getStatus() == PlayProxy.Status.BUFFERING) {
            LogManager.info(TAG, "continuePlay 已经在播放 不作处理: status:" + getStatus());
            return true;
        }
        return false;
    }

    /**
     * Pauses the player; if nothing is playing yet, the pause is remembered and applied after the
     * next start.
     */
    @Override
    public void pause() {
        if (!inited) {
            return;
        }
        MainService.getPlayProxy().pause();
        if (getStatus() == PlayProxy.Status.STOP
                || getStatus() == PlayProxy.Status.INIT) {
            pauseRequested = true;
        }
        pausedByUser = true;

        LogManager.info(TAG, "pause() "+ getStatus());
    }

    /**
     * Marks a user stop and tells the callback, whose answer is ignored here; onStop decides about
     * the play record.
     */
    @Override
    public void stop() {
        LogManager.info(TAG, "stop: "
                + inited);
        if (!inited) {
            return;
        }
        stoppedByUser = true;
        if (playCallback != null) {
            playCallback.interceptStop(false);
        }
        MainService.getPlayProxy().stop();
    }

    @Override
    public void seek(int msec) {
        if (!inited) {
            return;
        }
        // Positions seen by callers include the trial clip start, so it is removed before seeking.
        // For example, an offset of 60000 and a request of 90000 give 30000.
        int pos = msec > getBufferedPosition() ? msec - getBufferedPosition() : msec;
        // A request at or below the offset is passed unchanged, for example 40000 with an offset
        // of 60000 stays 40000.
        MainService.getPlayProxy().seek(pos);
    }

    /**
     * Manual next: shuffle takes the next shuffled track, except in the list named "电台"; other
     * modes move to index + 1, and the last index wraps to 0 because nextPos starts at 0.
     */
    @Override
    public boolean playNext() {
        int nextPos = 0;
        pauseRequested = false;
        playPrevFlag = false;
        LogManager.info(TAG, "playNext invoked " + "init: " + inited);
        if (!inited) {
            return false;
        }
        if (curList == null || curList.size() == 0) {
            return false;
        }
        // Closes the timer of the outgoing track before it is logged.
        stopBufferTimer();
        resumeAllowed = true;
        playProgress = 0;

        LogManager.info(TAG, "playNext curPlayList:" + curList.getName() + "curPlayMode:" + playMode);
        if (playMode == PLAY_MODE_ALL_RANDOM && !"电台".equals(curList.getName())) {
            playRandomNext();
        } else {
            int pos = getPlayIndex();
            if (pos > -1 && pos < curList.size()) {
                if (pos != curList.size() - 1) {
                    nextPos = pos + 1;
                }
                LogManager.info(TAG, "playNext curpos:" + pos + "nextpos:" + nextPos);
                playListAt(curList, nextPos);
            }
        }
        // Returns true even when an invalid position meant nothing was played.
        return true;
    }

    /**
     * Manual previous: sets playPrevFlag, so that later auto-advance in list and sequential modes
     * moves backwards.
     */
    @Override
    public boolean playPrevious() {
        playPrevFlag = true;
        pauseRequested = false;
        LogManager.info(TAG, "playPre invoked " + "init: " + inited);
        if (!inited) {
            return false;
        }
        if (curList == null || curList.size() == 0) {
            return false;
        }
        stopBufferTimer();
        resumeAllowed = true;
        playProgress = 0;
        autoPlaying = false;
        // The list named "电台" has no previous track and moves forward instead.
        if ("电台".equals(curList.getName())) {//电台列表普通处理
            playNext();
            return true;
        }
        if (playMode == PLAY_MODE_ALL_RANDOM && !"电台".equals(curList.getName())) {
            playRandomNext();
        } else {
            int pos = getPlayIndex();
            if (pos > -1 && pos < curList.size()) {
                // Wraps from the first to the last index, for example size 5 and position 0 give
                // 4.
                final int nextPos = (pos == 0 ? curList.size() : pos) - 1;
                playListAt(curList, nextPos);
            }
        }
        return true;
    }

    /**
     * Unregisters from the events reset registered and saves the state immediately.
     */
    @Override
    public void release() {
        LogManager.info(TAG, "release");
        MessageManager.getInstance().unregister(EventType.LIST,
                this);
        MessageManager.getInstance().unregister(EventType.APP,
                initObserver);
        MessageManager.getInstance().unregister(EventType.USER_INFO, this);
        MessageManager.getInstance().unregister(EventType.ACCOUNT, this);
        saveState(true);
    }

    /**
     * Registers for list, app, user and account events, and loads the saved state now only if the
     * list manager is ready and no saved login exists; otherwise loadSavedState waits for
     * onLoading.
     */
    @Override
    public void reset() {
        LogManager.info(TAG, "init");

        MessageManager.getInstance().register(EventType.LIST,
                this);
        MessageManager.getInstance().register(EventType.APP,
                initObserver);
        MessageManager.getInstance().register(EventType.USER_INFO, this);
        MessageManager.getInstance().register(EventType.ACCOUNT, this);

        // A stored login sid sets autoLoginFlag.
        if (!TextUtils.isEmpty(ConfigStore.getString("", "login_sid", ""))) {
            autoLoginFlag = true;
        }
        LogManager.info(TAG, "init ready: " + ListManagerFactory.getInstance()
                .isReady() + " isAutoLogin: " + autoLoginFlag);
        if (ListManagerFactory.getInstance().isReady()
                && autoLoginFlag == false) {
            loadSavedState();
        }
    }

    @Override
    public int getPlayIndex() {
        return curPos;
    }

    /**
     * The player's buffered seconds in milliseconds; seek, getCurrentPos and onProgress use it as
     * an offset between player and caller positions.
     */
    @Override
    public int getBufferedPosition() {
        return MainService.getPlayProxy().getBufferedSeconds() * 1000;
    }

    /**
     * Clamps the buffer position to getDuration, and maps the raw player duration to getDuration
     * as well.
     */
    @Override
    public int getBufferedProgress() {
        if (!inited) {
            return 0;
        }
        int duration = MainService.getPlayProxy().getDuration();
        int bufferPos = MainService.getPlayProxy().getBufferPos();
        return bufferPos == duration || bufferPos > getDuration() ? getDuration() : bufferPos;
    }

    @Override
    public void setVolume(int progress) {
        if (!inited) {
            return;
        }
        MainService.getPlayProxy().setVolume(progress);
    }

    @Override
    public Music getCurrentMusic() {
        return curMusic;
    }

    public boolean isInited() {
        return inited;
    }

    @Override
    public void setPlayerVolumeRate(float rate) {
        MainService.getPlayProxy().setPlayerVolumeRate(rate);
    }

    /**
     * Before playback starts, the restored progress is shown. The value is clamped to the duration
     * and the trial clip start is added. A negative result falls back to curProgress.
     */
    @Override
    public int getCurrentPos() {
        if (!inited) {
            return 0;
        }
        int curMusicProgress = 0;
        if (getStatus() == PlayProxy.Status.INIT && curMusic != null) {
            curMusicProgress = curProgress;
        } else {
            curMusicProgress = MainService.getPlayProxy().getCurrentPos();
        }
        if (curMusicProgress > getDuration()) {
            curMusicProgress = getDuration();
        }
        // For example, player position 20000 with an offset of 60000 reports 80000.
        curMusicProgress += getBufferedPosition();
        if (curMusicProgress < 0) {
            LogManager.info(TAG, "getCurrentPos progress < 0:" + curProgress);
            curMusicProgress = curProgress;
        }
        return curMusicProgress;
    }

    /**
     * While INIT, the saved duration is returned; otherwise, for tracks longer than 3 s whose
     * metadata and player duration differ by more than 1 s, the metadata wins, for example 240 s
     * against 30000 gives 240000.
     */
    @Override
    public int getDuration() {
        if (!inited) {
            return 0;
        }
        if (getStatus() == PlayProxy.Status.INIT) {
            return curDuration;
        }

        int duration = MainService.getPlayProxy().getDuration();

        if (null != curMusic) {
            int musicDuration = curMusic.duration * 1000;
            if (musicDuration <= 3000) {
                return duration;
            }
            if (Math.abs(duration - musicDuration) > 1000) {
                return musicDuration;
            }
        }
        return duration;
    }

    /**
     * failStopped forces STOP after a failure that used up its retries, until startPlaying or
     * onRealStart clears it.
     */
    @Override
    public PlayProxy.Status getStatus() {
        if (!inited) {
            return PlayProxy.Status.INIT;
        }
        if (failStopped) {
            return PlayProxy.Status.STOP;
        }
        return MainService.getPlayProxy().getPlayStatus();
    }

    /**
     * Returns the player's limit seconds in milliseconds, for example 30 gives 30000, or
     * getDuration when the limit is 0.
     */
    @Override
    public int getErrorCode() {
        int error = MainService.getPlayProxy().getLimitSeconds() * 1000;
        if (error == 0) {
            error = getDuration();
        }
        return error;
    }

    /**
     * Only a real change drops the shuffle order, saves and notifies; the value is stored without
     * a range check.
     */
    @Override
    public void setPlayMode(int mode) {
        LogManager.info(TAG, "setPlayMode: " + mode);
        if (playMode != mode) {
            playMode = mode;
            /** 释放上次随机列表的位置信息 */
            releaseRandomOrder();
            saveState(true);
            MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                    new MessageManager.MessageTask<PlayListener>() {
                        @Override
                        public void handle() {
                            current.onPlayModeChanged(playMode);
                        }
                    });
        }
    }

    @Override
    public MusicList getCurrentList() {
        return curList;
    }

    @Override
    public boolean isMute() {
        if (!inited) {
            return false;
        }
        return MainService.getPlayProxy().isMute();
    }

    @Override
    public void setMute(boolean isMute) {
        if (!inited) {
            return;
        }
        MainService.getPlayProxy().setMuted(isMute);
    }

    /**
     * End-of-track advance, chosen by list name, playMode and playPrevFlag; every branch zeroes
     * progress first, so the next track starts at 0.
     */
    public void autoPlayNext() {
        if (curList == null || curList.size() == 0) {
            LogManager.warn(TAG, "autoPlayNext current list error");
            return;
        }

        boolean isAutoPlay = isAutoPlayEnabled();
        LogManager.info(TAG, "autoPlayNext isAutoPlay: " + isAutoPlay + " mode: " + playMode);
        // With auto-play off, the track stays selected at progress 0 and is only announced again.
        if (!isAutoPlay) {

            updateCurPos();
            playProgress = 0;
            curProgress = 0;
            curDuration = 0;
            saveState(true);
            MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                    new MessageManager.MessageTask<PlayListener>() {

                        @Override
                        public void handle() {
                            if (curMusic != null) {
                                current.onMusicChanged(curMusic, false);
                            }
                        }
                    });
            return;
        }

        playProgress = 0;
        curProgress = 0;
        curDuration = 0;
        autoPlaying = true;
        // The list named "电台" moves only forward and stops at the last track.
        if ("电台".equals(curList.getName())) {//电台列表普通处理
            int pos = getPlayIndex();
            if (pos > -1 && pos < curList.size() - 1) {
                playPosition(curList, pos + 1, true);
            }
        } else {
            if (playMode == PLAY_MODE_ONE_OFF) {
                // 单曲循环
                playPosition(curList, curPos, true);
            } else if (playMode == PLAY_MODE_LIST) {
                int pos = getPlayIndex();
                if (playPrevFlag) {// 是否为上一首
                    if (pos > 0 && pos < curList.size()) {
                        playPosition(curList, pos - 1, true);
                    } else {
                        // At index 0 while moving backwards, the last track is selected, saved and
                        // announced without playing.
                        if (pos == 0 && curList.size() != 0) {
                            LogManager.info(TAG, "autoPlayNext curPlayMusic赋值:" + curList.getMusic(curList.size() - 1));
                            curMusic = curList.getMusic(curList.size() - 1);
                            updateCurPos();
                            curProgress = 0;
                            curDuration = 0;
                            saveState(true);
                            MessageManager.getInstance().send(EventType.PLAY_CONTROL, new MessageManager.MessageTask<PlayListener>() {

                                @Override
                                public void handle() {
                                    current.onMusicChanged(curMusic, false);
                                }
                            });
                        }
                    }
                } else {
                    if (pos > -1 && pos < curList.size() - 1) {
                        playPosition(curList, pos + 1, true);
                    } else {
                        // At the last index while moving forwards, the first track is selected,
                        // saved and announced without playing.
                        if (pos == curList.size() - 1 && curList.size() != 0) {
                            LogManager.info(TAG, "autoPlayNext curPlayMusic赋值:" +curList.getMusic(0));
                            curMusic = curList.getMusic(0);
                            updateCurPos();
                            curProgress = 0;
                            curDuration = 0;
                            saveState(true);
                            MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                                    new MessageManager.MessageTask<PlayListener>() {

                                        @Override
                                        public void handle() {
                                            current.onMusicChanged(curMusic, false);
                                        }
                                    });
                        }
                    }
                }
            } else if (playMode == PLAY_MODE_NORMAL) {// 顺序
                int pos = getPlayIndex();
                if (playPrevFlag) {// 是否为上一首
                    if (pos > -1 && pos < curList.size()) {
                        // Wraps backwards, for example size 5 and position 0 give 4.
                        int nextPos = pos == 0 ? curList.size() - 1 : pos - 1;
                        playPosition(curList, nextPos, true);
                    }
                } else {
                    if (pos > -1 && pos < curList.size()) {

                        // Wraps forwards, for example size 5 and position 4 give 0.
                        int nextPos = pos == curList.size() - 1 ? 0 : pos + 1;
                        playPosition(curList, nextPos, true);
                    }
                }
            } else if (playMode == PLAY_MODE_ALL_RANDOM) {// 随机播放
                // Passes the auto flag, so failCount survives the shuffle step.
                playRandomNextFlagged(true);
            }
        }
    }

    /**
     * Progress before onPreStart, or while not PLAYING, is dropped. The stored progress includes
     * the trial clip start and is clamped to the duration, and every accepted tick is saved.
     */
    @Override
    public void onProgress(int curMusicDuration, int currentPos,
                  int bufferPostion) {
        // 在preStart回调之前忽略掉播放器的进度消息，防止进度闪动
        if (!preStarting) {
            LogManager.warn(TAG, "pre_start还未回调,不想上层发送进度消息");
            return;
        }

        if (!(getStatus() == PlayProxy.Status.PLAYING)) {
            return;
        }
        this.curDuration = curMusicDuration;
        // For example, currentPos 20000 with an offset of 60000 stores 80000, clamped to
        // getDuration.
        this.curProgress = currentPos + getBufferedPosition();
        if (this.curProgress > getDuration()) {
            this.curProgress = getDuration();
        }
        saveState(true);
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {

                    @Override
                    public void handle() {
                        current.onPosition(curProgress, getBufferedProgress());
                    }
                });

    }

    @Override
    public void onResultWithText(boolean erroInfo, String type, String url) {
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onClear() {
    }

    /**
     * Set when a failure used up its retries, so that getStatus reports STOP.
     */
    boolean failStopped = false;

    /**
     * Set by reset when a saved login exists; it then delays loadSavedState until onLoading.
     */
    boolean autoLoginFlag = false;


    @Override
    public void onFlag(boolean canPlay) {
    }

    @Override
    public void onTitle(String text) {
    }

    /**
     * Forwards a tip id to PLAY_CONTROL listeners.
     */
    public void onPlayTip(int toast) {
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {

                    @Override
                    public void handle() {
                        current.onPlayTipShown(toast);
                    }
                });
    }

    @Override
    public void setPlayCallback(PlayCallback callback) {
        // Replaces any earlier callback; null removes the hook.
        playCallback = callback;
    }

    @Override
    public void setVoicePromptPlaying(boolean playing) {
        voicePromptPlaying = playing;
    }

    @Override
    public void onFailed(int errCode, ErrorExtraInfo extra) {
        LogManager.info(TAG, "error: " + errCode + " extraInfo: " + extra);
        // Player error ints map to ErrorCode through fromIndex.
        handlePlayError(ErrorCode.fromIndex(errCode), extra);
    }

    /**
     * Handles a failed play. The order of checks is: the callback may intercept the failure,
     * VINYL_NEED_LOGIN is only reported, and decode failures on sourceType 1 are only reported.
     * Otherwise the record is logged and the track is retried up to 3 times. After that, the
     * failure is counted and either playback stops or the next track is played through
     * playNextOrPending(true).
     */
    private void handlePlayError(final ErrorCode errCode, ErrorExtraInfo extra) {
        LogManager.warn(TAG, "play faild:" + errCode);
        // Nothing to retry or report without a current track.
        if (curMusic == null) {
            return;
        }

        if (playCallback != null) {
            if (playCallback
                    .interceptFailure(errCode)) {
                // An intercepted failure advances at once through autoPlayNext.
                playNextOrPending(true);
                return;
            }
        }

        if (errCode == ErrorCode.VINYL_NEED_LOGIN) {
            MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                    new MessageManager.MessageTask<PlayListener>() {

                        @Override
                        public void handle() {
                            current.onPlayError(errCode);
                        }
                    });
            return;
        }

        if (errCode == ErrorCode.DECODE_FAILE) {
            if (curMusic.getSourceType() == 1) {
                Log.e(TAG, "decode failed !!!!");
                MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                        new MessageManager.MessageTask<PlayListener>() {

                            @Override
                            public void handle() {
                                current.onPlayError(errCode);
                            }
                        });
                return;
            }
        }

        // Errors that may not be retried, or that carry an HTTP 403 or 404, use up the retries at
        // once.
        if (!shouldRetryError(errCode, extra)) {
            retryCount = 3;
        }
        playState.endType = 2;
        playState.errorCode = errCode.ordinal();

        if (extra != null) {
            playState.errorInfo = extra;
        }
        // Identity check: a refused charge check brings EMPTY_INFO and resets the state without a
        // record.
        if (EMPTY_INFO != extra) {
            logPlayRecord("playDelegate_Failed");
        } else {
            resetPlayState();
            LogManager.info(TAG, "PLAY_MUSIC refused");
        }

        // Only DECODE_FAILE and UNKNOWN are retried; since onRealStart sets retryCount to 3,
        // failures after real start are not retried.
        if (errCode != ErrorCode.DECODE_FAILE
                && errCode != ErrorCode.UNKNOWN) {
            retryCount = 3;
        }
        // 无权限导致的失败直接计为失败上限
        if (errCode == ErrorCode.NEED_ALBUM
                || errCode == ErrorCode.NEED_VIP
                || errCode == ErrorCode.NEED_SING_SONG || errCode == ErrorCode.NEED_TS_VIP){
            failCount = 5;
        }
        LogManager.debug(TAG, "play fail,retry times:" + retryCount);
        // Replays the track from 0, up to 3 times after startPlaying, and pauses again if the user
        // had paused.
        if (retryCount < 3) {
            retryCount++;
            if (curList != null && "电台".equals(curList.getName())) {
                MainService.getPlayProxy().playMusic(curMusic, true, 0);
            } else {
                MainService.getPlayProxy().playMusic(curMusic, false, 0);
            }
            LogManager.debug(TAG, "play music:" + curMusic.name);

            if (pausedByUser) {
                LogManager.warn(TAG, "暂停底层");
                MainService.getPlayProxy().pause();
            }

        } else {

            // Once the user has paused, a final failure is neither counted nor advanced.
            if (pausedByUser) {
                LogManager.warn(TAG, "已经暂停了，失败不处理");
                return;
            }
            failCount++;

            failStopped = true;
            MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                    new MessageManager.MessageTask<PlayListener>() {
                        @Override
                        public void handle() {
                            current.onPlayError(errCode);
                        }
                    });

            // Stops after 5 consecutive failures, or when failures reach the list size, for
            // example after the third failure in a list of 3.
            if (failCount >= 5 || (curList != null && curList.size() <= failCount) ) {
                playPrevFlag = false;
                stop();
                LogManager.debug(
                        TAG,
                        "play fail num >= 5, stopplay"
                                + (curList != null ? curList.size() + ""
                                : "cur = null   failMusicNum:" + failCount));
            } else {
                LogManager.debug(TAG, "play fail,next music failMusicNum:" + failCount);
                /** 单曲循环且为版权付费原因时不循环 */
                if (playMode == PLAY_MODE_ONE_OFF
                        && (errCode.ordinal() >= ErrorCode.NOCOPYRIGHT.ordinal() && errCode.ordinal() <= ErrorCode.NOT_ENOUGH.ordinal())) {
                    LogManager.debug(TAG, "单曲循环,并且是版权付费原因不循环");
                    return;
                } else if (errCode == ErrorCode.NO_COPYRIGHT_LOCATION) {
                    LogManager.debug(TAG, "所在区域没有版权");
                    return;
                } else if (errCode == ErrorCode.NO_POINT) {
                    LogManager.debug(TAG, "试听点数没有了");
                    return;
                } else {
                    // Advances through autoPlayNext, which keeps failCount.
                    playNextOrPending(true);
                }
            }

            if (pausedByUser) {
                LogManager.warn(TAG, "play fail 暂停失败，重试之后继续暂停");
                MainService.getPlayProxy().pause();
            }
        }
    }

    /**
     * Decides whether a failure may be retried: HTTP 403 or 404 in either code field says no, and
     * only the listed network, decode, IO and unknown codes say yes.
     */
    private boolean shouldRetryError(ErrorCode errCode, ErrorExtraInfo extra) {

        if (extra != null) {

            int code = extra.response_code;

            if (code == 403) {
                return false;
            }

            int code2 = extra.code;

            if (code2 == 403 || code == 404 || code2 == 404) {
                return false;
            }
        }

        if (errCode == ErrorCode.NETWORK_ERROR_OOT_START
                || errCode == ErrorCode.NETWORK_ERROR_DOWNERR
                || errCode == ErrorCode.DECODE_FAILE
                || errCode == ErrorCode.UNKNOWN
                || errCode == ErrorCode.IO_ERROR
                || errCode == ErrorCode.OTHERDOWNERR
                || errCode == ErrorCode.ERROR_EXCEPTION) {
            return true;
        }

        return false;
    }

    /**
     * Adds the span since the last start or continue to playLog, and moves the start mark, so a
     * second pause without a continue adds only the time since the first pause.
     */
    @Override
    public void onPause() {
        stopBufferTimer();
        pauseTimeMs = SystemClock.uptimeMillis();
        playLog.setPlayLength(playLog.getPlayLength() + pauseTimeMs -  startTimeMs);
        startTimeMs = SystemClock.uptimeMillis();
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {

                    @Override
                    public void handle() {
                        current.onPaused();
                    }
                });
    }

    @Override
    public void onBufferingFinish() {

        LogManager.debug("applog", "getSatus:" + getStatus());
        long cur = System.currentTimeMillis();
        // Adds the stall that began at the last onBufferingStart.
        playState.blockTime += cur - playState.blockStart;
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {
                    @Override
                    public void handle() {
                        current.onReady();
                    }
                });
    }

    @Override
    public void onContinue() {
        // Opens a new play-time span and start mark after a pause.
        startBufferTimer();
        startTimeMs = SystemClock.uptimeMillis();
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {
                    @Override
                    public void handle() {
                        current.onContinued();
                    }
                });
    }

    @Override
    public void onCheck(boolean update, String text) {
    }

    @Override
    public void setFFTDataEnable(final boolean isEnable) {
        LogManager.info(TAG,
                String.format("setFFTDataEnable isEnable:%s bInit:%s",
                        isEnable, inited));
        if (!inited) {
            return;
        }
        MainService.getPlayProxy().setFFTDataEnable(isEnable);
    }

    @Override
    public void onFFTData(final double[] waveform, final double[] fft) {
        MessageManager.getInstance().send(
                EventType.PLAY_CONTROL, new MessageManager.MessageTask<EmptyPlayerListener>() {
                    @Override
                    public void handle() {

                        current.onVisualizerData(waveform, fft);
                    }
                });

    }

    @Override
    public void onBufferingStart() {
        // Counts the stall and marks its start for onBufferingFinish.
        playState.blockCount++;
        playState.blockStart = System.currentTimeMillis();
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {
                    @Override
                    public void handle() {
                        current.onBuffering();
                    }
                });
    }

    @Override
    public void onSecondBufferStart() {
        LogManager.info("applog", "PlayDelegate_onSecondBufferStart---------");
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {
                    @Override
                    public void handle() {
                        current.onBuffering();
                    }
                });
    }

    @Override
    public void onSecondBufferEnd() {
        LogManager.info("applog", "PlayDelegate_onSecondBufferEnd---------");
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {
                    @Override
                    public void handle() {
                        current.onReady();
                    }
                });
    }

    @Override
    public void setTryEndPauseTime(int second) {
        // The value is only logged.
        LogManager.info(TAG, "setTryEndPauseTime tryEndPauseTime:" + second);
    }

    @Override
    public void onPreStart(final boolean preload) {
        // Opens the progress gate of onProgress and marks the time used for downTime and
        // firstBlockTime.
        preStarting = true;
        playState.preStartTime = System.currentTimeMillis();
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {
                    @Override
                    public void handle() {
                        if (curMusic != null) {
                            current.onPlayMusic(curMusic);
                        }
                    }
                });
    }

    @Override
    public void onStop(final boolean isManual, String toast) {

        // Unless the callback intercepts, the play is logged with endType 0; the listener then
        // gets onMute with the manual flag.
        if (playCallback == null || !playCallback.interceptStop(isManual)) {
            playState.endType = 0;
            logPlayRecord("PlayDelegate_Stop");
        }

        stopBufferTimer();

        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {

                    @Override
                    public void handle() {
                        current.onMute(isManual);
                    }
                });
    }

    @Override
    public void onRealStart(long prepareTime) {

        // Marks the real start of the track: it resets failure state, records timing, sets
        // downloaded, may send a FirstMusic record, and prefetches the next track.
        Music music = curMusic;


        failStopped = false;
        failCount = 0;// 已经播放成功一首歌了
        playState.delay = prepareTime - playState.playStartTime;// 开始到真正开始播放时间差
        if (playState.preStartTime > 0) {
            playState.firstBlockTime = Math.abs(prepareTime - playState.preStartTime);// 从预开始到真正开始播放时间差
        }
        // Later failures of this track are not retried.
        retryCount = 3;

        startTimeMs = SystemClock.uptimeMillis();

        // While the callback is active, the FirstMusic record and the prefetch are skipped.
        boolean radioPlaying = playCallback != null && playCallback.isActive();

        MusicList list = ServiceLocator.getListMgr().getDefaultList(
                ListType.LIST_DOWNLOAD_FINISHED);

        // Marks the play as downloaded when the rid is in the default downloaded list.
        if (list != null && music != null && music.rid > 0
                && list.indexOfRid(music.rid) != -1) {
            playState.downloaded = true;

        }
        startBufferTimer();
        if (!radioPlaying && !playState.skipFirstLog) {

            try {
                // Random seconds in the upper half, for example duration 240 gives 120 to 239; a
                // duration of 0 or 1 makes nextInt throw, and fakeProgress keeps its old value.
                playState.fakeProgress = new Random(System.currentTimeMillis())
                        .nextInt(playState.music.duration / 2)
                        + playState.music.duration / 2;
            } catch (Exception e) {

            }

            // A FirstMusic record is sent only for a play that resumed from a positive progress.
            if (curProgress > 0 && playState.fakeProgress > 0) {
                logPlayRecord("FirstMusic");
            }
        }
        if (!radioPlaying) {
            prefetchNext();
        }

        if (music != null) {
            LogManager.info(TAG, "PlayDelegate_RealStart " + "checkMusicQuality: " + MusicUtils.checkMusicQuality(music) + " quality: " + music.quality);
        }
        MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                new MessageManager.MessageTask<PlayListener>() {

                    @Override
                    public void handle() {
                        if (music != null) {
                            current.onPrevMusic(music);
                        }
                    }

                });
    }

    @Override
    public void onPairLoaded(String mUrl, String path) {
    }

    @Override
    public void onDownloadFinished(String path) {
        Music music = curMusic;
        if (playState.preStartTime > 0) {
            playState.downTime = Math.abs(System.currentTimeMillis()
                    - playState.preStartTime);
        }

        if (music != null) {
            // The path must start with PathUtils.getDir(2), and the part between the last "/" and
            // the last "-" must equal the track name, for example "/d/Song-Artist.mp3" gives
            // "Song".
            if (!TextUtils.isEmpty(path)
                    && path.indexOf(PathUtils.getDir(2)) == 0) {
                String name = "";
                try {
                    name = path.substring(path.lastIndexOf("/") + 1,
                            path.lastIndexOf("-"));
                } catch (Exception e) {

                }
                if (music.name.equals(name)) {
                    music.filePath = path;
                    // The track is added to "local.all" only when it is not already listed.
                    if (ServiceLocator.getListMgr().findList("local.all").indexOfMusic(music) < 0) {
                        ServiceLocator.getListMgr().addMusic("local.all", curMusic);
                    }
                }
            }
            LogManager.info(TAG, "PlayDelegate_DownloadFinished " + "checkMusicQuality: " + MusicUtils.checkMusicQuality(music) + " quality: " + music.quality);
        }
    }

    @Override
    public void onLoading() {
        LogManager.info(TAG, "IListObserver_loadComplete " + "isAutoLogin: " + autoLoginFlag + " "
                + UserInfoProvider.getUserInfoStore().getLoginState());
        // Runs the deferred restore that reset skips while a saved login exists.
        loadSavedState();
    }

    @Override
    public void onResult(boolean isLogout, final String uid, int registType) {

        // On logout, a current list of a user list type is cleared.
        if (curList != null && isLogout) {
            if (ListType.USER_LIST_TYPES.contains(curList.getType())) {
                LogManager.debug(TAG, "IUserInfoMgrObserver_OnLogout");
                clearCurrentList();
            }
        }
    }

    /**
     * Cancels a prefetch only when a shuffle order existed, then drops the order, so the next
     * shuffle call builds a new one.
     */
    void releaseRandomOrder() {
        if (randomOrder != null) {
            cancelPrefetch();
        }
        randomOrder = null;
    }

    /**
     * Restores the play mode (default 2), the list, the position and the progress. If the saved
     * list no longer exists, only the mode is restored, and saveState works from then on.
     * Progress is not restored for sourceType 1 tracks.
     */
    void loadSavedState() {
        playMode = (int) ConfigStore.getLong(CONFIG_SECTION,
                SAVE_PLAY_MODE_KEY_V2, 2L);

        final String curlist = ConfigStore.getString(CONFIG_SECTION,
                SAVE_CUR_LIST,
                "");

        LogManager.info(TAG, "curlist:" + curlist + ",curPlayMode:" + playMode);

        if (!TextUtils.isEmpty(curlist)) {
            curList = ListManagerFactory.getInstance().findList(
                    curlist);
            if (curList == null) {
                configLoaded = true;
                return;
            }
            // A missing position defaults to -1, which makes refreshCurMusic clear the selection.
            curPos = (int) ConfigStore.getLong(CONFIG_SECTION, SAVE_CUR_LIST_MUSIC_POSITION, -1L);
            refreshCurMusic();
            if (curMusic != null) {
                // The restored duration and progress feed getDuration and getCurrentPos while
                // INIT, and the start offset in startPlaying.
                curDuration = (int) ConfigStore.getLong(
                        CONFIG_SECTION, SAVE_CUR_MUSIC_DURATION,
                        curDuration);
                if (curMusic.getSourceType() != 1) {
                    curProgress = (int) ConfigStore.getLong(CONFIG_SECTION,
                            SAVE_CUR_MUSIC_PROGRESS, curProgress);
                }
                MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                        new MessageManager.MessageTask<PlayListener>() {

                            @Override
                            public void handle() {
                                current.onMusicChanged(curMusic, false);
                            }
                        });
                LogManager.info(TAG, "loadInitData: music" + "  curMusicProgress" + curMusic.name
                        + " curMusicProgress:" + curProgress);
            }

            LogManager.info(TAG, "loadInitData: size " + curList.size());
            onPlayListChanged(curList);
        }
        configLoaded = true;
    }

    void cancelPrefetch() {
        // Delegates to the player proxy.
        MainService.getPlayProxy().cancelPrefetch();
    }

    /**
     * Fisher–Yates shuffle: every index from 0 to size - 1 appears once, and randomPos restarts at
     * 0; size 0 leaves the old order in place.
     */
    void shuffleRandomOrder(int size) {
        if (size == 0) {
            return;
        }
        randomOrder = new int[size];
        randomPos = 0;
        for (int i = 0; i < size; i++) {
            randomOrder[i] = i;
        }
        Random rand = new Random();
        while (size > 1) {
            int t = rand.nextInt(size);
            int tmp = randomOrder[size - 1];
            randomOrder[size - 1] = randomOrder[t];
            randomOrder[t] = tmp;
            size--;
        }
    }

    /**
     * Manual shuffle step: it reshuffles once the order is used up, then takes
     * randomOrder[randomPos] and advances randomPos before playing.
     */
    void playRandomNext() {
        if (curList == null || curList.size() == 0) {
            LogManager.debug(TAG, "randPlayCurList,curlist == 0");
        }
        if (randomOrder == null || randomPos >= randomOrder.length) {
            shuffleRandomOrder(curList.size());
        }
        if (randomOrder != null && randomPos < randomOrder.length
                && randomOrder[randomPos] >= 0) {
            MusicList list = curList;
            int pos = randomOrder[randomPos++];
            playListAt(list, pos);
        }
    }

    /**
     * Same step as playRandomNext, but with the auto flag passed through, so failCount is kept.
     */
    void playRandomNextFlagged(boolean isAutoPlay) {
        if (curList == null || curList.size() == 0) {
            LogManager.debug(TAG, "randPlayCurList,curlist == 0");
        }
        if (randomOrder == null || randomPos >= randomOrder.length) {
            shuffleRandomOrder(curList.size());
        }
        if (randomOrder != null && randomPos < randomOrder.length
                && randomOrder[randomPos] >= 0) {
            MusicList list = curList;
            int pos = randomOrder[randomPos++];
            playPosition(list, pos, isAutoPlay);
        }
    }

    @Override
    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    /**
     * alwaysNext advances with autoPlayNext; otherwise a pending track from the callback is played
     * directly on the proxy, without the charge check and curMusic update of playInternal.
     */
    @Override
    public void playNextOrPending(boolean alwaysNext) {
        if (alwaysNext) {// 后面一首
            autoPlayNext();
        } else {// 手动
            playPrevFlag = false;
            if (playCallback != null
                    && playCallback.hasPendingMusic()) {
                if (PlayProxy.ErrorCode.SUCCESS == MainService
                        .getPlayProxy().playMusic(
                                playCallback.getPendingMusic(),
                                false, 0)) {
                    MessageManager.getInstance().send(EventType.PLAY_CONTROL,
                            new MessageManager.MessageTask<PlayListener>() {

                                @Override
                                public void handle() {
                                    current.onReadyToPlay(playCallback.getPendingMusic());
                                }
                            });
                }
            } else {
                autoPlayNext();
            }
        }
    }

    @Override
    public void onLoadError(String type) {
    }

    /**
     * Writes list name, position, duration, progress and mode to ConfigStore; nothing is written
     * before loadSavedState, and without flush at most one write happens in each 300 ms.
     */
    public void saveState(boolean flush) {
        long interval = System.currentTimeMillis();
        if (!configLoaded) {
            return;
        }
        if (!flush) {

            // 限制在300毫秒内只能保存一次
            if (interval - lastSaveTime < 300) {
                return;
            }
        }
        lastSaveTime = interval;
        if (curList != null && !TextUtils.isEmpty(curList.getName())) {
            ConfigStore.setString(CONFIG_SECTION,
                    SAVE_CUR_LIST, curList.getName(), false);
            // Position and progress are saved only when both index and track are valid; otherwise
            // -1 and zeros are stored.
            if (curPos != -1 && curMusic != null) {
                ConfigStore.setLong(CONFIG_SECTION,
                        SAVE_CUR_LIST_MUSIC_POSITION, curPos, false);
                ConfigStore.setLong(CONFIG_SECTION,
                        SAVE_CUR_MUSIC_DURATION, curDuration, false);
                ConfigStore.setLong(CONFIG_SECTION,
                        SAVE_CUR_MUSIC_PROGRESS, curProgress, false);
            } else {
                ConfigStore.setLong(CONFIG_SECTION,
                        SAVE_CUR_LIST_MUSIC_POSITION, -1L, false);
                ConfigStore.setLong(CONFIG_SECTION,
                        SAVE_CUR_MUSIC_DURATION, 0L, false);
                ConfigStore.setLong(CONFIG_SECTION,
                        SAVE_CUR_MUSIC_PROGRESS, 0L, false);
            }
        } else {
            ConfigStore.setString(CONFIG_SECTION,
                    SAVE_CUR_LIST, "", false);
            ConfigStore.setLong(CONFIG_SECTION,
                    SAVE_CUR_LIST_MUSIC_POSITION, -1L, false);
            ConfigStore.setLong(CONFIG_SECTION,
                    SAVE_CUR_MUSIC_DURATION, 0L, false);
            ConfigStore.setLong(CONFIG_SECTION,
                    SAVE_CUR_MUSIC_PROGRESS, 0L, false);
        }
        ConfigStore.setLong(CONFIG_SECTION,
                SAVE_PLAY_MODE_KEY_V2, playMode, false);

        // Reads the values back only for the log line.
        LogManager.info("applog", "after " + "Save Data" + " playPos:"
                + ConfigStore.getLong(CONFIG_SECTION,
                SAVE_CUR_LIST_MUSIC_POSITION, -1L) + " progress:"
                + ConfigStore.getLong(CONFIG_SECTION,
                SAVE_CUR_MUSIC_PROGRESS, -1L));
    }

    @Override
    public int getPlayMode() {
        return playMode;
    }

    /**
     * Empty hook run after init finishes.
     */
    private void onPlayerInitFinished() {
    }

    /**
     * Any exception is ignored; the init observer sets the delegate again later.
     */
    public void registerObserver() {
        try {
            MainService.getPlayProxy().setDelegate(this);
        } catch (Exception e) {
        }
    }
}
