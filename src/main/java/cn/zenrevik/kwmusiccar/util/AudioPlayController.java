/*
 * Sends playback commands to one of three engines, chosen by the play type stored in
 * PlayerStateManager: type 1 goes to the music player, 4 to the book player and 5 to the FM
 * player, while 2, 3 and other values do nothing. Each command that starts sound first calls
 * requestAudioFocus, then stops the other engines, records the new play type and hands off to the
 * engine, showing a toast when focus is refused. The inner FocusChangeListener pauses on focus
 * loss and arms resumeOnFocusGain, and on focus gain it resumes through resumePlayback if that
 * flag is armed. One eagerly built singleton holds the focus listener and the flags, so all
 * callers share them. Most methods begin with a guard that returns early, or returns the proxy's
 * result, when a bit in SwordSwitches.switches1 is set and SwordProxy reports the call as
 * supported.
 */
package cn.zenrevik.kwmusiccar.util;

import app.core.ToastUtils;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import app.core.ServiceLocator;
import app.core.TemporaryListPlayer;
import app.manager.ManagerHub;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.SoundEffectBackup;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayController;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.CarPlayHelper;
import cn.zenrevik.kwmusiccar.ad.AdManager;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.playcontrol.FmPlayer;
import cn.zenrevik.mod.playcontrol.MusicPlayer;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.PlayingBookManager;
import cn.zenrevik.service.PlayDelegate;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import app.message.MessageManager;

public class AudioPlayController {
    /**
     * Tag passed to LogManager for every log line in this class, including those from the inner
     * listener.
     */
    private static String logTag = "KwPlayController";
    /**
     * Built when the class loads, so the constructor's init runs then and KwApp.getInstance2()
     * must already be usable at that point.
     */
    private static AudioPlayController instance = new AudioPlayController();
    /**
     * Created on the first requestAudioFocus call and reused by later calls, so Android sees one
     * focus requester. releaseAudioFocus nulls it, and a null value makes releaseAudioFocus do
     * nothing.
     */
    private FocusChangeListener focusListener;
    /**
     * Set only when a focus loss paused playback. Cleared by resumeAfterFocusGain, playOrPause and
     * pauseCurrent, so a deliberate pause or toggle is never undone by focus coming back.
     */
    private boolean resumeOnFocusGain;
    /**
     * Read and cleared in this class. When it is true, continuePlayByType calls restoreVolume
     * after resuming.
     */
    private boolean volumeRestorePending = false;
    // Optional handler that may consume focus changes before the default handling
    private IntFilter focusCallback;
    /**
     * Starts true because nothing holds focus yet. A granted request or a gain callback sets it
     * false, and any loss callback or release sets it true. The delayed check in pauseOnFocusLoss
     * reads it.
     */
    private boolean isLostAudioFocus = true;
    private AudioManager audioManager;

    private AudioPlayController() {
        init();
    }

