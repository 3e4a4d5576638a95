/*
 * Plays a queue of music videos in a fragment, drives its on-screen controls, and coordinates with
 * audio focus, the app's music player and in-app media-button broadcasts. A load runs loadMusic,
 * an optional video lookup, requestVideoUrl, then videoCallback.onVideoReady, which stores
 * pendingVideo and hands it to the player once focus is granted. While resumed, a 500 ms KwTimer
 * calls refreshProgress to redraw time, progress, titles and the quality label and to auto-hide
 * controls. Each method and callback first tests a bit of SwordSwitches.switches1 and, when it is
 * set and SwordProxy reports the call supported, skips its own body.
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.view.KwVideoPlayer;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.CarPlayHelper;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.open.VideoApi;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.http.UrlHttpRequest;
import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import decoration.SpaceItemDecoration;

import org.ijkplayer.IMediaPlayer;

import image.ImageUtils;

import app.message.MessageManager;
import event.EventType;

import app.listener.empty.EmptyPlayerListener;

/**
 * Acts as the KwVideoPlayer's listener, so player events (prepared, started, error, completion,
 * buffering) arrive in the overrides below and feed the same loadMusic and playNext path the
 * buttons use. Lifecycle callbacks come in pairs: onCreate and onDestroy own the receiver, player
 * listener and requests; onViewCreated and onDestroyView own the views, player and focus; onResume
 * and onPause start and stop the timer and playback.
 */
public class MvFragment extends BaseFragment implements KwVideoPlayer.VideoListener {
    private static final String TAG = MvFragment.class.getSimpleName();
    private TextView tipText;
    private TextView songNameView;
    private TextView artistNameView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ProgressBar loadingView;
    private ImageView playPauseView;
    private SeekBar progressBar;
    private View playlistView;
    private View qualityMenuView;
    private TextView highQualityView;
    private TextView lowQualityView;
    private TextView qualityButton;
    private TextView bdQualityView;
    private View playControlView;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered for
     * EventType.PLAYER.
     */
    private EmptyPlayerListener musicEventListener;
    /**
     * Set by onPause only when the video was playing. onResume restarts playback only when it is
     * set, so a video the user paused stays paused after returning to the screen.
     */
    private boolean pausedByLifecycle;
    /**
     * True between the seek bar's start and stop of touch. While it is set, refreshProgress leaves
     * the progress and time texts alone, so the thumb doesn't jump back under the finger.
     */
    private boolean userSeeking;
    /**
     * Formats the server offers for the current video, split from a pipe-separated reply:
     * "MP4|MP4UL" gives [MP4, MP4UL]. It stays null until the first URL reply, and showQualityMenu
     * does nothing while it is null or empty.
     */
    private List<String> qualityTypes;
    private UrlHttpRequest<String> httpCall;
    /**
     * Pending network calls, held so onDestroy can cancel them. requestVideoUrl also cancels the
     * previous videoRequest before it starts a new one.
     */
    private ApiCall musicRequest;
    private ApiCall videoRequest;
    /**
     * Holds the last resolved video until it is handed to the player. onResume plays it whenever
     * it is non-null, which covers a URL that arrived while the app was in the background.
     */
    private Video pendingVideo;
    /**
     * Source of the last video copied into the queue in onCreate, because each pass of that loop
     * overwrites it. onViewCreated hides the quality button when it equals "8".
     */
    private String videoType;
    /**
     * Read from the BACK_SHOW_PLAY_CONTROLLER argument, default true. It decides whether
     * onDestroyView makes the main activity's pendant visible again.
     */
    private boolean backShowController;
    private View rootView;
    /**
     * Index of the playing entry in queue. Next and previous wrap it modulo queue.size(), and each
     * refresh hands it to the playlist adapter as the selected row.
     */
    private int queueIndex;
    private RecyclerView playlistRecycler;
    private View tipLayout;
    /**
     * Filled once in onCreate and handed by reference to the playlist adapter through setData.
     */
    public List<KwMusic> queue = new ArrayList<>();
    private KwVideoPlayer videoPlayer = null;
    private KwMusic currentMusic = null;
    /**
     * Starts at LOW. loadMusic overwrites it with the requested quality, and setQuality changes it
     * on the live player.
     */
    private MVAntistealing.Quality quality = MVAntistealing.Quality.LOW;
    private KwTimer refreshTimer;
    private MvPlaylistAdapter playlistAdapter;
    /**
     * Mirrors the state of the last showTip call. 1 shows the loading spinner; 2 hides it and
     * makes a tap on the tip layout reload the current entry.
     */
    private int tipState;
    /**
     * Set by pauseVideo and cleared by startVideo. showPlaylist reads it to give the list a PAUSE
     * or PLAYING status.
     */
    private boolean pausedByUser;
    private AudioManager audioManager;
    /**
     * Starts true and turns false only on a granted request or a focus gain. onPlaybackBlocked
     * uses it to choose between the loading tip and the focus-busy tip.
     */
    private boolean focusLost;
    /**
     * Outcome of the current entry. onError sets 2, onCompletion sets 0, and manual skips set 1
     * only when it isn't already 2, so an error isn't overwritten by a later skip. reportPlayLog
     * also stores a copy of the current Music here.
     */
    PlayState playState;
    /**
     * Wall-clock time of the last tap, scroll or showing of the controls. refreshProgress hides
     * the controls once it is more than 5000 ms old. The atomic wrapper lets the timer callback
     * and the UI callbacks share one value.
     */
    private AtomicLong lastInteraction;
    /**
     * Latest buffering percentage from the player. refreshProgress turns it into the seek bar's
     * secondary progress.
     */
    private int bufferPercent;
    /**
     * Allows one automatic reload at LOW after a playback error. onStartPlaying clears it, so each
     * video that starts gets its own retry.
     */
    private boolean retried;
    private VideoCallback videoCallback;
    private View.OnClickListener clickListener;
    /**
     * True while the quality menu or inline quality panel is open. Back presses and taps on the
     * video or control bars close the menu first and do nothing else.
     */
    private boolean qualityMenuShown;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * True only between a granted focus request and abandonAudioFocus. Unlike focusLost, transient
     * focus changes don't touch it, so focus is given up only while it is actually held.
     */
    private boolean focusHeld;
    /**
     * Set when a focus loss or the music player starting paused a playing video.
     * resumeAfterFocusGain restarts only when it is set, then clears it.
     */
    private boolean resumeNeeded;
    /**
     * Tracks whether the play controls and seek bar are showing, so a tap on the video can toggle
     * them.
     */
    private boolean controlsVisible;
    private MediaButtonReceiver mediaReceiver;

