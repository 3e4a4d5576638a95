package cn.zenrevik.changtingkit.mgr.playcontrol;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.cloud.CloudManager;
import cn.zenrevik.changtingkit.verify.ChargeCallback;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.RemotePlayController;

import cn.zenrevik.base.BaseKuwoApp;
import dispatch.Dispatcher;
import dispatch.Priority2;
import dispatch.ServiceException;
import playback.PlayObserver;
import app.manager.ManagerHub;
import prefs.SkipAdTimeStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that drives one PlayProxy and relays each player event to PlayObserver
 * observers through the Dispatcher at CRITICAL priority. Most getters return defaults until open()
 * has set started.
 */
public class BookPlayController implements PlayController, PlayDelegate {

    private static BookPlayController instance;

    private ChapterBean curChapter;
    private BookBean curBook;
    private boolean started = false;// 是否已初始化

    /** 播放模式：0单章循环，1顺序播放，2列表循环 */
    private int playMode = 1;

    /** 章节列表 */
    private List<ChapterBean> chapters = new ArrayList<ChapterBean>();

    /**
     * Positions and durations here are milliseconds. Chapter mDuration is in seconds, hence the *
     * 1000 wherever the two meet.
     */
    private int position = 0;
    private int bufferPosition = 0; // 缓存点
    private int duration = 0;
    private int chapterIndex = 0;

    /** 已开始播放时为true，open时不再从本地加载播放进度 */
    private boolean resumePending = false;
    /** 播放倍速 */
    private float speed = 1.0F;

    private MediaPlayer voicePlayer;

    private ServiceException proxyHandle = new ServiceException("play_proxy");

    /** 播放代理 */
    private PlayProxy playProxy;
    /**
     * Counts onProgress calls; every sixteenth call saves progress to the recent list and resets
     * the count.
     */
    private int tickCount;

    /**
     * Registering this as the proxy's delegate is what routes the player callbacks below back into
     * this class.
     */
    private BookPlayController() {

        if (playProxy == null) {
            playProxy = new PlayProxy(proxyHandle);
            playProxy.setDelegate(this);
        }
    }

    public static BookPlayController getInstance() {

        if (instance == null) {
            instance = new BookPlayController();
        }
        return instance;
    }

    private void applySpeed(float speed) {
        final RemotePlayController pc = getPlayProxy();
        if (pc == null)
            return;
        pc.setSpeed(speed);
    }

    private PlayProxy getPlayProxy() {
        if (playProxy == null) {
            playProxy = new PlayProxy(proxyHandle);
        }
        return playProxy;
    }

