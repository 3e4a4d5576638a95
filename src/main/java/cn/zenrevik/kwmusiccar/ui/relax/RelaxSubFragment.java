/*
 * Plays a looping background video together with a separate audio track for one sound scene, using
 * cached files when the presenter has them and otherwise streaming network URLs while a download
 * is started for next time. onViewCreated sets up both players, records whether the app's main
 * playback was running and at what position, then passes the audio URL to playAudio, which
 * requests audio focus before creating the player. Player callbacks, focus changes and the
 * play/pause button all change the icon through updatePlayPauseIcon. A failure on a cached source
 * is retried once with the network URL; otherwise a toast is shown and everything is released.
 * releasePlayer, run from onDestroyView or after a failure, stops both players, gives up focus and
 * hands the saved position back to AudioPlayController if playback had been running.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import base.BaseView;
import app.core.ServiceLocator;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.uilib.FullScreenVideoView;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.base.util.DimenUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mvp.presenter.SoundSceneCachePresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayErrorBuilder;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.KwPlayerConfig;
import cn.zenrevik.service.kwplayer.MediaPlayerInterface;
import cn.zenrevik.service.kwplayer.PlayerFactory;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import image.ImageUtils;

import app.message.MessageManager;

/**
 * 沉浸体验子页面，包含视频和音频播放
 */
public class RelaxSubFragment extends BaseMvpFragment<BaseView, SoundSceneCachePresenter> implements BaseView, View.OnClickListener, AudioManager.OnAudioFocusChangeListener {

    // 传进来的沉浸场景详情信息
    // the scene details (video and audio)
    private SoundSceneInfo sceneInfo;

    /**
     * Two icon resource ids from the arguments: index 0 is shown while playing and index 1 while
     * paused, so the array must hold at least two entries.
     */
    private int[] payPauseRids;

    // 视频播放器
    // video player
    private FullScreenVideoView videoView;
    // 音频播放器
    // audio player
    private MediaPlayerInterface player;
    // 当前音频地址，播放回调时用于重新加载
    // current audio url, used to reload the audio
    private String audioUrl;
    // 视频是否从缓存加载，失败时可用网络地址再重试一次
    private boolean videoFromCache;
    // 音频是否从缓存加载，失败时可用网络地址再重试一次
    private boolean audioFromCache;
    // 音频焦点请求
    // request audio focus
    private AudioManager audioManager;
    // 因失去焦点而暂停播放
    // paused by losing audio focus
    private boolean pausedByFocus;
    // 记录进入时是否正在播放，退出时还原
    // restore status when backing
    private boolean wasPlaying = false;
    /**
     * Position of the app's main player read on entry; passed to AudioPlayController.restore on
     * leaving, but only when wasPlaying is set.
     */
    private int savedPosition = 0;
    // 进入页面时是否为横屏布局
    private boolean carMode;

    public RelaxSubFragment() {
        setLayoutRes(R.layout.fragment_sub_relax);
    }

    /**
     * Shown as loading when the view is created and hidden once the video renders its first frame.
     */
    private LoadStateView loadingOverlay;
    private ImageView playPauseView;

    @Override
    public SoundSceneCachePresenter createPresenter() {
        // Created lazily, and every presenter call here goes through this method, so getCachedPath
        // and download always use the same instance.
        if (presenter == null) {
            presenter = new SoundSceneCachePresenter();
        }
        return presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the pendant hiding done in onViewCreated before the players are released.
        MainActivity mainActivity = MainActivity.getActiveActivity();
        if (mainActivity != null) {
            mainActivity.setPendantVisible(true);
        }
        releasePlayer();
    }

