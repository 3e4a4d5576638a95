/*
 * Keeps one shared PlayerState for whichever of three players is active: the music controller, the
 * FM manager or the book-chapter player. It pushes that state to registered state and progress
 * listeners and to CarPlayHelper. init restores the saved play type and registers anonymous
 * observers with MessageManager and Dispatcher. Their handlers rebuild title, subtitle, status,
 * favourite flags or progress, and the update methods persist the active type. Auto-resume waits
 * until the player, the matching controller and setAutoPlay have all signalled, and until login
 * and VIP results are in. During music playback, position events count trial listens per quality
 * tier; near a track's end they may fade the volume, play a remote voice tip, open the pay page
 * and move on.
 */
package cn.zenrevik.mod.playcontrol;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.book.listener.BookListener;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeApi;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeManager;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.CarPlayHelper;
import cn.zenrevik.kwmusiccar.ad.AdCache;
import cn.zenrevik.kwmusiccar.ad.AdManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.UserStateRefresher;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.kwmusiccar.util.ImageViewUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccar.util.VoiceSaveDataUtil;
import cn.zenrevik.kwmusiccar.util.VoiceTipConfig;
import cn.zenrevik.mod.Vinyl.VinylChangeListener;
import cn.zenrevik.mod.Vinyl.VinylFavCallback;
import cn.zenrevik.mod.Vinyl.VinylManager;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.FmApi;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.mod.userinfo.vip.TempPayHelper;
import event.EventType;
import app.core.ModuleRegistry;
import app.core.ServiceLocator;
import dispatch.Dispatcher;
import dispatch.Priority2;
import app.listener.empty.EmptyLyricsDownloadListener;
import app.listener.empty.EmptyMusicListListener;
import app.listener.empty.EmptyPlayerListener;
import app.listener.empty.EmptyResultListener;
import app.listener.empty.EmptyStatusListener;
import app.message.MessageManager;
import base.BaseView;
import app.listener.ActionListener;
import app.listener.empty.EmptyFmListener;
import listener.IFmProgramObserver;
import app.listener.PlayListener;
import playback.PlayObserver;
import app.manager.ManagerHub;
import app.model.TipItem;

import com.tencent.xpm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 管理播放状态
 */
public class PlayerStateManager {
    private static final String TAG = "PlayerStateManager";
    /**
     * The one state object handed to every listener and to CarPlayHelper. getPlayerState returns
     * this same instance, so holders see each later change without being re-notified.
     */
    private final PlayerState playerState = new PlayerState();

    /**
     * Both lists are plain ArrayLists walked by for-each in the notify methods. A listener that
     * adds or removes listeners inside its own callback makes the loop throw
     * ConcurrentModificationException. Duplicates are kept and called twice, and remove drops only
     * the first match. Nothing here synchronizes access.
     */
    private final List<PlayerStateChangeListener> stateListeners = new ArrayList<>();
    private final List<PlayerProgressListener> progressListeners = new ArrayList<>();

    /**
     * Each flag flips to true once: FM on the first onFmLoaded, music on the first onReadyToPlay
     * with the music type active. tryAutoPlay will not resume FM or music until the matching flag
     * is set.
     */
    private boolean fmControlInit;
    private boolean playControlInit;
    boolean vipInfoQueryFirst = true;
    /**
     * playerInited is set by the first PLAYER event in playerObserver. autoPlayEnabled is only
     * ever set to true, by setAutoPlay(true). Both must hold before tryAutoPlay starts any type.
     */
    private boolean playerInited = false;
    private boolean autoPlayEnabled = false;
    /**
     * One-shot gate: tryAutoPlay clears it right before it starts playback, and nothing in this
     * class sets it back. Auto-resume therefore happens at most once for the life of the
     * singleton.
     */
    private boolean canAutoPlay = true;
    /**
     * loginState is 0 until a login result arrives, 1 after success and 2 after failure. vipState
     * is 0 until VIP info arrives, 1 after onVipUsers and 2 after onVipError. tryAutoPlay polls
     * while either is 0 and gives up on 2.
     */
    private int loginState;
    private int vipState;
    /**
     * Both start true and are cleared when their toast is shown, so tryAutoPlay shows each failure
     * toast at most once, however often it is retried.
     */
    boolean loginFailToastShown = true;
    boolean vipFailToastShown = true;
    /**
     * Track last reported by onPrevMusic. onPosition does nothing until this is non-null, so trial
     * counting starts only after the first real-play event.
     */
    private Music currentMusic;
    // 已经练听次数记录true, false
    private boolean tryListenCountAdded = false;
    /**
     * Set once a voice tip has been started for the current track. It blocks further tips in
     * onPosition and stops onMute from calling autoPlayNext, because the tip path moves playback
     * on by itself. onPrevMusic clears it together with tryListenCountAdded.
     */
    private boolean tryListenLimitReached;

    /**
     * volumeTimer drives the fade in lowerVolumeGradually, and volumeRate is the factor it sends
     * to the controller, falling from 1 to 0 or just below. onPrevMusic stops the timer so no
     * further fade steps run on the new track.
     */
    private KwTimer volumeTimer = null;
    private float volumeRate;
    private boolean tingShuPlayReady;
    private boolean tingShuPlayFailed;
    /**
     * True while a voice tip is playing. Completion and error clear it; the 10 s watchdog in
     * playVoiceTip acts only if it is still true, so the watchdog does nothing once either
     * listener has run.
     */
    private boolean voicePlaying;
    // 上次打开vip 页面的时间
    private long lastPayDialogTime = 0L;


    private PlayerStateManager() {
    }

    /**
     * Holder idiom: the nested class is initialized on the first getInstance call, and JVM class
     * initialization runs it once, so the single instance is built lazily.
     */
    private static class SingletonHolder {
        private static final PlayerStateManager INSTANCE = new PlayerStateManager();
    }

    public static PlayerStateManager getInstance() {
        return PlayerStateManager.SingletonHolder.INSTANCE;
    }

    /**
     * Handles the PLAYER event. The first call marks the player ready and may trigger auto-resume.
     * Every call sets the blocked flag on the state and enables FFT data on the controller.
     */
    ActionListener playerObserver = new ActionListener() {
        @Override
        public void onAction() {
            LogManager.debug(TAG, "IPlayerObserver_ready");
            if (!playerInited) {
                playerInited = true;
                LogManager.error("kuwolog", "_autoPlay playerInitEnd");
                tryAutoPlay();
            }
            playerState.setBlocked(true);
            ServiceLocator.getPlayController().setFFTDataEnable(true);
        }
    };