    /**
     * Starts a chapter once the charge check has passed. A position of 0 means "from the top",
     * which becomes the book's skip-start time. It stays 0 only if that time lies beyond the
     * chapter. Example: skip start 15000 ms on a 10 s chapter gives 15000 > 10000, so playback
     * starts at 0.
     */
    private boolean startPlay(final BookBean book, final ChapterBean chapter, int position) {

        LogManager.info("kuwolog", "测试听书播放：playShowTips");

        if (book == null || chapter == null)
            return false;

        if (curBook != null) {
            // Reads the saved speed of the book that was current before this call. onPlayStarted
            // reads it again for the new book.
            speed = ConfigStore.getFloat("PlayControl", "tingshuPlaySpeed" + curBook.mBookId, 1.0F);
        }
        releaseVoice();
        // Tells open() to keep this state rather than reload the last recent entry from storage.
        resumePending = true;
        curBook = book;
        curChapter = chapter;

        if (TextUtils.isEmpty(chapter.mArtist)) {
            curChapter.mArtist = curBook.mArtist;
        }
        if (position == 0) {
            position = (int) SkipAdTimeStore.getInstance().getSkipStartTime(book.mBookId);
            // A chapter duration of 0 means the length is unknown, so the skip-start time is not
            // clamped.
            int temp = curChapter.mDuration * 1000;
            if (temp != 0 && position > temp) {
                position = 0;
            }
        }
        // When the start point plus the skip-end time reaches the chapter end, move on instead.
        // Example: a 300 s chapter with skip end 20000 ms and position 285000 gives 305000 >=
        // 300000.
        int temp = (int) SkipAdTimeStore.getInstance().getSkipEndTime(book.mBookId);
        if (curChapter.mDuration > 0 && (position + temp) >= (curChapter.mDuration * 1000)) {
            return advance(true, 1);
        }
        prepareChapter(chapter);

        PlayProxy pc = getPlayProxy();

        if (pc == null)
            return false;
        LogManager.info("kuwolog", " playProxy.stop() 1");
        // The previous stream is stopped before playContent starts the new one.
        pc.stop();

        duration = curChapter.mDuration * 1000;
        this.position = position;

        curBook = new BookBean();
        curBook.setBook(book);

        saveRecent("playShowTips");

        pc.playContent(book, chapter, position);

        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onReadyPlay();
            }
        });

        refreshState(false, true);

        return true;
    }

    private void releaseVoice() {
        Log.e("playPayRing", "releaseBuyVoice");
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    /**
     * Writes the current book, chapter and progress to the cloud recent list. Does nothing while
     * no book is current.
     */
    private void saveRecent(String action) {

        if (curBook == null) {
            return;
        }

        RecentBean recent = buildRecent();

        if ("playShowTips".equals(action)) {
            recent.lastAccessTime++;
        }

        LogManager.info("saveRecent", "action:" + action + " " + recent.bookName + " " + recent.bookId + " " + recent.chapterName
                + " " + recent.chapterId + "  " + recent.progress + "  " + action);

        ManagerHub.getCloudMgr().addRecent(recent);
    }

    /**
     * When the duration is unknown (0), both progress and duration are stored as 0, so the chapter
     * resumes from its start. lastAccessTime is in seconds.
     */
    private RecentBean buildRecent() {
        RecentBean recent = new RecentBean();

        recent.chapterId = getCurChapter() != null ? getCurChapter().mRid : -1;
        recent.chapterName = getCurChapter() != null ? getCurChapter().mName : "";
        recent.index = chapterIndex;
        if (duration == 0) {
            recent.duration = 0;
            recent.progress = 0;
        } else {
            recent.duration = duration;
            recent.progress = position;
        }

        recent.bookId = curBook != null ? curBook.mBookId : -1;
        recent.bookName = curBook != null ? curBook.mName : "";
        recent.artist = curBook != null ? curBook.mArtist : "佚名";

        recent.lastAccessTime = (int) (System.currentTimeMillis() / 1000l);
        recent.img = curBook != null ? curBook.mImgUrl : "";

        return recent;
    }

    private void refreshState(boolean isNotify, boolean isUpdatePlayButton) {
    }

    /**
     * Wraps to the first chapter after the last one or from an out-of-range index. Example: with
     * 10 chapters, index 9 becomes 0. Callers must ensure chapters is not empty, or get() throws.
     */
    private boolean playNextChapter() {

        if (chapterIndex < (chapters.size() - 1) && chapterIndex >= 0) {
            chapterIndex++;
        } else {
            chapterIndex = 0;
        }
        curChapter = chapters.get(chapterIndex);
        position = 0;
        duration = 0;
        onPreStart(true);
        return playChapter(curBook, curChapter, 0);
    }

    /**
     * Wraps to the last chapter from index 0 or from an out-of-range index. A SONG_VIP failure is
     * sent only when the charge check fails while offline. stop() is reached only on that failure
     * path.
     */
    private boolean playPreviousChapter() {

        if (chapterIndex <= (chapters.size() - 1) && chapterIndex > 0) {
            chapterIndex--;
        } else {
            chapterIndex = chapters.size() - 1;
        }
        curChapter = chapters.get(chapterIndex);
        position = 0;
        duration = 0;
        onPreStart(true);
        if (ChargeUtil.verifyPlay(new ChapterChargeTask(curBook, curChapter, 0))) {
            return playChapter(curBook, curChapter, 0);
        } else {
            if (!NetworkStateUtil.isConnected()) {

                final long bookId = curBook.mBookId;
                final long chapterId = curChapter.mRid;
                Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
                    @Override
                    public void handle() {
                        LogManager.info("kuwolog", "测试听书播放：send IPlayControlObserver_PlayFailed5");
                        current.onPlayFailed(cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode.SONG_VIP, bookId, chapterId);
                    }
                });
            }
        }
        stop();
        return false;
    }

    /**
     * A start within the last 1000 ms of the known duration is pulled back. It becomes 0 at the
     * last chapter in sequence mode, otherwise 3000 ms before the end. Example: duration 300000
     * and position 299500 give 297000.
     */
    private boolean playChapter(final BookBean curBook2, ChapterBean curChapter2, int position2) {

        LogManager.info("kuwolog", "测试听书播放：" + curBook2.mName + ",chapter:" + curChapter2.mName);

        if (this.duration != 0 && position2 >= this.duration - 1000) {
            boolean isSequenceMode = playMode == 1;
            position2 = (chapters != null && chapterIndex == (chapters.size() - 1)) && (isSequenceMode) ? 0 : duration - 3000;
        }

        this.curBook = curBook2;
        this.curChapter = curChapter2;

        if (TextUtils.isEmpty(curChapter2.mArtist)) {
            this.curChapter.mArtist = this.curBook.mArtist;
        }
        // stop() saves the outgoing progress and stops the proxy, but only once open() has run.
        stop();

        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onPlayStop(false);
            }
        });

        LogManager.info("kuwolog", "测试听书播放：checkChapterBeforePlay");
        // When the check passes at once, playback starts at position2; otherwise the
        // ChapterChargeTask callbacks start it there.
        if (ChargeUtil.verifyPlay(new ChapterChargeTask(curBook2, curChapter2, position2))) {
            return startPlay(this.curBook, this.curChapter, position2);
        }
        else {
            // The NO_NETWORK failure is only reported when the charge check fails while offline.
            if (!NetworkStateUtil.isConnected()) {

                Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
                    @Override
                    public void handle() {
                        LogManager.info("kuwolog", "测试听书播放：send IPlayControlObserver_PlayFailed1");
                        current.onPlayFailed(cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode.NO_NETWORK, BookPlayController.this.curBook.mBookId,
                                BookPlayController.this.curChapter.mRid);
                    }
                });
            }
            return false;
        }
    }

    private void prepareChapter(ChapterBean chapterBean) {
    }

    /**
     * The first argument false means a user "next": it always moves on and wraps. True means the
     * chapter ended, so playMode decides: 1 stops after the last chapter, 2 wraps, 0 replays the
     * current chapter.
     */
    private boolean advance(final boolean chapterEnded, int byUser0_orByEnd1) {

        // 如果当前不存在播放章节，则不能进行切换
        if (curChapter == null || chapters.size() <= 0) {
            return false;
        }

        refreshState(false,true);

        if (!chapterEnded) {
            return playNextChapter();
        } else {
            if (playMode == 1) {
                // 顺序播放模式，则切换到下一章
                if (chapterIndex != (chapters.size() - 1)) {
                    return playNextChapter();
                } else {// 到达最后一章，则停止播放
                    // True is returned only after stopping. With no proxy this branch falls
                    // through to false.
                    final RemotePlayController pc = getPlayProxy();
                    if (pc != null) {
                        LogManager.info("kuwolog", " playProxy.stop() 2");
                        pc.stop();

                        // 通知观察者播放结束
                        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
                            @Override
                            public void handle() {
                                current.onPlayStop(true);
                            }
                        });

                        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
                            @Override
                            public void handle() {
                                current.onPlayStop(false);
                            }
                        });
                        return true;
                    }
                }
            } else if (playMode == 2) {
                // 列表循环，则切换到下一章
                return playNextChapter();
            } else if (playMode == 0) {
                // 单章循环，重新播放当前章节
                playChapter(curBook, curChapter, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Observers hear of the end before advance() switches chapters.
     */
    @Override
    public void onStop(boolean isEndNaturally_or_notifyToContinue, String cueString) {
        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onPlayStop(isEndNaturally_or_notifyToContinue);
            }
        });
        advance(true, 1);
    }

    @Override
    public void onRealStart(long currentPos) {
        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onRealPlay();
            }
        });
        // Speed is stored per book under "tingshuPlaySpeed" plus the book id, so it is reapplied
        // on every start.
        if (curBook != null) {
            speed = ConfigStore.getFloat("PlayControl", "tingshuPlaySpeed" + curBook.mBookId, 1.0F);
        }
        Log.e("sblbs22", "倍速为" + speed);
        applySpeed(speed);
    }

    @Override
    public void onBufferingFinish() {
    }

    @Override
    public void onContinue() {
        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onContinue();
            }
        });
    }

    @Override
    public void onPreStart(final boolean isPlay) {
        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onPreStart(isPlay);
            }
        });
    }

    public void onRelease() {
    }

    @Override
    public void onSecondBufferStart() {
    }

    @Override
    public void onSecondBufferEnd() {
    }

    @Override
    public void onDownloadFinished(String path) {
    }

    @Override
    public void onFFTData(double[] arg0, double[] arg1) {
    }

    @Override
    public void onPause() {
        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onPause();
            }
        });
    }

    public void onStatusChanged(int arg0) {
    }

    @Override
    public void onFailed(final int errorCode, ErrorExtraInfo extra) {
        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                LogManager.info("kuwolog", "测试听书播放：send IPlayControlObserver_PlayFailed10");
                // errorCode must be a valid cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode ordinal; otherwise values()[errorCode] throws
                // inside the callback.
                current.onPlayFailed(cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode.values()[errorCode], -1, -1);
            }
        });
    }

    @Override
    public void onBufferingStart() {
        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onWaitForBuffering();
            }
        });
    }

    /**
     * Receives the outcome of the charge check. onStart and onChaptersAppended start the current
     * chapter at the position handed to the task.
     */
    class ChapterChargeTask extends ChargeCallback {

        ChapterChargeTask(BookBean book, ChapterBean chapter, int position) {
            super(book, chapter, position);
        }

        @Override
        public void onChaptersAppended(List<ChapterBean> chapters) {
            startPlay(book, BookPlayController.this.curChapter, startIndex);
        }

        @Override
        public void onChaptersLoaded(List<ChapterBean> chapters) {
        }

        @Override
        public void onError(final cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode errorCode) {
          BookPlayController.this.onFailed(errorCode.ordinal(), null);
        }

        @Override
        public void onStart() {
            startPlay(book, BookPlayController.this.curChapter, startIndex);
        }
    }

    public void onUrlReceived(final String url) {
    }

    /**
     * 设置倍速
     */
    @Override
    public void setSpeed(float speed) {
        Log.e("sblbs11", "倍速为" + speed);
        applySpeed(speed);
        this.speed = speed;
        if (curBook != null) {
            ConfigStore.setFloat("PlayControl", "tingshuPlaySpeed" + curBook.mBookId, this.speed, false);
        }

        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onSpeedChanged(BookPlayController.this.speed);
            }
        });
    }

    /**
     * Called on every progress tick. With a skip-end time, the chapter is ended early. Example: a
     * 600 s chapter with skip end 30000 ms triggers onStop once pos reaches 570000; an unknown
     * duration (0) never ends the chapter early.
     */
    @Override
    public void onProgress(final int totalTime, int pos, int bufferPos) {

        // 同步播放进度
        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onProgress(totalTime, pos, bufferPos);
            }
        });

        position = pos;
        bufferPosition = bufferPos;
        if (tickCount++ >= 15) {
            saveRecent("progress");// 保存听书进度
            tickCount = 0;
        }

        if (curBook != null && curChapter != null) {
            int temp = (int) SkipAdTimeStore.getInstance().getSkipEndTime(curBook.mBookId);
            if (curChapter.mDuration > 0 && temp + this.position >= curChapter.mDuration * 1000) {
                onStop(true, null);
            }
        }
    }

    @TargetApi(8)
    private void requestAudioFocus() {
    }

    /**
     * Runs its setup only once; later calls return at once. Resets the chapter list, sequence mode
     * and speed. Loads the last recent entry unless a playback has already set the current book.
     */
    public void open() {
        if (started) {// 当前service已开，则不再init
            return;
        }

        if (chapters != null) {
            chapters.clear();
        } else {
            chapters = new ArrayList<ChapterBean>(5);
        }

        playMode = 1;
        speed = 1.0f;

        if (resumePending && curBook != null) {// 能够接收化播放进度时，不需要从本地加载播放进度

        } else {
            loadLocalData();//从本地赋值章节，书籍
        }

        if (curBook != null) {
            speed = ConfigStore.getFloat("PlayControl", "tingshuPlaySpeed" + curBook.mBookId, 1.0F);
        } else {
            Log.e("sblbs", "mCurBook == null");
        }

        started = true;
        AudioManager audioManager = (AudioManager) BaseKuwoApp.getApplication().getSystemService("audio");

        requestAudioFocus();

    }

    /**
     * Restores only the newest recent entry, and only when its index fits the stored chapter list.
     * Otherwise the current state is left untouched.
     */
    protected void loadLocalData() {

        List<RecentBean> recentList = ManagerHub.getCloudMgr().getRecentList();

        LogManager.debug("PlayHelper", "loadData recentBeans:" + (recentList == null ? 0 : recentList.size()));

        if (recentList != null && recentList.size() > 0) {

            RecentBean recent = recentList.get(0);
            List<ChapterBean> chapterList = ManagerHub.getCloudMgr().getRecentChapters();
            BookBean book = ManagerHub.getCloudMgr().getRecentBook(recent);
            int index = recent.index;

            if (chapterList != null && index >= 0 && index < chapterList.size()) {
                chapterIndex = index;
                curBook = book;
                chapters = chapterList;
                duration = recent.duration;
                position = recent.progress;
                curChapter = chapterList.get(index);

                if (curBook != null) {
                    LogManager.debug("PlayHelper", "loadData 数据已从本地加载,mCurBook=" + curBook.mName + ",mCurChapter = " + curChapter.mName
                            + ";mCurPlayDuration" + duration + ";mCurChapters.size=" + chapters.size());
                } else {
                    LogManager.debug("PlayHelper", "loadData 数据已从本地加载,mCurBook=null");
                }
            }
        }
    }

    @Override
    public void stop() {
        // Does nothing before open(), so no recent entry is written.
        if (!started) {
            return;
        }

        saveRecent("stop");
        final RemotePlayController pc = getPlayProxy();
        if (pc != null) {
            LogManager.info("kuwolog", " playProxy.stop() 3");
            pc.stop();
        }

    }

    /**
     * Returns null before open(). Otherwise returns the controller's own list, not a copy.
     */
    @Override
    public List<ChapterBean> getChapters() {
        List<ChapterBean> list = null;
        if (started && chapters != null) {
            list = chapters;
        }
        return list;
    }

    @Override
    public int getBuffer() {
        if (!started) {
            return 0;
        }
        // While INIT with a chapter set, this reports the cached value rather than asking the
        // proxy.
        if (getStatus() == PlayProxy.Status.INIT && curChapter != null) {
            return bufferPosition;
        }
        if (getPlayProxy() != null) {
            return getPlayProxy().getBufferPos();
        }
        return 0;
    }

    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public int getDuration() {
        if (!started) {
            return 0;
        }

        if (getStatus() == PlayProxy.Status.INIT && curChapter != null) {
            return duration;
        }
        if (getPlayProxy() != null) {
            return getPlayProxy().getDuration();
        }

        return 0;
    }

    public void onStopped() {
        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onPlayStop(false);
            }
        });
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public PlayProxy.Status getStatus() {
        if (!started) {
            return PlayProxy.Status.INIT;
        }
        if (getPlayProxy() != null) {
            // The proxy's status code is used as an ordinal of PlayProxy.Status.
            return PlayProxy.Status.values()[getPlayProxy().getStatusCode()];
        }
        return PlayProxy.Status.INIT;
    }

    @Override
    public boolean playNext() {
        return advance(false, 0);
    }

    /**
     * 播放上一章
     */
    @Override
    public boolean playPrevious() {

        // 如果当前不存在播放章节，则不能进行切换
        if (curChapter == null || chapters.size() <= 0) {
            return false;
        }

        return playPreviousChapter();
    }

    /**
     * PAUSE resumes. INIT and STOP restart the current chapter from the saved position. PLAYING
     * and BUFFERING return true without acting.
     */
    @Override
    public boolean continuePlay() {
        if (!started) {
            return false;
        }

        boolean result = true;
        if (getStatus() == PlayProxy.Status.PAUSE) {
            RemotePlayController pc = getPlayProxy();
            if (pc != null) {

                saveRecent("continuePlay");
                requestAudioFocus();

                result = pc.resume();
            } else {
                result = false;
            }
        } else if (getStatus() == PlayProxy.Status.INIT || getStatus() == PlayProxy.Status.STOP) {
            if (curBook == null || curChapter == null)
                return false;
            playChapter(curBook, curChapter, position);
        } else if (getStatus() == PlayProxy.Status.PLAYING || getStatus() == PlayProxy.Status.BUFFERING) {
            // 什么也不做
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void pause() {
        if (!started) {
            return;
        }
        saveRecent("pause");

        RemotePlayController pc = getPlayProxy();
        if (pc != null) {
            pc.pause();
        }
    }

    /**
     * 切换到所给章节，所给章节必须是已存在的章节
     */
    @Override
    public boolean play(final BookBean book, List<ChapterBean> chapters, int index, int pos) {

        LogManager.info("kuwolog", "测试听书播放：" + book.mName + ",index:" + index);

        BookBean saveBook = new BookBean(book);
        saveRecent("prePlay");
        if (saveBook.mBookId == 0 || chapters == null || chapters.size() <= 0 || index < 0 || index >= chapters.size()) {
            return false;
        }
        // 需要切换所播放的章节列表以及播放章节
        if (chapters != this.chapters) {
            this.chapters.clear();
            this.chapters.addAll(chapters);

            // 更新数据到当前听书云
            CloudManager.getInstance().setCurBook(saveBook);
            CloudManager.getInstance().setChapters(this.chapters, true);
        }

        ChapterBean chapter = this.chapters.get(index);
        chapterIndex = index;
        return playChapter(saveBook, chapter, pos);
    }

    @Override
    public BookBean getCurBook() {
        return curBook;
    }

    /**
     * Once started, the chapter at chapterIndex is filled in lazily if none is set.
     */
    @Override
    public ChapterBean getCurChapter() {
        if (started) {
            if (curChapter != null) {
                return curChapter;
            } else if (chapters != null && chapters.size() > chapterIndex && chapterIndex >= 0) {
                curChapter = chapters.get(chapterIndex);
            }
        }
        return curChapter;
    }

    @Override
    public int getPosition() {
        if (!started) {
            return 0;
        }

        if (getStatus() == PlayProxy.Status.INIT && curChapter != null) {
            return position;
        }
        if (getPlayProxy() != null) {
            return getPlayProxy().getCurrentPos();
        }
        return 0;
    }

    @Override
    public boolean seek(int position) {
        return getPlayProxy().seek(position);
    }

}
