/*
 * Drives the now-playing screen and keeps it in step with the shared play controller. The
 * constructor builds every listener and picks a layout. onViewCreated binds the views, fills them
 * once through the update* methods, and then registers the listeners with MessageManager and
 * PlayerStateManager. After that, player, playlist, lyric and effect events fan out into small
 * update methods, and each one re-reads the current music or status from ServiceLocator. loadCover
 * feeds cover bitmaps to the cover or spectrum view, the rotation animator and the blurred
 * background. Nearly every method first checks one bit of SwordSwitches.switches1 and returns
 * early when SwordProxy reports the call as supported. onDestroyView removes what onViewCreated
 * and later calls attached.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ModuleRegistry;
import app.core.ServiceLocator;
import app.listener.SuperSoundListener;
import app.listener.empty.EmptyLyricsDownloadListener;
import app.listener.empty.EmptyMusicListListener;
import app.listener.empty.EmptyPlayerListener;
import app.image.ImageLoader;
import app.model2.ConfigInfo;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.SimpleResourceTarget;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.uilib.BubblePopup;
import cn.zenrevik.base.uilib.DrawLyricView;
import cn.zenrevik.base.uilib.KwRangeSeekBar;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.ClickThrottle;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DimenUtil;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.SelectSpectrumAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumFragmentDirections;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.DownloadListenerAdapter;
import cn.zenrevik.kwmusiccar.util.ImageViewUtils;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccar.ad.AdManager;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.audioeffect.AudioEffect;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.playcontrol.MusicPlayer;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinAnimationHelper;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.spectrum.SpectrumUtils;

import com.enrique.stackblur.NativeBlurProcess;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.model.PlaySuperItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import decoration.DividerDecoration;

import event.EventType;

import image.ImageUtils;

import base.BaseView;
import app.message.MessageManager;

/**
 * Acts as the single click listener for the buttons, which onClick tells apart by view id. It is
 * also the update listener of the cover rotation animator, which calls back into onAnimationUpdate
 * on every frame.
 */