    /**
     * Clears the pending flag first, so the restore is tried once per resume. The volume is set to
     * 100 only while isPlaying reports playing or buffering, and any exception from the player is
     * dropped.
     */
    private void restoreVolume() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[634] >> 1 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 5074).isSupported)) {
            return;
        }

        this.volumeRestorePending = false;
        if (isPlaying()) {
            try {
                ServiceLocator.getPlayController().setVolume(100);
            } catch (Exception localException) {
            }
        }
    }

    /**
     * Does anything only while a listener is registered, so a second call is a no-op. It marks
     * focus as lost, abandons focus with the same listener object that requested it, and then sets
     * the media session inactive if that service exists.
     */
    private void releaseAudioFocus() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[632] >> 2 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 5059).isSupported)) {
            return;
        }

        if (this.focusListener != null) {
            LogManager.info(logTag, " audioManager  abandonAudioFocus");
            this.isLostAudioFocus = true;
            this.audioManager.abandonAudioFocus(this.focusListener);
            this.focusListener = null;
            onFocusAbandoned();
            if (KwMediaSessionService.getInstance() != null) {
                KwMediaSessionService.getInstance().setActive(false);
            }
        }
    }

    public static AudioPlayController getInstance() {
        return instance;
    }

    /**
     * Despite its name, this only picks the sound effect for the song. Songs that
     * MusicActionHelper says support effects get restoreEffectOnStartup, and all others get
     * restoreBackupEffect. A null song changes nothing.
     */
    private void updateLyricsState(Music music) {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[616] >> 4 & 0x1) > 0) && (SwordProxy.proxyOneArg(music, this, 4933).isSupported)) {
            return;
        }

        if (music == null) {
            return;
        }
        if (MusicActionHelper.isEffectSupported(music)) {
            SoundEffectBackup.getInstance().restoreEffectOnStartup();
        } else {
            SoundEffectBackup.getInstance().restoreBackupEffect();
        }
    }

    private void init() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[614] >> 5 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 4918).isSupported)) {
            return;
        }

        LogManager.info(logTag, "init");
        // Gets the system service named "audio". Every focus request and abandon in this class
        // goes through this AudioManager.
        this.audioManager = ((AudioManager) KwApp.getInstance2().getSystemService("audio"));
    }

    /**
     * Runs on each focus-gain callback. The flag is cleared before CarPlayHelper is asked, so a
     * blocked resume is dropped and a later gain will not retry it.
     */
    private void resumeAfterFocusGain() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[630] >> 4 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 5045).isSupported)) {
            return;
        }

        if (this.resumeOnFocusGain) {
            this.resumeOnFocusGain = false;
            if (!CarPlayHelper.isResumeBlocked())
                resumePlayback();
        }
    }

    private void onFocusAbandoned() {
    }

    private void onFocusGained() {
    }

    /**
     * Called on every loss callback after isLostAudioFocus is set. If playback is active, meaning
     * playing or buffering, it is paused at once. Otherwise it checks again after 500 ms, which
     * catches playback that starts just after the loss; focus regained within those 500 ms cancels
     * the late pause.
     */
    private void pauseOnFocusLoss() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[631] >> 2 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 5051).isSupported)) {
            return;
        }

        if (isPlaying()) {
            // pauseCurrent clears the flag, so it is armed after the pause.
            pauseCurrent();
            // Without this flag, focus coming back would leave playback paused. pauseCurrent
            // cleared the flag, so it has to be set after that call.
            this.resumeOnFocusGain = true;
            CarPlayHelper.onFocusLossPause();
        } else {
            // Example: a loss arrives while a song is still loading, and 300 ms later it starts
            // playing. At 500 ms isLostAudioFocus is still true and isPlaying is true, so the song
            // is paused and resume-on-gain is armed.
            MessageManager.getInstance().postDelayed(500, new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[599] >> 7 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 4800).isSupported)) {
                        return;
                    }

                    if (AudioPlayController.this.isLostAudioFocus && AudioPlayController.this.isPlaying()) {
                        AudioPlayController.this.pauseCurrent();
                        AudioPlayController.this.resumeOnFocusGain = true;
                        CarPlayHelper.onFocusLossPause();
                    }
                }
            });
        }
    }

    /**
     * Skips to the next item in whichever engine the play type selects. An active ad blocks the
     * skip, and a missing current item gives a toast. Focus is requested even for types that then
     * do nothing.
     */
    public void playNext() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[639] >> 6 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 5119).isSupported)) {
            return;
        }

        // This ad check comes before anything else, so no focus request or engine change happens
        // while an ad plays.
        if (AdManager.getInstance().isAdPlaying()) {
            AdManager.getInstance().notifyAdPlaying();
            LogManager.info(logTag, "playnext tme audio Ad");
            return;
        }

        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            ToastUtils.show("当前还没有播放节目");
            return;
        }
        if (requestAudioFocus()) {
            int type = playerState.getPlayType();
            switch (type) {
                case 1:
                    ServiceLocator.getPlayController().playNext();
                    break;
                case 4:
                    PlayingBookManager.getInstance().playNext();
                    break;
                case 5:
                    ServiceLocator.getPlayManager().playNext();
                    break;
                case 2:
                case 3:
                default:
            }

        } else
            ToastUtils.show(KwApp.getInstance2().getString(R.string.req_audio_focus_fail));
    }

    /**
     * Pausing keeps audio focus. Resuming goes through continuePlayByType, which requests focus again.
     * There is no ad check here, unlike the other transport controls.
     */
    public void playOrPause() {
        // Only PLAYING counts as playing in this toggle. A song that is BUFFERING therefore goes
        // through continuePlayByType and is not paused, unlike isPlaying, which counts buffering
        // as playing.
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[637] >> 0 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 5097).isSupported)) {
            return;
        }

        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            ToastUtils.show("当前还没有播放节目");
            return;
        }
        // An explicit toggle overrides any resume armed by an earlier focus loss, so a later focus
        // gain cannot undo this choice.
        this.resumeOnFocusGain = false;
        int type = playerState.getPlayType();
        switch (type) {
            case 1: {
                MusicPlayer musicPlayer = ServiceLocator.getPlayController();
                // The music and book branches compare against two different PlayProxy.Status
                // types, and FM uses PlayDelegate.Status. Each check must match the status type
                // its engine returns.
                if (musicPlayer.getStatus() == cn.zenrevik.service.PlayProxy.Status.PLAYING)
                    musicPlayer.pause();
                else {
                    continuePlayByType(1);
                }
            }
            break;
            case 4: {
                PlayProxy.Status bookStatus = PlayingBookManager.getInstance().getStatus();
                if (bookStatus == PlayProxy.Status.PLAYING)
                    PlayingBookManager.getInstance().pause();
                else
                    continuePlayByType(4);
            }
            break;
            case 5: {
                FmPlayer fmPlayer = ServiceLocator.getPlayManager();
                if (fmPlayer.getStatus() == PlayDelegate.Status.PLAYING)
                    fmPlayer.pause();
                else
                    continuePlayByType(5);
            }
            break;
            case 2:
            case 3:
        }
    }

    /**
     * Mirrors playNext in the other direction: same ad check, same toast when there is no current
     * item, and the same focus request before the type switch.
     */
    public void playPrevious() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[644] >> 1 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 5154).isSupported)) {
            return;
        }

        if (AdManager.getInstance().isAdPlaying()) {
            AdManager.getInstance().notifyAdPlaying();
            LogManager.info(logTag, "playPre tme audio Ad");
            return;
        }

        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            ToastUtils.show("当前还没有播放节目");
            return;
        }
        if (requestAudioFocus()) {
            int type = playerState.getPlayType();
            switch (type) {
                case 1:
                    ServiceLocator.getPlayController().playPrevious();
                    break;
                case 4:
                    PlayingBookManager.getInstance().playPrevious();
                    break;
                case 5:
                    ServiceLocator.getPlayManager().playPrevious();
                    break;
                case 2:
                case 3:
                default:
            }
        } else {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.req_audio_focus_fail));
        }
    }

    /**
     * Plays a radio channel through the radio module. Book and FM playback are stopped, the action
     * helper is reset and the backup sound effect is restored. Type 1 is recorded, so later skip,
     * pause and resume calls go to the music player.
     */
    public void playStream(int ChannelId, String ChannelName, String Radioid) {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[624] >> 2 & 0x1) > 0) && (SwordProxy.proxyMoreArgs(new Object[]{ChannelId, ChannelName, Radioid}, this, 4995).isSupported)) {
            return;
        }

        if (requestAudioFocus()) {
            PlayingBookManager.getInstance().stop();

            ServiceLocator.getPlayManager().stop();
            MusicActionHelper.reset();
            SoundEffectBackup.getInstance().restoreBackupEffect();
            PlayerStateManager.getInstance().getPlayerState().setPlayType(1);
            ServiceLocator.getRadioModule().playRadio(ChannelId, ChannelName, Radioid);
        } else
            ToastUtils.show(KwApp.getInstance2().getString(R.string.req_audio_focus_fail));
    }

    /**
     * Stops the music and FM engines before the book starts, so only one engine produces sound. If
     * focus is refused, nothing is stopped and only a toast appears.
     */
    public void playBook(BookBean book, List<ChapterBean> chapterList, int index) {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[628] >> 4 & 0x1) > 0) && (SwordProxy.proxyMoreArgs(new Object[]{book, chapterList, Integer.valueOf(index)}, this, 5029).isSupported)) {
            return;
        }

        // The play type is set to 4 before the book starts.
        if (requestAudioFocus()) {
            ServiceLocator.getPlayController().stop();
            ServiceLocator.getPlayManager().stop();
            MusicActionHelper.reset();
            SoundEffectBackup.getInstance().restoreBackupEffect();
            PlayerStateManager.getInstance().getPlayerState().setPlayType(4);
            PlayingBookManager.getInstance().play(book, chapterList, index);
        } else {
            ToastUtils.show("获取焦点失败");
        }
    }

    /**
     * Plays musicList from index as a temporary list, replacing what the music engine plays. index
     * must be valid for musicList, because musicList.get(index) is called before playback starts.
     */
    public void replaceAndPlay(List<Music> musicList, int index) {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[616] >> 0 & 0x1) > 0) && (SwordProxy.proxyMoreArgs(new Object[]{musicList, Integer.valueOf(index)}, this, 4929).isSupported)) {
            return;
        }

        LogManager.info(logTag, "replaceAndPlay");

        if (AdManager.getInstance().isAdPlaying()) {
            AdManager.getInstance().notifyAdPlaying();
            LogManager.info(logTag, "tme audio Ad");
            return;
        }

        if (requestAudioFocus()) {
            PlayingBookManager.getInstance().stop();

            ServiceLocator.getPlayManager().stop();
            MusicActionHelper.reset();
            // The sound effect is chosen per song here instead of always restoring the backup
            // effect as the radio, book and FM paths do.
            updateLyricsState(musicList.get(index));
            PlayerStateManager.getInstance().getPlayerState().setPlayType(1);
            TemporaryListPlayer.playTemporaryList(musicList, index);
        } else {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.req_audio_focus_fail));
        }
    }

    /**
     * Returns true only when Android grants focus at once. A refusal, or any Throwable from the
     * request, returns false without changing state. Every start, skip and resume path calls this
     * first, so a refusal here is what blocks playback.
     */
    public boolean requestAudioFocus() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[621] >> 3 & 0x1) > 0)) {
            SwordProxyResult localSwordProxyResult = SwordProxy.proxyOneArg(null, this, 4972);
            if (localSwordProxyResult.isSupported) {
                return ((Boolean) localSwordProxyResult.result).booleanValue();
            }
        }

        // Runs before every focus request, even one that is then refused.
        JumpUtils.closeWebPay();

        boolean granted = false;
        try {
            LogManager.info(logTag, " requestAudioFocus isLostAudioFoucus:" + this.isLostAudioFocus);
            if (this.focusListener == null) {
                this.focusListener = new FocusChangeListener();
            }
            // Requests permanent focus on the music stream.
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
                // On a grant, the lost flag is cleared before the media session is set active, so
                // the focus callbacks and the delayed pause check see the new state.
                this.isLostAudioFocus = false;
                // Gain is reported to CarPlayHelper with 2 here and in the gain callback, and loss
                // is reported with 1.
                CarPlayHelper.sendFocusState(App.getInstance(), 2, false);
                onFocusGained();
                if (KwMediaSessionService.getInstance() != null) {
                    KwMediaSessionService.getInstance().setActive(true);
                }
                granted = true;
            }
        } catch (Throwable localException) {
        }

        return granted;
    }

    /**
     * Plays a file by its URI path, but only if the scan module already knows it as a Music and
     * the list manager is ready. Otherwise nothing happens and nothing is logged.
     */
    public void playUri(Uri uri) {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[646] >> 2 & 0x1) > 0) && (SwordProxy.proxyOneArg(uri, this, 5171).isSupported)) {
            return;
        }

        String name = uri.getPath();
        Music music = ServiceLocator.getScanModule().findMusic(name);

        if ((music != null) && (ServiceLocator.getListMgr().isReady())) {
            // The song is added to "local.all" before the lookup, so a file that was scanned but
            // not listed can still be found in that list.
            ServiceLocator.getListMgr().addMusic("local.all", music);
            MusicList musicList = ServiceLocator.getListMgr().findList("local.all");

            if ((musicList != null) && (!musicList.isEmpty())) {
                // The direct match comes first, and indexOfMatching is the fallback. Example: the
                // song is found at 7, so the whole list is played through replaceAndPlay starting
                // at 7. If both lookups fail, only a warning is logged.
                int i = musicList.indexOf(music);
                if (i == -1) {
                    i = musicList.indexOfMatching(music);
                }
                if (i >= 0) {
                    // Sets "key_pre_play_list_from" to "-1" before playback starts.
                    ConfigStore.setString("appconfig", "key_pre_play_list_from", "-1", true);
                    replaceAndPlay(musicList.toList(), i);
                } else {
                    LogManager.warn(logTag, " addAndPlayUri index = -1");
                }
            } else {
                LogManager.warn(logTag, " addAndPlayUri Local musicList is Null");
            }
        }
    }

    /**
     * Moves on when an item ends. Unlike playNext, it stays silent when there is no current item,
     * but it still shows a toast if focus is refused.
     */
    public void autoPlayNext() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[641] >> 2 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 5131).isSupported)) {
            return;
        }

        if (AdManager.getInstance().isAdPlaying()) {
            AdManager.getInstance().notifyAdPlaying();
            LogManager.info(logTag, "autoPlayNext tme audio Ad");
            return;
        }

        LogManager.info(logTag, "autoPlayNext");
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            return;
        }
        if (requestAudioFocus()) {
            int type = playerState.getPlayType();
            switch (type) {
                case 1:
                    // For music, the callback's pending track plays, or else the next one.
                    ServiceLocator.getPlayController().playNextOrPending(false);
                    break;
                case 4:
                    PlayingBookManager.getInstance().playNext();
                    break;
                case 5:
                    ServiceLocator.getPlayManager().playNext();
                    break;
                case 2:
                case 3:
                default:
            }
        } else
            ToastUtils.show(KwApp.getInstance2().getString(R.string.req_audio_focus_fail));
    }

    /**
     * Plays on what played before another page (a relax scene) took the sound: a song goes back
     * to position (ms) first.
     */
    public void restore(int position) {
        // The seek happens before resumePlayback, so playback continues from position. If the type
        // is not 1 or there is no current song, the seek is skipped and playback simply resumes.
        if (PlayerStateManager.getInstance().getPlayerState().getPlayType() == 1
                && ServiceLocator.getPlayController().getCurrentMusic() != null) {
            ServiceLocator.getPlayController().seek(position);
        }
        resumePlayback();
    }

    public void resumePlayback() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[615] >> 1 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 4922).isSupported)) {
            return;
        }

        // Resumes whatever play type is stored, without checking for a current item. An
        // unsupported type only logs inside continuePlayByType.
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        int type = playerState.getPlayType();
        continuePlayByType(type);
    }

    /**
     * Resumes the engine for type after taking focus. An unsupported type takes focus and then
     * only logs. A pending volume restore runs after every granted call, whatever the type.
     */
    public void continuePlayByType(int type) {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[615] >> 4 & 0x1) > 0) && (SwordProxy.proxyOneArg(Integer.valueOf(type), this, 4925).isSupported)) {
            return;
        }

        LogManager.info(logTag, "continuePlay " + type);

        if (requestAudioFocus()) {
            if (5 == type) {
                ServiceLocator.getPlayManager().continuePlay();
            } else if (1 == type) {
                // The effect is set for the current song before the music player resumes, so
                // playback starts with that song's effect.
                updateLyricsState(ServiceLocator.getPlayController().getCurrentMusic());
                ServiceLocator.getPlayController().continuePlay();
            } else if (4 == type) {
                PlayingBookManager.getInstance().continuePlay();
            } else {
                LogManager.info(logTag, " not support type");
            }

            if (this.volumeRestorePending) {
                restoreVolume();
            }

        } else {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.req_audio_focus_fail));
        }
    }

    /**
     * Counts BUFFERING as playing for every engine, so a loading item is treated as active by
     * pauseOnFocusLoss and restoreVolume. With no current item, or with types 2 and 3, it returns
     * false.
     */
    public boolean isPlaying() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[648] >> 3 & 0x1) > 0)) {
            SwordProxyResult localSwordProxyResult = SwordProxy.proxyOneArg(null, this, 5188);
            if (localSwordProxyResult.isSupported) {
                return ((Boolean) localSwordProxyResult.result).booleanValue();
            }
        }

        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            return false;
        }
        int type = playerState.getPlayType();

        switch (type) {
            case 1:
                MusicPlayer musicPlayer = ServiceLocator.getPlayController();
                return (musicPlayer.getStatus() == cn.zenrevik.service.PlayProxy.Status.PLAYING) || (musicPlayer.getStatus() == cn.zenrevik.service.PlayProxy.Status.BUFFERING);
            case 4:
                // Book status is read from ManagerHub.getPlayControlMgr() here, while playOrPause
                // reads it from PlayingBookManager.
                PlayController bookController = ManagerHub.getPlayControlMgr();
                return (bookController.getStatus() == PlayProxy.Status.PLAYING) || (bookController.getStatus() == PlayProxy.Status.BUFFERING);
            case 5:
                FmPlayer fmPlayer = ServiceLocator.getPlayManager();
                PlayDelegate.Status fmStatus = fmPlayer.getStatus();
                return (fmStatus == PlayDelegate.Status.PLAYING) || (fmStatus == PlayDelegate.Status.BUFFERING);
            case 2:
            case 3:
        }
        return false;
    }

    /**
     * Pauses whatever engine is active without giving up focus, so a later resume only needs a new
     * focus request. With no current item it shows a toast and pauses nothing.
     */
    public void pauseCurrent() {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[634] >> 4 & 0x1) > 0) && (SwordProxy.proxyOneArg(null, this, 5077).isSupported)) {
            return;
        }

        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            ToastUtils.show("当前还没有播放节目");
            return;
        }
        // A pause asked for from outside disarms resume-on-gain, so focus coming back does not
        // start what was paused on purpose.
        this.resumeOnFocusGain = false;
        int type = playerState.getPlayType();
        pauseByType(type);
    }

    /**
     * Pauses the engine for the given type without any check for a current item and without
     * touching focus or the resume flag. Types 2, 3 and any others do nothing.
     */
    public void pauseByType(int type) {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[635] >> 3 & 0x1) > 0) && (SwordProxy.proxyOneArg(Integer.valueOf(type), this, 5084).isSupported)) {
            return;
        }

        switch (type) {
            case 1:
                ServiceLocator.getPlayController().pause();
                return;
            case 4:
                PlayingBookManager.getInstance().pause();
                return;
            case 5:
                ServiceLocator.getPlayManager().pause();
                return;
            case 2:
            case 3:
                return;
        }
    }

    /**
     * Replays curMusic from the start inside the music engine's current list. If the song is not
     * in that list, only an error is logged, but focus has already been taken.
     */
    public void playMusic(Music curMusic) {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[617] >> 0 & 0x1) > 0) && (SwordProxy.proxyOneArg(curMusic, this, 4937).isSupported)) {
            return;
        }

        LogManager.info(logTag, "play3");

        if (AdManager.getInstance().isAdPlaying()) {
            AdManager.getInstance().notifyAdPlaying();
            LogManager.info(logTag, "tme audio Ad");
            return;
        }

        if (requestAudioFocus()) {
            MusicList musicList = ServiceLocator.getPlayController().getCurrentList();
            // getPosition returns -1 when the song is not in the current list, so a list that
            // changed since the caller picked curMusic takes the else branch.
            int index = musicList.getPosition(curMusic);
            if (index > -1) {
                PlayingBookManager.getInstance().stop();
                ServiceLocator.getPlayManager().stop();
                updateLyricsState(curMusic);
                PlayerStateManager.getInstance().getPlayerState().setPlayType(1);

                ServiceLocator.getPlayController().playMusicList(musicList, index, 0);
            } else {
                LogManager.error(logTag, " NowPlayingList Changed!! curMusic can't find");
            }
        } else
            ToastUtils.show(KwApp.getInstance2().getString(R.string.req_audio_focus_fail));
    }

    /**
     * Like playMusic, but playback starts at position, which is passed as the third argument to
     * playMusicList, and there is no ad check. The effect is chosen from the list's copy of the
     * song.
     */
    public void playMusicAt(Music curMusic, int position) {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[618] >> 3 & 0x1) > 0) && (SwordProxy.proxyMoreArgs(new Object[]{curMusic, Integer.valueOf(position)}, this, 4948).isSupported)) {
            return;
        }

        LogManager.info(logTag, "play2");
        if (requestAudioFocus()) {
            MusicList musicList = ServiceLocator.getPlayController().getCurrentList();
            int index = musicList.getPosition(curMusic);
            if (index > -1) {
                PlayingBookManager.getInstance().stop();
                ServiceLocator.getPlayManager().stop();
                updateLyricsState(musicList.get(index));
                PlayerStateManager.getInstance().getPlayerState().setPlayType(1);

                ServiceLocator.getPlayController().playMusicList(musicList, index, position);
            } else {
                LogManager.error(logTag, " NowPlayingList Changed!! curMusic can't find");
            }
        } else
            ToastUtils.show(KwApp.getInstance2().getString(R.string.req_audio_focus_fail));
    }

    /**
     * Plays the chosen song from the temporary list after the given songs are inserted. index must
     * be valid for musicList, because it is read twice.
     */
    public void playList(List<Music> musicList, int index) {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[619] >> 7 & 0x1) > 0) && (SwordProxy.proxyMoreArgs(new Object[]{musicList, Integer.valueOf(index)}, this, 4960).isSupported)) {
            return;
        }

        LogManager.info(logTag, "play1");

        if (AdManager.getInstance().isAdPlaying()) {
            AdManager.getInstance().notifyAdPlaying();
            LogManager.info(logTag, "tme audio Ad");
            return;
        }

        if (requestAudioFocus()) {
            PlayingBookManager.getInstance().stop();

            ServiceLocator.getPlayManager().stop();
            // The songs are inserted at position 0 of the temporary list. Songs already in it keep
            // their place, so the chosen song is looked up in that list.
            ServiceLocator.getListMgr().insertMusics(ListType.LIST_TEMPORARY.getListName(), musicList, 0);
            updateLyricsState(musicList.get(index));
            PlayerStateManager.getInstance().getPlayerState().setPlayType(1);
            MusicList temporaryList = ServiceLocator.getListMgr().findList(ListType.LIST_TEMPORARY.getListName());
            // The start index comes from the temporary list, not from musicList. Example: the
            // chosen song is musicList index 2, but the temporary list already held it at position
            // 9 and kept it there, so playback starts at 9.
            ServiceLocator.getPlayController().playMusicList(temporaryList, temporaryList.indexOfMusic(musicList.get(index)), 0);
        } else {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.req_audio_focus_fail));
        }
    }

    /**
     * Stops the book and music engines, restores the backup effect and records type 5, so later
     * transport calls go to the FM player. Playback itself goes through the static
     * app.core.FmPlayer.playFmAt.
     */
    public void playFmList(List<FMContent> list, int index) {
        if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[626] >> 4 & 0x1) > 0) && (SwordProxy.proxyMoreArgs(new Object[]{list, Integer.valueOf(index)}, this, 5013).isSupported)) {
            return;
        }

        if (requestAudioFocus()) {
            PlayingBookManager.getInstance().stop();
            ServiceLocator.getPlayController().stop();
            MusicActionHelper.reset();
            SoundEffectBackup.getInstance().restoreBackupEffect();
            PlayerStateManager.getInstance().getPlayerState().setPlayType(5);
            app.core.FmPlayer.playFmAt(list, index);
        } else {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.req_audio_focus_fail));
        }
    }

    /**
     * Registered with AudioManager by requestAudioFocus. It turns focus changes into pauses and
     * resumes, unless focusCallback accepts the change first.
     */
    private class FocusChangeListener
            implements AudioManager.OnAudioFocusChangeListener {
        private FocusChangeListener() {
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if ((SwordSwitches.switches1 != null) && ((SwordSwitches.switches1[600] >> 6 & 0x1) > 0) && (SwordProxy.proxyOneArg(Integer.valueOf(focusChange), this, 4807).isSupported)) {
                return;
            }

            LogManager.info(AudioPlayController.logTag, "focusChange:" + focusChange);
            if (AudioPlayController.this.focusCallback == null || !AudioPlayController.this.focusCallback.accept(focusChange)) {
                // A change that focusCallback accepted skips all of these branches, so the flags,
                // pause and resume are not updated for it.
                switch (focusChange) {
                    // Ducking is only logged. Playback and volume are left unchanged.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        Log.e("kwTest", "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK : true");
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        // The lost flag is cleared before resumeAfterFocusGain, so a delayed pause
                        // check that is still waiting will not pause the playback that resumes
                        // now.
                        AudioPlayController.this.isLostAudioFocus = false;
                        AudioPlayController.this.resumeAfterFocusGain();
                        CarPlayHelper.sendFocusState(App.getInstance(), 2, false);
                        break;
                    // 0 is handled the same way as the losses. The lost flag is set first, so the
                    // 500 ms recheck in pauseOnFocusLoss sees it.
                    case 0:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        AudioPlayController.this.isLostAudioFocus = true;
                        // Only a permanent loss gives focus up. A transient loss keeps the
                        // listener registered, so the gain that follows reaches
                        // resumeAfterFocusGain.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            AudioPlayController.this.releaseAudioFocus();
                        }
                        AudioPlayController.this.pauseOnFocusLoss();
                        CarPlayHelper.sendFocusState(App.getInstance(), 1, false);
                }
            }
        }
    }
}