    // 音频焦点变化
    // audio focus change listener
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                // Resumes only when an earlier focus loss caused the pause, so a pause made with
                // the button is not undone when focus returns.
                if (pausedByFocus) {
                    resumePlayback();
                    pausedByFocus = false;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_NONE:
                // The flag is set only when something was playing, so a pause by the user stays.
                if (player != null && isPlayerActive(player)) {
                    pausedByFocus = true;
                }
                // Called for every loss; pausePlayback itself does nothing when there is no player
                // or it is not playing or buffering.
                pausePlayback();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.relax_play_pause) {
            // 播放暂停
            // not allowed when lack of the audio focus
            togglePlayPause();
        } else if (id == R.id.tv_icon_back) {
            // Navigating up leaves this page; player cleanup happens in onDestroyView, not here.
            NavController controller = Navigation.findNavController(v);
            controller.navigateUp();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once, so the layout at entry decides which video variant and which cache entry are
        // used for the whole visit, even if orientation changes later.
        carMode = ScreenUtils.isLandscape();
        MainActivity mainActivity = MainActivity.getActiveActivity();
        if (mainActivity != null) {
            mainActivity.setPendantVisible(false);
        }
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Both arguments, "soundSceneInfo" and "payPauseRids", must be present; nothing here
        // checks for a missing bundle or value.
        sceneInfo = (SoundSceneInfo) getArguments().getSerializable("soundSceneInfo");
        payPauseRids = getArguments().getIntArray("payPauseRids");
        ImageUtils.makeInvisible(view.findViewById(R.id.text_title));
        ImageUtils.makeInvisible(view.findViewById(R.id.iv_search));
        ImageUtils.makeInvisible(view.findViewById(R.id.iv_top_relax));
        ImageUtils.makeInvisible(view.findViewById(R.id.iv_top_home));

        TextView backView = view.findViewById(R.id.tv_icon_back);
        backView.setTextColor(getResources().getColor(R.color.white));
        backView.setOnClickListener(this);
        playPauseView = view.findViewById(R.id.relax_play_pause);
        // In landscape the play/pause button gets its margins from dimension resources instead of
        // the layout file.
        if (carMode) {
            //适配
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) playPauseView.getLayoutParams();
            marginParams.leftMargin = DimenUtil.getDimensionPixelOffset2(getContext(), R.dimen.x58);
            marginParams.bottomMargin = DimenUtil.getDimensionPixelOffset2(getContext(), R.dimen.y73);
            playPauseView.setLayoutParams(marginParams);
        }
        playPauseView.setOnClickListener(this);
        loadingOverlay = new LoadStateView(view, null);
        loadingOverlay.showLoading();
        // The icon starts as paused; the audio player's callbacks switch it to playing once audio
        // starts.
        updatePlayPauseIcon(false);
        videoView = view.findViewById(R.id.video_view);
        videoView.setInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the first rendered frame matters here: it hides the loading overlay and
                // shows the play/pause button.
                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                    if (loadingOverlay != null) {
                        loadingOverlay.hideState();
                    }
                    ImageUtils.showView(playPauseView);
                }
                return false;
            }
        });
        videoView.setErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // The first error on a cached video switches to the network URL, restarts it and
                // downloads the cache again; clearing videoFromCache makes a second error skip
                // this branch, so the retry happens at most once.
                if (videoFromCache) {
                    videoFromCache = false;
                    videoView.setVideoUrl(getVideoUrl());
                    videoView.startVideo();
                    createPresenter().download(sceneInfo, false, carMode);
                    LogManager.debug("soundSceneInfo", "relax play v err: " + what + ", " + extra);
                } else {
                    // Once on the network source, only error -110 reaches handlePlayFailure; other
                    // video errors are dropped and the audio keeps going.
                    if (what == -110) {
                        handlePlayFailure(-110);
                    }
                }
                return true;
            }
        });
        // 直接从缓存获取视频地址来播
        // get cached video url or get the net url
        String videoUrl = createPresenter().getCachedPath(sceneInfo, false, carMode);
        // No cached file: stream from the network and start a download; videoFromCache stays
        // false, so an error is not retried.
        if (TextUtils.isEmpty(videoUrl)) {
            videoFromCache = false;
            videoUrl = getVideoUrl();
            createPresenter().download(sceneInfo, false, carMode);
            LogManager.debug("soundSceneInfo", "relax no v cache");
        } else {
            videoFromCache = true;
        }
        LogManager.debug("soundSceneInfo", "relax video:" + videoUrl);
        // The video loops by itself; the audio is made to loop by RelaxPlayerListener.onCompleted.
        videoView.setLooping(true);
        videoView.setVideoUrl(videoUrl);
        videoView.startVideo();
        // Any exception while resolving the audio or starting the player is only printed, leaving
        // the video playing without sound.
        try {
            // 获取音频的播放地址
            // get cached audio url or get the net url
            String audioUrl = createPresenter().getCachedPath(sceneInfo, true, carMode);
            // Same cache-or-network choice as for the video, with audioFromCache guiding
            // onPlayError's single retry.
            if (TextUtils.isEmpty(audioUrl)) {
                audioFromCache = false;
                audioUrl = getAudioUrl();
                createPresenter().download(sceneInfo, true, carMode);
                LogManager.debug("soundSceneInfo", "relax no a cache");
            } else {
                audioFromCache = true;
            }
            LogManager.debug("soundSceneInfo", "relax audio:" + audioUrl);
            // Read before playAudio creates the relax player, so it still reflects the main
            // player.
            savedPosition = PlayerStateManager.getInstance().getPlayerState().getPosition();
            PlayProxy.Status playStatus = ServiceLocator.getPlayController().getStatus();
            PlayDelegate.Status status = ServiceLocator.getPlayManager().getStatus();
            // Either the play controller or the play manager reporting PLAYING or BUFFERING is
            // enough; a null status leaves wasPlaying unchanged.
            if (playStatus != null && (playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING)) {
                wasPlaying = true;
            }
            if (status != null && (status == PlayDelegate.Status.PLAYING || status == PlayDelegate.Status.BUFFERING)) {
                wasPlaying = true;
            }
            playAudio(audioUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取音频播放地址
    // get MediaPlayer audio url
    private String getAudioUrl() {
        return SoundSceneCachePresenter.resolveAudioUrl(sceneInfo);
    }

    // 获取视频播放地址
    // get video url
    private String getVideoUrl() {
        // Landscape uses the alternative video URL; the same carMode flag goes to the presenter,
        // so the network URL and the cache entry stay in step.
        return carMode ? sceneInfo.getAltVideoUrl() : sceneInfo.getVideoUrl();
    }

    /**
     * 检查播放器是否处于播放或缓冲状态
     * check the player status, just playing or buffering are treated as active
     *
     * @param player 要检查的播放器
     *               the playerInterface to be checked
     * @return 播放器状态是否活跃，true：播放或缓冲，false：其他状态
     * just one of playing and buffering can return true, or false
     */
    private boolean isPlayerActive(MediaPlayerInterface player) {
        // Compares the player's int status with PlayProxy.Status ordinals, so the player's numeric
        // codes must follow that enum's order.
        return player.getStatus() == PlayProxy.Status.PLAYING.ordinal() ||
                player.getStatus() == PlayProxy.Status.BUFFERING.ordinal();
    }

    /**
     * Turns player callbacks into icon updates and restarts the audio when it finishes.
     */
    private class RelaxPlayerListener implements KwPlayerConfig {

        @Override
        public void onCompleted() {
            // audioUrl is the field last set by playAudio; if it is still empty, nothing was ever
            // started, so nothing is replayed.
            if (!TextUtils.isEmpty(audioUrl)) {
                try {
                    // playAudio releases the finished player and builds a new one for the same
                    // URL, requesting audio focus again each time.
                    playAudio(audioUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onProgress(float percent) {
            // Each progress tick posts another icon update, so updates arrive steadily while
            // playing.
            updatePlayPauseIcon(true);
        }

        @Override
        public void onBufferStart() {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onError(@NonNull PlayErrorBuilder error) {
            onPlayError(error.errorCode, error.errorMessage);
        }

        @Override
        public void onBufferEnd() {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onSeekComplete(int position) {
        }

        @Override
        public void onStarted(int status, long curPlayTime) {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onPaused(@NonNull PlayDelegate.Status status) {
            updatePlayPauseIcon(false);
        }

        @Override
        public void onResumed(int status) {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onBuffering() {
        }

        @Override
        public void setStatus(@NonNull PlayDelegate.Status status) {
            // Only PLAYING shows the playing icon; BUFFERING or any other status shows the paused
            // one.
            updatePlayPauseIcon(status == PlayDelegate.Status.PLAYING);
        }

        @Override
        public void setStatusCode(int status) {
            // The code indexes PlayDelegate.Status.values() directly, e.g. 0 gives the first
            // constant; a code outside the enum's range throws ArrayIndexOutOfBoundsException.
            setStatus(PlayDelegate.Status.values()[status]);
        }
    }

    /**
     * 处理播放失败情况
     * handle play failure
     *
     * @param errorCode 错误码，-110超时
     *                  error code, -110 timeout(network)
     */
    private void handlePlayFailure(final int errorCode) {
        // 显示错误提示
        // show the err messages
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                // Codes 101 and -110 get specific texts; every other code falls to the generic
                // play error.
                switch (errorCode) {
                    case 101:
                        // 网络不可用
                        // network is not available
                        ToastUtils.show(getString(R.string.network_no_available));
                        break;
                    case -110:
                        // 网络超时
                        // timeout
                        ToastUtils.show(getString(R.string.network_timeout));
                        break;
                    default:
                        ToastUtils.show(getString(R.string.play_error));
                        break;
                }
            }
        });
        // Posted as a second task after the toast; releasePlayer also nulls both players, so
        // afterwards the play/pause button does nothing until the page is opened again.
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                // 播放失败，释放播放器并恢复图标
                // reset to original state
                releasePlayer();
                updatePlayPauseIcon(false);
            }
        });
    }

    // 播放错误
    // when play failure
    private void onPlayError(int errorCode, String message) {
        // The first failure on cached audio retries with the network URL and downloads again; with
        // audioFromCache cleared, a failure of that retry goes to handlePlayFailure. Example:
        // cache fails, network is tried; network fails, a toast is shown and players are released.
        if (audioFromCache) {
            audioFromCache = false;
            try {
                playAudio(getAudioUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            createPresenter().download(sceneInfo, true, carMode);
            LogManager.debug("soundSceneInfo", "relax play a err: " + errorCode + ", " + message);
        } else {
            handlePlayFailure(errorCode);
        }
    }

    // 暂停播放
    // pause playback
    private void pausePlayback() {
        // Acts only while the audio is playing or buffering, pausing the video with it so both
        // stay in step.
        if (player != null && isPlayerActive(player)) {
            player.pause();
            if (videoView != null) {
                videoView.pauseVideo();
            }
            updatePlayPauseIcon(false);
        }
    }

    // 中断播放
    // stop playback
    private void releasePlayer() {
        // Fields are nulled after release, so a second call, e.g. after a failure and then from
        // onDestroyView, skips what is already gone.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (videoView != null) {
            videoView.stopVideo();
            // Listeners are cleared so late video callbacks cannot run after the view is dropped.
            videoView.setInfoListener(null);
            videoView.setErrorListener(null);
            videoView = null;
        }
        // Focus is abandoned on every call, even if no player was created.
        abandonAudioFocus();
        // 进入页面前正在播放，退出时还原
        if (wasPlaying) {
            AudioPlayController.getInstance().restore(savedPosition);
            // Cleared so restore runs at most once, however many times releasePlayer is called.
            wasPlaying = false;
        }
    }

    // 切换播放暂停
    // toggle play and pause
    private void togglePlayPause() {
        // Needs both players; after a failure or missing focus one is null and the button does
        // nothing.
        if (videoView != null && player != null) {
            if (isPlayerActive(player)) {
                player.pause();
                videoView.pauseVideo();
                updatePlayPauseIcon(false);
            } else {
                // Focus is requested again on resume, since it may have been lost or abandoned
                // since the last start.
                if (requestAudioFocus()) {
                    player.start();
                    videoView.startVideo();
                    updatePlayPauseIcon(true);
                } else {
                    ToastUtils.show(getString(R.string.req_audio_focus_fail));
                }
            }
        }
    }

    // 设置音频播放流
    // set audio source
    private void playAudio(String audioUrl) throws Exception {
        // Any earlier player is released before a new one is made, so at most one relax audio
        // player exists.
        if (player != null) {
            player.release();
            player = null;
        }
        // An empty URL leaves player null and keeps the previous audioUrl.
        if (TextUtils.isEmpty(audioUrl)) {
            LogManager.error("soundSceneInfo", "relax play err: url is null");
            return;
        } else {
            this.audioUrl = audioUrl;
        }
        // Without granted focus no player is created, so player stays null and only the video
        // runs.
        if (requestAudioFocus()) {
            player = PlayerFactory.createPlayer(AppInfo.getLevelCode(), new RelaxPlayerListener());
            player.setStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(audioUrl, 0);
        } else {
            ToastUtils.show(getString(R.string.req_audio_focus_fail));
        }
    }

    // 请求音频焦点
    // request audio focus
    private boolean requestAudioFocus() {
        if (audioManager == null) {
            LogManager.debug("soundSceneInfo", "relax audioManager null");
            return false;
        }
        // Uses the stream-based request with AUDIOFOCUS_GAIN and this fragment as listener; only
        // AUDIOFOCUS_REQUEST_GRANTED counts as success.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    // 释放音频焦点
    // abandon the audio focus
    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        } else {
            LogManager.debug("soundSceneInfo", "relax abound audioManager null");
        }
    }

    // 恢复播放
    // resumePlayback
    private void resumePlayback() {
        // Only starts a player that exists and is not already playing or buffering, restarting the
        // video with it.
        if (player != null && !isPlayerActive(player)) {
            player.start();
            if (videoView != null) {
                videoView.startVideo();
            }
            updatePlayPauseIcon(true);
        }
    }

    // 更新播放暂停图标
    // update play pause button
    private void updatePlayPauseIcon(final boolean playing) {
        // The icon change runs in a posted MessageManager task, which reads playPauseView and
        // payPauseRids when it runs rather than when posted.
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (playing) {
                    playPauseView.setImageResource(payPauseRids[0]);
                } else {
                    playPauseView.setImageResource(payPauseRids[1]);
                }
            }
        });
    }

}