public class NowPlayingFragment extends BaseFragment implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Set by refreshProgress to the mm:ss form of the track duration, or of the ad duration while
     * an ad plays.
     */
    private TextView durationText;     // 总时长
    private TextView artistNameView;
    private TextView qualityText;
    private TextView effectText;
    private TextView playlistSwitcher;
    private TextView likeButton;
    private TextView downloadButton;
    private TextView mvButton;
    private TextView prevButton;
    private TextView nextButton;
    private TextView modeButton;
    /**
     * One of two candidates for currentCover. updateCoverView picks it when no music is playing or
     * the music's audioType is not 1.
     */
    private ImageView coverView;           // CD cover
    private TextView songNameView;
    private TextView artistMoreView;
    /**
     * Written by refreshProgress only while not seeking. During a drag, the seek bar listener
     * writes it instead.
     */
    private TextView progressText;     // 播放时间
    /**
     * Shows the free-mode countdown as hh:mm:ss, written on each CountDownTimer tick.
     */
    private TextView countDownText;
    private TextView tryPayButton;
    private TextView tryListenNameText;
    private TextView tryPayNameText;
    private ImageView playPauseButton;
    /**
     * Holds whichever of coverView or vinylCover updateCoverView last chose. Several methods call
     * updateCoverView when this is still null, before they touch it.
     */
    private ImageView currentCover;        // 当前CD 图片
    private ImageView vinylCover;          // 唱片图片
    /**
     * Shows the blurred copy of the cover. Its click is also handled in onClick, where it either
     * toggles favorite or acts like back.
     */
    private ImageView blurBackground;
    /**
     * updateDownloadVisibility shows it only for a track with a positive rid that is not free to
     * play, not free-listen, not a VIP download, and only while no ad is playing.
     */
    private ImageView vipIcon;

    private View artistLayout;
    private View effectLayout;
    private View qualityLayout;
    private View spectrumLayout;
    private View tryListenControl;
    private View playLowerView;
    /**
     * loadCover shows this and hides coverLayout when audioType is 1, and does the reverse for
     * every other type.
     */
    private View vinylCoverLayout;
    private View coverLayout;
    private View scrollView;
    /**
     * togglePlaylist slides it in and out. Its visibility is also the state that
     * handleBackPressed, refreshProgress and the playlist_close click read.
     */
    private View playlistView;
    private View adLabelView;
    private View doubleClickGuide;
    private View swipeGuide;
    /**
     * applyBlurBackground sets its background color: a plain page color when there is no cover
     * bitmap, and a mask color when there is one.
     */
    private View maskView;
    private View freeModeLayout;
    private View freeModeCloseLayout;
    private View freeModeOpenLayout;

    /**
     * bindViews gives it a max of 1000, so its progress is a fraction of the duration in
     * thousandths, not milliseconds.
     */
    private KwRangeSeekBar progressBar;
    private DrawLyricView lyricView;
    private RecyclerView playlistRecycler;
    private PlaylistAdapter playlistAdapter;
    private RelativeLayout tryListenLayout;
    private RelativeLayout tryPayLayout;
    /**
     * At most one timer runs at a time, because every branch of onFreeModeChanged cancels the
     * previous timer before doing anything else.
     */
    private CountDownTimer countDownTimer;

    private View playlistCloseView;
    /**
     * Both colors are read once, when the fragment is constructed. A skin change after that does
     * not update these two fields.
     */
    private int lyricIconColor = SkinManager.getInstance().getColor(R.color.lyric_icon_color);
    private int disableIconColor = SkinManager.getInstance().getColor(R.color.disable_icon_color);
    /**
     * Remembers the last state setLoadingVisible applied, so a repeated request for the same state
     * does nothing.
     */
    private boolean loading;
    /**
     * Set only when the LoadView's drawable is an AnimationDrawable, and null otherwise; every use
     * checks for null.
     */
    private AnimationDrawable loadingDrawable;
    private LoadView loadView;
    /**
     * Non-null only when onViewCreated found current music whose audioType is not 1. While it
     * exists, cover rotation is skipped, and album images and play/pause notices go to it instead
     * of currentCover.
     */
    private SpectrumUtils spectrumView;
    private TextView spectrumButton;
    /**
     * Created together with spectrumView, so it exists only in the non-vinyl case in which the
     * spectrum button is visible.
     */
    private SelectSpectrumAdapter spectrumAdapter;

    /**
     * blurBitmap is the newest blurred image. lastBlurBitmap is the one last put on screen; it is
     * recycled when the next one replaces it and again in onDestroyView.
     */
    private Bitmap blurBitmap = null;
    private Bitmap lastBlurBitmap;
    /**
     * Set true when a drag starts. seekCallback clears it 600 ms after the drag ends, so
     * refreshProgress cannot overwrite the dragged position in between.
     */
    private boolean seeking;        // 正在调整播放进度
    /**
     * Set in the constructor: it is true when ScreenUtils.isLandscape() reports true, which is
     * also the case that selects the vertical layout resource.
     */
    private boolean verticalLayout; // 是否竖屏

    /**
     * Built lazily on the first loadCover call and reused for every later cover load.
     */
    private KwRequestOptions requestOptions;

    /**
     * Indexed by play mode 0 to 3. switchPlayMode toasts the entry for the mode it has just set.
     */
    private static final String[] playModeNames = new String[] {
            "单曲循环", "顺序播放", "循环播放", "随机播放"
    };
    /**
     * Indexed by the value of PlayMusicUtils.getActualQuality. updateTypeLabel leaves the label
     * unchanged for any index of 6 or more.
     */
    private static final String[] qualityNames = new String[] {
            "自动", "流畅", "高品", "超品", "无损", "Hi-Res"
    };

    /**
     * Created lazily by startRotation. onDestroyView detaches its listeners, ends it and sets it
     * to null, so a recreated view builds a new one.
     */
    private ValueAnimator rotateAnimator;
    /**
     * Set only for the vertical layout, to a quarter of the screen width. In that layout it is
     * also the rotation pivot base, e.g. 270 gives a pivot of 135.
     */
    private int coverSize;
    /**
     * The last url passed to loadCover, stored before loading starts. onPrevMusic restarts
     * rotation only when this is a valid path.
     */
    private String coverUrl;
    /**
     * Progress callbacks only redraw the time texts, the seek bar and the mode button, through
     * refreshProgress.
     */
    private final PlayerStateManager.PlayerProgressListener playerStateListener = state -> {
        refreshOnPlayerState(state);
    };

    /**
     * Holds the X position of the last ACTION_DOWN on the scroll view, which the following
     * ACTION_UP compares against.
     */
    private float touchStartX = 0.0F;
    private TextView backButton;
    /**
     * State callbacks refresh the like button and the loading indicator through updatePlayStateUi.
     */
    private PlayerStateManager.PlayerStateChangeListener playerStateCallback = state -> {
        handlePlayerState(state);
    };

    /**
     * Keeps only the most recent hide task from scheduleGuideHide, and that is the one
     * onDestroyView cancels.
     */
    private MessageManager.DelayedMessageTask guideCallback = null;
    /**
     * Hides the try-listen banner. updateTryListen posts it on that banner with a delay.
     */
    private Runnable hideTryRunnable;
    /**
     * Posted 600 ms after a drag ends, so the seek can take effect before progress updates resume.
     */
    private MessageManager.DelayedMessageTask seekCallback;
    private EmptyMusicListListener musicChangedListener;
    private EmptyLyricsDownloadListener lyricsListener;
    private EmptyPlayerListener playerEventListener;
    /**
     * Declared as BaseView but holds a SuperSoundListener. Both of its callbacks recompute the
     * effect label.
     */
    private BaseView soundEffectListener;
    /**
     * Registered for download events and unregistered in onDestroyView. It overrides nothing in
     * this fragment.
     */
    private DownloadListenerAdapter floatViewCallback;

    /**
     * Builds every listener once. onViewCreated and onDestroyView can then register and unregister
     * the same objects across view recreations. After that it picks the layout.
     */
    public NowPlayingFragment() {
        this.hideTryRunnable = new Runnable() {
            @Override
            public void run() {
                // Every method and callback here opens with the same guard. When switches1 exists,
                // the bit it names is set, and SwordProxy reports the call as supported, the rest
                // of the body is skipped.
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[530] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4246).isSupported) {
                    return;
                }
                // Runs once the product's show duration has passed after updateTryListen made the
                // banner visible.
                ImageUtils.hideView(NowPlayingFragment.this.tryListenLayout);
            }
        };
        this.seekCallback = new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[536] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4290).isSupported) {
                    return;
                }
                // Re-enables the progress text and seek bar updates in refreshProgress after a
                // seek.
                NowPlayingFragment.this.seeking = false;
            }
        };
        this.musicChangedListener = new EmptyMusicListListener() {
            @Override
            public void onListLoaded(String listName, List<Music> musics, List<Music> changedMusics) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[531] >> 1 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{listName, musics, changedMusics}, this, 4250).isSupported) {
                    return;
                }
                // The event carries its own list, but the UI re-reads the current music and list
                // from the play controller instead.
                Music music = ServiceLocator.getPlayController().getCurrentMusic();
                NowPlayingFragment.this.updateMusicInfo(music);
                // The adapter is null until initPlaylist has run from onViewCreated.
                if (NowPlayingFragment.this.playlistAdapter != null) {
                    MusicList list = ServiceLocator.getPlayController().getCurrentList();
                    NowPlayingFragment.this.playlistAdapter.setMusicList(list);
                }
            }
        };
        this.lyricsListener = new EmptyLyricsDownloadListener() {
            @Override
            public void onLyricDownload(LyricsDefine.DownloadStatus status, String path) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[531] >> 0 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{status, path}, this, 4249).isSupported) {
                    return;
                }
                // Reacts only while the app is in the foreground. The lyric download status and
                // path are handled as cover results by onCoverDownloaded.
                if (KwApp.isForeground()) {
                    NowPlayingFragment.this.onCoverDownloaded(status, path);
                }
            }
        };
        this.playerEventListener = new EmptyPlayerListener() {
            @Override
            public void onPlayModeChanged(int newType) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[538] >> 2 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{newType}, this, 4307).isSupported) {
                    return;
                }
                // A play mode change re-runs only the ad-dependent controls. The mode button text
                // itself is refreshed by refreshProgress through updateModeButton.
                NowPlayingFragment.this.updateAdControls(ServiceLocator.getPlayController().getCurrentMusic());
            }

            @Override
            public void onVisualizerData(double[] left, double[] right) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[539] >> 2 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{left, right}, this, 4315).isSupported) {
                    return;
                }
                // spectrumView is null in the vinyl layout, so spectrum data is then dropped.
                if (NowPlayingFragment.this.spectrumView != null) {
                    NowPlayingFragment.this.spectrumView.updateSpectrumData(left, right);
                }
            }

            @Override
            public void onPaused() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[537] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4298).isSupported) {
                    return;
                }
                NowPlayingFragment.this.updatePlayPauseButton();
                // Rotation is paused only when there is no spectrum view. Pausing keeps the
                // current angle, so a later startRotation resumes from it.
                NowPlayingFragment.this.pauseRotation();
                if (NowPlayingFragment.this.playlistAdapter != null) {
                    NowPlayingFragment.this.playlistAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayMusic(Music music) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[533] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(music, this, 4269).isSupported) {
                    return;
                }
                // updateCoverView runs first so that currentCover matches the new track's type
                // before anything else might rotate or draw it.
                NowPlayingFragment.this.updateCoverView(music);
                NowPlayingFragment.this.scrollPlaylistTo(music);
                NowPlayingFragment.this.updateSongInfo(music);
                NowPlayingFragment.this.updatePlayPauseButton();
                NowPlayingFragment.this.updateTypeLabel(music);
                NowPlayingFragment.this.updateMusicInfo(music);
                NowPlayingFragment.this.updateLyricVisibility(music);
            }

            @Override
            public void onContinued() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[537] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4302).isSupported) {
                    return;
                }
                NowPlayingFragment.this.updatePlayPauseButton();
                NowPlayingFragment.this.startRotation();
                if (NowPlayingFragment.this.playlistAdapter != null) {
                    NowPlayingFragment.this.playlistAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayError(PlayDelegate.ErrorCode code) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[534] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(code, this, 4279).isSupported) {
                    return;
                }
                // After an error, progress, button and rotation are brought back in line with
                // whatever state the player reports now.
                NowPlayingFragment.this.refreshProgress();
                NowPlayingFragment.this.updatePlayPauseButton();
                NowPlayingFragment.this.pauseRotation();
                Music music = ServiceLocator.getPlayController().getCurrentMusic();
                if (music != null) {
                    NowPlayingFragment.this.updateProgress(music);
                }
            }

            @Override
            public void onMute(boolean end) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[538] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4305).isSupported) {
                    return;
                }
                NowPlayingFragment.this.updatePlayPauseButton();
                NowPlayingFragment.this.pauseRotation();
            }

            @Override
            public void onPrevMusic(Music started) {
                // The current music is read before the guard so it can be passed to the proxy. The
                // played track passed in is not used.
                Music music = ServiceLocator.getPlayController().getCurrentMusic();
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[535] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(music, this, 4287).isSupported) {
                    return;
                }
                NowPlayingFragment.this.updatePayHint();
                NowPlayingFragment.this.updateTryListen();
                NowPlayingFragment.this.updateCoverView(music);
                NowPlayingFragment.this.updateSongInfo(music);
                NowPlayingFragment.this.updateProgress(music);
                NowPlayingFragment.this.updatePlayPauseButton();
                NowPlayingFragment.this.updateAdControls(music);
                NowPlayingFragment.this.updateLyricVisibility(music);
                // With no valid cover path the disc stays still, because only a real cover
                // restarts the rotation here.
                if (FileUtils.isValidPath(NowPlayingFragment.this.coverUrl)) {
                    NowPlayingFragment.this.startRotation();
                }
                if (NowPlayingFragment.this.playlistAdapter != null) {
                    NowPlayingFragment.this.playlistAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSeek(int position) {}

            @Override
            public void onReady() {}
        };
        this.soundEffectListener = new SuperSoundListener() {
            @Override
            public void onEffectChanged(AudioEffect effect, boolean enabled) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[531] >> 6 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{effect, enabled}, this, 4255).isSupported) {
                    return;
                }
                NowPlayingFragment.this.updateEffectName();
            }

            @Override
            public void onSuperSoundItem(KwSuperSoundItem item, boolean enabled) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[532] >> 6 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{item, enabled}, this, 4263).isSupported) {
                    return;
                }
                NowPlayingFragment.this.updateEffectName();
            }
        };
        // Has no overrides here; it exists so that download events have a registered receiver for
        // as long as the view lives.
        this.floatViewCallback = new DownloadListenerAdapter();
        // The layout is fixed per fragment instance. Landscape selects the vertical resource and
        // sets verticalLayout true; any other orientation selects the regular one.
        if (ScreenUtils.isLandscape()) {
            verticalLayout = true;
            setContentLayoutRes(R.layout.fragment_now_playing_vertical);
        } else {
            verticalLayout = false;
            setContentLayoutRes(R.layout.fragment_now_playing);
        }
    }

    /**
     * Called on every progress callback. Apart from the guard, it only delegates to
     * refreshProgress.
     */
    private void refreshOnPlayerState(PlayerState state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[726] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 5813).isSupported) {
            return;
        }
        refreshProgress();
    }

    /**
     * Called on every player state change. Apart from the guard, it only delegates to
     * updatePlayStateUi.
     */
    private void handlePlayerState(PlayerState state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[725] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 5807).isSupported) {
            return;
        }
        updatePlayStateUi(state);
    }

    // 左右滑动切换上一首/下一首
    private boolean onSwipeTouch(View view, MotionEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[724] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{view, event}, this, 5794);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. On up, distance is start X minus end X. A
        // finger moving left by more than 50 px (300 to 200, distance 100) plays the previous
        // track. Moving right by more than 50 px (200 to 300, distance -100) plays the next one. A
        // distance within ±50 does nothing.
        switch (event.getAction()) {
        case 0:
            this.touchStartX = event.getX();
            break;
        case 1:
            float distance = this.touchStartX - event.getX();
            this.touchStartX = distance;
            if (distance <= 50.0f) {
                if (distance < -50.0f) {
                    this.skipNext();
                }
            } else {
                this.skipPrevious();
            }
        }

        // Outside the proxy case it returns true, consuming every touch so the scroll view's own
        // onTouchEvent is not called.
        return true;
    }

    private void pauseRotation() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[712] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5697).isSupported) {
            return;
        }
        // Only the no-spectrum case has a rotating cover. An animator that was never created is
        // left alone.
        if (this.spectrumView == null && this.rotateAnimator != null) {
            this.rotateAnimator.pause();
        }
    }

    private void scrollPlaylistTo(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[710] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5682).isSupported) {
            return;
        }
        MusicList list = ServiceLocator.getPlayController().getCurrentList();
        if (music != null && this.playlistAdapter != null && list != null) {
            // indexOf gives -1 when the track is not in the current list, and then nothing scrolls
            // or redraws.
            int index = list.indexOf(music);
            if (index >= 0 && this.playlistRecycler != null) {
                this.playlistRecycler.getLayoutManager().scrollToPosition(index);
                // The adapter is redrawn after scrolling so that the row marked as playing follows
                // the new track.
                this.playlistAdapter.notifyDataSetChanged();
            }

        }
    }

    private void applyBlurBackground(Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[681] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(bitmap, this, 5450).isSupported) {
            return;
        }
        // A null or recycled bitmap means there is no cover. Only the mask color changes to the
        // plain page color, and the blurred image view keeps its last content.
        if (ImageUtils.isNullOrRecycled(bitmap)) {
            this.maskView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bg_now_playing));
        } else {
            this.maskView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.mask_now_playing));
            // Any live earlier blur is recycled before a new one is made, so at most one blurred
            // bitmap from this method is kept in memory.
            if (this.blurBitmap != null && !this.blurBitmap.isRecycled()) {
                this.blurBitmap.recycle();
            }

            // Blur radius 30. The native blur runs first, and the Java stack blur is the fallback
            // only when the native call returns null.
            this.blurBitmap = NativeBlurProcess.blur(bitmap, 30);
            if (this.blurBitmap == null) {
                com.enrique.stackblur.JavaBlurProcess javaBlur = new com.enrique.stackblur.JavaBlurProcess();

                // An OutOfMemoryError in the fallback is swallowed. blurBitmap then stays null and
                // the image view is cleared by the next line.
                try {
                    this.blurBitmap = javaBlur.blur(bitmap, 30.0F);
                } catch (OutOfMemoryError e) {
                }
            }

            // The new blur is shown, and only then is the previous screen bitmap recycled and
            // replaced as the tracked one.
            this.blurBackground.setImageBitmap(this.blurBitmap);
            ImageUtils.recycleBitmap(this.lastBlurBitmap);
            this.lastBlurBitmap = this.blurBitmap;
        }
    }

    private void onCoverDownloaded(LyricsDefine.DownloadStatus status, String path) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[676] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{status, path}, this, 5416).isSupported) {
            return;
        }
        LogManager.info("NowPlayingFrg", "setCover: status :" + status + " bitmap: " + path);
        // Makes sure currentCover points at a view before either branch below draws into it.
        if (this.currentCover == null) {
            this.updateCoverView(null);
        }

        // A successful download loads the cover from the downloaded path without starting
        // rotation. A failure shows the spectrum's own album image, or the default cover drawable.
        if (status == LyricsDefine.DownloadStatus.SUCCESS) {
            this.loadCover(path, false);
        } else {
            if (this.spectrumView != null) {
                this.spectrumView.loadAlbumImage();
            } else {
                ViewUtils.setImageDrawable(this.getResources().getDrawable(R.drawable.music_loacl_bg), this.currentCover);
            }

        }
    }

    private void loadCover(String url, boolean startRotate) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[678] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{url, startRotate}, this, 5428).isSupported) {
            return;
        }
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        if (music != null) {
            // audioType 1 uses the vinyl layout and every other type uses the plain cover layout.
            // Only one of the two is visible at a time.
            if (music.audioType == 1) {
                this.vinylCoverLayout.setVisibility(View.VISIBLE);
                this.coverLayout.setVisibility(View.GONE);
            } else {
                this.vinylCoverLayout.setVisibility(View.GONE);
                this.coverLayout.setVisibility(View.VISIBLE);
            }

            // PNG compression and ARGB_8888 decoding, with the default cover drawable as both
            // placeholder and error image.
            if (this.requestOptions == null) {
                this.requestOptions = ImageLoader.defaultOptions().setCompressFormat(KwRequestOptions.CompressFormat.PNG).setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888).setPlaceholderId(R.drawable.music_loacl_bg).setErrorId(R.drawable.music_loacl_bg);
            }

            // Stored before the load starts, so coverUrl reflects the latest request even when an
            // earlier load is still running.
            this.coverUrl = url;
            // A valid path is loaded asynchronously as a bitmap, and the result arrives in
            // onResourceReady. Any other value takes the fallback branch below.
            if (FileUtils.isValidPath(url)) {
                ImageLoader.managerForFragment(this).asBitmap().load(url).apply(this.requestOptions).into(new SimpleResourceTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[537] >> 6 & 1) > 0
                                && SwordProxy.proxyOneArg(drawable, this, 4303).isSupported) {
                            return;
                        }
                        // Detaching the target after a failure or success keeps this one-shot
                        // target from holding a finished request.
                        this.setTarget(null);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ResourceTransition transition) {
                        byte[] switches11 = SwordSwitches.switches1;
                        if (switches11 != null && (switches11[535] >> 2 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{bitmap, transition}, this, 4283).isSupported) {
                            return;
                        }

                        // The attach check only logs when the fragment has no context. The rest of
                        // the callback runs either way.
                        try {
                            NowPlayingFragment.this.requireContext();
                        } catch (Throwable e) {
                            LogManager.debug("NowPlayingFrg", "NowPlayingFragment not attached to a context");
                        }

                        if (NowPlayingFragment.this.currentCover == null) {
                            NowPlayingFragment.this.updateCoverView(music);
                        }

                        // With a spectrum view the bitmap goes to it as album art; otherwise it is
                        // drawn into the chosen cover view.
                        if (NowPlayingFragment.this.spectrumView != null) {
                            NowPlayingFragment.this.spectrumView.updateAlbumImage(bitmap);
                        } else {
                            ViewUtils.setImageBitmap(bitmap, NowPlayingFragment.this.currentCover);
                        }

                        // Rotation starts only when the caller asked for it and the player is
                        // PLAYING. onStart passes true and onCoverDownloaded passes false.
                        PlayProxy.Status status = ServiceLocator.getPlayController().getStatus();
                        if (startRotate && status == PlayProxy.Status.PLAYING) {
                            NowPlayingFragment.this.startRotation();
                        }

                        NowPlayingFragment.this.applyBlurBackground(bitmap);
                        this.setTarget(null);
                    }
                });
            } else {
                // Without a usable path, rotation stops, the default cover or spectrum image is
                // shown, and the mask falls back to the plain color through
                // applyBlurBackground(null).
                this.pauseRotation();
                if (this.currentCover == null) {
                    this.updateCoverView(music);
                }

                if (this.spectrumView != null) {
                    this.spectrumView.loadAlbumImage();
                } else {
                    ViewUtils.setImageResource(R.drawable.music_loacl_bg, this.currentCover);
                }

                this.applyBlurBackground(null);
            }

        }
    }

    /**
     * Swaps the play button to the skinned buffering icon and tints the loading animation with the
     * skin's buffer color. setLoadingVisible calls it only when loadingDrawable exists.
     */
    private void updateBufferIcon() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[673] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5390).isSupported) {
            return;
        }
        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.play_buffer);
        this.playPauseButton.setImageDrawable(drawable);
        if (this.loadingDrawable != null) {
            int color = SkinManager.getInstance().getColor(R.color.player_buffer_amin_color);
            SkinAnimationHelper.getInstance().tint(this.loadingDrawable, color);
        }

    }

    private void showDoubleClickGuideOnce() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[718] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5745).isSupported) {
            return;
        }
        // The stored flag is set as soon as the guide becomes visible, so the guide appears at
        // most once while that flag stays stored. The hide task removes it after 10 seconds.
        if (!ConfigStore.getBoolean("appconfig", "key_lyric_double_click_guide", false)) {
            if (this.doubleClickGuide != null) {
                this.doubleClickGuide.setVisibility(View.VISIBLE);
                ConfigStore.setBoolean("appconfig", "key_lyric_double_click_guide", true, false);
                this.scheduleGuideHide(this.doubleClickGuide);
            }

        }
    }

    private void setLoadingVisible(boolean visible) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[671] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(visible, this, 5376).isSupported) {
            return;
        }
        // Does nothing until bindViews has set both views, or when the requested state equals the
        // current one. For example, two BUFFERING events in a row start the animation only once.
        if (this.loadView != null && this.playPauseButton != null && this.loading != visible) {
            this.loading = visible;
            if (visible) {
                this.loadView.setVisibility(View.VISIBLE);
                if (this.loadingDrawable != null) {
                    this.updateBufferIcon();
                    this.loadingDrawable.start();
                }
            } else {
                this.loadView.setVisibility(View.GONE);
                // Leaving the loading state restores the real play or pause icon that
                // updateBufferIcon replaced.
                this.updatePlayPauseButton();
                if (this.loadingDrawable != null) {
                    this.loadingDrawable.stop();
                }
            }

        }
    }

    private void togglePlaylist(boolean show) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[694] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(show, this, 5554).isSupported) {
            return;
        }
        ViewPropertyAnimator animator = this.playlistView.animate();
        if (show) {
            // The list is scrolled to the current track before it slides in, so the playing row is
            // visible when the animation ends.
            this.scrollPlaylistTo(ServiceLocator.getPlayController().getCurrentMusic());
            // The vertical layout slides the panel along Y. The other layout slides it along X and
            // hides the switcher button while the panel is open.
            if (this.verticalLayout) {
                animator.translationY(0.0F);
            } else {
                ImageUtils.hideView(this.playlistSwitcher);
                animator.translationX(0.0F);
            }

            // The view becomes VISIBLE when the 500 ms slide-in starts, so the whole movement can
            // be seen.
            animator.setDuration(500L).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[534] >> 5 & 1) > 0
                            && SwordProxy.proxyOneArg(animation, this, 4278).isSupported) {
                        return;
                    }
                    NowPlayingFragment.this.playlistView.setVisibility(View.VISIBLE);
                }
            }).start();
        } else {
            // Slides the panel off by its own height or width, which moves it fully out of its own
            // bounds.
            if (this.verticalLayout) {
                animator.translationY((float) this.playlistView.getHeight());
            } else {
                ImageUtils.showView(this.playlistSwitcher);
                animator.translationX((float) this.playlistView.getWidth());
            }

            // The panel becomes INVISIBLE only when the slide-out ends. INVISIBLE rather than GONE
            // keeps it laid out, so its size is still known for the next slide.
            animator.setDuration(500L).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[530] >> 6 & 1) > 0
                            && SwordProxy.proxyOneArg(animation, this, 4247).isSupported) {
                        return;
                    }
                    NowPlayingFragment.this.playlistView.setVisibility(View.INVISIBLE);
                }
            }).start();
        }

    }

    /**
     * Opens a bubble list of spectrum styles anchored to the spectrum button. Picking an item
     * either opens the pay page or applies the style through SpectrumUtils. onClick calls it only
     * when MainActivity has an active activity.
     */
    @SuppressLint({"NotifyDataSetChanged"})
    private void showSpectrumPopup(Activity activity) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[653] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 5230).isSupported) {
            return;
        }
        final BubblePopup popup = new BubblePopup(this.getActivity());
        View content = activity.getLayoutInflater().inflate(R.layout.layout_select_spectrum, null);
        popup.setContent(content);
        // The popup takes its width from the y800 dimension, capped at the screen size minus 30.
        // Landscape measures against the screen height. For example, 800 on a 720-wide portrait
        // screen becomes 690.
        int width = this.getResources().getDimensionPixelOffset(R.dimen.y800);
        int screenSize;
        if (ScreenUtils.isLandscape()) {
            screenSize = DeviceUtils.screenHeight;
        } else {
            screenSize = DeviceUtils.screenWidth;
        }

        if (width > screenSize) {
            width = screenSize - 30;
        }

        popup.setWidth(width);
        popup.showRelativeTo(this.spectrumButton, 48, 0.0F, !ScreenUtils.isLandscape() ? 1 : 0);
        RecyclerView spectrumList = (RecyclerView) content.findViewById(R.id.rv_select_spectrum);
        ((ImageView) content.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[532] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(clicked, this, 4260).isSupported) {
                    return;
                }

                popup.dismiss();
            }
        });
        // Orientation 0 is horizontal, so the styles scroll sideways, separated by a one-x1-wide
        // divider.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), 0, false);
        DividerDecoration decoration = new DividerDecoration(1, (int) this.getResources().getDimension(R.dimen.x1));
        spectrumList.setLayoutManager(layoutManager);
        spectrumList.addItemDecoration(decoration);
        // The item listener is replaced on each popup, so it always dismisses the popup that is
        // currently open.
        this.spectrumAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[534] >> 1 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4274).isSupported) {
                    return;
                }
                Object item = adapter.getItem(position);
                if (item instanceof ConfigInfo) {
                    popup.dismiss();
                    ConfigInfo info = (ConfigInfo) item;
                    // VIP type 1 needs either syncUserInfo or checkAccount to pass. Type 2 needs
                    // checkAccount. When a check fails, the pay page opens with the item's own pay
                    // source and the style is not applied.
                    if (info.getVipType() == 1 && !UserInfoHelper.syncUserInfo() && !UserInfoHelper.checkAccount()
                            || info.getVipType() == 2 && !UserInfoHelper.checkAccount()) {
                        MainActivity mainActivity = MainActivity.getActiveActivity();
                        if (mainActivity != null) {
                            mainActivity.openPayPageDefault(info.getPaySource());
                        }
                    } else {
                        // Both the style id and its list position are stored. The position is what
                        // the next popup scrolls back to.
                        SpectrumUtils.setSpectrumId(info.getId());
                        SpectrumUtils.setDisplayMode(position);
                        // The style is applied only when a spectrum view exists. Otherwise the
                        // choice is stored, but the view, the selection mark and the toast are
                        // skipped.
                        if (NowPlayingFragment.this.spectrumView != null) {
                            NowPlayingFragment.this.spectrumView.initView();
                            info.setFinished(true);
                            NowPlayingFragment.this.spectrumAdapter.refreshSelection();
                            // The success toast depends on the VIP type: types 1 and 2 have their
                            // own texts, and any other type gets the generic one.
                            String tips = NowPlayingFragment.this.getResources().getString(R.string.play_spectrum_set_success_tips);
                            if (info.getVipType() == 1) {
                                tips = NowPlayingFragment.this.getResources().getString(R.string.play_spectrum_car_vip_set_success_tips);
                            } else if (info.getVipType() == 2) {
                                tips = NowPlayingFragment.this.getResources().getString(R.string.play_spectrum_super_vip_set_success_tips);
                            }

                            // Calling updatePlayPauseButton again sends onPlay or onPause to the
                            // re-initialised spectrum view, so it matches the current player
                            // status.
                            NowPlayingFragment.this.updatePlayPauseButton();
                            ToastUtils.show(tips);
                        }
                    }
                }

            }
        });
        spectrumList.setAdapter(this.spectrumAdapter);
        spectrumList.scrollToPosition(SpectrumUtils.getDisplayMode());
        this.spectrumAdapter.notifyDataSetChanged();
    }

    private void showSwipeGuideOnce() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[718] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5752).isSupported) {
            return;
        }
        // Works like the double-click guide but uses its own stored flag. It is shown after a
        // previous or next tap.
        if (!ConfigStore.getBoolean("appconfig", "key_lyric_swipe_gesture_guide", false)) {
            if (this.swipeGuide != null) {
                this.swipeGuide.setVisibility(View.VISIBLE);
                ConfigStore.setBoolean("appconfig", "key_lyric_swipe_gesture_guide", true, false);
                this.scheduleGuideHide(this.swipeGuide);
            }

        }
    }

    private void updatePayHint() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[716] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5735).isSupported) {
            return;
        }
        // The vertical layout never shows the pay hint.
        if (this.verticalLayout) {
            return;
        }

        // The hint is hidden first and shown again only when every condition below holds, so a
        // track change clears a stale hint.
        ImageUtils.hideView(this.tryPayLayout);
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        PlaySuperItem product = PaySwitchUtil.getInstance().getVipProduct();
        // Needs a valid account for which refreshToken returns false, a VIP product from
        // PaySwitchUtil, and current music. The hint appears only when that music's ext9 flag is
        // set.
        if (UserInfoHelper.isAccountValid() && !UserInfoHelper.refreshToken() && product != null && music != null) {
            LogManager.info("NowPlayingFrg", "music ext9:" + music.ext9);
            if (music.ext9) {
                ImageUtils.showView(this.tryPayLayout);
                this.tryPayButton.setText(product.getGuideButton());
                this.tryPayNameText.setText(product.getGuideText());
            }

        }
    }

    private void updateTryListen() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[637] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5099).isSupported) {
            return;
        }
        // Starts hidden. The banner can appear only when refreshToken returns false and the
        // conditions below hold.
        ImageUtils.hideView(this.tryListenLayout);
        if (!UserInfoHelper.refreshToken()) {
            ImageUtils.hideView(this.tryListenLayout);
            Music music = ServiceLocator.getPlayController().getCurrentMusic();
            PlaySuperItem product = PaySwitchUtil.getInstance().getVipProduct();
            String tryQuality = ServiceLocator.getSettingModule().getTryQuality();
            LogManager.error("NowPlayingFrg", "  getTryListenQuality:" + tryQuality);
            // Skipped when the stored try quality already equals the product's try type.
            if (product != null && !product.getTryType().equals(tryQuality)) {
                LogManager.info("NowPlayingFrg", "paySwitchTryChildInfo:" + product.toString());
                // The track must be free to play, have a current quality and a positive rid.
                if (music != null && music.isPlayFree() && music.getCurrentQuality() != null && music.rid > 0L) {
                    // The banner appears only when the track's findQuality returns the exact level
                    // that the product's try type refers to: lossless for TYR_FLAC, perfect for
                    // TYR_SUPER_QUALITY, Hi-Res for TYR_HR.
                    if (("TYR_FLAC".equals(product.getTryType()) && music.findQuality(MusicQuality.LOSSLESS).quality == MusicQuality.LOSSLESS)
                            || ("TYR_SUPER_QUALITY".equals(product.getTryType()) && music.findQuality(MusicQuality.PERFECT).quality == MusicQuality.PERFECT)
                            || ("TYR_HR".equals(product.getTryType()) && music.findQuality(MusicQuality.HIRES).quality == MusicQuality.HIRES)) {
                        LogManager.info("NowPlayingFrg", "music.isPlayFree():" + music.isPlayFree() + "  quality:" + music.getCurrentQuality().quality);
                        if (this.tryListenLayout != null) {
                            this.tryListenLayout.setVisibility(View.VISIBLE);
                            this.tryListenNameText.setText(product.getTryText());
                            // getTryShowDuration is in seconds, e.g. 5 hides the banner after 5000
                            // ms.
                            this.tryListenLayout.postDelayed(this.hideTryRunnable, product.getTryShowDuration() * 1000L);
                        }
                    }
                }
            }

        }
    }

    private void startRotation() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[710] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5686).isSupported) {
            return;
        }
        // A spectrum view replaces the rotating cover, so nothing rotates in that mode.
        if (this.spectrumView == null) {
            if (this.rotateAnimator == null) {
                // One turn from the current ImageViewUtils.rotateAngle to 360 degrees beyond it,
                // linear and repeating forever, 21.6 seconds per turn.
                this.rotateAnimator = ValueAnimator.ofFloat(new float[]{ImageViewUtils.rotateAngle, ImageViewUtils.rotateAngle + 360.0F});
                this.rotateAnimator.setInterpolator(new LinearInterpolator());
                this.rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                this.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                this.rotateAnimator.setDuration(21600L);
                this.rotateAnimator.addUpdateListener(this);
                if (this.currentCover == null) {
                    this.updateCoverView(null);
                }

                // The pivot is half the side of the rotating view: coverSize in the vertical
                // layout, the lyric_cover_size dimension in the other layout, and vinyl_cover for
                // the vinyl disc. It is set only when the animator is created.
                int pivot;
                if (this.currentCover == this.coverView) {
                    pivot = (this.verticalLayout ? this.coverSize : DimenUtil.getDimensionPixelOffset2(KwApp.getInstance2(), R.dimen.lyric_cover_size)) / 2;
                } else {
                    pivot = DimenUtil.getDimensionPixelOffset2(KwApp.getInstance2(), R.dimen.vinyl_cover) / 2;
                }

                this.currentCover.setPivotX(pivot);
                this.currentCover.setPivotY(pivot);
            }

            // While an ad plays, the cover is reset to 0 degrees and the animator is neither
            // started nor resumed.
            if (AdManager.getInstance().isPlayingAd()) {
                if (this.currentCover != null) {
                    this.currentCover.setRotation(0.0F);
                }
            } else {
                // Covers both the first start and a resume after pauseRotation. A running animator
                // is left untouched.
                if (!this.rotateAnimator.isStarted()) {
                    this.rotateAnimator.start();
                }

                if (this.rotateAnimator.isPaused()) {
                    this.rotateAnimator.resume();
                }
            }

        }
    }

    private void updateArtistVisibility(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[709] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5673).isSupported) {
            return;
        }
        // The artist row is clickable, and shows its "more" marker, only for a nonzero artistId
        // outside ads. Otherwise its click listener is removed.
        if (music.artistId != 0L && !AdManager.getInstance().isPlayingAd()) {
            this.artistLayout.setOnClickListener(this);
            ImageUtils.showView(this.artistMoreView);
        } else {
            this.artistLayout.setOnClickListener((View.OnClickListener) null);
            ImageUtils.hideView(this.artistMoreView);
        }

    }

    private void updateAdControls(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[705] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5645).isSupported) {
            return;
        }
        // During an ad, every per-track action is hidden and the ad label is shown.
        if (AdManager.getInstance().isPlayingAd()) {
            ImageUtils.showView(this.adLabelView);
            ImageUtils.hideView(this.effectLayout);
            ImageUtils.hideView(this.qualityLayout);
            ImageUtils.hideView(this.likeButton);
            ImageUtils.hideView(this.modeButton);
            ImageUtils.hideView(this.downloadButton);
            ImageUtils.hideView(this.mvButton);
            // When the ad forbids skipping, seeking is disabled and previous and next become
            // INVISIBLE, which keeps their space in the layout.
            if (AdManager.getInstance().isSkipForbidden()) {
                if (this.progressBar != null) {
                    this.progressBar.setEnabled(false);
                }

                ImageUtils.makeInvisible(this.prevButton);
                ImageUtils.makeInvisible(this.nextButton);
            } else {
                if (this.progressBar != null) {
                    this.progressBar.setEnabled(true);
                }

                ImageUtils.showView(this.prevButton);
                ImageUtils.showView(this.nextButton);
            }
        } else {
            // Outside ads, seek and skip always return. The capability-gated views in this branch
            // are only shown when their check passes; none of them is hidden here.
            ImageUtils.hideView(this.adLabelView);
            if (this.progressBar != null) {
                this.progressBar.setEnabled(true);
            }

            ImageUtils.showView(this.prevButton);
            ImageUtils.showView(this.nextButton);
            if (MusicActionHelper.canSetEffect(music)) {
                ImageUtils.showView(this.effectLayout);
                ImageUtils.showView(this.qualityLayout);
            }

            if (MusicActionHelper.canLike(music)) {
                ImageUtils.showView(this.likeButton);
            }

            ImageUtils.showView(this.modeButton);
            if (MusicActionHelper.canDownload(music)) {
                ImageUtils.showView(this.downloadButton);
            }

            if (MusicActionHelper.canPlayMv(music)) {
                ImageUtils.showView(this.mvButton);
            }
        }

    }

    /**
     * Only decides which ImageView is the rotating cover; no image is set here. A null argument
     * falls back to the current music. audioType 1 picks the vinyl view, and anything else, or no
     * music at all, picks coverView.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void updateCoverView(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[641] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5135).isSupported) {
            return;
        }
        if (music == null) {
            music = ServiceLocator.getPlayController().getCurrentMusic();
        }

        if (music == null) {
            this.currentCover = this.coverView;
        } else if (music.audioType == 1) {
            this.currentCover = this.vinylCover;
        } else {
            this.currentCover = this.coverView;
        }

    }

    private void updateDownloadButton(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[703] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5625).isSupported) {
            return;
        }
        // The button is enabled only for a positive rid. The label follows a fixed priority:
        // downloaded first, then VIP download, then a paid download when the track is not free to
        // download, and the plain download label last.
        if (this.downloadButton != null) {
            if (!MusicActionHelper.canDownload(music)) {
                this.downloadButton.setVisibility(View.GONE);
            } else {
                this.downloadButton.setVisibility(View.VISIBLE);
                this.downloadButton.setEnabled(music.rid > 0L);
                if (MusicActionHelper.isDownloaded(music)) {
                    this.downloadButton.setText(R.string.play_download_success);
                } else if (music.isVipDownload()) {
                    this.downloadButton.setText(R.string.play_download_vip);
                } else if (!music.isFreeDownload()) {
                    this.downloadButton.setText(R.string.play_download_pay);
                } else {
                    this.downloadButton.setText(R.string.lyric_download);
                }

            }
        }
    }

    private void updateEffectName() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[713] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5710).isSupported) {
            return;
        }
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        // The effect entry is hidden for any music on which canSetEffect fails, and the label
        // stays as it was.
        if (!MusicActionHelper.canSetEffect(music)) {
            ImageUtils.hideView(this.effectLayout);
            return;
        }

        ImageUtils.showView(this.effectLayout);
        String effectName = "音效";
        // The label starts as the default effect text. With the galaxy switch on and a VIP user, a
        // non-empty stored galaxy name replaces it. Otherwise, with the car switch on and
        // syncUserInfo passing, the car effect string is used.
        boolean galaxySwitchStatus = ConfigStore.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
        boolean openCarMode = ConfigStore.getBoolean("appconfig", "key_car_effect_switcher", false);
        if (galaxySwitchStatus && PlayMusicUtils.isVipUser()) {
            if (galaxySwitchStatus) {
                String galaxyName = ConfigStore.getString("appconfig", "key_galaxy_effect_name", null);
                if (!TextUtils.isEmpty(galaxyName)) {
                    effectName = galaxyName;
                }
            }
        } else if (openCarMode && UserInfoHelper.syncUserInfo() && openCarMode) {
            effectName = this.getString(R.string.car_sound_effect);
        }

        if (this.effectText != null) {
            this.effectText.setText(effectName);
        }

    }

    private void updateMusicInfo(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[667] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5340).isSupported) {
            return;
        }
        // A null track leaves the like, download, MV, artist and VIP views as they were.
        if (music != null) {
            this.updateLikeButton();
            this.updateDownloadButton(music);
            this.updateQualityButton(music);
            this.updateArtistVisibility(music);
            this.updateDownloadVisibility(music);
        }
    }

    private void updateLikeButton() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[698] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5586).isSupported) {
            return;
        }

        // Visibility and label here come from the shared PlayerState: favoriteEnabled decides
        // whether the button shows, and favorite picks the collected or uncollected look.
        if (this.likeButton == null) return;
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        boolean visible = state.isFavoriteEnabled();
        this.likeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) return;
        if (state.isFavorite()) {
            this.likeButton.setTextColor(SkinManager.getInstance().getColor(R.color.unfavorite));
            this.likeButton.setText(getText(R.string.collected));
        } else {
            this.likeButton.setTextColor(SkinManager.getInstance().getColor(R.color.lyric_icon_color));
            this.likeButton.setText(R.string.lyric_like);
        }

    }

    private void updateLyricVisibility(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[644] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5155).isSupported) {
            return;
        }
        // The lyric view exists only when hasLyric is true for the track, and is GONE otherwise.
        this.lyricView.setVisibility(MusicActionHelper.hasLyric(music) ? View.VISIBLE : View.GONE);
    }

    /**
     * Only touches mvButton. Its visibility comes from canPlayMv, and its enabled state and color
     * come from the track's hasMv flag. The caller must pass non-null music.
     */
    private void updateQualityButton(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[704] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5639).isSupported) {
            return;
        }
        if (this.mvButton == null) {
            return;
        }
        this.mvButton.setVisibility(MusicActionHelper.canPlayMv(music) ? View.VISIBLE : View.GONE);
        if (music.hasMv) {
            this.mvButton.setEnabled(true);
            this.mvButton.setTextColor(this.lyricIconColor);
        } else {
            this.mvButton.setEnabled(false);
            this.mvButton.setTextColor(this.disableIconColor);
        }

    }

    private void updateModeButton() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[700] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5605).isSupported) {
            return;
        }
        MusicList list = ServiceLocator.getPlayController().getCurrentList();
        // With no current list the button is disabled and its text is left unchanged.
        if (list == null) {
            this.modeButton.setEnabled(false);
            this.modeButton.setTextColor(this.disableIconColor);
        } else {
            int modeText = -1;
            ListType type = list.getType();
            ListType radioType = ListType.LIST_RADIO;
            int text = R.string.mode_all_random;
            // A radio list cannot change mode. The button is disabled and shows the all-random
            // text.
            if (type == radioType) {
                this.modeButton.setEnabled(false);
                this.modeButton.setTextColor(this.disableIconColor);
            } else {
                int mode = ServiceLocator.getPlayController().getPlayMode();
                // Modes 0 to 3 map to single loop, in order, loop all and random. This is the same
                // order that switchPlayMode cycles through and playModeNames lists.
                switch (mode) {
                case 0:
                    modeText = R.string.mode_single_circle;
                    break;
                case 1:
                    modeText = R.string.mode_all_order;
                    break;
                case 2:
                    modeText = R.string.mode_all_circle;
                    break;
                case 3:
                    modeText = R.string.mode_all_random;
                }

                this.modeButton.setEnabled(true);
                this.modeButton.setTextColor(this.lyricIconColor);
                text = modeText;
            }

            this.modeButton.setText(text);
        }

    }

    private void updateTypeLabel(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[674] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5397).isSupported) {
            return;
        }
        if (music == null) {
            return;
        }
        // audioType 1 and 3 show their own type labels and hide playLowerView. Every other type
        // shows the quality name for its actual quality.
        if (music.audioType == 1) {
            this.qualityText.setText(this.getResources().getText(R.string.text_item_name_vinyl));
            ImageUtils.hideView(this.playLowerView);
        } else if (music.audioType == 3) {
            this.qualityText.setText(this.getResources().getText(R.string.text_item_name_51));
            ImageUtils.hideView(this.playLowerView);
        } else {
            ImageUtils.showView(this.playLowerView);
            int quality = PlayMusicUtils.getActualQuality(music);
            if (qualityNames.length > quality) {
                this.qualityText.setText(qualityNames[quality]);
            }
        }

    }

    private void updateSongInfo(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[665] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5325).isSupported) {
            return;
        }
        String songName = "未知歌曲";
        // During an ad the ad's music replaces the track, so the title and artist describe the ad.
        if (AdManager.getInstance().isPlayingAd()) {
            music = AdManager.getInstance().getAdMusic();
        }

        String artistName = "未知歌手";
        // A missing track, or an empty name or artist, keeps the fixed fallback text for that
        // field.
        if (music != null) {
            if (!TextUtils.isEmpty(music.name)) {
                songName = music.name;
            }

            if (!TextUtils.isEmpty(music.artist)) {
                artistName = music.artist;
            }
        }

        this.songNameView.setText(songName);
        this.artistNameView.setText(artistName);
    }

    private void updatePlayPauseButton() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[696] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5575).isSupported) {
            return;
        }
        int icon = 0;
        PlayProxy.Status status = ServiceLocator.getPlayController().getStatus();
        // INIT, STOP and PAUSE show the play icon, and PLAYING shows the pause icon, each in a
        // vertical or regular variant. Any other status leaves icon at 0, so the current image,
        // such as the buffering one, stays.
        if (status != PlayProxy.Status.INIT && status != PlayProxy.Status.STOP && status != PlayProxy.Status.PAUSE) {
            if (status == PlayProxy.Status.PLAYING) {
                if (this.verticalLayout) {
                    icon = R.drawable.vertical_lyric_btn_suspend;
                } else {
                    icon = R.drawable.lyric_btn_pause;
                }
            }
        } else if (this.verticalLayout) {
            icon = R.drawable.vertical_lyric_btn_play;
        } else {
            icon = R.drawable.lyric_btn_play;
        }

        if (icon != 0) {
            this.playPauseButton.setImageDrawable(SkinManager.getInstance().getDrawable(icon));
        }

        // The spectrum animation follows the player: it plays only when the status is PLAYING and
        // pauses for every other status.
        if (status == PlayProxy.Status.PLAYING) {
            if (this.spectrumView != null) {
                this.spectrumView.onPlay();
            }
        } else {
            if (this.spectrumView != null) {
                this.spectrumView.onPause();
            }
        }

    }

    private void updatePlayStateUi(PlayerState state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[617] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 4938).isSupported) {
            return;
        }

        this.updateLikeButton();
        // BUFFERING shows the loading indicator, and NOT_PLAY or PLAYING hides it. Other statuses
        // leave it as it was.
        switch (state.getStatus()) {
            case BUFFERING:
                setLoadingVisible(true);
                break;
            case NOT_PLAY:
            case PLAYING:
                setLoadingVisible(false);
                break;
            default:
                break;
        }
    }

    private void scheduleGuideHide(final View guide) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[719] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(guide, this, 5760).isSupported) {
            return;
        }
        // Each call replaces guideCallback, so only the latest hide task can be cancelled in
        // onDestroyView.
        this.guideCallback = new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[531] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4252).isSupported) {
                    return;
                }
                try {
                    NowPlayingFragment.this.requireContext();
                } catch (Throwable e) {
                    LogManager.debug("NowPlayingFrg", "NowPlayingFragment not attached to a context");
                }
                ImageUtils.hideView(guide);
            }
        };
        // The guide hides itself 10 seconds after it appears.
        MessageManager.getInstance().postDelayed(10000, this.guideCallback);
    }

    private void updateProgress(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[707] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5664).isSupported) {
            return;
        }
        // When canUseHiRes is true, the bar draws a range built from three player values over the
        // duration, and the try-listen controls are shown. Otherwise the range is reset and the
        // controls become INVISIBLE.
        if (PlayMusicUtils.canUseHiRes(music)) {
            MusicPlayer player = ServiceLocator.getPlayController();
            int tryStart = player.getBufferedPosition();
            int tryEnd = player.getErrorCode();
            int duration = player.getDuration();
            this.progressBar.setRange(tryStart, tryEnd, duration);
            ImageUtils.showView(this.tryListenControl);
        } else {
            this.progressBar.reset();
            ImageUtils.makeInvisible(this.tryListenControl);
        }

    }

    private void updateDownloadVisibility(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[709] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5679).isSupported) {
            return;
        }
        // The VIP badge is hidden for a rid of zero or less, during an ad, or for tracks that are
        // free to play, free to listen or VIP downloads.
        if (music.rid <= 0L || AdManager.getInstance().isPlayingAd() || music.isPlayFree() || music.isFreeListen() || music.isVipDownload()) {
            ImageUtils.hideView(this.vipIcon);
        } else {
            ImageUtils.showView(this.vipIcon);
        }

    }

    private void onTryListenClick() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[657] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5257).isSupported) {
            return;
        }
        String qualityType;
        // A valid account is required; without one, a login dialog opens on the active
        // MainActivity instead.
        if (UserInfoHelper.isAccountValid()) {
            PlaySuperItem product = PaySwitchUtil.getInstance().getVipProduct();
            if (product != null) {
                // The product's try type is stored as the try quality and mapped to a
                // download-while-playing quality ordinal. Unknown types store the try quality but
                // change no quality.
                qualityType = product.getTryType();
                ServiceLocator.getSettingModule().setTryQuality(qualityType);
                switch (qualityType) {
                case "TYR_HR":
                    ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(MusicQuality.HIRES.ordinal());
                    break;
                case "TYR_FLAC":
                    ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(MusicQuality.LOSSLESS.ordinal());
                    break;
                case "TYR_SUPER_QUALITY":
                    ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(MusicQuality.PERFECT.ordinal());
                    break;
                default:
                    break;
                }

                // The current list is replayed from the current index, so the same track restarts
                // under the new quality setting.
                MusicList list = ServiceLocator.getPlayController().getCurrentList();
                int index = ServiceLocator.getPlayController().getPlayIndex();
                AudioPlayController.getInstance().replaceAndPlay(list.toList(), index);
            }
        } else {
            MainActivity activity = MainActivity.getActiveActivity();
            if (activity != null) {
                DialogUtils.showLoginDialog(activity);
            }
        }

    }

    private void openArtist(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[690] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 5528).isSupported) {
            return;
        }
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        if (music == null) {
            return;
        }

        // Opens the artist page for the current track's artistId. Any artist page already on the
        // back stack is popped, and the page launches single-top, so repeated taps do not stack
        // artist pages.
        ArtistInfo info = new ArtistInfo();
        info.setId(String.valueOf(music.artistId));
        NavOptions options = new NavOptions.Builder().setPopUpTo(R.id.artistMusicFragment, true).setLaunchSingleTop(true).build();
        AlbumFragmentDirections.ToArtistMusicAction direction = AlbumFragmentDirections.toArtistMusic(info);
        NavControllerUtils.navigateToDirectionWithOptions(Navigation.findNavController(view), direction, options, R.id.nowPlayingFragment);
    }

    private void navigateBack(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[682] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 5464).isSupported) {
            return;
        }
        // Uses the nav controller that owns the given view. deleteMusicFromPlaylist passes the
        // playlist RecyclerView for this.
        Navigation.findNavController(view).navigateUp();
    }

    private void downloadMusic() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[688] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5507).isSupported) {
            return;
        }
        // Every button action here passes the same key to ClickThrottle.tryAcquire and returns
        // silently when it is refused.
        if (!ClickThrottle.tryAcquire("click_can_excute")) return;
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        if (music == null) {
            ToastUtils.show("请先播放歌曲");
        } else {
            // Downloads are started only for current music; without a track the user gets a toast
            // instead.
            MusicActionHelper.download(music, 1);
        }

    }

    private void openSoundEffect(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[683] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 5467).isSupported) {
            return;
        }
        if (!ClickThrottle.tryAcquire("click_can_excute")) return;
        SoundEffectFragment.navigate(view, this.getPageSourceType());
    }

    private void collectMusic() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[687] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5498).isSupported) {
            return;
        }
        if (!ClickThrottle.tryAcquire("click_can_excute")) return;
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        if (music != null) {
            // Toggles the favorite state of the current music. The like button is redrawn later
            // through updateLikeButton, from the shared PlayerState.
            MusicActionHelper.toggleFavorite(music, 1);
        }

    }

    private void openMv() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[689] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5516).isSupported) {
            return;
        }
        if (!ClickThrottle.tryAcquire("click_can_excute")) return;
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        if (music == null) {
            ToastUtils.show("请先播放歌曲");
        } else {
            // The MV page receives the track wrapped in a KwMusic of type 1, with the play
            // controller hidden when going back.
            Bundle bundle = new Bundle();
            KwMusic kwMusic = new KwMusic();
            kwMusic.setType(1);
            kwMusic.setMusic(music);
            bundle.putSerializable("kwmusic", kwMusic);
            bundle.putBoolean("BACK_SHOW_PLAY_CONTROLLER", false);
            Navigation.findNavController(this.getView()).navigate(R.id.action_nowPlayingFragment_to_mvFragment, bundle);
        }

    }

    private void switchPlayMode() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[696] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5571).isSupported) {
            return;
        }
        if (!ClickThrottle.tryAcquire("click_can_excute")) return;
        // Cycles through the four modes and wraps around, e.g. mode 3 becomes (3 + 1) % 4 = 0.
        int mode = (ServiceLocator.getPlayController().getPlayMode() + 1) % 4;
        ServiceLocator.getPlayController().setPlayMode(mode);
        ToastUtils.show(playModeNames[mode]);
        this.updateModeButton();
    }

    private void skipNext() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[686] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5493).isSupported) {
            return;
        }
        if (!ClickThrottle.tryAcquire("click_can_excute")) return;
        AudioPlayController.getInstance().playNext();
    }

    private void togglePlayPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[685] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5488).isSupported) {
            return;
        }
        if (!ClickThrottle.tryAcquire("click_can_excute")) return;
        // A single toggle: the play controller decides between playing and pausing from its own
        // state.
        AudioPlayController.getInstance().playOrPause();
    }

    private void skipPrevious() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[685] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5482).isSupported) {
            return;
        }
        if (!ClickThrottle.tryAcquire("click_can_excute")) return;
        AudioPlayController.getInstance().playPrevious();
    }

    private void showQualityDialog(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[684] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 5473).isSupported) {
            return;
        }
        if (!ClickThrottle.tryAcquire("click_can_excute")) return;
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        // Does nothing unless supportsQuality accepts the current music and canSwitchQuality
        // allows a change.
        if (!MusicActionHelper.supportsQuality(music)) return;
        if (PlayMusicUtils.canSwitchQuality()) {
            DialogUtils.showQualityDialog(view.getContext(), view);
        }

    }

    /**
     * Wires the playback controls and the seek bar. It must run after onViewCreated has found
     * spectrumButton, because it passes that field to the shared click binding.
     */
    private void bindViews(View root) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[659] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(root, this, 5279).isSupported) {
            return;
        }
        this.prevButton = (TextView) root.findViewById(R.id.iv_pre);
        this.prevButton.setOnClickListener(this);
        this.playPauseButton = (ImageView) root.findViewById(R.id.iv_play_pause);
        this.playPauseButton.setOnClickListener(this);
        this.loadView = (LoadView) root.findViewById(R.id.lv_loading);
        // The loading animation is kept only when the LoadView actually holds an
        // AnimationDrawable.
        if (this.loadView.getDrawable() != null && this.loadView.getDrawable() instanceof AnimationDrawable) {
            this.loadingDrawable = (AnimationDrawable) this.loadView.getDrawable();
        }

        this.nextButton = (TextView) root.findViewById(R.id.iv_next);
        this.nextButton.setOnClickListener(this);
        this.likeButton = (TextView) root.findViewById(R.id.iv_like);
        this.modeButton = (TextView) root.findViewById(R.id.iv_mode);
        this.modeButton.setOnClickListener(this);
        this.downloadButton = (TextView) root.findViewById(R.id.iv_download);
        this.mvButton = (TextView) root.findViewById(R.id.iv_mv);
        ViewUtils.setOnClickListener(this, this.likeButton, this.downloadButton, this.mvButton, this.spectrumButton);
        this.tryListenControl = root.findViewById(R.id.layout_try_listen_control);
        root.findViewById(R.id.iv_try_listening).setOnClickListener(this);
        this.progressText = (TextView) root.findViewById(R.id.play_progress_txt);
        this.durationText = (TextView) root.findViewById(R.id.play_during_txt);
        this.progressBar = (KwRangeSeekBar) root.findViewById(R.id.seekbar_play_progress);
        this.progressBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
        this.progressBar.setMax(1000);
        int startColor = SkinManager.getInstance().getColor(R.color.seekbar_start_color);
        int endColor = SkinManager.getInstance().getColor(R.color.seekbar_end_color);
        this.progressBar.setGradientColors(startColor, endColor);
        this.progressBar.setRangeColor(SkinManager.getInstance().getColor(R.color.progressbar_color));
        this.progressBar.setLineWidth(DimenUtil.getDimensionPixelOffset2(this.getContext(), R.dimen.lyric_progress_bar_height));
        this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[534] >> 4 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{bar, progress, fromUser}, this, 4277).isSupported) {
                    return;
                }
                // Only drags update the text here; progress set by refreshProgress is ignored
                // because seeking is then false.
                if (NowPlayingFragment.this.seeking) {
                    int duration = ServiceLocator.getPlayController().getDuration();
                    double progressValue = progress;
                    double durationValue = duration;
                    // Progress is in thousandths and duration in milliseconds. For example,
                    // progress 500 of a 240000 ms track gives 120 s, shown as 2 minutes 0 seconds.
                    double seconds = progressValue / 1000.0 * durationValue / 1000.0;
                    String playPos = String.format(Locale.getDefault(), NowPlayingFragment.this.getResources().getString(R.string.text_song_time), (int) (seconds / 60.0), (int) (seconds % 60.0));
                    NowPlayingFragment.this.progressText.setText(playPos);
                    LogManager.info("NowPlayingFrg", String.format(" onProgressChanged strPlayPos:%s playPos:%s", playPos, progress));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[536] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(bar, this, 4294).isSupported) {
                    return;
                }
                NowPlayingFragment.this.seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[536] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(bar, this, 4296).isSupported) {
                    return;
                }
                MusicPlayer player = ServiceLocator.getPlayController();
                // The bar position is converted back into a player position, and the seek is sent
                // right away. seeking stays true until seekCallback runs 600 ms later.
                int position = KwRangeSeekBar.scaleToWidth(bar.getProgress(), player.getDuration());
                ServiceLocator.getPlayController().seek(position);
                MessageManager.getInstance().postDelayed(600, NowPlayingFragment.this.seekCallback);
            }
        });
    }

    /**
     * Static entry point that looks up the nav controller of the given view and passes it to
     * openNowPlaying.
     */
    public static void navigateToNowPlaying(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[618] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(view, null, 4945).isSupported) {
            return;
        }
        openNowPlaying(Navigation.findNavController(view));
    }

    public static void openNowPlaying(NavController controller) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[618] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(controller, null, 4949).isSupported) {
            return;
        }
        // The screen opens only when a track is current; otherwise a toast asks the user to pick a
        // song.
        if (ServiceLocator.getPlayController().getCurrentMusic() == null) {
            ToastUtils.show("请选择歌曲播放");
        } else {
            // Navigates by a content URI. An existing now-playing entry is popped and the screen
            // launches single-top, so only one copy stays on the back stack.
            NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.nowPlayingFragment, true).build();
            controller.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.nowPlayingFrg"), options);
        }

    }

    private boolean handleBackPressed() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[693] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5548);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Back closes overlays one at a time, in order: the swipe guide, then the double-click
        // guide, then the playlist panel. It returns false only when none of them is open, so the
        // default handling can run.
        if (this.swipeGuide != null && this.swipeGuide.getVisibility() == View.VISIBLE) {
            this.swipeGuide.setVisibility(View.GONE);
            return true;
        } else if (this.doubleClickGuide != null && this.doubleClickGuide.getVisibility() == View.VISIBLE) {
            this.doubleClickGuide.setVisibility(View.GONE);
            return true;
        } else if (this.playlistView.getVisibility() == View.VISIBLE) {
            this.togglePlaylist(false);
            return true;
        } else {
            return false;
        }
    }

    private void deleteMusicFromPlaylist(final PlaylistAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[723] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 5786).isSupported) {
            return;
        }
        // Deletes one item from the current list through MusicActionHelper. The callback refreshes
        // the title, or leaves the screen when the list becomes empty.
        MusicList list = ServiceLocator.getPlayController().getCurrentList();
        List<Music> deleted = new ArrayList<>();
        deleted.add(adapter.getItem(position));
        MusicActionHelper.deleteMusics(this.getActivity(), list, deleted, new MusicActionHelper.OperationCallback() {
            @Override
            public void onSuccess() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[534] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4273).isSupported) {
                    return;
                }
                ToastUtils.show(NowPlayingFragment.this.getString(R.string.delete_success));
                MusicList currentList = ServiceLocator.getPlayController().getCurrentList();
                // If tracks remain, only the song info is refreshed. An empty or missing list
                // navigates back, because there is nothing left to show.
                if (currentList != null && !currentList.isEmpty()) {
                    Music music = ServiceLocator.getPlayController().getCurrentMusic();
                    NowPlayingFragment.this.updateSongInfo(music);
                } else {
                    NowPlayingFragment.this.navigateBack(NowPlayingFragment.this.playlistRecycler);
                }

            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void refreshProgress() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[668] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5348).isSupported) {
            return;
        }
        // The mode button is redrawn on every progress tick, so list and mode changes show up here
        // even without a dedicated event.
        this.updateModeButton();
        ServiceLogReporter.setRunningTime(SystemClock.elapsedRealtime());
        MusicList list = ServiceLocator.getPlayController().getCurrentList();
        // With no current list, the switcher is hidden and the bar is reset to 0, and the time
        // texts keep their old values.
        if (list == null) {
            ImageUtils.hideView(this.playlistSwitcher);
            this.progressBar.setProgress(0);
            this.progressBar.setSecondaryProgress(0);
            return;
        }
        // A radio list hides both the switcher and the panel. Other lists show the switcher only
        // while the panel is closed.
        if (list.getType() == ListType.LIST_RADIO) {
            ImageUtils.hideView(this.playlistSwitcher);
            this.playlistView.setVisibility(View.GONE);
        } else if (this.playlistView.getVisibility() != View.VISIBLE) {
            ImageUtils.showView(this.playlistSwitcher);
        }

        MusicPlayer player = ServiceLocator.getPlayController();
        int duration = player.getDuration();
        if (AdManager.getInstance().isPlayingAd()) {
            // The ad's duration is in seconds and is scaled to milliseconds, e.g. 30 becomes
            // 30000.
            duration = AdManager.getInstance().getAdMusic().duration * 1000;
        }

        int currentPos = player.getCurrentPos();
        // The position is clamped to the duration so the text and bar never pass the end.
        if (currentPos > duration) {
            currentPos = duration;
        }

        // Milliseconds become minutes and seconds, e.g. 125000 becomes 02:05. Minutes are not
        // wrapped at 60.
        int posSeconds = currentPos / 1000 % 60;
        int posMinutes = currentPos / 60000;
        int durationSeconds = duration / 1000 % 60;
        int durationMinutes = duration / 60000;
        String posText = String.format(Locale.getDefault(), "%02d:%02d", posMinutes, posSeconds);
        String durationString = String.format(Locale.getDefault(), "%02d:%02d", durationMinutes, durationSeconds);
        this.durationText.setText(durationString);
        if (!this.seeking) {
            this.progressText.setText(posText);
            int progress = KwRangeSeekBar.widthToProgress(currentPos, duration);
            this.progressBar.setProgress(progress);
        }

        // The buffered amount is drawn as the secondary progress, on the same 0 to 1000 scale.
        int bufferProgress = KwRangeSeekBar.widthToProgress(player.getBufferedProgress(), duration);
        this.progressBar.setSecondaryProgress(bufferProgress);
    }

    @Override
    public String getPageName() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[715] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5724);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // Resolved once from a string resource and cached in the inherited pageName field.
        if (pageName == null) {
            pageName = this.getString(R.string.lyric_page_name);
        }

        return pageName;
    }

    @Override
    public SourceType getPageSourceType() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[715] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5726);
            if (result.isSupported) {
                return (SourceType) result.result;
            }
        }
        // Built once as a child of the root source type named after this page, then reused.
        if (sourceType == null) {
            sourceType = (new SourceType(SourceType.ROOT)).appendChild(this.getPageName());
        }

        return sourceType;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[693] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{keyCode, event}, this, 5545);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Key code 4 is KEYCODE_BACK, handled by handleBackPressed. All other keys go to the base
        // fragment.
        if (keyCode == 4) {
            return this.handleBackPressed();
        }
        return super.onKeyEvent(keyCode, event);
    }

    public void cancelFreeModeTimer() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[722] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5783).isSupported) {
            return;
        }

        // Safe to call when no timer was ever created. A cancelled timer stays in the field until
        // onFreeModeChanged replaces it.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[712] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(animator, this, 5702).isSupported) {
            return;
        }
        // Each frame applies the animated angle directly as the cover view's rotation.
        float rotation = (Float) animator.getAnimatedValue();
        // If no cover view has been chosen yet, updateCoverView picks one so the first frame
        // already has a target.
        if (this.currentCover == null) {
            this.updateCoverView(null);
        }

        if (this.currentCover != null) {
            this.currentCover.setRotation(rotation);
        }

    }

    @Override
    public void onClick(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[649] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 5194).isSupported) {
            return;
        }

        // Looked up once, because the try-listen pay and spectrum cases need the active
        // MainActivity and skip their action when there is none.
        MainActivity activity = MainActivity.getActiveActivity();
        switch (view.getId()) {
        case R.id.double_click_guide:
            ImageUtils.hideView(this.doubleClickGuide);
            break;
        case R.id.iv_cover:
        case R.id.iv_vinyl_cover:
            AdManager.getInstance().onCoverClick();
            break;
        case R.id.iv_pre:         // 上一首
            this.skipPrevious();
            // Previous and next taps also trigger the one-time swipe gesture guide.
            this.showSwipeGuideOnce();
            break;
        case R.id.iv_play_pause:  // 播放/暂停
            this.togglePlayPause();
            break;
        case R.id.iv_next:    // 下一首
            this.skipNext();
            this.showSwipeGuideOnce();
            break;
        case R.id.ll_quality:
            this.showQualityDialog(view);
            break;
        case R.id.ll_effect:
            this.openSoundEffect(view);
            break;
        case R.id.iv_download:
            this.downloadMusic();
            break;
        case R.id.iv_like:       // 收藏
            this.collectMusic();
            // A like tap also triggers the one-time double-click guide.
            this.showDoubleClickGuideOnce();
            break;
        case R.id.iv_mv:
            this.openMv();
            break;
        case R.id.iv_mode:       // 播放模式
            this.switchPlayMode();
            break;
        case R.id.page_back:     // 返回
            this.navigateBack(view);
            break;
        case R.id.ll_artist:     // 歌手主页
            this.openArtist(view);
            break;
        case R.id.playlist_swither:      // 打开播放列表
            this.togglePlaylist(true);
            break;
        case R.id.playlist_close:        // 关闭播放列表
            // The close button does nothing unless the panel is showing, which avoids replaying
            // the slide-out animation.
            if (this.playlistView.getVisibility() == View.VISIBLE) {
                this.togglePlaylist(false);
            }
            break;
        case R.id.iv_blur_gb:
            // When ClickThrottle.tryAcquireGlobal returns true, a tap on the blurred background
            // toggles favorite. Otherwise it runs the same overlay-closing steps as the back key.
            if (ClickThrottle.tryAcquireGlobal()) {
                this.collectMusic();
                break;
            }
            this.handleBackPressed();
            break;
        case R.id.rl_now_playing_try:
            this.onTryListenClick();
            break;
        case R.id.iv_try_listening:
        case R.id.try_listening_pay:
            if (activity != null) {
                activity.openPayPageDefault("vipcontent_vipsong_try");
            }
            break;
        case R.id.swipe_gesture_guide:
            ImageUtils.hideView(this.swipeGuide);
            break;
        case R.id.iv_spectrum:
            if (activity != null) {
                this.showSpectrumPopup(activity);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[645] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5167).isSupported) {
            return;
        }
        // Every registration made in onViewCreated is removed here: the MessageManager listeners,
        // the PlayerStateManager listeners and the pending tasks.
        super.onDestroyView();
        MessageManager.getInstance().unregister(EventType.PLAYLIST, this.musicChangedListener);
        MessageManager.getInstance().unregister(EventType.LYRICS, this.lyricsListener);
        MessageManager.getInstance().unregister(EventType.PLAYER, this.playerEventListener);
        MessageManager.getInstance().unregister(EventType.DOWNLOAD, this.floatViewCallback);
        MessageManager.getInstance().unregister(EventType.AUDIO_EFFECT, this.soundEffectListener);
        if (this.guideCallback != null) {
            MessageManager.getInstance().cancel(this.guideCallback);
        }

        if (this.tryListenLayout != null) {
            this.tryListenLayout.removeCallbacks(this.hideTryRunnable);
        }

        MessageManager.getInstance().cancel(this.seekCallback);
        if (this.spectrumView != null) {
            this.spectrumView.release();
        }

        MessageManager.getInstance().cancel(this.seekCallback);
        PlayerStateManager.getInstance().removeProgressListener(this.playerStateListener);
        PlayerStateManager.getInstance().removeStateListener(this.playerStateCallback);
        // The listener fields are kept after detaching, since they are created only in the
        // constructor and a recreated view attaches them again.
        if (this.lyricView != null) {
            this.lyricView.release();
        }

        // The last blurred bitmap is recycled, and the animator is stopped and dropped, so that a
        // recreated view starts rotation from scratch.
        ImageUtils.recycleBitmap(this.lastBlurBitmap);
        if (this.rotateAnimator != null) {
            this.rotateAnimator.removeAllUpdateListeners();
            this.rotateAnimator.end();
            this.rotateAnimator = null;
        }

        // Stops the free-mode countdown so that it no longer writes to this view's text.
        this.cancelFreeModeTimer();
    }

    @Override
    public void onStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[716] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5731).isSupported) {
            return;
        }
        super.onStart();
        // The cover is reloaded on every start with rotation allowed, which restores both the
        // image and the spinning after the fragment comes back.
        this.loadCover(ModuleRegistry.getLyricModule().getCoverPath(), true);
    }

    /**
     * Builds the screen for the current track's type. Vinyl, audioType 3 and other tracks each
     * inflate their own icon row, and only non-vinyl tracks get a spectrum view instead of a
     * visible cover. Views are then bound, filled once, and the listeners are registered last.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[621] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 4976).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        ViewGroup iconsGroup = (ViewGroup) view.findViewById(R.id.lyric_icons);
        if (iconsGroup != null) {
            if (music != null && music.audioType == 1) {
                this.getLayoutInflater().inflate(R.layout.vinyl_now_playing_icons, iconsGroup, true);
            } else if (music != null && music.audioType == 3) {
                this.getLayoutInflater().inflate(R.layout.fiveone_now_playing_icons, iconsGroup, true);
            } else {
                this.getLayoutInflater().inflate(R.layout.now_playing_icons, iconsGroup, true);
            }
        }

        this.backButton = (TextView) view.findViewById(R.id.page_back);
        this.backButton.setOnClickListener(this);
        this.blurBackground = (ImageView) view.findViewById(R.id.iv_blur_gb);
        this.blurBackground.setOnClickListener(this);
        this.vipIcon = (ImageView) view.findViewById(R.id.img_vip);
        this.spectrumButton = (TextView) view.findViewById(R.id.iv_spectrum);
        this.spectrumLayout = view.findViewById(R.id.layout_spectrum);
        this.coverView = (ImageView) view.findViewById(R.id.iv_cover);
        // A current track that is not vinyl gets the spectrum button and layout, and the plain
        // cover is hidden. With no track, or with vinyl, the plain cover stays and there is no
        // spectrum view.
        if (music != null && music.audioType != 1) {
            this.spectrumAdapter = new SelectSpectrumAdapter(this);
            this.spectrumView = new SpectrumUtils(view);
            ViewUtils.setVisibility(View.VISIBLE, new View[]{this.spectrumButton});
            ViewUtils.setVisibility(View.VISIBLE, new View[]{this.spectrumLayout});
            ViewUtils.setVisibility(View.GONE, new View[]{this.coverView});
        } else {
            ViewUtils.setVisibility(View.GONE, new View[]{this.spectrumButton});
            ViewUtils.setVisibility(View.GONE, new View[]{this.spectrumLayout});
            ViewUtils.setVisibility(View.VISIBLE, new View[]{this.coverView});
        }

        this.maskView = view.findViewById(R.id.v_mask_gb);
        this.coverView.setOnClickListener(this);
        this.vinylCoverLayout = view.findViewById(R.id.iv_vinyl_cover_layout);
        this.vinylCover = (ImageView) view.findViewById(R.id.iv_vinyl_cover);
        this.vinylCover.setOnClickListener(this);
        this.coverLayout = view.findViewById(R.id.iv_cover_layout);
        this.scrollView = view.findViewById(R.id.scroll_view);
        if (this.verticalLayout && this.coverLayout != null && this.scrollView != null) {
            // In the vertical layout the cover side becomes a quarter of the screen width, e.g.
            // 1080 px gives 270. Only when that is smaller than the x300 dimension are the four
            // views resized to that square.
            this.coverSize = DeviceUtils.screenWidth / 4;
            if (this.coverSize < view.getResources().getDimensionPixelOffset(R.dimen.x300)) {
                ViewGroup.LayoutParams layoutParams = this.coverLayout.getLayoutParams();
                layoutParams.height = layoutParams.width = this.coverSize;
                ViewUtils.setLayoutParams(layoutParams, new View[]{this.coverLayout});
                layoutParams = this.spectrumLayout.getLayoutParams();
                layoutParams.height = layoutParams.width = this.coverSize;
                ViewUtils.setLayoutParams(layoutParams, new View[]{this.spectrumLayout});
                layoutParams = this.coverView.getLayoutParams();
                layoutParams.height = layoutParams.width = this.coverSize;
                ViewUtils.setLayoutParams(layoutParams, new View[]{this.coverView});
                layoutParams = this.scrollView.getLayoutParams();
                layoutParams.height = layoutParams.width = this.coverSize;
                ViewUtils.setLayoutParams(layoutParams, new View[]{this.scrollView});
            }
        }

        this.songNameView = (TextView) view.findViewById(R.id.tv_song_name);
        // Marking the title selected lets a TextView set to marquee scroll a long name.
        this.songNameView.setSelected(true);
        this.artistNameView = (TextView) view.findViewById(R.id.tv_artist_name);
        this.artistMoreView = (TextView) view.findViewById(R.id.tv_artist_more);
        this.artistLayout = view.findViewById(R.id.ll_artist);
        this.tryPayButton = (TextView) view.findViewById(R.id.text_try_pay_btn);
        this.tryPayNameText = (TextView) view.findViewById(R.id.text_try_pay_name);
        if (this.artistLayout != null) {
            this.artistLayout.setOnClickListener(this);
        }

        this.qualityLayout = view.findViewById(R.id.ll_quality);
        this.playLowerView = view.findViewById(R.id.play_lower);
        this.qualityLayout.setOnClickListener(this);
        this.qualityText = (TextView) view.findViewById(R.id.tv_quality);
        this.effectLayout = view.findViewById(R.id.ll_effect);
        if (this.effectLayout != null) {
            this.effectLayout.setOnClickListener(this);
        }

        this.effectText = (TextView) view.findViewById(R.id.tv_effect);
        this.lyricView = (DrawLyricView) view.findViewById(R.id.lyric_view);
        this.playlistView = view.findViewById(R.id.playing_list);
        this.playlistSwitcher = (TextView) view.findViewById(R.id.playlist_swither);
        this.playlistSwitcher.setOnClickListener(this);
        this.playlistCloseView = view.findViewById(R.id.playlist_close);
        this.playlistCloseView.setOnClickListener(this);
        this.adLabelView = view.findViewById(R.id.ad_label);
        this.tryListenLayout = (RelativeLayout) view.findViewById(R.id.rl_now_playing_try);
        ImageView tryImage = (ImageView) view.findViewById(R.id.img_try);
        this.tryListenNameText = (TextView) view.findViewById(R.id.text_try_name);
        TextView tryButton = (TextView) view.findViewById(R.id.text_try_btn);
        this.tryPayLayout = (RelativeLayout) view.findViewById(R.id.try_listening_pay);
        ViewUtils.setOnClickListener(this, this.tryListenLayout, this.tryPayLayout);
        this.doubleClickGuide = view.findViewById(R.id.double_click_guide);
        this.swipeGuide = view.findViewById(R.id.swipe_gesture_guide);
        this.doubleClickGuide.setOnClickListener(this);
        this.swipeGuide.setOnClickListener(this);
        this.countDownText = (TextView) view.findViewById(R.id.iv_count_down);
        this.freeModeLayout = view.findViewById(R.id.layout_free_mode);
        this.freeModeCloseLayout = view.findViewById(R.id.rl_free_mode_close);
        this.freeModeOpenLayout = view.findViewById(R.id.rl_free_mode_open);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_free_mode_text), this.countDownText);
        // initPlaylist runs before bindViews and the update methods, so scrollPlaylistTo already
        // has an adapter and a RecyclerView.
        this.initPlaylist(view);
        this.bindViews(view);
        this.scrollView.setOnTouchListener((touchedView, event) -> {
            return NowPlayingFragment.this.onSwipeTouch(touchedView, event);
        });
        // The first fill runs in a fixed order: cover target, texts, buttons, controls, progress
        // and free mode. It runs before the listeners are registered, so events only update views
        // that are already bound.
        this.updateCoverView(music);
        this.updateSongInfo(music);
        this.updatePlayPauseButton();
        this.updateTypeLabel(music);
        this.updateMusicInfo(music);
        this.updateAdControls(music);
        this.updateEffectName();
        this.updateLyricVisibility(music);
        this.updatePlayStateUi(PlayerStateManager.getInstance().getPlayerState());
        this.updateProgress(music);
        this.refreshProgress();
        this.onFreeModeChanged(FreeModeManager.freeModeType, FreeModeManager.remainingSeconds);
        this.scrollPlaylistTo(music);
        MessageManager.getInstance().register(EventType.PLAYLIST, this.musicChangedListener);
        MessageManager.getInstance().register(EventType.LYRICS, this.lyricsListener);
        MessageManager.getInstance().register(EventType.PLAYER, this.playerEventListener);
        MessageManager.getInstance().register(EventType.DOWNLOAD, this.floatViewCallback);
        MessageManager.getInstance().register(EventType.AUDIO_EFFECT, this.soundEffectListener);
        PlayerStateManager.getInstance().addProgressListener(this.playerStateListener);
        PlayerStateManager.getInstance().addStateListener(this.playerStateCallback);
        this.updateTryListen();
        this.updatePayHint();

    }

    @Override
    public void onFreeModeChanged(FreeModeType type, long remainingSeconds) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[720] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{type, remainingSeconds}, this, 5767).isSupported) {
            return;
        }
        // HIDDEN hides the free-mode area. CLOSE shows its closed state. OPEN starts a one-second
        // countdown from remainingSeconds. Every branch cancels any earlier timer first.
        switch (type) {
        case HIDDEN:
            this.cancelFreeModeTimer();
            ViewUtils.setVisibility(View.GONE, new View[]{this.freeModeLayout});
            break;
        case OPEN:
            this.cancelFreeModeTimer();
            this.countDownTimer = new CountDownTimer(remainingSeconds * 1000L, 1000L) {
                @Override
                public void onFinish() {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[534] >> 7 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 4280).isSupported) {
                        return;
                    }
                    // When the countdown ends, the layout switches to the same closed state as
                    // CLOSE.
                    this.cancel();
                    ViewUtils.setVisibility(View.VISIBLE, new View[]{NowPlayingFragment.this.freeModeCloseLayout, NowPlayingFragment.this.freeModeLayout});
                    ViewUtils.setVisibility(View.GONE, new View[]{NowPlayingFragment.this.freeModeOpenLayout});
                }

                @Override
                @SuppressLint({"DefaultLocale", "ResourceAsColor"})
                public void onTick(long millisUntilFinished) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[533] >> 2 & 1) > 0
                            && SwordProxy.proxyOneArg(millisUntilFinished, this, 4267).isSupported) {
                        return;
                    }
                    // Each tick shows the remaining time as hours, minutes and seconds, e.g. 3725
                    // s becomes 01:02:05.
                    int seconds = (int) (millisUntilFinished / 1000L);
                    ViewUtils.setVisibility(View.GONE, new View[]{NowPlayingFragment.this.freeModeCloseLayout});
                    ViewUtils.setVisibility(View.VISIBLE, new View[]{NowPlayingFragment.this.freeModeOpenLayout, NowPlayingFragment.this.freeModeLayout});
                    ViewUtils.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60), NowPlayingFragment.this.countDownText);
                }
            };
            this.countDownTimer.start();
            break;
        case CLOSE:
            this.cancelFreeModeTimer();
            ViewUtils.setVisibility(View.VISIBLE, new View[]{this.freeModeCloseLayout, this.freeModeLayout});
            ViewUtils.setVisibility(View.GONE, new View[]{this.freeModeOpenLayout});
            break;
        default:
            break;
        }

    }

    public void initPlaylist(View root) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[663] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(root, this, 5311).isSupported) {
            return;
        }
        this.playlistRecycler = (RecyclerView) root.findViewById(R.id.rv_playlist);
        // Orientation 1 is vertical, so the playlist scrolls top to bottom.
        this.playlistRecycler.setLayoutManager(new LinearLayoutManager(this.getContext(), 1, false));
        this.playlistAdapter = new PlaylistAdapter(this.getContext());
        this.playlistRecycler.setAdapter(this.playlistAdapter);
        this.playlistAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[533] >> 5 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4270).isSupported) {
                    return;
                }
                int playIndex = ServiceLocator.getPlayController().getPlayIndex();
                MusicList list = ServiceLocator.getPlayController().getCurrentList();
                // Tapping another row plays that track. Tapping the playing row pauses it while it
                // plays or buffers, and otherwise continues playback.
                if (playIndex != position) {
                    AudioPlayController.getInstance().playMusic(list.get(position));
                } else {
                    PlayProxy.Status status = ServiceLocator.getPlayController().getStatus();
                    if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                        AudioPlayController.getInstance().continuePlayByType(1);
                    } else {
                        ServiceLocator.getPlayController().pause();
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
        // A delete tap hands the row to deleteMusicFromPlaylist, which confirms through
        // MusicActionHelper's callback.
        this.playlistAdapter.setOnDeleteListener((adapter, position) -> {
            this.deleteMusicFromPlaylist(adapter, position);
        });
        // The adapter starts with the current list. Later list loads replace it through
        // musicChangedListener.
        MusicList list = ServiceLocator.getPlayController().getCurrentList();
        this.playlistAdapter.setMusicList(list);
    }

    /**
     * The navigation destination id of this screen, the same id used when popping it in
     * openNowPlaying and openArtist.
     */
    public int getNavigationId() {
        return R.id.nowPlayingFragment;
    }

}