    /**
     * Music controller events. Most handlers rebuild the song display through refreshSongInfo,
     * which also records play type 1. They start the 300 ms progress timer when playback runs and
     * stop it when playback halts.
     */
    private final PlayListener playControlObserver = new EmptyPlayerListener() {
        @Override
        public void onPlayMusic(Music music) {
            LogManager.debug("PlayController", "playControlObserver IPlayControlObserver_Play");
            refreshSongInfo();
            updateSongFavStatus();
        }

        // Called on each position tick with curr in ms. When voice tips are enabled, a track is
        // set and the play limit allows, one branch is chosen in order: VIP-eligible track, vinyl
        // track when refreshToken() is false, then HiRes, lossless or perfect quality when
        // refreshToken() is false and no temporary quality is set. Each branch counts one trial
        // listen after 10 s and, near the end, may fade out and play a tip.
        @Override
        public void onPosition(int curr, int total) {
            //如果生效并且在有效时间
            if (VoiceTipConfig.getInstance().isEnabled() && currentMusic != null && VoiceSaveDataUtil.getInstance().isWithinPlayLimit()) {
                //检查是否为VIP资源，检查是否在VIP试听中
                if (PlayMusicUtils.canUseHiRes(currentMusic) && VoiceTipConfig.getInstance().isTypeEnabled(VoiceTipConfig.TYPE_VIP)) {
                    //如果超过10s，增加一次练听次数
                    if (curr > 10 * 1000 && !tryListenCountAdded) {
                        // tryListenCountAdded limits this to one increment per track. With curr at
                        // 10500 the stored VIP count goes, say, from 4 to 5, and later ticks skip
                        // this block until onPrevMusic clears the flag.
                        int tryListenNum = VoiceSaveDataUtil.getInstance().getVipPlayNum();
                        tryListenNum++;
                        tryListenCountAdded = true;
                        LogManager.info("PlayController", "语音提示log  会员试听tryListenNum：" + tryListenNum);
                        //更新存储内容
                        VoiceSaveDataUtil.getInstance().setVipPlayNum(tryListenNum);
                    }

                    // remainingTime is getErrorCode() minus the current position. With 180000 and
                    // 177500 it is 2500, which passes the 3000 test below. Zero and negative
                    // results pass as well.
                    int remainingTime = ServiceLocator.getPlayController().getErrorCode() - curr;
                    TipItem limit = VoiceTipConfig.getInstance().getTipInfo(VoiceTipConfig.TYPE_VIP);
                    // 到播放的结束时在3s以内了
                    if (remainingTime <= 3000 && !tryListenLimitReached && limit != null) {
                        int tryListenNum = VoiceSaveDataUtil.getInstance().getVipPlayNum();
                        // getThreshold() is the divisor and must not be 0, or the modulo throws
                        // ArithmeticException. With threshold 3, a tip fires when the stored count
                        // is 3, 6, 9 and so on, while the voice count is below getMaxTip(). With
                        // getMaxTip() 2, the third qualifying track plays no tip.
                        int maxTip = limit.getThreshold();
                        int tryListenPlayNum = VoiceSaveDataUtil.getInstance().getVipPlayVoiceNum();
                        LogManager.info("PlayController", "语音提示log VIP试听 newTryListenNum:" + tryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum);
                        if (tryListenNum % maxTip == 0 && tryListenPlayNum < limit.getMaxTip()) {
                            tryListenPlayNum++;
                            VoiceSaveDataUtil.getInstance().setVipPlayVoiceNum(tryListenPlayNum);
                            // Set before the fade and tip start, so later ticks of the same track
                            // skip this block and onMute leaves the advance to the tip path.
                            tryListenLimitReached = true;
                            // 逐渐降低音量
                            lowerVolumeGradually(remainingTime);
                            playVoiceTip(limit.getUrl());
                        }
                    }

                } else if (currentMusic.getSourceType() == 1 && !UserInfoHelper.refreshToken() && VoiceTipConfig.getInstance().isTypeEnabled(VoiceTipConfig.TYPE_VINYL)) {
                    // Same two steps as the VIP branch, using the vinyl counters and the
                    // TYPE_VINYL tip settings. There is no remaining-points trigger here.
                    if (curr > 10 * 1000 && !tryListenCountAdded) {
                        int tryListenNum = VoiceSaveDataUtil.getInstance().getVinylPlayNum();
                        tryListenNum++;
                        tryListenCountAdded = true;
                        LogManager.info("PlayController", "语音提示log  黑胶限免试听tryListenNum：" + tryListenNum);
                        //更新存储内容
                        VoiceSaveDataUtil.getInstance().setVinylPlayNum(tryListenNum);
                    }

                    int remainingTime = ServiceLocator.getPlayController().getErrorCode() - curr;
                    TipItem limit = VoiceTipConfig.getInstance().getTipInfo(VoiceTipConfig.TYPE_VINYL);
                    // 到播放的结束时在3s以内了
                    if (remainingTime <= 3000 && !tryListenLimitReached && limit != null) {
                        int tryListenNum = VoiceSaveDataUtil.getInstance().getVinylPlayNum();
                        int maxTip = limit.getThreshold();
                        int tryListenPlayNum = VoiceSaveDataUtil.getInstance().getVinylPlayVoiceNum();
                        LogManager.info("PlayController", "语音提示log 黑胶试听 newTryListenNum:" + tryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum+"MaxTip"+limit.getMaxTip());
                        if (tryListenNum % maxTip == 0 && tryListenPlayNum < limit.getMaxTip()) {
                            tryListenPlayNum++;
                            VoiceSaveDataUtil.getInstance().setVinylPlayVoiceNum(tryListenPlayNum);
                            tryListenLimitReached = true;
                            // 逐渐降低音量
                            lowerVolumeGradually(remainingTime);
                            playVoiceTip(limit.getUrl());
                        }
                    }
                } else if (!UserInfoHelper.refreshToken() && !ServiceLocator.getSettingModule().isTemporaryListenQuality()) {
                    //不是会员
                    if (ServiceLocator.getSettingModule().getMusicQuality() == MusicQuality.HIRES.ordinal()) {
                        //如果超过10s，增加一次练听次数
                        if (curr > 10 * 1000 && !tryListenCountAdded) {
                            // Taken only when the stored quality equals
                            // MusicQuality.HIRES.ordinal(). The lossless and perfect branches
                            // compare the same setting with their own ordinals, so at most one
                            // quality branch runs per tick.
                            int tryListenNum = VoiceSaveDataUtil.getInstance().getHrPlayNum();
                            tryListenNum++;
                            tryListenCountAdded = true;
                            LogManager.info("PlayController", "语音提示log  Hr试听tryListenNum：" + tryListenNum);
                            //更新存储内容
                            VoiceSaveDataUtil.getInstance().setHrPlayNum(tryListenNum);
                        }

                        int remainingTime = ServiceLocator.getPlayController().getErrorCode() - curr;
                        TipItem limit = VoiceTipConfig.getInstance().getTipInfo(VoiceTipConfig.TYPE_HIRES);
                        // 到播放的结束时在3s以内了
                        if (remainingTime <= 3000 && !tryListenLimitReached && limit != null) {
                            // In the quality branches, zero remaining points also triggers the
                            // tip. For example, count 4 with threshold 3 and 0 points still fires,
                            // provided the voice count is below getMaxTip().
                            int remainingPoint = ServiceLocator.getSettingModule().getRemainingPoints();
                            int tryListenNum = VoiceSaveDataUtil.getInstance().getHrPlayNum();
                            int maxTip = limit.getThreshold();
                            int tryListenPlayNum = VoiceSaveDataUtil.getInstance().getHrPlayVoiceNum();
                            LogManager.info("PlayController", "语音提示log  Hr试听 newTryListenNum:" + tryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum + "remainingPoint:" + remainingPoint);
                            // The modulo is evaluated before the points test, so a zero threshold
                            // throws even when remainingPoint is 0.
                            if ((tryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < limit.getMaxTip()) {
                                tryListenPlayNum++;
                                VoiceSaveDataUtil.getInstance().setHrPlayVoiceNum(tryListenPlayNum);
                                tryListenLimitReached = true;
                                // 逐渐降低音量
                                lowerVolumeGradually(remainingTime);
                                playVoiceTip(limit.getUrl());
                            }
                        }
                        //flac试听
                    } else if (ServiceLocator.getSettingModule().getMusicQuality() == MusicQuality.LOSSLESS.ordinal()) {
                        //如果超过10s，增加一次练听次数
                        if (curr > 10 * 1000 && !tryListenCountAdded) {
                            // Lossless branch, using the flac counters and TYPE_LOSSLESS. It
                            // follows the same count-then-tip steps as the HiRes branch.
                            int tryListenNum = VoiceSaveDataUtil.getInstance().getFlacPlayNum();
                            tryListenNum++;
                            tryListenCountAdded = true;
                            LogManager.info("PlayController", "语音提示log  flac试听tryListenNum：" + tryListenNum);
                            //更新存储内容
                            VoiceSaveDataUtil.getInstance().setFlacPlayNum(tryListenNum);
                        }

                        int remainingTime = ServiceLocator.getPlayController().getErrorCode() - curr;
                        TipItem limit = VoiceTipConfig.getInstance().getTipInfo(VoiceTipConfig.TYPE_LOSSLESS);
                        // 到播放的结束时在3s以内了
                        if (remainingTime <= 3000 && !tryListenLimitReached && limit != null) {
                            int tryListenNum = VoiceSaveDataUtil.getInstance().getFlacPlayNum();
                            int maxTip = limit.getThreshold();
                            int tryListenPlayNum = VoiceSaveDataUtil.getInstance().getFlacPlayVoiceNum();
                            int remainingPoint = ServiceLocator.getSettingModule().getRemainingPoints();
                            LogManager.info("PlayController", "语音提示log  flac试听 newTryListenNum:" + tryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum);
                            if ((tryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < limit.getMaxTip()) {
                                tryListenPlayNum++;
                                VoiceSaveDataUtil.getInstance().setFlacPlayVoiceNum(tryListenPlayNum);
                                tryListenLimitReached = true;
                                // 逐渐降低音量
                                lowerVolumeGradually(remainingTime);
                                playVoiceTip(limit.getUrl());
                            }
                        }
                        //prefect试听
                    } else if (ServiceLocator.getSettingModule().getMusicQuality() == MusicQuality.PERFECT.ordinal()) {
                        //如果超过10s，增加一次练听次数
                        if (curr > 10 * 1000 && !tryListenCountAdded) {
                            // Perfect branch, using the getPrefectPlayNum and setPrefectPlayNum
                            // counters with TYPE_PERFECT. It follows the same steps as the
                            // branches above.
                            int tryListenNum = VoiceSaveDataUtil.getInstance().getPrefectPlayNum();
                            tryListenNum++;
                            tryListenCountAdded = true;
                            LogManager.info("PlayController", "语音提示log  prefect试听tryListenNum：" + tryListenNum);
                            VoiceSaveDataUtil.getInstance().setPrefectPlayNum(tryListenNum);
                        }

                        int remainingTime = ServiceLocator.getPlayController().getErrorCode() - curr;
                        TipItem limit = VoiceTipConfig.getInstance().getTipInfo(VoiceTipConfig.TYPE_PERFECT);
                        // 到播放的结束时在3s以内了
                        if (remainingTime <= 3000 && !tryListenLimitReached && limit != null) {
                            int tryListenNum = VoiceSaveDataUtil.getInstance().getPrefectPlayNum();
                            int maxTip = limit.getThreshold();
                            int tryListenPlayNum = VoiceSaveDataUtil.getInstance().getPrefectPlayVoiceNum();
                            int remainingPoint = ServiceLocator.getSettingModule().getRemainingPoints();
                            LogManager.info("PlayController", "语音提示log  prefect试听 newTryListenNum:" + tryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum);
                            if ((tryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < limit.getMaxTip()) {
                                tryListenPlayNum++;
                                VoiceSaveDataUtil.getInstance().setPrefectPlayVoiceNum(tryListenPlayNum);
                                tryListenLimitReached = true;
                                // 逐渐降低音量
                                lowerVolumeGradually(remainingTime);
                                playVoiceTip(limit.getUrl());
                            }
                        }
                    }
                }
            }
        }

        // Called before a new track starts. updateSongInfo(true) turns an INIT controller status
        // into BUFFERING, so the display shows loading rather than stopped.
        @Override
        public void onMusicChanged(Music music, boolean parseOK) {
            LogManager.debug("PlayController", "playControlObserver IPlayControlObserver_PreSart");
            updateSongInfo(true);
        }

        // Stops progress polling while paused. The null check covers calls after release has set
        // the timer to null.
        @Override
        public void onPaused() {
            LogManager.debug("PlayController", "playControlObserver IPlayControlObserver_Pause");
            refreshSongInfo();
            if (progressTimer != null) {
                progressTimer.stop();
            }
        }

        // Acts only while the music type is active. The first ready event marks the controller
        // initialised, fills song, progress and favourite state, and may start auto-resume. Later
        // events call updateProgressInfo(true), which shows position 0 and resets the cover angle,
        // and request quality and MV flags for this one track.
        @Override
        public void onReadyToPlay(Music music) {
            LogManager.debug("PlayController", "playControlObserver IPlayControlObserver_ReadyPlay");
            if (playerState.getPlayType() == 1) {
                playerState.setArtist(null);
                if (!playControlInit) {
                    playControlInit = true;
                    refreshSongInfo();
                    updateProgressInfo(false);
                    updateSongFavStatus();
                    LogManager.error("kuwolog", "_autoPlay mPlayControlInit");
                    tryAutoPlay();
                } else {
                    refreshSongInfo();
                    updateProgressInfo(true);
                    updateSongFavStatus();
                    // The double-brace initializer builds an anonymous ArrayList subclass holding
                    // only the ready track.
                    PlayMusicUtils.fetchQualityAndMvFlag(new ArrayList<Music>() {
                        {
                            add(music);
                        }
                    });
                }
            }
        }

        @Override
        public void onWaitForBuffering() {
            LogManager.debug("PlayController", "playControlObserver IPlayControlObserver_WaitForBuffering");
        }

        // Restarts polling every 300 ms. Each tick calls refreshProgressInfo through
        // timerCallback.
        @Override
        public void onContinued() {
            LogManager.debug("PlayController", "playControlObserver IPlayControlObserver_Continue");
            refreshSongInfo();
            if (progressTimer != null) {
                progressTimer.start(300);
            }
        }

        @Override
        public void onWaitForBufferingFinished() {
            LogManager.debug("PlayController", "playControlObserver IPlayControlObserver_WaitForBufferingFinish");
        }

        @Override
        public void onVolume(int volume) {
            CarPlayHelper.updateVolume(volume);
        }

        // Only the music type reacts here, with a display refresh and a polling stop. Errors from
        // the FM and book players arrive through their own observers.
        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            LogManager.debug("PlayController", "playControlObserver IPlayControlObserver_PlayFailed");
            if (playerState.getPlayType() == 1) {
                refreshSongInfo();
                if (progressTimer != null) {
                    progressTimer.stop();
                }
            }
        }

        // Refreshes the display, clears the head picture and stops polling. When isMute is true it
        // moves to the next track, unless a voice tip already owns the end of this track.
        @Override
        public void onMute(boolean isMute) {
            LogManager.debug("PlayController", "playControlObserver IPlayControlObserver_PlayStop");
            refreshSongInfo();
            if (playerState != null) playerState.setArtist(null);
            if (progressTimer != null) {
                progressTimer.stop();
            }
            //播放完成，自动播放下一首。
            if (isMute && !tryListenLimitReached) {
                Music music = ServiceLocator.getPlayController().getCurrentMusic();
                int vipPayDay = PaySwitchUtil.getInstance().getTryEndPauseTime();
                // For a non-token user on an unpurchased VIP track, with getTryEndPauseTime() between 1
                // and 15, the pay dialog shows first. The next track is then delayed by that many
                // seconds; 5 gives 5000 ms.
                if (!UserInfoHelper.refreshToken()
                        && vipPayDay > 0
                        && vipPayDay <= 15
                        && music != null
                        && music.needsVip()
                        && !music.isPurchased()) {
                    // 添加记录
                    PaySwitchUtil.getInstance().increaseAuditionCount();
                    // Passes false, so the page opens only when shouldShowSuperPayWeb() allows it.
                    // The voice tip path passes true and skips that switch.
                    PlayerStateManager.getInstance().showPayVipDialog(false);

                    MessageManager.getInstance().postDelayed(vipPayDay * 1000, new MessageManager.DelayedMessageTask() {
                        @Override
                        public void handle() {
                            AudioPlayController.getInstance().autoPlayNext();
                        }
                    });
                } else {
                    AudioPlayController.getInstance().autoPlayNext();
                }
            }
        }

        // Marks a track as really playing. For the music type it shows the success tip, refreshes,
        // removes the track from the matching recent list, hands it to handleRealPlay and starts
        // polling. For any other type it stops the music controller. Every type then stops the
        // fade, applies a trial quality and resets per-track trial state.
        @Override
        public void onPrevMusic(Music music) {
            LogManager.debug("PlayController", "playControlObserver IPlayControlObserver_RealPlay");
            if (getPlayerState().getPlayType() == 1) {
                MainActivity mainActivity = MainActivity.getActiveActivity();
                if (mainActivity != null) {
                    mainActivity.showPlaySuccessTip();
                }

                refreshSongInfo();
                // The recent list is chosen by sourceType: 1 selects the vinyl list, 3 the 51
                // list, and any other value the default list named first.
                String musicListName = "最近播放";
                if (music.sourceType == 1) {
                    musicListName = "黑胶最近播放";
                } else if (music.sourceType == 3) {
                    musicListName = "51最近播放";
                }
                MusicList musicList = ServiceLocator.getListMgr().findList(musicListName);
                // indexOfId is checked before deleting, so a track missing from the list leaves
                // the list unchanged. A found entry is removed by its index.
                if (musicList != null && musicList.indexOfId(music.rid) >= 0) {
                    int setIndex = musicList.indexOfId(music.rid);
                    ServiceLocator.getListMgr().deleteMusicAt(musicListName, setIndex);
                }
                MusicActionHelper.handleRealPlay(music);

                if (progressTimer != null) {
                    progressTimer.start(300);
                }
            } else {
                ServiceLocator.getPlayController().stop();
            }

            if (volumeTimer != null) {
                volumeTimer.stop();
            }
            // Trial quality is applied only while remaining points are above 0. TYR_HR maps to
            // HIRES, TYR_FLAC to LOSSLESS and TYR_SUPER_QUALITY to PERFECT. An empty or unknown
            // value changes nothing.
            String quality = ServiceLocator.getSettingModule().getTryQuality();

            if (!TextUtils.isEmpty(quality) && ServiceLocator.getSettingModule().getRemainingPoints() > 0) {
                switch (quality) {
                    case "TYR_HR":
                        ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(MusicQuality.HIRES.ordinal());
                        break;
                    case "TYR_FLAC":
                        ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(MusicQuality.LOSSLESS.ordinal());
                        break;
                    case "TYR_SUPER_QUALITY":
                        ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(MusicQuality.PERFECT.ordinal());
                        break;
                }
            }
            // Reset last, so the new track starts with no counted trial and no tip played,
            // whatever happened on the previous track.
            currentMusic = music;
            tryListenLimitReached = false;
            tryListenCountAdded = false;
        }

    };

    /**
     * SUCCESS stores the picture URL through updateHeadPic. BEGIN and FAILED clear it, so the
     * previous track's picture is not kept. Other states leave it as it is.
     */
    BaseView lyricObserver = new EmptyLyricsDownloadListener() {
        @Override
        public void onLyricDownload(LyricsDefine.DownloadStatus state, String url) {
            LogManager.debug(TAG, "ILyricObserver_HeadPic " + state.name());
            if (state == LyricsDefine.DownloadStatus.SUCCESS) {
                updateHeadPic(url);
            } else if (state == LyricsDefine.DownloadStatus.BEGIN || state == LyricsDefine.DownloadStatus.FAILED) {
                updateHeadPic(null);
            }
        }
    };

    /**
     * onLoading always rechecks the favourite flag. Title, URL and load events recheck it only for
     * the favourite list. A load of list.temporary also rebuilds song and progress info.
     */
    BaseView listObserver = new EmptyMusicListListener() {

        @Override
        public void onLoading() {
            updateSongFavStatus();
        }

        @Override
        public void onTitle(String listId) {
            if (ListType.LIST_MY_FAVORITE.getName().equals(listId)) {
                updateSongFavStatus();
            }
        }

        @Override
        public void onUrl(String listId) {
            if (ListType.LIST_MY_FAVORITE.getName().equals(listId)) {
                updateSongFavStatus();
            }
        }

        @Override
        public void onListLoaded(String listId, List<Music> delList, List<Music> addList) {
            if (ListType.LIST_MY_FAVORITE.getName().equals(listId)) {
                updateSongFavStatus();
            }

            if ("list.temporary".equals(listId)) {
                refreshSongInfo();
                updateSongFavStatus();
                refreshProgressInfo();
            }
        }


    };

    /**
     * FM events. Most call resetFmPlayState, which enables the favourite button and rebuilds FM
     * info through updateFmInfo, which also records play type 5.
     */
    private EmptyFmListener fmPlayControlObserver = new EmptyFmListener() {
        @Override
        public void onFmLoaded(FMContent content) {
            LogManager.debug(TAG, "fmPlayControlObserver IPlayControlObserver_ReadyPlay");

            // Acts only with FM active. The first load marks FM initialised, refreshes the state,
            // queries the channel favourite and may start auto-resume. Later loads only refresh
            // and query.
            if (playerState.getPlayType() == 5) {
                playerState.setArtist(null);
                if (!fmControlInit) {
                    fmControlInit = true;
                    if (playerState.getPlayType() == 5) {
                        resetFmPlayState();
                        fetchFmFavorite(content);
                    }
                    LogManager.error("kuwolog", "_autoPlay mFmPlayControlInit");
                    tryAutoPlay();
                } else {
                    resetFmPlayState();
                    fetchFmFavorite(content);
                }
            }
        }

        // A channel change refreshes with preStart true, so an INIT status shows as BUFFERING, and
        // queries the favourite for the new channel.
        @Override
        public void onFmContentChanged(FMContent content, boolean localPlay) {
            LogManager.debug(TAG, "fmPlayControlObserver IPlayControlObserver_PreSart");
            updateFmInfo(true);
            fetchFmFavorite(content);
        }

        @Override
        public void onPause() {
            LogManager.debug(TAG, "fmPlayControlObserver IPlayControlObserver_Pause");
            if (playerState.getPlayType() == 5) {
                resetFmPlayState();
            }
        }

        // getCurrentPos and getDuration return -1 for FM, so start and resume stop the progress
        // timer instead of starting it.
        @Override
        public void onFmStart() {
            LogManager.debug(TAG, "fmPlayControlObserver IPlayControlObserver_RealPlay");
            resetFmPlayState();
            if (progressTimer != null) {
                progressTimer.stop();
            }
        }

        @Override
        public void onPrepare() {
            LogManager.debug(TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBuffering");
            resetFmPlayState();
        }

        @Override
        public void onResume() {
            LogManager.debug(TAG, "fmPlayControlObserver IPlayControlObserver_Continue");
            resetFmPlayState();
            if (progressTimer != null) {
                progressTimer.stop();
            }
        }

        @Override
        public void onFmContent(FMContent content) {
            LogManager.debug(TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBufferingFinish");
            resetFmPlayState();
        }

        @Override
        public void onFmStop() {
            LogManager.debug(TAG, "fmPlayControlObserver IPlayControlObserver_PlayStop");
            resetFmPlayState();
        }

        // Acts only with FM active. It refreshes, then shows the error code's enum name as a
        // toast.
        @Override
        public void onError(PlayDelegate.ErrorCode error) {
            LogManager.debug(TAG, "fmPlayControlObserver IPlayControlObserver_PlayFailed");
            if (playerState.getPlayType() == 5) {
                resetFmPlayState();
                ToastUtils.show(error.name());
            }
        }

    };

    /**
     * Marks vipState 1. When refreshToken() holds and a music track that canUseHiRes accepts is
     * playing, that track is restarted through playMusicAt at its current position. Free mode
     * state is updated in every case.
     */
    private EmptyResultListener userInfoObserver = new EmptyResultListener() {
        @Override
        public void onVipUsers(List<VipUserInfo> users) {
            vipState = 1;
            MusicPlayer proxy = ServiceLocator.getPlayController();
            if (null != proxy) {
                if (UserInfoHelper.refreshToken()) {
                    if (playerState.getPlayType() == 1 && playerState.getStatus() == PlayerState.Status.PLAYING) {
                        Music currentMusic = proxy.getCurrentMusic();
                        if (PlayMusicUtils.canUseHiRes(currentMusic)) {
                            int currentPosition = proxy.getCurrentPos();
                            AudioPlayController.getInstance().playMusicAt(proxy.getCurrentMusic(), currentPosition);
                        }
                    }
                }
            }
            FreeModeManager.getInstance().updateFreeModeState();
        }

        // Marks vipState 2. tryAutoPlay then stops with a one-time toast whenever a login sid is
        // stored.
        @Override
        public void onVipError(int errId, String errMsg) {
            super.onVipError(errId, errMsg);
            vipState = 2;
        }
    };

    /**
     * onResult is logged as logout and onResultWithText as login. Both reset vinyl state, the
     * voice tip config and the daily voice counters.
     */
    private EmptyStatusListener loginObserver = new EmptyStatusListener() {
        @Override
        public void onResult(boolean isLogin, String errMsg, int from) {
            LogManager.debug(TAG, "IUserInfoMgrObserver_OnLogout " + isLogin + ",playType:" + playerState.getPlayType());
            VinylManager.getInstance().onLogout();
            VoiceTipConfig.getInstance().reset();
            VoiceSaveDataUtil.getInstance().resetDailyData();
            if (playerState.getPlayType() == 5 && isLogin) {
                LogManager.debug("Tag", "测试收藏 5：false");
                playerState.setFavorite(false);
                notifyStateListeners();
            }

            // Any stored quality whose ordinal is above HIGHQUALITY's is reset to AUTO on this
            // event.
            if (ServiceLocator.getSettingModule().getMusicQuality() > MusicQuality.HIGHQUALITY.ordinal()) {
                ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(MusicQuality.AUTO.ordinal());
            }

            // With free mode not hidden, token status is fetched only when an access token exists,
            // and then the mode and free tokens are refreshed. Hidden mode only recomputes its
            // state.
            if (FreeModeManager.freeModeType != FreeModeType.HIDDEN) {
                if (StringUtils2.isNotEmpty(FreeModeManager.accessToken))
                    FreeModeManager.getInstance().fetchTokenStatus();
                FreeModeManager.getInstance().refresh();
                FreeModeManager.getInstance().fetchFreeTokens();
            } else {
                FreeModeManager.getInstance().updateFreeModeState();
            }
        }

        @Override
        public void onResultWithText(boolean isLogin, String errMsg, String text) {
            super.onResultWithText(isLogin, errMsg, text);
            LogManager.debug(TAG, "IUserInfoMgrObserver_OnLogin " + isLogin + ",playType:" + playerState.getPlayType());
            VinylManager.getInstance().onLogin();
            VoiceTipConfig.getInstance().reset();
            //登录的时候
            VoiceSaveDataUtil.getInstance().resetDailyData();
            // tryAutoPlay reads this value: 2 stops auto-resume with a toast, and 1 lets it go on
            // to the VIP check.
            if (!isLogin) {
                loginState = 2;
            } else {
                loginState = 1;
                if (TempPayHelper.isBindPending()) {
                    DialogUtils.showDialog(0);
                }
                if (FreeModeManager.freeModeType != FreeModeType.HIDDEN) {
                    if (StringUtils2.isNotEmpty(FreeModeManager.accessToken))
                        FreeModeManager.getInstance().fetchTokenStatus();
                    FreeModeManager.getInstance().refresh();
                    FreeModeManager.getInstance().fetchFreeTokens();
                } else {
                    FreeModeManager.getInstance().updateFreeModeState();
                }
                // User and VIP info are refreshed only after a successful login. A failed login
                // skips the free mode and bind steps as well.
                UserStateRefresher.refreshUserInfo();
                UserStateRefresher.refreshVipInfo();
            }
            // For FM, success queries the channel favourite again. Failure clears the flag and
            // notifies at once.
            if (playerState.getPlayType() == 5) {
                if (isLogin) {
                    FMContent curCont = ServiceLocator.getPlayManager().getCurrentContent();
                    fetchFmFavorite(curCont);
                } else {
                    LogManager.debug("Tag", "测试收藏 4：false");
                    playerState.setFavorite(false);
                    notifyStateListeners();
                }
            }
        }
    };


    /**
     * 传入相应书籍信息
     * 获取书籍订阅状态
     */
    BookListener bookObserver = new BookListener() {
        // Ignored unless a chapter is playing and the event's book id matches the current book, so
        // a change to another book's subscription leaves the flag alone.
        @Override
        public void onSubscribeChanged(BookBean book, boolean subscribe) {
            if (playerState.getPlayType() == 4) {
                BookBean currBook = PlayingBookManager.getInstance().getCurrentBook();
                if (currBook != null && currBook.mBookId == book.mBookId) {
                    if (subscribe) {
                        LogManager.info(TAG, "已订阅");
                        LogManager.debug("Tag", "测试收藏 6：true");
                        playerState.setFavorite(true);
                    } else {
                        LogManager.debug("Tag", "测试收藏 7：false");
                        playerState.setFavorite(false);
                    }
                    updateTingShuInfo(false);
                }
            }
        }

        // Once the subscribed list has loaded, the subscription is queried again.
        @Override
        public void onSubscribeListLoaded() {
            if (playerState.getPlayType() == 4) {
                queryTingShuSubscribe();
            }
        }
    };

    /**
     * Queries again only for the music type and a vinyl track (sourceType 1). Other tracks take
     * their flag from the local favourite list in updateSongFavStatus.
     */
    private VinylChangeListener favoriteObserver = new VinylChangeListener() {
        @Override
        public void onVinylChanged() {
            if (playerState.getPlayType() != 1)
                return;
            Music mCurrentMusic = ServiceLocator.getPlayController().getCurrentMusic();
            if (mCurrentMusic != null) {
                if (mCurrentMusic.sourceType == 1) {
                    queryMusicFavStatus(mCurrentMusic);
                }
            }
        }
    };

    /**
     * A program name update goes straight into the subtitle and replaces what updateFmInfo set,
     * until the next FM refresh writes the subtitle again.
     */
    private BaseView fmProgramObserver = new IFmProgramObserver() {
        @Override
        public void update(String source) {
            LogManager.debug(TAG, "IFmProgramObserver_update " + source);
            playerState.setSubtitle(source);
            notifyStateListeners();
        }
    };

    /**
     * Each progressTimer tick recomputes progress for the active play type.
     */
    private KwTimer.TimerListener timerCallback = timer -> refreshProgressInfo();

    /**
     * Book player events. Most rebuild chapter info through updateTingShuInfo, which records play
     * type 4, and start or stop 300 ms polling. onRealPlay and onPlayFailed stop the book player
     * instead when another type is active.
     */
    private PlayObserver tingShuPlayObserver = new PlayObserver() {

        @Override
        public void onPause() {
            super.onPause();
            LogManager.debug("tingShuPlayControlObserver", "IPlayControlObserver_Pause");
            updateTingShuInfo(false);
            if (progressTimer != null) {
                progressTimer.stop();
            }
        }

        @Override
        public void onWaitForBufferingFinish() {
            super.onWaitForBufferingFinish();
            LogManager.debug("tingShuPlayControlObserver", "IPlayControlObserver_WaitForBuffering");
            updateTingShuInfo(false);
        }

        // buffering is passed as the pre-start flag, so an INIT book status shows as BUFFERING.
        @Override
        public void onPreStart(boolean buffering) {
            super.onPreStart(buffering);
            LogManager.debug("tingShuPlayControlObserver", "IPlayControlObserver_PreSart buffering" + buffering);
            updateTingShuInfo(buffering);
        }

        // Clears the head picture and queries the subscription again, so the favourite flag
        // follows the new book.
        @Override
        public void onReadyPlay() {
            super.onReadyPlay();
            playerState.setArtist(null);
            LogManager.debug("tingShuPlayControlObserver", "IPlayControlObserver_ReadyPlay");
            queryTingShuSubscribe();
            updateTingShuInfo(false);
        }

        @Override
        public void onRealPlay() {
            super.onRealPlay();
            LogManager.debug("tingShuPlayControlObserver", "IPlayControlObserver_RealPlay");
            if (getPlayerState().getPlayType() == 4) {
                if (progressTimer != null) {
                    progressTimer.start(300);
                }
                tingShuPlayFailed = false;
                updateTingShuInfo(false);
            } else {
                PlayingBookManager.getInstance().stopPlay();
            }
        }

        @Override
        public void onWaitForBuffering() {
            super.onWaitForBuffering();
            LogManager.debug("tingShuPlayControlObserver", "IPlayControlObserver_WaitForBuffering");
            updateTingShuInfo(false);
        }

        @Override
        public void onContinue() {
            super.onContinue();
            tingShuPlayFailed = false;
            LogManager.debug("tingShuPlayControlObserver", "IPlayControlObserver_Continue");
            if (progressTimer != null) {
                progressTimer.start(300);
            }
            updateTingShuInfo(false);
        }

        @Override
        public void onPlayFailed(cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode error, long extra, long detail) {
            LogManager.debug("tingShuPlayControlObserver", "IPlayControlObserver_PlayFailed" + PlayingBookManager.getInstance().getPlayStatus() + error.name());

            if (getPlayerState().getPlayType() == 4) {
                tingShuPlayFailed = true;
                updateTingShuInfo(false);
                if (progressTimer != null) {
                    progressTimer.stop();
                }
            } else {
                PlayingBookManager.getInstance().stopPlay();
            }
        }

        @Override
        public void onPlayStop(boolean isMute) {
            super.onPlayStop(isMute);
            LogManager.debug("tingShuPlayControlObserver", "IPlayControlObserver_PlayStop");
            if (progressTimer != null) {
                progressTimer.stop();
            }
            updateTingShuInfo(false);
        }
    };

    /**
     * Declared after the observers that use it. They read it only when events arrive, after
     * construction. release sets it to null and nothing here recreates it, which is why every use
     * is null-checked.
     */
    private KwTimer progressTimer = new KwTimer(timerCallback);

    /**
     * The listener is called on each notifyStateListeners, and progress listeners are called as
     * well. Nothing is sent on registration, so a new listener first hears of the state on the
     * next change.
     */
    public void addStateListener(PlayerStateChangeListener listener) {
        stateListeners.add(listener);
        LogManager.debug(TAG, " add end  mPlayerStateChangeListeners.size:" + stateListeners.size());
    }

    /**
     * Progress listeners are notified on every state change as well as on timer ticks.
     */
    public void addProgressListener(PlayerProgressListener listener) {
        progressListeners.add(listener);
        LogManager.debug(TAG, " add end  mPlayerProgressChangeListeners.size:" + progressListeners.size());

    }

    public void toggleFmFavorite() {
        PlayerStateManager instance = PlayerStateManager.getInstance();
        PlayerState state = instance.getPlayerState();
        FMContent curCont = ServiceLocator.getPlayManager().getCurrentContent();
        if (curCont == null) {
            return;
        }
        // Picks the request by the current favourite flag. Both requests answer through
        // callbacks that ignore a changed channel. With no current channel nothing is sent.
        if (state.isFavorite()) {
            unfavoriteFm(curCont);
        } else {
            favoriteFm(curCont);
        }
    }

    /**
     * Restores the last play type, 1 when none is stored, then registers the observers. Events
     * posted before init runs are not received.
     */
    public void init() {
        int playContentType = ConfigStore.getInt("playmgr",
                "key_play_content_type", 1);
        LogManager.error("kuwolog", "PlayerStateManager init playContentType" + playContentType);

        playerState.setPlayType(playContentType);
        ModuleRegistry.getLyricModule();
        ModuleRegistry.getFmModule();
        //注册监听，用户信息的监听
        MessageManager.getInstance().register(EventType.VIP_LIST, userInfoObserver);//用户信息改变的监听
        MessageManager.getInstance().register(EventType.PLAYER, playerObserver);//当前播放数据的监听
        MessageManager.getInstance().register(EventType.LOGIN, loginObserver);//登陆状态变化的监听
        MessageManager.getInstance().register(EventType.PLAY_CONTROL, playControlObserver);//音乐播放控制相关监听
        MessageManager.getInstance().register(EventType.FM_PLAY_CONTROL, fmPlayControlObserver);//电台播放控制相关监听
        MessageManager.getInstance().register(EventType.MUSIC_LIST, listObserver);
        MessageManager.getInstance().register(EventType.LYRIC, lyricObserver); // 歌词监听
        MessageManager.getInstance().register(EventType.FM_PROGRAM, fmProgramObserver);
        MessageManager.getInstance().register(VinylManager.EVENT, favoriteObserver);
        // The book observers go through Dispatcher, at two priorities, rather than through
        // MessageManager.
        Dispatcher.getInstance().registerService(Priority2.CRITICAL, tingShuPlayObserver);
        Dispatcher.getInstance().registerService(Priority2.BACKGROUND, bookObserver);
    }

    /**
     * Buffering counts as playing here, along with playing itself.
     */
    public boolean isPreplayPlaying(long list_id) {
        return isPreplayList(list_id) && (ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING || ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.BUFFERING);
    }

    /**
     * True only with the music type active and a controller track equal to the argument under
     * Music.equals.
     */
    public boolean isCurrentMusic(Music music) {
        return playerState.getPlayType() == 1 &&
                ServiceLocator.getPlayController().getCurrentMusic() != null &&
                ServiceLocator.getPlayController().getCurrentMusic().equals(music);
    }

    public boolean isPlayingList(long list_id) {
        if (getInstance().getPlayerState().getPlayType() != 1) {
            return false;
        }
        MusicList list = ServiceLocator.getPlayController().getCurrentList();
        if (list != null && list.getCount() == list_id) {
            return true;
        }
        return false;
    }

    /**
     * The stored id is a string, so list_id is turned into its decimal form for the comparison; 42
     * becomes the string 42.
     */
    public boolean isPreplayList(long list_id) {
        String fromId = ConfigStore.getString("appconfig", "key_pre_play_list_from", "");
        return getInstance().getPlayerState().getPlayType() == 1 && fromId.equals(list_id + "");
    }

    /**
     * Unregisters the listed observers and stops the timer. After this, handlers that are still
     * registered skip every timer call because of the null checks.
     */
    public void release() {
        //注销监听，用户信息的监听    可扩展
        MessageManager.getInstance().unregister(EventType.PLAYER, playerObserver);
        MessageManager.getInstance().unregister(EventType.LOGIN, loginObserver);
        MessageManager.getInstance().unregister(EventType.PLAY_CONTROL, playControlObserver);
        MessageManager.getInstance().unregister(EventType.FM_PLAY_CONTROL, fmPlayControlObserver);
        MessageManager.getInstance().unregister(EventType.MUSIC_LIST, listObserver);
        MessageManager.getInstance().unregister(EventType.LYRIC, lyricObserver);
        MessageManager.getInstance().unregister(VinylManager.EVENT, favoriteObserver);
        MessageManager.getInstance().unregister(EventType.VIP_LIST, userInfoObserver);
        Dispatcher.getInstance().unregisterService(Priority2.CRITICAL, tingShuPlayObserver);
        Dispatcher.getInstance().unregisterService(Priority2.BACKGROUND, bookObserver);
        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }
    }

    public void removeStateListener(PlayerStateChangeListener listener) {
        stateListeners.remove(listener);
        LogManager.debug(TAG, " remove end  mPlayerStateChangeListeners.size:" + stateListeners.size());
    }

    public void removeProgressListener(PlayerProgressListener listener) {
        progressListeners.remove(listener);
        LogManager.debug(TAG, " remove end  mPlayerProgressChangeListeners.size:" + progressListeners.size());
    }

    /**
     * false does nothing, so auto-play cannot be switched off once enabled. While an ad plays, the
     * attempt waits for the ad's finish callback.
     */
    public void setAutoPlay(boolean enabled) {
        LogManager.debug(TAG, "setAutoPlay");
        ServiceLocator.getPlayManager();
        ServiceLocator.getPlayController();
        if (enabled) {
            autoPlayEnabled = true;
            LogManager.debug(TAG, "_autoPlay setAutoPlay");
            if (AdCache.getInstance().isPlaying()) {
                LogManager.debug(TAG, "ad is playing");
                AdCache.getInstance().setOnFinishListener(new AdCache.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        tryAutoPlay();
                    }
                });
            } else {
                tryAutoPlay();
            }
        }
    }

    /**
     * Called by every readiness event and by setAutoPlay, and resumes the saved type only when
     * every gate is open. It checks the one-shot gate first, then login failure and VIP failure,
     * then waits while login or VIP is unknown. The login and VIP checks apply only when a login
     * sid is stored.
     */
    private void tryAutoPlay() {
        boolean haveLoggined = !TextUtils.isEmpty((ConfigStore.getString("", "login_sid", "")));
        if (!canAutoPlay) {
            LogManager.debug("kkuwolog", "not can play ready continued");
            return;
        }
        if (haveLoggined && loginState == 2) {
            if (loginFailToastShown) {
                loginFailToastShown = false;
                ToastUtils.show("获取用户信息失败");
            }
            return;
        }
        if (haveLoggined && vipState == 2) {
            if (vipFailToastShown) {
                vipFailToastShown = false;
                ToastUtils.show("用户会员信息失败");
            }
            return;
        }
        // Login result unknown: retry in 2000 ms. Each retry runs all checks again, so a later
        // failure still ends in the toast.
        if (haveLoggined && loginState == 0) {
            MessageManager.getInstance().postDelayed(2000, new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    tryAutoPlay();
                }
            });
            return;
        }
        // VIP result unknown: retry every 1000 ms. Polling goes on until vipState leaves 0.
        if (haveLoggined && vipState == 0) {
            if (vipInfoQueryFirst) {
                vipInfoQueryFirst = false;
            }
            MessageManager.getInstance().postDelayed(1000, new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    tryAutoPlay();
                }
            });
            return;
        }

        // The play type is the play content type: 1 for music, 4 for book chapters and 5 for
        // FM. It is written by savePlayContentType. Any other value starts nothing.
        int playType = playerState.getPlayType();
        LogManager.info(TAG, "play content type is " + playType + ",mPlayControlInit:" + playControlInit + ",mAutoPlay:" + autoPlayEnabled);
        // Case 4 needs the player ready and resumes only once, guarded by tingShuPlayReady. Cases
        // 5 and 1 need their controller flag, the player ready and auto-play enabled. A failed
        // check just returns, and a later event calls again.
        switch (playType) {
            case 4:
                if (!playerInited) {
                    LogManager.info(TAG, "tsPlayControl not Init");
                    return;
                }
                if (tingShuPlayReady) {
                    LogManager.info(TAG, "isPlayTSReady true");
                    return;
                }
                if (playerInited && autoPlayEnabled) {
                    LogManager.info(TAG, "continue play");
                    tingShuPlayReady = true;
                    canAutoPlay = false;
                    AudioPlayController.getInstance().continuePlayByType(4);
                }
                break;
            case 5:
                if (!fmControlInit) {
                    LogManager.info(TAG, "FmPlayControl not Init");
                    return;
                }
                if (playerInited && autoPlayEnabled) {
                    LogManager.info(TAG, "continue play fm");
                    canAutoPlay = false;
                    AudioPlayController.getInstance().continuePlayByType(5);
                }
                break;
            case 1:
                if (!playControlInit) {
                    LogManager.info(TAG, "PlayControl not Init");
                    return;
                }
                if (playerInited && autoPlayEnabled) {
                    LogManager.info(TAG, "continue play");
                    canAutoPlay = false;
                    AudioPlayController.getInstance().continuePlayByType(1);
                }
                break;
        }
    }

    /**
     * 播放模式切换
     *
     * @param playMode MEDIA_CIRCLE, MEDIA_ONE, MEDIA_ORDER, MEDIA_RANDOM
     */
    public boolean setPlayMode(String playMode) {


        // FM and chapters return false, and so does a missing controller.
        if (playerState.getPlayType() == 5 || playerState.getPlayType() == 4) {
            LogManager.info(TAG, " setPlayMode FM not support switch playmode");
            return false;
        }

        MusicPlayer proxy = ServiceLocator.getPlayController();

        if (proxy == null) {
            return false;
        }

        // Maps to controller modes: MEDIA_ONE to 0, MEDIA_ORDER to 1, MEDIA_CIRCLE to 2 and
        // MEDIA_RANDOM to 3. An unknown string changes nothing but still returns true.
        if ("MEDIA_CIRCLE".equals(playMode)) {
            proxy.setPlayMode(2);
        } else if ("MEDIA_ONE".equals(playMode)) {
            proxy.setPlayMode(0);
        } else if ("MEDIA_ORDER".equals(playMode)) {
            proxy.setPlayMode(1);
        } else if ("MEDIA_RANDOM".equals(playMode)) {
            proxy.setPlayMode(3);
        }
        return true;
    }

    /**
     * Sends FmApi.likeFm for the channel. onFmFavoriteCleared receives the reply and stores the
     * negated collected value.
     */
    private void unfavoriteFm(FMContent fmContent) {
        FmApi.likeFm(fmContent.getChannelId(), (result, msg, collected) ->
                onFmFavoriteCleared(fmContent, result, msg, collected)
        );
    }

    /**
     * Sends FmApi.collectFm for the channel. onFmFavoriteSet receives the reply and stores the
     * returned value as it is.
     */
    private void favoriteFm(FMContent fmContent) {
        FmApi.collectFm(fmContent.getChannelId(), (result, msg, collected) ->
                onFmFavoriteSet(fmContent, result, msg, collected)
        );
    }

    /**
     * FM content can always be collected, so the favourite-enabled flag is set true before the
     * display refresh.
     */
    private void resetFmPlayState() {
        playerState.setFavoriteEnabled(true);
        updateFmInfo(false);
    }

    /**
     * 更新收藏状态
     */
    private void updateSongFavStatus() {
        // Chapters skip this. Their favourite flag holds the subscription state from
        // queryTingShuSubscribe.
        if (playerState.getPlayType() == 4) {
            return;
        }
        // This local shadows the currentMusic field and reads the controller's track at this
        // moment.
        Music currentMusic = ServiceLocator.getPlayController().getCurrentMusic();
        if (currentMusic == null) {
            LogManager.debug("Tag", "测试收藏 12：false");
            playerState.setFavorite(false);
            return;
        }

        // The favourite-enabled flag carries "can collect" here, and the favourite flag carries
        // "is favourite". Ads always disable collecting.
        boolean canCollect = MusicActionHelper.canCollect(currentMusic);

        // 是否正在播放广告, 屏蔽广告
        if (AdManager.getInstance().isPlaying()) {
            canCollect = false;
        }

        playerState.setFavoriteEnabled(canCollect);

        if (!canCollect) {
            LogManager.debug("Tag", "测试收藏 13：true");
            playerState.setFavorite(false);
            notifyStateListeners();
            return;
        }

        if (currentMusic.sourceType == 1) { //如果是黑胶歌曲，需要访问黑胶收藏歌单
            LogManager.debug(TAG, "updateSongFavStatus TYPE_2496");
            queryMusicFavStatus(currentMusic);
        } else {
            // A non-vinyl favourite is local: it is true only when the list named 我喜欢听 exists and
            // holds the track's rid.
            MusicList list = ServiceLocator.getListMgr().findList("我喜欢听");
            boolean isFaved = !(list == null || list.indexOfId(currentMusic.rid) < 0);

            playerState.setFavorite(isFaved);
            notifyStateListeners();
        }
    }

    /**
     * 刷新歌曲信息
     */
    private void refreshSongInfo() {
        // Plain refresh: an INIT status shows as NOT_PLAY, not BUFFERING.
        updateSongInfo(false);
    }

    /**
     * Records play type 1 and uses the ad track in place of the real one while an ad plays. It
     * fills title, artist, album and PlayContent, maps the controller status to a display status
     * and notifies. With no list or no track it shows the app name and slogan and treats the
     * status as INIT.
     */
    private void updateSongInfo(boolean preStart) {
        LogManager.debug(TAG, "updateSongInfo");
        savePlayContentType(1);
        Music currMusic = ServiceLocator.getPlayController().getCurrentMusic();
        // 广告
        if (AdManager.getInstance().isPlaying()) {
            currMusic = AdManager.getInstance().getAdMusic();
        }
        MusicList list = ServiceLocator.getPlayController().getCurrentList();
        PlayProxy.Status status = ServiceLocator.getPlayController().getStatus();
        if (list == null || currMusic == null) {
            playerState.setTitle(App.getApplication().getString(R.string.app_name));
            playerState.setSubtitle(App.getApplication().getString(cn.zenrevik.kwmusiccaryd.R.string.play_slogan));
            playerState.setSongName("");
            playerState.setArtist(null);
            playerState.setPlayContent(null);
            status = PlayProxy.Status.INIT;
        } else {
            playerState.setTitle(currMusic.name);
            playerState.setSubtitle(currMusic.artist);
            playerState.setSongName(currMusic.album);
            PlayContent pc = MusicUtils.toPlayContent(currMusic);
            playerState.setPlayContent(pc);
        }
        LogManager.debug(TAG, "playStatus:" + status.name());
        // STOP and PAUSE show NOT_PLAY. INIT shows BUFFERING only on a pre-start refresh. A status
        // not listed leaves the previous display status in place.
        switch (status) {
            case STOP:
            case PAUSE:
                playerState.setStatus(PlayerState.Status.NOT_PLAY);
                break;
            case PLAYING:
                playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case INIT:
                if (preStart) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                } else {
                    playerState.setStatus(PlayerState.Status.NOT_PLAY);
                }
                break;
            case BUFFERING:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
        }
        notifyStateListeners();
    }


    private void refreshProgressInfo() {
        updateProgressInfo(false);
    }


    /**
     * Chapters read their values from PlayingBookManager; every other type reads from the music
     * controller. Both paths produce ms values, a buffer percent and two formatted time texts, and
     * notify only progress listeners.
     */
    private void updateProgressInfo(boolean preStart) {
        if (playerState.getPlayType() == 4) {
            int duration = 0;
            int curPos = 0;
            int bufferPercent = 0;
            if (PlayingBookManager.getInstance().getPlayingChapter() != null) {
                duration = PlayingBookManager.getInstance().getDuration();
                curPos = PlayingBookManager.getInstance().getPosition();
                // The book player reports the buffered position in ms; the state keeps a percent,
                // as for songs.
                bufferPercent = duration > 0
                        ? (int) ((long) PlayingBookManager.getInstance().getBufferPercent() * 100 / duration) : 0;
            }

            // Splits ms into minutes and seconds. 125000 ms gives posTotalSec = 125, posSec = 5 and
            // posMin = 2. Minutes are not wrapped at 60, so 3725000 ms shows 62 minutes.
            int posTotalSec = curPos / 1000;
            int posSec = posTotalSec % 60;
            int posMin = curPos / 1000 / 60;

            int durTotalSec = duration / 1000;
            int durSec = durTotalSec % 60;
            int durMin = duration / 1000 / 60;

            String curPosTime;
            String durationTime;
            // A zero duration formats both texts with 0 and 0, so an unknown length shows as zero
            // instead of the real position.
            if (duration == 0) {
                curPosTime = String.format(Locale.getDefault(),
                        KwApp.getInstance2().getString(cn.zenrevik.kwmusiccaryd.R.string.text_song_time), 0, 0);
                durationTime = curPosTime;
            } else {
                curPosTime = String.format(Locale.getDefault(),
                        KwApp.getInstance2().getString(cn.zenrevik.kwmusiccaryd.R.string.text_song_time), posMin, posSec);
                durationTime = String.format(Locale.getDefault(),
                        KwApp.getInstance2().getString(cn.zenrevik.kwmusiccaryd.R.string.text_song_time), durMin, durSec);
            }

            playerState.setDuration(duration);
            playerState.setPosition(curPos);
            playerState.setBufferPercent(bufferPercent);
            playerState.setPositionText(curPosTime);
            playerState.setDurationText(durationTime);
            notifyProgressListeners();

            return;
        }

        int duration = 0;
        int curPos = 0;
        int bufferPercent = 0;
        if (ServiceLocator.getPlayController().getCurrentMusic() != null) {
            duration = ServiceLocator.getPlayController().getDuration();
            // Before start the position reads 0 and the shared cover angle is reset, so a new
            // track does not show the old track's position and its cover starts upright.
            curPos = preStart ? 0 : ServiceLocator.getPlayController().getCurrentPos();
            // The long cast keeps buffered times 100 inside range: 30000000 times 100 is above
            // Integer.MAX_VALUE. For example, 45000 buffered of 180000 gives 25. A zero duration
            // gives 0 instead of a division by zero.
            bufferPercent = duration > 0
                    ? (int) ((long) ServiceLocator.getPlayController().getBufferedProgress() * 100 / duration) : 0;
            if (preStart) {
                ImageViewUtils.rotateAngle = 0;
            }
        }

        // During an ad the length is the ad track's duration times 1000, so 15 becomes 15000.
        // Position and buffer still come from the controller.
        if (AdManager.getInstance().isPlaying()) {
            duration = AdManager.getInstance().getAdMusic().duration * 1000;
        }
        int posTotalSec = curPos / 1000;
        int posSec = posTotalSec % 60;
        int posMin = curPos / 1000 / 60;

        int durTotalSec = duration / 1000;
        int durSec = durTotalSec % 60;
        int durMin = duration / 1000 / 60;

        String curPosTime;
        String durationTime;
        if (duration == 0) {
            curPosTime = String.format(Locale.getDefault(),
                    KwApp.getInstance2().getString(cn.zenrevik.kwmusiccaryd.R.string.text_song_time), 0, 0);
            durationTime = curPosTime;
        } else {
            curPosTime = String.format(Locale.getDefault(),
                    KwApp.getInstance2().getString(cn.zenrevik.kwmusiccaryd.R.string.text_song_time), posMin, posSec);
            durationTime = String.format(Locale.getDefault(),
                    KwApp.getInstance2().getString(cn.zenrevik.kwmusiccaryd.R.string.text_song_time), durMin, durSec);
        }

        playerState.setDuration(duration);
        playerState.setPosition(curPos);
        playerState.setBufferPercent(bufferPercent);
        playerState.setPositionText(curPosTime);
        playerState.setDurationText(durationTime);
        notifyProgressListeners();
    }

    /**
     * Records play type 5 and shows the channel name, the FM module's current program name and the
     * channel picture as the hint. With no channel it shows the app name and slogan.
     */
    private void updateFmInfo(boolean preStart) {
        LogManager.debug(TAG, "updateFmInfo");

        savePlayContentType(5);

        FMContent curFm = ServiceLocator.getPlayManager().getCurrentContent();
        if (curFm != null) {
            playerState.setTitle(curFm.getName());
            playerState.setSubtitle(ModuleRegistry.getFmModule().getCurrentProgramName());
            playerState.setHint(curFm.getPic());
            playerState.setPlayContent(FmConverter.toPlayContent(curFm));
        } else {
            playerState.setTitle(App.getApplication().getString(R.string.app_name));
            playerState.setSubtitle(App.getApplication().getString(cn.zenrevik.kwmusiccaryd.R.string.play_slogan));
            playerState.setHint(null);
            playerState.setPlayContent(null);
        }

        PlayDelegate.Status status = ServiceLocator.getPlayManager().getStatus();
        LogManager.debug(TAG, "playStatus:" + status.name());
        // The break for INIT sits inside the if, so INIT without preStart falls through to the
        // STOP and PAUSE case and shows NOT_PLAY.
        switch (status) {
            case INIT:
                if (preStart) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                    break;
                }
            case STOP:
            case PAUSE:
                playerState.setStatus(PlayerState.Status.NOT_PLAY);
                break;
            case PLAYING:
                playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case BUFFERING:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
        }
        notifyStateListeners();
    }

    /**
     * pressList plays the pre-start role. Chapters always have favourite enabled, and their
     * PlayContent carries only contentType 4. The empty case sets the artist to an empty string,
     * where the music path uses null.
     */
    private void updateTingShuInfo(boolean pressList) {
        LogManager.debug(TAG, "updateTingShuInfo" + playerState.isFavorite());
        playerState.setFavoriteEnabled(true);
        savePlayContentType(4);
        ChapterBean currMusic = ManagerHub.getPlayControlMgr().getCurChapter();
        List<ChapterBean> list = ManagerHub.getPlayControlMgr().getChapters();
        cn.zenrevik.changtingkit.core.play.PlayProxy.Status status = PlayingBookManager.getInstance().getPlayStatus();
        if (list == null || currMusic == null) {
            playerState.setTitle(App.getApplication().getString(R.string.app_name));
            playerState.setSubtitle(App.getApplication().getString(cn.zenrevik.kwmusiccaryd.R.string.play_slogan));
            playerState.setSongName("");
            playerState.setArtist("");
            playerState.setPlayContent(null);
            status = cn.zenrevik.changtingkit.core.play.PlayProxy.Status.INIT;
        } else {
            playerState.setTitle(currMusic.mName);//章节名
            playerState.setSubtitle(currMusic.mArtist);//播讲人
            playerState.setSongName(currMusic.mBookName);//书名
            PlayContent pc = new PlayContent();
            pc.contentType = 4;
            playerState.setPlayContent(pc);
        }
        LogManager.debug(TAG, "playStatus:" + status.name() + "isPestart:" + pressList);
        switch (status) {
            case STOP:
            case PAUSE:
                playerState.setStatus(PlayerState.Status.NOT_PLAY);
                break;
            case PLAYING:
                playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case INIT:
                if (pressList) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                } else {
                    playerState.setStatus(PlayerState.Status.NOT_PLAY);
                }
                break;
            case BUFFERING:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
        }
        notifyStateListeners();
    }

    /**
     * Each state change goes three ways: state listeners first, then progress listeners, then
     * CarPlayHelper. The callbacks run on the calling thread.
     */
    private void notifyStateListeners() {
        if (stateListeners.size() != 0) {
            for (PlayerStateChangeListener listener : stateListeners) {
                listener.onPlayerStateChanged(playerState);
            }
        }
        notifyProgressListeners();
        CarPlayHelper.updatePlayerState(playerState);
    }

    private void notifyProgressListeners() {
        if (progressListeners.size() != 0) {
            for (PlayerProgressListener listener : progressListeners) {
                listener.onPlayerProgressChanged(playerState);
            }
        }
    }

    /**
     * Returns the ordinal of a different enum for each type: FM status, chapter manager status or
     * music controller status. Callers must read it against the current play type.
     */
    public int getPlayStatus() {
        if (playerState.getPlayType() == 5) {
            return ServiceLocator.getPlayManager().getStatus().ordinal();
        } else if (playerState.getPlayType() == 4) {
            return ManagerHub.getPlayControlMgr().getStatus().ordinal();
        }
        return ServiceLocator.getPlayController().getStatus().ordinal();
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    /**
     * FM and chapters get a new Music on each call, so edits to it reach no player. For chapters,
     * imageUrl is taken from the artist field, which updateHeadPic fills with the picture URL.
     */
    public Music getCurrentMusic() {
        if (playerState.getPlayType() == 5) {
            FMContent fmContent = ServiceLocator.getPlayManager().getCurrentContent();
            if (fmContent == null) {
                return null;
            }
            Music music = new Music();
            music.name = fmContent.getName();
            music.artist = fmContent.getProgramName();
            music.imageUrl = fmContent.getPic();
            return music;
        } else if (playerState.getPlayType() == 4) {
            Music music = new Music();
            music.name = playerState.getTitle();
            music.artist = playerState.getSubtitle();
            music.album = playerState.getSongName();
            music.imageUrl = playerState.getArtist();
            LogManager.debug("lihuaImg", "" + playerState.getArtist());
            return music;

        }

        return ServiceLocator.getPlayController().getCurrentMusic();
    }

    /**
     * FM has no list and returns 0. The other types count their chapters or songs, and a missing
     * list gives 0.
     */
    public int getListSize() {
        if (playerState.getPlayType() == 5) {
            return 0;
        } else if (playerState.getPlayType() == 4) {

            List<ChapterBean> list = ManagerHub.getPlayControlMgr().getChapters();

            return list != null ? list.size() : 0;
        }
        MusicList list = ServiceLocator.getPlayController().getCurrentList();
        return list != null ? list.size() : 0;
    }

    /**
     * Returns -1 for FM. Other types return the last polled value, which can lag the player by up
     * to one 300 ms tick.
     */
    public int getCurrentPos() {
        if (playerState.getPlayType() == 5) {
            return -1;
        }
        return playerState.getPosition();
    }

    public int getDuration() {
        if (playerState.getPlayType() == 5) {
            return -1;
        }
        return playerState.getDuration();
    }

    /**
     * 展示tip，提示用户当前为vip试听
     */
    public void showPayVipDialog(boolean isFromVinyl) {
        LogManager.info(TAG, "showPayVipDialog:" + Log.getStackTraceString(new Throwable()));
        lastPayDialogTime = 0;
        // showSuperTime caps the limit at 180: a limit of 300 gives 180, and a limit of 60 stays
        // 60. It is passed to openPayPage with a fixed source tag.
        int countLimit = PaySwitchUtil.getInstance().getSuperVipLimit();
        int tryEndPauseTime = PaySwitchUtil.getInstance().getTryEndPauseTime();
        int showSuperTime = Math.min(countLimit, 3 * 60);
        LogManager.info(TAG, String.format(" showPayVipDialog showSuperTime:%s tryEndPauseTime:%s", showSuperTime, tryEndPauseTime));

        // Opens only when the pay web switch is on or the call comes from the voice tip path. In
        // the foreground the page opens now. In the background a task retries every 100 ms until
        // the app is in front, for up to tryEndPauseTime seconds.
        if (PaySwitchUtil.getInstance().shouldShowSuperPayWeb() || isFromVinyl) {
            if (KwApp.isForeground()) {
                MainActivity activity = MainActivity.getActiveActivity();
                if (activity != null) {
                    PaySwitchUtil.getInstance().increaseSuperVipShowCount();
                    activity.openPayPage(showSuperTime, "vipcontent_vipsong_try");
                }
            } else {
                MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        // lastPayDialogTime is zeroed on entry, so the first run of the task
                        // stamps the start time and later retries measure from it. With
                        // tryEndPauseTime 5, retries stop after 5000 ms and no page is shown. With
                        // 0, the first run already fails the test.
                        if (lastPayDialogTime == 0) {
                            lastPayDialogTime = SystemClock.elapsedRealtime();
                        }
                        long dt = Math.abs(SystemClock.elapsedRealtime() - lastPayDialogTime);
                        LogManager.info(TAG, " toVipStore dt:" + dt);
                        if (dt < tryEndPauseTime * 1000L) {
                            if (KwApp.isForeground()) {
                                MainActivity activity = MainActivity.getActiveActivity();
                                if (activity != null) {
                                    PaySwitchUtil.getInstance().increaseSuperVipShowCount();
                                    activity.openPayPage(showSuperTime, "vipcontent_vipsong_try");
                                }
                            } else {
                                MessageManager.getInstance().postDelayed(100, this);
                            }
                        }
                    }
                });
            }
        }

    }


    /**
     * The vinyl favourite is asked remotely, and reqType 3 means favourite. The reply is applied
     * only while type 1 or 3 is active and the controller still plays a track with the same rid,
     * so a late answer for a skipped track is dropped.
     */
    private void queryMusicFavStatus(Music currentMusic) {
        VinylManager.getInstance().queryFavorite(currentMusic.songId, new VinylFavCallback() {
            @Override
            public void onResult(int reqType) {
                LogManager.debug(TAG, "updateSongFavStatus TYPE_2496 result " + reqType);

                boolean isFav = false;

                if (reqType == 3) {
                    isFav = true;
                }

                int pt = playerState.getPlayType();
                LogManager.debug(TAG, "updateSongFavStatus TYPE_2496 playType=" + pt + ",isFav:" + isFav);

                if (pt == 1 || pt == 3) {
                    Music playingMusic = ServiceLocator.getPlayController().getCurrentMusic();
                    LogManager.debug(TAG, "updateSongFavStatus TYPE_2496 playingMusic=" + playingMusic);
                    LogManager.debug(TAG, "updateSongFavStatus TYPE_2496 currentMusic=" + currentMusic);
                    if (playingMusic != null && playingMusic.rid == currentMusic.rid) {
                        LogManager.debug("Tag", "测试收藏 15：true");
                        playerState.setFavorite(isFav);
                        notifyStateListeners();
                    }
                }
            }
        });
    }

    /**
     * 查询电台收藏状态
     */
    private void fetchFmFavorite(FMContent fmContent) {
        //判断是否登录
        if (!UserInfoHelper.isAccountValid()) return;
        // Needs a valid account and a channel. The query is sent through FmApi.dislikeFm, and
        // onFmFavoriteQueried receives the reply.
        if (fmContent == null) return;
        FmApi.dislikeFm(fmContent.getChannelId(), (result, msg, collected) ->
                onFmFavoriteQueried(fmContent, result, msg, collected)
        );
    }

    private void onVoiceTipFinished() {

        LogManager.info(TAG, "语音提示log VIP试听 completeVoiceTipPlay tryEndPos:" + PaySwitchUtil.getInstance().getTryEndPauseTime());

        // The follow-up on the play controller runs getTryEndPauseTime() seconds after the tip; 3 gives
        // 3000 ms. The pay page is requested right away, with isFromVinyl true so the web switch
        // is bypassed.
        MessageManager.getInstance().postDelayed(PaySwitchUtil.getInstance().getTryEndPauseTime() * 1000, new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                LogManager.info(TAG, "语音提示log VIP试听 playNext");
                ServiceLocator.getPlayController().playNextOrPending(false);
            }
        });

        LogManager.info(TAG, "语音提示log VIP试听 showPayVipDialog");
        PlayerStateManager.getInstance().showPayVipDialog(true);
    }

    /**
     * Status 2 sets the favourite, and 1 or -1 clear it. Any other code keeps the old flag, but
     * every reply still refreshes chapter info. With no current book, no query is sent.
     */
    private void queryTingShuSubscribe() {
        BookBean book = PlayingBookManager.getInstance().getCurrentBook();
        if (book != null) {
            LogManager.debug("kuwolog", "测试收藏" + book.mBookId);
            SubscribeManager.getInstance().checkSubscribed(book.mBookId, new SubscribeApi.StatusCallback() {
                @Override
                public void onStatus(int status) {
                    if (status == 2) {//已订阅
                        LogManager.info(TAG, "已订阅");
                        LogManager.debug("Tag", "测试收藏 9：true");
                        playerState.setFavorite(true);
                    } else if (status == 1) {//立即订阅
                        LogManager.info(TAG, "立即订阅");
                        LogManager.debug("Tag", "测试收藏 10：true");
                        playerState.setFavorite(false);
                    } else if (status == -1) {//未登录
                        LogManager.info(TAG, "未登录");
                        LogManager.debug("Tag", "测试收藏 11：true");
                        playerState.setFavorite(false);
                    }
                    updateTingShuInfo(false);
                }
            });
        }
    }

    // 逐渐降低音量
    private void lowerVolumeGradually(int errorTime) {
        LogManager.info(TAG, "语音提示log VIP试听 lowerVolume:" + errorTime);
        // A running fade is stopped first, so only one timer changes the rate at a time.
        if (volumeTimer != null) {
            volumeTimer.stop();
        }
        // Each 40 ms tick subtracts 40 divided by errorTime. With 2000 ms left the step is 0.02,
        // so about 50 ticks bring the rate to 0 and stop the timer. A zero errorTime makes the
        // float step infinite, and the timer stops on the first tick.
        volumeRate = 1;
        volumeTimer = new KwTimer(new KwTimer.TimerListener() {
            @Override
            public void onTick(KwTimer timer) {
                volumeRate = volumeRate - (float) 1 / ((float) errorTime / 40);
                Log.e("kuwolog", "lowerVolume vol" + volumeRate);
                ServiceLocator.getPlayController().setPlayerVolumeRate(volumeRate);
                if (volumeRate <= 0) {
                    timer.stop();
                }
            }
        });
        volumeTimer.start(40);
    }

    /**
     * The artist field holds the head picture URL, not a name, and null clears it. getCurrentMusic
     * reads it back as imageUrl for chapters.
     */
    private void updateHeadPic(String url) {
        playerState.setArtist(url);
        notifyStateListeners();
    }

    // 播放tip
    private void playVoiceTip(String voiceUrl) {
        LogManager.info(TAG, "语音提示log VIP试听 playVoiceTip:");
        // setVoicePromptPlaying(true) is held for the length of the tip. Each of the completion,
        // error, timeout and exception paths sets it back to false.
        voicePlaying = true;
        ServiceLocator.getPlayController().setVoicePromptPlaying(voicePlaying);
        // A new MediaPlayer is made for each tip, on the music stream. prepareAsync returns at
        // once, and onPrepared starts playback.
        final MediaPlayer voicePlayer = new MediaPlayer();
        voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            voicePlayer.setDataSource(voiceUrl);
            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.setOnCompletionListener(null);
                        mp.release();
                    }
                    LogManager.info(TAG, "语音提示log VIP试听 playVoiceTip onCompletion");
                    voicePlaying = false;
                    ServiceLocator.getPlayController().setVoicePromptPlaying(voicePlaying);
                    onVoiceTipFinished();

                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, and onVoiceTipFinished runs once.
            voicePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogManager.info(TAG, "语音提示log VIP试听 playVoiceTip onError");
                    voicePlaying = false;
                    ServiceLocator.getPlayController().setVoicePromptPlaying(voicePlaying);
                    if (mp != null) {
                        mp.setOnCompletionListener(null);
                        mp.release();
                    }
                    onVoiceTipFinished();
                    return true;
                }
            });

            voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    LogManager.info(TAG, "语音提示log VIP试听 playVoiceTip onPrepared");
                    mediaPlayer.start();
                }
            });
            voicePlayer.prepareAsync();

            // After 10000 ms, if neither completion nor error has cleared voicePlaying, the player
            // is released and the controller moves on directly, without the pay page that
            // onVoiceTipFinished opens.
            MessageManager.getInstance().postDelayed(10000, new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {

                    //检查语音播放标记，如果没有置false 及时释放，销毁。
                    LogManager.info(TAG, "语音提示log VIP试听 playVoiceTip asyncRun voiceComplete:" + voicePlaying);
                    if (voicePlaying) {
                        voicePlaying = false;
                        ServiceLocator.getPlayController().setVoicePromptPlaying(voicePlaying);
                        if (voicePlayer != null) {
                            voicePlayer.release();
                        }
                        ServiceLocator.getPlayController().playNextOrPending(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.info(TAG, "语音提示log VIP试听 playVoiceTip IOException");
            voicePlaying = false;
            ServiceLocator.getPlayController().setVoicePromptPlaying(voicePlaying);
            voicePlayer.release();
            ServiceLocator.getPlayController().playNextOrPending(false);
        }
    }

    /**
     * 电台收藏状态回调
     */
    private void onFmFavoriteCleared(FMContent content, int result, String msg, Boolean collected) {
        // A non-zero result shows the server message and keeps the flag. On success the flag
        // becomes the opposite of collected, but only if FM is active and the same channel is
        // still playing.
        if (result != 0) {
            ToastUtils.show(msg);
            return;
        }
        FMContent playingContent = ServiceLocator.getPlayManager().getCurrentContent();
        if (playerState.getPlayType() == 5 && playingContent != null && playingContent.getChannelId().equals(content.getChannelId())) {
            LogManager.debug("Tag", "测试收藏 2：" + collected);
            playerState.setFavorite(!collected);
            notifyStateListeners();
        }
    }

    /**
     * A non-zero result shows the message. On success the returned value is stored only if FM is
     * still active on the same channel.
     */
    private void onFmFavoriteSet(FMContent content, int result, String msg, Boolean favorite) {
        if (result != 0) {
            ToastUtils.show(msg);
            return;
        }
        FMContent curCont = ServiceLocator.getPlayManager().getCurrentContent();
        //确保当前列表没有发生改变
        if (playerState.getPlayType() == 5 && curCont != null && curCont.getChannelId().equals(content.getChannelId())) {
            playerState.setFavorite(favorite);
            notifyStateListeners();
        }
    }

    /**
     * 电台收藏状态回调
     */
    private void onFmFavoriteQueried(FMContent content, int result, String msg, Boolean favorite) {

        // Failures are silent here, while the toggle callbacks show a toast.
        if (result != 0) {
            return;
        }

        LogManager.debug(TAG, "updateFmFavStatus " + favorite);

        if (getInstance().getPlayerState().getPlayType() != 5)
            return;

        FMContent curCont = ServiceLocator.getPlayManager().getCurrentContent();
        //确保当前列表没有发生改变
        if (curCont != null && curCont.getChannelId().equals(content.getChannelId())) {
            LogManager.debug("Tag", "测试收藏 3：" + favorite);
            playerState.setFavorite(favorite);
            notifyStateListeners();
        }
    }

    /**
     * The in-memory type is always set, but ConfigStore is written only when the stored value
     * differs. The default 1 matches init's default, so a missing key with type 1 causes no write.
     * init reads this key on the next start.
     */
    private void savePlayContentType(int type) {
        LogManager.info(TAG, " type:" + type);
        playerState.setPlayType(type);
        int playkey = ConfigStore.getInt("playmgr", "key_play_content_type", 1);
        if (playkey != type) {
            ConfigStore.setInt("playmgr", "key_play_content_type", type, true);
        }
    }

    public interface PlayerStateChangeListener {
        void onPlayerStateChanged(PlayerState state);
    }

    public interface PlayerProgressListener {
        void onPlayerProgressChanged(PlayerState state);
    }
}