    /**
     * Creates the callbacks and listeners up front and picks the layout by orientation before the
     * view is inflated. It also builds the refresh timer without starting it; onResume starts it
     * and onPause and onDestroyView stop it.
     */
    public MvFragment() {
        MVAntistealing.Quality defaultQuality = MVAntistealing.Quality.HIGH;
        refreshTimer = null;
        playlistAdapter = null;
        tipState = 1;
        pausedByUser = false;
        audioManager = null;
        focusLost = true;
        playState = new PlayState();
        lastInteraction = new AtomicLong(0L);
        bufferPercent = 0;
        retried = false;
        videoCallback = new VideoCallback() {
            @Override
            public void onVideoReady(Video video) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[528] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(video, this, 4231).isSupported) {
                    return;
                }
                pendingVideo = video;
                // playVideo clears pendingVideo only when focus is granted and the player exists.
                // After a refusal, or while in the background, the video stays pending for the
                // next onResume.
                if (KwApp.isForeground()) {
                    playVideo(video);
                }
            }

            @Override
            public void onLoadFailed(KwMusic music) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[529] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(music, this, 4234).isSupported) {
                    return;
                }
                // State 2 hides the spinner and arms the tip layout, so a tap reloads currentMusic
                // at the current quality.
                showTip("加载失败", 2);
            }

            @Override
            public void onPlaybackBlocked(KwMusic music) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[527] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(music, this, 4220).isSupported) {
                    return;
                }
                // loadMusic calls this at the start of every load. When focus isn't lost it shows
                // the loading text with a spinner (state 1). Otherwise it shows the focus-busy
                // text as state 2, which a tap on the tip retries.
                if (!focusLost) {
                    showTip(KwApp.getInstance().getString(R.string.alert_loading), 1);
                } else {
                    showTip(KwApp.getInstance().getString(R.string.req_audio_focus_busy), 2);
                }
            }
        };
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[528] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(view, this, 4227).isSupported) {
                    return;
                }
                // Every tap counts as interaction and pushes back the 5-second auto-hide that
                // refreshProgress checks.
                lastInteraction.set(System.currentTimeMillis());
                switch (view.getId()) {
                    case R.id.iv_back:
                    case R.id.iv_back_2:
                        navigateBack();
                        break;
                    case R.id.iv_play_list:
                        showPlaylist();
                        break;
                    case R.id.iv_play_next:
                        // Keeps state 2 from onError, so a skip after an error still records the
                        // error outcome.
                        if (playState.state != 2) {
                            playState.state = 1;
                        }
                        playNext(true);
                        break;
                    case R.id.iv_play_pause:
                        // Toggles on the player's actual state rather than on pausedByUser.
                        // Resuming goes through resumePlayback, so focus is requested before the
                        // video starts.
                        if (videoPlayer.isPlaying()) {
                            pauseVideo();
                        } else {
                            resumePlayback();
                        }
                        break;
                    case R.id.iv_play_pre:
                        if (playState.state != 2) {
                            playState.state = 1;
                        }
                        playPrevious();
                        break;
                    case R.id.layout_play_control:
                    case R.id.layout_title_bar:
                        // Taps on the control bars only close an open quality menu; they never
                        // toggle the controls.
                        if (qualityMenuShown) {
                            hideQualityMenu();
                        }
                        break;
                    case R.id.layout_playlist:
                        hidePlaylist();
                        break;
                    case R.id.layout_tip:
                        // Only the error tip (state 2) retries; a tap on the loading tip does
                        // nothing. report is true, so isLoaded can't cause the reload to be
                        // skipped.
                        if (tipState == 2) {
                            reportPlayLog(null, true);
                            loadMusic(currentMusic, quality, true);
                        }
                        break;
                    case R.id.ll_quality:
                    case R.id.tv_quality:
                        showQualityMenu();
                        break;
                    case R.id.rootview:
                    case R.id.videoview:
                        // A tap on the video first dismisses an open quality menu. Only a tap with
                        // no menu open toggles the controls.
                        if (qualityMenuShown) {
                            hideQualityMenu();
                            break;
                        } else {
                            setControlsVisible(!controlsVisible);
                            break;
                        }
                    // Each inline option switches quality right away and closes the panel.
                    // setQuality ignores a choice equal to the current quality.
                    case R.id.tv_bd_quaity:
                        setQuality(MVAntistealing.Quality.BD);
                        hideQualityMenu();
                        break;
                    case R.id.tv_high_quaity:
                        setQuality(MVAntistealing.Quality.HIGH);
                        hideQualityMenu();
                        break;
                    case R.id.tv_low_quaity:
                        setQuality(MVAntistealing.Quality.LOW);
                        hideQualityMenu();
                        break;
                    default:
                        break;
                }
            }
        };
        qualityMenuShown = false;
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[526] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(focusChange, this, 4210).isSupported) {
                    return;
                }
                LogManager.info(TAG, "focusChange:" + focusChange);
                // Any gain restarts playback only when a loss had paused it (resumeNeeded). Any
                // loss pauses and marks for resume, but only permanent loss gives focus up.
                // Transient losses therefore keep the request in place, and the later gain can
                // resume playback.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        resumeAfterFocusGain();
                        CarPlayHelper.sendFocusState(App.getInstance(), 2, true);
                        focusLost = false;
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        pauseOnAudioStart();
                        CarPlayHelper.sendFocusState(App.getInstance(), 1, true);
                        focusLost = true;
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            abandonAudioFocus();
                        }
                        break;
                }
            }
        };
        resumeNeeded = false;
        controlsVisible = true;
        mediaReceiver = new MediaButtonReceiver();
        // Landscape screens get the vertical layout. Several later branches also test orientation:
        // the icon set, item spacing, player sizing and the auto-hide.
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_mv_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_mv);
        }
        // Each tick calls refreshProgress. onResume starts the timer at 500 ms, and onPause and
        // onDestroyView stop it.
        refreshTimer = new KwTimer(new KwTimer.TimerListener() {
            @Override
            public void onTick(KwTimer timer) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[525] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(timer, this, 4204).isSupported) {
                    return;
                }
                refreshProgress();
            }
        });
    }

    /**
     * Chooses one of four skin drawables. Playing shows the pause icon and paused shows the play
     * icon, and landscape uses its own vertical-lyric pair.
     */
    private void updatePlayIcon(boolean playing) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[635] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(playing, this, 5083).isSupported) {
            return;
        }
        boolean isLand = ScreenUtils.isLandscape();
        playPauseView.setImageDrawable(SkinManager.getInstance().getDrawable(playing ? (isLand ? R.drawable.vertical_lyric_btn_suspend : R.drawable.btn_pause) : (isLand ? R.drawable.vertical_lyric_btn_play : R.drawable.btn_play)));
    }

    /**
     * Does nothing unless the player exists and is playing. Repeated pauses from onPause, focus
     * loss or media buttons therefore don't resend the play state or touch pausedByUser again. The
     * flag is set on every real pause, whatever its source.
     */
    private void pauseVideo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[586] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4689).isSupported) {
            return;
        }
        if (videoPlayer != null) {
            LogManager.info(TAG, "videoPause isPlaying:" + videoPlayer.isPlaying());
            if (videoPlayer.isPlaying()) {
                pausedByUser = true;
                videoPlayer.pause();
                updatePlayIcon(false);
                playlistAdapter.notifyDataSetChanged();
                CarPlayHelper.sendPlayState(getContext(), 3, currentMusic);
            }
        }
    }

    /**
     * Pauses the app's music player first when it is playing or buffering, so only one source is
     * heard. It doesn't request focus itself; its callers either just got focus or are reacting to
     * a focus gain.
     */
    private void startVideo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[584] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4678).isSupported) {
            return;
        }
        LogManager.info(TAG, "videoStart isPlaying:" + videoPlayer.isPlaying());
        PlayProxy.Status status = ServiceLocator.getPlayController().getStatus();
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            ServiceLocator.getPlayController().pause();
        }
        pausedByUser = false;
        videoPlayer.continuePlay();
        CarPlayHelper.sendPlayState(getContext(), 2, currentMusic);
        playlistAdapter.notifyDataSetChanged();
        updatePlayIcon(true);
    }

    /**
     * Starts only when focus is granted. On refusal it pauses instead, so the icon and state match
     * a silent player, and shows a toast.
     */
    private void resumePlayback() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[582] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4657).isSupported) {
            return;
        }
        if (requestAudioFocus()) {
            startVideo();
        } else {
            pauseVideo();
            ToastUtils.show(getString(R.string.req_audio_focus_fail));
        }
    }

    /**
     * A quality equal to the current one is ignored, so choosing the current option doesn't
     * restart the stream. Otherwise the old stream is reported as ended by the user before the
     * player changes format.
     */
    private void setQuality(MVAntistealing.Quality quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[604] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(quality, this, 4836).isSupported) {
            return;
        }
        if (quality != this.quality) {
            this.quality = quality;
            reportPlayLog(null, true);
            videoPlayer.changeQuality(this.quality, -1L);
        }
    }

    /**
     * Reports before navigating, while currentMusic still names the entry being left.
     */
    private void navigateBack() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[631] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5054).isSupported) {
            return;
        }
        reportPlayLog(null, true);
        Navigation.findNavController(getView()).navigateUp();
    }

    private void hidePlaylist() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[618] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4950).isSupported) {
            return;
        }
        playlistView.setVisibility(View.GONE);
    }

    /**
     * Clears the flag even in layouts without an inline panel (qualityMenuView null), where the
     * menu is shown as a dialog instead.
     */
    private void hideQualityMenu() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[616] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4934).isSupported) {
            return;
        }
        qualityMenuShown = false;
        if (qualityMenuView != null) {
            qualityMenuView.setVisibility(View.GONE);
        }
    }

    private void hideTip() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[578] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4631).isSupported) {
            return;
        }
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * True only when currentMusic is the same entry, the quality matches, and the player reports a
     * positive duration, so a stream is actually open. With no currentMusic yet, as on the first
     * load, it is false. When the guard applies, the proxy's boxed result is returned instead.
     * videoPlayer must already exist.
     */
    private boolean isLoaded(KwMusic music, MVAntistealing.Quality quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[602] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{music, quality}, this, 4823);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        long duration = videoPlayer.getDuration();
        return currentMusic != null
                && this.quality != null
                && duration > 0L
                && currentMusic.isSameAs(music)
                && this.quality.equals(quality);
    }

    /**
     * Falls back to false when the layout has no playlist panel, so the back key then goes on to
     * the next check.
     */
    private boolean isPlaylistShown() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[617] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4940);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (playlistView != null) {
            return playlistView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * First stores a clone of the current Music in playState, so later changes to currentMusic
     * don't alter the recorded copy. It returns quietly when there is no music. Outside the error
     * state (2), fromUser selects PlayLog.Result.User rather than End. Exceptions are caught and
     * printed, so reporting never interrupts navigation or loading.
     */
    private void reportPlayLog(String err, boolean fromUser) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[632] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{err, fromUser}, this, 5061).isSupported) {
            return;
        }
        if (currentMusic != null && currentMusic.getMusic() != null) {
            // 记录当前播放的音乐信息
            playState.music = currentMusic.getMusic().clone();
        }
        try {
            if (playState == null || playState.music == null) {
                return;
            }
            if (playState.state != 2) {
                PlayLog.Result result = PlayLog.Result.End;
                if (fromUser) {
                    result = PlayLog.Result.User;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when an earlier loss paused a playing video and the player is now idle. The flag
     * is cleared even when the app is in the background, so a later gain won't restart that video.
     */
    private void resumeAfterFocusGain() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[626] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5015).isSupported) {
            return;
        }
        if (videoPlayer != null && !videoPlayer.isPlaying() && resumeNeeded) {
            clearResumeNeeded();
            if (KwApp.isForeground()) {
                startVideo();
            }
        }
    }

    /**
     * Wraps to the start: with 3 entries and index 2, (2+1)%3 gives 0. The queue must not be
     * empty, since its size is the modulus. report is false only for the automatic advance from
     * onCompletion, and it lets loadMusic skip when isLoaded holds.
     */
    private void playNext(boolean report) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[620] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(report, this, 4964).isSupported) {
            return;
        }
        LogManager.info(TAG, " playNext");
        queueIndex = (queueIndex + 1) % queue.size();
        KwMusic music = queue.get(queueIndex);
        reportPlayLog(null, report);
        loadMusic(music, quality, true);
    }

    /**
     * Adds the size before subtracting, so index 0 wraps to the end instead of going negative:
     * with 3 entries, (0+3-1)%3 gives 2. It always reports as a user action.
     */
    private void playPrevious() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[619] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4955).isSupported) {
            return;
        }
        LogManager.info(TAG, " playPre");
        queueIndex = (queueIndex + queue.size() - 1) % queue.size();
        KwMusic music = queue.get(queueIndex);
        reportPlayLog(null, true);
        loadMusic(music, quality, true);
    }

    /**
     * Runs on each timer tick and after each quality-list reply. It reads currentMusic's name and
     * artist, so currentMusic must be set whenever the player exists; onViewCreated calls
     * loadMusic, which sets it, before its own first call here.
     */
    private void refreshProgress() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[555] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4443).isSupported) {
            return;
        }
        if (videoPlayer != null) {
            videoPlayer.getCurrentPosition();
            updatePlayIcon(videoPlayer.isPlaying());
            long duration = videoPlayer.getDuration();
            long position = videoPlayer.getCurrentPosition();
            int max = (int) duration;
            int progress = (int) position;
            // Buffered share of the duration in ms. For example, 40% of a 200000 ms video gives
            // 80000.
            int currentProgress = (int) (bufferPercent * duration / 100L);
            progressBar.setSecondaryProgress(currentProgress);
            // Layouts that have an artist view get name and artist separately; otherwise both go
            // into one text as artist-name.
            if (artistNameView != null) {
                songNameView.setText(currentMusic.getName());
                artistNameView.setText(currentMusic.getArtist());
            } else {
                songNameView.setText(currentMusic.getArtist() + "-" + currentMusic.getName());
            }
            playlistAdapter.setSelectedIndex(queueIndex);
            // While the user drags, max, progress and time texts are frozen. The secondary
            // progress and the titles still update.
            if (!userSeeking) {
                progressBar.setMax(max);
                progressBar.setProgress(progress);
                progressBar.setSecondaryProgress(currentProgress);
                // 125000 ms gives 2 minutes and 5 seconds, shown as 02:05. Minutes aren't capped,
                // so 3725000 ms shows 62:05.
                long currentSecond = position / 1000L % 60L;
                long currentMinute = position / 60000L;
                long totalSecond = duration / 1000L % 60L;
                long totalMinute = duration / 60000L;
                String currentTime = String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(currentMinute), Long.valueOf(currentSecond));
                String totalTime = String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(totalMinute), Long.valueOf(totalSecond));
                currentTimeView.setText(currentTime);
                totalTimeView.setText(totalTime);
            }
            getContext();
        }
        // Label for the button follows the current quality; any other quality leaves the previous
        // text.
        if (quality == MVAntistealing.Quality.LOW) {
            qualityButton.setText("标清");
        } else if (quality == MVAntistealing.Quality.HIGH) {
            qualityButton.setText("超清");
        } else if (quality == MVAntistealing.Quality.BD) {
            qualityButton.setText("蓝光");
        }
        // hide the controls after 5 seconds without interaction
        if (System.currentTimeMillis() - lastInteraction.get() > 5000L && !ScreenUtils.isLandscape()) {
            setControlsVisible(false);
        }
        qualityButton.setEnabled(true);
    }

    /**
     * Listens for the app's own media-button action. onDestroy undoes it through
     * unregisterMediaReceiver.
     */
    private void registerMediaReceiver(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[637] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(context, this, 5102).isSupported) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON");
        context.registerReceiver(mediaReceiver, intentFilter);
    }

    /**
     * Asks for permanent music-stream focus, with focusListener handling later changes. On grant
     * it marks focus held, activates the media session if its service exists and reports the focus
     * state. A refusal returns false and leaves the flags unchanged; an exception marks focus lost
     * and shows a toast. A value from the proxy guard is returned unchanged.
     */
    private boolean requestAudioFocus() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[621] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4970);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        LogManager.info(TAG, "requestAudioFocus");
        try {
            if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                CarPlayHelper.sendFocusState(App.getInstance(), 2, true);
                if (KwMediaSessionService.getInstance() != null) {
                    KwMediaSessionService.getInstance().setActive(true);
                }
                focusLost = false;
                focusHeld = true;
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            focusLost = true;
            ToastUtils.show("获取音频焦点失败");
            return false;
        }
    }

    /**
     * Starts no request when the current entry has no video.
     */
    private void requestVideoUrl() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[601] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4813).isSupported) {
            return;
        }
        LogManager.info(TAG, "loadMv requestQuality:" + currentMusic.getType() + "quality" + quality.getFormat());
        if (videoRequest != null) {
            videoRequest.cancel();
        }
        Video video = currentMusic.getVideo();
        if (video != null) {
            videoRequest = VideoApi.fetchVideoUrl(video.getId(), new cn.zenrevik.open.VideoCallback<String>() {
                @Override
                public void onResult(int code, String msg, String data) {
                    byte[] switches11 = SwordSwitches.switches1;
                    if (switches11 != null && (switches11[528] >> 0 & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{code, msg, data}, this, 4225).isSupported) {
                        return;
                    }
                    // Replies that arrive after the fragment has lost its context are dropped.
                    if (!isContextAvailable()) {
                        return;
                    }
                    if (code == 0) {
                        // The reply is a pipe-separated format list; the bar is escaped because
                        // split takes a regex. refreshProgress runs before the video starts, so
                        // the quality label is up to date when playback begins.
                        qualityTypes = Arrays.asList(data.split("\\|"));
                        refreshProgress();
                        videoCallback.onVideoReady(video);
                    } else {
                        ToastUtils.show("请求视频码率失败");
                        videoCallback.onLoadFailed(currentMusic);
                    }
                }
            });
        }
    }

    /**
     * Needs focus first. pendingVideo is cleared only when the video actually reaches the player,
     * so a refusal or a missing player leaves it for onResume to try again.
     */
    private void playVideo(Video video) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[582] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(video, this, 4663).isSupported) {
            return;
        }
        if (requestAudioFocus()) {
            if (videoPlayer != null) {
                pendingVideo = null;
                videoPlayer.playVideo(video);
            }
        } else {
            ToastUtils.show("获取音频焦点失败");
        }
    }

    /**
     * Clearing focusHeld makes a second call a no-op. Focus is abandoned at most once per
     * grant.
     */
    private void abandonAudioFocus() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[622] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4983).isSupported) {
            return;
        }
        if (focusListener != null && focusHeld) {
            audioManager.abandonAudioFocus(focusListener);
            focusHeld = false;
            if (KwMediaSessionService.getInstance() != null) {
                KwMediaSessionService.getInstance().setActive(false);
            }
        }
    }

    /**
     * Showing restamps lastInteraction, which restarts the auto-hide countdown. Hiding also closes
     * the playlist and the quality menu, so no overlay stays open over hidden controls.
     */
    private void setControlsVisible(boolean visible) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[624] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(visible, this, 4998).isSupported) {
            return;
        }
        if (visible) {
            lastInteraction.set(System.currentTimeMillis());
        } else {
            hidePlaylist();
            hideQualityMenu();
        }
        controlsVisible = visible;
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (playControlView != null) playControlView.setVisibility(visibility);
        if (progressBar != null) progressBar.setVisibility(visibility);
    }

    /**
     * Scrolls to the playing entry before showing the panel, so that entry is in view.
     */
    private void showPlaylist() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[617] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4944).isSupported) {
            return;
        }
        playlistRecycler.scrollToPosition(queueIndex);
        playlistView.setVisibility(View.VISIBLE);
        if (playlistAdapter != null) {
            playlistAdapter.setPlayStatus(pausedByUser ? PlayProxy.Status.PAUSE : PlayProxy.Status.PLAYING);
        }
    }

    /**
     * Builds one item per offered format: MP4 gives LOW, MP4UL gives HIGH and MP4BD gives BD, each
     * added once thanks to the contains check. Inline option views are shown or hidden to match.
     * The one matching the current quality's format gets the normal text colour and the others the
     * dimmed colour.
     */
    private void showQualityMenu() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[606] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4855).isSupported) {
            return;
        }
        if (qualityTypes == null || qualityTypes.isEmpty()) {
            return;
        }
        List<QualityAdapter.QualityItem> data = new ArrayList<>();
        int currSel = 0;
        for (int i = 0; i < qualityTypes.size(); i++) {
            if (qualityTypes.contains("MP4")) {
                ImageUtils.showView(lowQualityView);
                QualityAdapter.QualityItem item = new QualityAdapter.QualityItem();
                item.setName(getString(R.string.mv_low_quaity));
                item.setQuality(MVAntistealing.Quality.LOW.ordinal());
                if (!data.contains(item)) {
                    data.add(item);
                }
            } else {
                ImageUtils.hideView(lowQualityView);
            }
            if (qualityTypes.contains("MP4UL")) {
                ImageUtils.showView(highQualityView);
                QualityAdapter.QualityItem item = new QualityAdapter.QualityItem();
                item.setName(getString(R.string.mv_high_quaity));
                item.setQuality(MVAntistealing.Quality.HIGH.ordinal());
                if (!data.contains(item)) {
                    data.add(item);
                }
            } else {
                ImageUtils.hideView(highQualityView);
            }
            if (qualityTypes.contains("MP4BD")) {
                ImageUtils.showView(bdQualityView);
                QualityAdapter.QualityItem item = new QualityAdapter.QualityItem();
                item.setName(getString(R.string.mv_bd_quaity));
                item.setQuality(MVAntistealing.Quality.BD.ordinal());
                if (!data.contains(item)) {
                    data.add(item);
                }
            } else {
                ImageUtils.hideView(bdQualityView);
            }
            if (quality.getFormat().equals("MP4")) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color), lowQualityView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_down), highQualityView, bdQualityView);
            } else if (quality.getFormat().equals("MP4UL")) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color), highQualityView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_down), bdQualityView, lowQualityView);
            } else if (quality.getFormat().equals("MP4BD")) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color), bdQualityView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_down), highQualityView, lowQualityView);
            }
        }
        // With an inline panel the flag and visibility are enough. Otherwise the items built above
        // go to a dialog.
        qualityMenuShown = true;
        if (qualityMenuView != null) {
            qualityMenuView.setVisibility(View.VISIBLE);
        } else {
            // The dialog's selected row is the item whose quality ordinal equals the current one.
            // For example, items [LOW, HIGH] with HIGH current give index 1, and no match leaves
            // 0.
            int selIndex = 0;
            for (QualityAdapter.QualityItem item : data) {
                if (item != null && item.getQuality() == quality.ordinal()) {
                    currSel = selIndex;
                }
                selIndex++;
            }
            DialogUtils.showQualityDialog(getContext(), data, currSel, new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseListAdapter adapter, int position) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[525] >> 6 & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4207).isSupported) {
                        return;
                    }
                    QualityAdapter.QualityItem item = (QualityAdapter.QualityItem) adapter.getItem(position);
                    if (item != null) {
                        // Maps the stored ordinal back through Quality.values(), so it relies on
                        // the ordinals stored when the items were built.
                        setQuality(MVAntistealing.Quality.values()[item.getQuality()]);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Sets tipState before showing, so a tap on the tip is judged by the tip on screen. Only state
     * 1 shows the spinner.
     */
    private void showTip(String title, int state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[576] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{title, state}, this, 4614).isSupported) {
            return;
        }
        this.tipState = state;
        tipLayout.setVisibility(View.VISIBLE);
        tipText.setText(title);
        if (state == 1) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Nulls the receiver after unregistering, so a second call doesn't unregister again.
     */
    private void unregisterMediaReceiver(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[638] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(context, this, 5111).isSupported) {
            return;
        }
        if (mediaReceiver != null) {
            context.unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }
    }

    /**
     * Back closes the quality menu first, then the playlist, and consumes the key in either case.
     * Only when neither is open does it report the play log and pass the key to the base fragment.
     * A value from the proxy guard is returned unchanged.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[629] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{keyCode, event}, this, 5035);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (qualityMenuShown) {
                hideQualityMenu();
                return true;
            }
            if (isPlaylistShown()) {
                hidePlaylist();
                return true;
            }
            reportPlayLog(null, true);
        }
        return super.onKeyEvent(keyCode, event);
    }

    /**
     * Every load goes through here: the first view, skips, playlist taps, tip retries and error
     * retries. With report false, an entry already loaded at the same quality is left alone. For
     * type 1 entries a video is first looked up by the music's rid, and the first result becomes
     * the entry's video; other types go straight to requestVideoUrl.
     */
    public void loadMusic(KwMusic music, MVAntistealing.Quality quality, boolean report) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[594] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{music, quality, report}, this, 4758).isSupported) {
            return;
        }
        if (isLoaded(music, quality) && !report) {
            return;
        }
        this.quality = quality;
        this.currentMusic = music;
        // Shows the loading or focus-busy tip before any request is made. The tip stays until
        // onStartPlaying hides it or a failure replaces it.
        videoCallback.onPlaybackBlocked(music);
        LogManager.info(TAG, "loadMv currentKwMusic:" + this.currentMusic.getType() + "quality" + this.quality.getFormat());
        if (music.getType() == 1) {
            musicRequest = VideoApi.fetchVideos(music.getMusic().rid, new cn.zenrevik.open.VideoCallback<List<Video>>() {
                @Override
                public void onResult(int code, String msg, List<Video> data) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[527] >> 5 & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{code, msg, data}, this, 4222).isSupported) {
                        return;
                    }
                    if (!isContextAvailable()) {
                        return;
                    }
                    // Only the first returned video is used. An empty or failed reply shows a
                    // toast and the retryable error tip.
                    if (code == 0 && data != null && data.size() > 0) {
                        currentMusic.setVideo(data.get(0));
                        requestVideoUrl();
                    } else {
                        ToastUtils.show("请求歌曲视频失败");
                        videoCallback.onLoadFailed(currentMusic);
                    }
                }
            });
        } else {
            requestVideoUrl();
        }
    }

    /**
     * Shared by focus loss and the music player starting. Only a playing video is paused and
     * marked for resume, and the tip is hidden so no loading notice stays over the paused video.
     */
    public void pauseOnAudioStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[628] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5025).isSupported) {
            return;
        }
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            pauseVideo();
            hideTip();
            resumeNeeded = true;
        }
    }

    /**
     * Only stores the value; the next timer tick draws it.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        bufferPercent = percent;
    }

    /**
     * Marks the entry finished (state 0) and advances with report false, wrapping to the first
     * entry after the last.
     */
    @Override
    public void onCompletion() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[571] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4576).isSupported) {
            return;
        }
        CarPlayHelper.sendPlayState(getContext(), 4, currentMusic);
        playState.state = 0;
        playNext(false);
    }

    /**
     * Builds the queue from the kwmusic argument. Type 3 expands into one type-2 entry per video,
     * starting at getIndex; other types become a single entry. Without the argument it navigates
     * back and returns. It then gets AudioManager, registers the media receiver, and pauses the
     * video whenever the music player starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[559] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 4473).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        queueIndex = 0;
        Serializable initMusic = getArguments().getSerializable("kwmusic");
        backShowController = getArguments().getBoolean("BACK_SHOW_PLAY_CONTROLLER", true);
        if (initMusic == null) {
            navigateBack();
            return;
        }
        KwMusic kwMusic = (KwMusic) initMusic;
        if (kwMusic.getType() == 3) {
            List<Video> videos = kwMusic.getVideoList();
            if (!videos.isEmpty()) {
                for (Video video : videos) {
                    KwMusic tmp = new KwMusic();
                    tmp.setType(2);
                    tmp.setVideo(video);
                    videoType = video.getSource();
                    queue.add(tmp);
                }
            }
            queueIndex = kwMusic.getIndex();
        } else {
            queue.add(kwMusic);
        }
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        registerMediaReceiver(getContext());
        MessageManager.getInstance().register(EventType.PLAYER, musicEventListener = new EmptyPlayerListener() {
            @Override
            public void onPlayMusic(Music music) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[525] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(music, this, 4208).isSupported) {
                    return;
                }
                MvFragment.this.pauseOnAudioStart();
                LogFacade.logInfo(TAG, "音乐开始播放");
            }
        });
    }

    /**
     * Releases what onCreate set up and cancels requests still in flight. Replies that still
     * arrive are also dropped by their isContextAvailable checks.
     */
    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[562] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4498).isSupported) {
            return;
        }
        super.onDestroy();
        unregisterMediaReceiver(getContext());
        MessageManager.getInstance().unregister(EventType.PLAYER, musicEventListener);
        if (httpCall != null) {
            httpCall.cancel();
        }
        if (musicRequest != null) {
            musicRequest.cancel();
        }
        if (videoRequest != null) {
            videoRequest.cancel();
        }
        CarPlayHelper.sendPlayState(getContext(), 1, currentMusic);
    }

    /**
     * Makes the main activity's pendant visible again when backShowController is set, stops the
     * timer, releases the player and gives up focus.
     */
    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[563] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4507).isSupported) {
            return;
        }
        super.onDestroyView();
        LogManager.info(TAG, "onDestroyView backShowPlayController:" + backShowController);
        MainActivity mainActivity = MainActivity.getActiveActivity();
        if (mainActivity != null && backShowController) {
            mainActivity.setPendantVisible(true);
        }
        refreshTimer.stop();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        abandonAudioFocus();
    }

    /**
     * On the first error it sets retried and reloads the same entry at LOW, with report true so
     * isLoaded can't skip it. A second error before any successful start shows the retryable error
     * tip. Either way playState becomes 2.
     */
    @Override
    public void onError(IMediaPlayer mp, int what, int extra) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[574] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{mp, what, extra}, this, 4597).isSupported) {
            return;
        }
        playState.state = 2;
        CarPlayHelper.sendPlayState(getContext(), 5, currentMusic);
        if (retried) {
            showTip("播放错误", 2);
        } else {
            retried = true;
            loadMusic(currentMusic, MVAntistealing.Quality.LOW, true);
        }
    }

    /**
     * Records whether the video was playing before pausing, so onResume can tell a lifecycle pause
     * from a user pause.
     */
    @Override
    public void onPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[580] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4648).isSupported) {
            return;
        }
        super.onPause();
        LogManager.info(TAG, "onPause");
        refreshTimer.stop();
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            pausedByLifecycle = true;
        }
        pauseVideo();
    }

    /**
     * Half a second after preparation, pauses if the app has gone to the background in the
     * meantime, so a video that finished preparing off-screen doesn't keep playing.
     */
    @Override
    public void onPrepared() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[572] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4580).isSupported) {
            return;
        }
        LogManager.info(TAG, String.format(" onPrepared isPlaying:%s", videoPlayer == null ? "" : Boolean.valueOf(videoPlayer.isPlaying())));
        MessageManager.getInstance().postDelayed(500, new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[526] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4212).isSupported) {
                    return;
                }
                if (!KwApp.isForeground()) {
                    MvFragment.this.pauseVideo();
                }
            }
        });
    }

    /**
     * Hides the main activity's pendant and starts the 500 ms refresh. A pending video takes
     * precedence and is played through playVideo, which makes its own focus request. Otherwise
     * focus is requested, and playback restarts only when onPause interrupted it.
     */
    @Override
    public void onResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[579] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4638).isSupported) {
            return;
        }
        super.onResume();
        LogManager.info(TAG, " onResume ");
        MainActivity mainActivity = MainActivity.getActiveActivity();
        if (mainActivity != null) {
            mainActivity.setPendantVisible(false);
        }
        refreshTimer.start(500);
        if (pendingVideo != null) {
            playVideo(pendingVideo);
        } else {
            if (requestAudioFocus()) {
                if (videoPlayer != null && !videoPlayer.isPlaying() && pausedByLifecycle) {
                    pausedByLifecycle = false;
                    startVideo();
                }
            } else {
                ToastUtils.show("获取音频焦点失败");
            }
        }
    }

    /**
     * A successful start re-arms the one automatic error retry and removes the loading tip.
     */
    @Override
    public void onStartPlaying() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[571] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4570).isSupported) {
            return;
        }
        retried = false;
        hideTip();
    }

    /**
     * Goes back if queueIndex lies outside the queue, for example a type-3 argument whose index is
     * past its videos. It then binds the views, wiring one shared clickListener, and starts the
     * first load at LOW with report false. Finally it refreshes once and sends the initial play
     * state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[565] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 4522).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        KwMusic music;
        try {
            music = queue.get(queueIndex);
        } catch (Exception e) {
            navigateBack();
            return;
        }
        rootView = view.findViewById(R.id.rootview);
        ViewUtils.setOnClickListener(clickListener, rootView);
        currentTimeView = (TextView) view.findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) view.findViewById(R.id.tv_total_time);
        playControlView = view.findViewById(R.id.layout_play_control);

        playlistView = view.findViewById(R.id.layout_playlist);
        playlistView.setOnClickListener(clickListener);

        playlistRecycler = (RecyclerView) view.findViewById(R.id.rv_playlist);
        playlistRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Spacing between playlist rows is added only in portrait.
        if (!ScreenUtils.isLandscape()) {
            playlistRecycler.addItemDecoration(new SpaceItemDecoration(0, 2));
        }
        playlistRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[526] >> 2 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, dx, dy}, this, 4211).isSupported) {
                    return;
                }
                // Scrolling the playlist counts as interaction, so the controls don't auto-hide
                // while the list is being browsed.
                lastInteraction.set(System.currentTimeMillis());
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        playlistAdapter = new MvPlaylistAdapter(getContext());
        playlistAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[526] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4216).isSupported) {
                    return;
                }
                KwMusic kwMusic = ((MvPlaylistAdapter) adapter).getItem(position);
                // A tap on the entry already playing only closes the list. Other entries load at
                // LOW rather than the current quality. With no currentMusic the tap does nothing
                // except close the list.
                if (currentMusic != null && !currentMusic.isSameAs(kwMusic)) {
                    queueIndex = position;
                    if (playState.state != 2) {
                        playState.state = 1;
                    }
                    reportPlayLog(null, true);
                    loadMusic(kwMusic, MVAntistealing.Quality.LOW, true);
                }
                lastInteraction.set(System.currentTimeMillis());
                hidePlaylist();
            }
        });
        playlistAdapter.setData(queue);
        playlistRecycler.setAdapter(playlistAdapter);

        songNameView = (TextView) view.findViewById(R.id.tv_song_name);
        artistNameView = (TextView) view.findViewById(R.id.tv_artist_name);

        videoPlayer = (KwVideoPlayer) view.findViewById(R.id.videoview);

        if (ScreenUtils.isLandscape()) {
            videoPlayer.setStyle(false, true, DeviceUtils.screenWidth, DeviceUtils.screenHeight);
        } else {
            videoPlayer.setOnClickListener(clickListener);
        }

        videoPlayer.setVideoListener(this);

        tipLayout = view.findViewById(R.id.layout_tip);
        loadingView = (ProgressBar) view.findViewById(R.id.pb_loading);
        tipText = (TextView) view.findViewById(R.id.tv_tip);

        playPauseView = (ImageView) view.findViewById(R.id.iv_play_pause);
        playPauseView.setOnClickListener(clickListener);
        qualityMenuView = view.findViewById(R.id.layout_quality_select);

        view.findViewById(R.id.iv_back).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_back_2).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_play_pre).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_play_next).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_play_list).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_play_control).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_title_bar).setOnClickListener(clickListener);
        highQualityView = (TextView) view.findViewById(R.id.tv_high_quaity);
        lowQualityView = (TextView) view.findViewById(R.id.tv_low_quaity);
        bdQualityView = (TextView) view.findViewById(R.id.tv_bd_quaity);
        ViewUtils.setOnClickListener(clickListener, lowQualityView, highQualityView, bdQualityView);

        progressBar = (SeekBar) view.findViewById(R.id.seekbar_play_progress);
        tipLayout.setOnClickListener(clickListener);
        view.findViewById(R.id.ll_quality);
        qualityButton = (TextView) view.findViewById(R.id.tv_quality);
        // Uses the source recorded in onCreate, so the check reflects the last video of a type-3
        // list.
        if ("8".equals(videoType)) {
            ViewUtils.setVisibility(View.GONE, qualityButton);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, qualityButton);
        }
        qualityButton.setOnClickListener(clickListener);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[526] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(seekBar, this, 4215).isSupported) {
                    return;
                }
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[527] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(seekBar, this, 4218).isSupported) {
                    return;
                }
                // Seeks only on release, to the bar's progress. refreshProgress keeps that
                // progress in milliseconds, with the duration as max.
                userSeeking = false;
                if (videoPlayer != null) {
                    videoPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
        // report false lets isLoaded skip reloading when the view is recreated over an entry that
        // is already playing at LOW.
        loadMusic(music, MVAntistealing.Quality.LOW, false);
        refreshProgress();
        CarPlayHelper.sendPlayState(getContext(), 0, music);
    }

    /**
     * Public so code outside the focus path can drop a pending auto-resume.
     */
    public void clearResumeNeeded() {
        resumeNeeded = false;
    }

    @Override
    public void onBufferEnd() {
    }

    @Override
    public void onBufferStart() {
    }

    @Override
    public void onInfo(IMediaPlayer mp, int what, int extra) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onSurfaceCreated() {
    }

    /**
     * Handles the app's media-button broadcasts. A broadcast is accepted only when carrying a key
     * that KwApp.isValidKey accepts, and only while the app is in the foreground.
     */
    private class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[528] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{context, intent}, this, 4228).isSupported) {
                return;
            }
            String action = intent.getAction();
            Log.d(TAG, "action:" + action);
            if (action != null && action.equals("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON")) {
                if (!KwApp.isValidKey(intent.getStringExtra("kuwo_key"))) {
                    return;
                }
                if (!KwApp.isForeground()) {
                    return;
                }
                // The EXTRA string picks the command: previous, next, play with a focus request,
                // pause, or a toggle for MEDIA_PLAY_PAUSE. MEDIA_MUTE and unknown values do
                // nothing.
                String extra = intent.getStringExtra("EXTRA");
                if ("MEDIA_PRE".equals(extra)) {
                    playPrevious();
                } else if ("MEDIA_NEXT".equals(extra)) {
                    playNext(true);
                } else if ("MEDIA_PLAY".equals(extra)) {
                    resumePlayback();
                } else if ("MEDIA_PAUSE".equals(extra)) {
                    pauseVideo();
                } else if (!"MEDIA_MUTE".equals(extra) && "MEDIA_PLAY_PAUSE".equals(extra)) {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                    } else {
                        resumePlayback();
                    }
                }
            }
        }
    }

    /**
     * The load path reports through these. onVideoReady follows a successful URL reply,
     * onLoadFailed follows a failed lookup, and onPlaybackBlocked runs at the start of each load
     * to show the loading or focus-busy tip.
     */
    public interface VideoCallback {
        void onVideoReady(Video video);

        void onLoadFailed(KwMusic music);

        void onPlaybackBlocked(KwMusic music);
    }

    /**
     * Holds the recorded Music copy and the outcome code; state stays -1 until a completion, skip
     * or error sets it.
     */
    static class PlayState {
        Music music;
        int state = -1;
    }
}
