/*
 * Drives the vertical playback control bar of MainActivity. The constructor binds the bar's views
 * and registers listeners with PlayerStateManager. Each PlayerState it then receives becomes the
 * title, artist, cover, play/pause or buffering icon, favourite button and progress bar. One click
 * listener sends taps by view id to AudioPlayController, the favourite and subscribe helpers, or
 * navigation, and drags on the seek bar are sent to PlayingBookManager or the play controller. The
 * deepStyle flag, together with the skin's deep mode, picks dark or light resources, and
 * applyTheme applies them again and refreshes the state. Most methods first test one bit of
 * SwordSwitches.switches1 and skip their body when it is set and SwordProxy reports the call
 * supported.
 */
package cn.zenrevik.mod.playcontrol;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.navigation.NavController;

import app.core.ServiceLocator;
import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import app.image.RoundImageDrawable;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.ClickThrottle;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeApi;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.ImageViewUtils;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinAnimationHelper;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Locale;

import app.message.MessageManager;

/**
 * 竖版播放控制栏：播放状态、进度、收藏及主题的展示与交互
 */
public class VerticalPlayController implements SeekBar.OnSeekBarChangeListener {

    /**
     * Host activity that supplies views, strings and the NavController; release() sets it to null.
     */
    private MainActivity activity;

    /**
     * Root of the bar; tapping it opens the now-playing page for the current play type, and
     * setControlLayoutVisibility shows or hides it.
     */
    private View controlLayout;
    private ImageView coverView;
    private ImageView playPauseView;
    private ImageView nextView;
    private SeekBar progressBar;
    /**
     * Optional view, checked for null before setLoading uses it.
     */
    private LoadView loadingView;
    /**
     * Set only when lv_loading exists and its drawable is an AnimationDrawable; otherwise it stays
     * null and setLoading only toggles the view's visibility.
     */
    private AnimationDrawable loadingAnimation;
    private ImageView prevView;
    private TextView favoriteView;
    private TextView progressText;
    private TextView durationText;
    private TextView songNameText;
    private TextView artistText;
    private ImageView soundEffectView;

    /**
     * Last value applied by setLoading, so repeated calls with the same value do not restart or
     * re-tint the animation.
     */
    private boolean loading;
    /**
     * True from the start of a drag until 600 ms after it ends; while true, updateProgress leaves
     * the position text and thumb alone and onProgressChanged shows the dragged time instead.
     */
    private boolean seeking;
    /**
     * Requested dark style; isDeepStyle() also returns true when the skin is in deep mode, and
     * applyTheme overwrites this value.
     */
    private boolean deepStyle;

    /**
     * Static, so the first instance creates it and later instances reuse it; release() resets it
     * and requestOptions to null, and the next constructor builds them again.
     */
    private static KwRequestManager imageLoader;
    /**
     * Shared options: the rounded loading cover as placeholder and error image, a rounded-corner
     * transform and no disk cache. They apply to both the cover loads and the play/pause icon
     * loads.
     */
    private static KwRequestOptions requestOptions;

    /**
     * Light style by request, although isDeepStyle() still turns dark when the skin is in deep
     * mode.
     */
    public VerticalPlayController(MainActivity activity) {
        this(activity, false);
    }

    public VerticalPlayController(MainActivity activity, boolean deepStyle) {
        this(activity, deepStyle, R.drawable.background_playcontroller_deep);
    }

    /**
     * The layout must contain the bar root and the play/pause, next, previous, favourite, sound
     * effect, song name and artist views, because they are dereferenced without null checks; the
     * seek bar, loading view and cover are optional. The listeners registered here stay attached
     * until release() removes them.
     */
    public VerticalPlayController(MainActivity activity, boolean deepStyle, int controlBackgroundRes) {
        this.activity = activity;
        this.deepStyle = deepStyle;
        controlLayout = activity.findViewById(R.id.layout_play_control_vertical);
        controlLayout.setOnClickListener(clickListener);
        coverView = activity.findViewById(R.id.iv_song_cover);

        // 初始化图片加载器
        int radius = this.activity.getResources().getDimensionPixelOffset(R.dimen.x16);
        // The same x16 radius is used for the placeholder drawable and for the transform, so the
        // placeholder and the loaded image have matching corners.
        RoundImageDrawable drawable = new RoundImageDrawable(this.activity, R.drawable.lyric_cover_loading);
        drawable.setCornerRadius(radius);
        // Built only once; later instances keep these options and their placeholder drawable,
        // created from the activity that first ran this code.
        if (requestOptions == null) {
            requestOptions = ImageLoader.defaultOptions()
                    .setErrorDrawable(drawable)
                    .setPlaceholder(drawable)
                    .setTransform(new RoundCornerTransformation(this.activity, radius))
                    .disableDiskCache();
        }
        // Bound to the activity of the first instance until release() clears it.
        if (imageLoader == null) {
            imageLoader = ImageLoader.managerForFragmentActivity(this.activity);
        }

        playPauseView = activity.findViewById(R.id.iv_play_pause);
        nextView = activity.findViewById(R.id.iv_next);

        progressBar = activity.findViewById(R.id.seekbar_play_progress);
        if (null != progressBar) {
            // Chosen from isDeepStyle() before applyTheme runs; applyTheme then sets the same
            // drawables again from its own argument.
            progressBar.setProgressDrawable(isDeepStyle() ? SkinManager.getInstance().getDrawable(R.drawable.player_seekbar_deep_style) : SkinManager.getInstance().getDrawable(R.drawable.player_seekbar_style));
            progressBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
            // Drag start and end go to onStartTrackingTouch and onStopTrackingTouch, which open
            // and close the seeking window.
            progressBar.setOnSeekBarChangeListener(this);
        }

        loadingView = activity.findViewById(R.id.lv_loading);
        if (loadingView != null && loadingView.getDrawable() != null && loadingView.getDrawable() instanceof AnimationDrawable) {
            loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        }
        prevView = activity.findViewById(R.id.iv_pre);
        favoriteView = activity.findViewById(R.id.tv_do_favorite);
        favoriteView.setOnClickListener(clickListener);
        soundEffectView = activity.findViewById(R.id.iv_sound_efftct);
        soundEffectView.setOnClickListener(clickListener);
        progressText = activity.findViewById(R.id.tv_progress);
        durationText = activity.findViewById(R.id.tv_duration);
        nextView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.btn_next));

        songNameText = activity.findViewById(R.id.tv_song_name);
        songNameText.setFocusable(true);
        songNameText.setTextColor(SkinManager.getInstance().getColor(R.color.bar_home_name_color));
        artistText = activity.findViewById(R.id.tv_artist);
        artistText.setTextColor(SkinManager.getInstance().getColor(R.color.bar_home_artist_color));
        playPauseView.setOnClickListener(clickListener);
        prevView.setOnClickListener(clickListener);
        nextView.setOnClickListener(clickListener);
        ViewUtils.setOnClickListener(clickListener, activity.findViewById(R.id.seekbar_play_progress));
        // From here on, both listeners may call refreshPlayerState and updateProgress at any time
        // until release() removes them.
        PlayerStateManager.getInstance().addStateListener(fullStateListener);
        PlayerStateManager.getInstance().addProgressListener(progressListener);
        // Applies colours and icons, then pulls the current PlayerState, so the bar is filled at
        // once instead of waiting for the next state event.
        applyTheme(isDeepStyle());
    }

    /**
     * Returns true when either the stored flag or the skin's deep mode is set; when the switch bit
     * is on and the proxy handles the call, the proxy's Boolean is returned instead.
     */
    private boolean isDeepStyle() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[792] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6342);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        return deepStyle || SkinManager.getInstance().isDeepMode();
    }

    /**
     * Toggles the favourite state of the song that the play controller reports as current; with no
     * current song it only shows a hint toast.
     */
    private void addCurrentMusicToList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[802] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6419).isSupported) {
            return;
        }

        Music curMusic = ServiceLocator.getPlayController().getCurrentMusic();
        if (curMusic == null) {
            ToastUtils.show(activity.getString(R.string.unplay_music_tips));
            return;
        }

        MusicActionHelper.toggleFavorite(curMusic, 15);
    }


    /**
     * Requires a valid account: without one it shows the login dialog on the active MainActivity,
     * if there is one, and stops. With no current book it does nothing; otherwise it toggles the
     * subscription and reports the outcome by toast.
     */
    private void favoriteBook() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[801] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6410).isSupported) {
            return;
        }

        if (!UserInfoHelper.isAccountValid()) {
            MainActivity mainActivity = MainActivity.getActiveActivity();
            if (mainActivity != null) {
                DialogUtils.showLoginDialog(mainActivity);
            }
            return;
        }

        BookBean bookBean = PlayingBookManager.getInstance().getCurrentBook();
        if (bookBean == null) {
            return;
        }

        SubscribeManager.getInstance().toggleSubscribe(bookBean, new SubscribeApi.SubscribeCallback() {

            @Override
            public void onFailed() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[679] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 5435).isSupported) {
                    return;
                }

                ToastUtils.show("收藏失败");
            }

            @Override
            public void onResult(boolean isSubscribed) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[678] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(isSubscribed, this, 5431).isSupported) {
                    return;
                }

                ToastUtils.show(isSubscribed ? "收藏成功" : "取消收藏成功");
            }
        });
    }

    /**
     * Runs for taps on the bar root; the chosen page is pushed on the given NavController.
     */
    private void openNowPlaying(NavController navController) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[799] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(navController, this, 6399).isSupported) {
            return;
        }

        // The play type picks the now-playing page: 1 for songs, 4 for audiobooks, 5 for radio. Any
        // other value leaves navigation unchanged.
        int type = PlayerStateManager.getInstance().getPlayerState().getPlayType();
        switch (type) {
            case 1://歌曲
                NowPlayingFragment.openNowPlaying(navController);
                break;
            case 4://听书
                TSNowPlayingFragment.navigateFromController(navController);
                break;
            case 5://电台
                NowPlayingFmFragment.navigate(navController);
                break;
        }
    }

    /**
     * Kept in a field so release() can remove the same instance that the constructor registered.
     */
    private final PlayerStateManager.PlayerStateChangeListener fullStateListener = playerState -> onPlayerStateChanged(playerState);

    private void onPlayerStateChanged(PlayerState playerState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[814] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(playerState, this, 6516).isSupported) {
            return;
        }

        LogManager.debug("VerticalPlayController", "PlayerStateChangeListener");
        refreshPlayerState(playerState);
    }

    /**
     * Also held for removal; progress events only update the bar and the times, not the title,
     * icons or cover.
     */
    private final PlayerStateManager.PlayerProgressListener progressListener = playerState -> onPlayerProgressChanged(playerState);

    private void onPlayerProgressChanged(PlayerState playerState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[813] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(playerState, this, 6510).isSupported) {
            return;
        }

        updateProgress(playerState);
    }


    /**
     * A single listener for every control; onControlClick dispatches by view id.
     */
    private View.OnClickListener clickListener = view -> onControlClick(view);

    private void onControlClick(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[808] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 6466).isSupported) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_play_pause:
                // Play/pause, previous, next and favourite all use the same throttle key, so one
                // accepted tap blocks the others until ClickThrottle allows again; sound effect
                // and bar taps are not throttled.
                if (!ClickThrottle.tryAcquire("click_can_excute")) {
                    return;
                }
                AudioPlayController.getInstance().playOrPause();
                break;
            case R.id.iv_pre:
                if (!ClickThrottle.tryAcquire("click_can_excute")) {
                    return;
                }
                AudioPlayController.getInstance().playPrevious();
                break;
            case R.id.iv_next:
                if (!ClickThrottle.tryAcquire("click_can_excute")) {
                    return;
                }
                AudioPlayController.getInstance().playNext();
                break;
            case R.id.tv_do_favorite:
                if (!ClickThrottle.tryAcquire("click_can_excute")) {
                    return;
                }
                // The favourite action depends on the play type: 1 adds the current song to a
                // list, 4 subscribes to the current book, and 5 toggles the radio favourite. Any
                // other value does nothing.
                int type = PlayerStateManager.getInstance().getPlayerState().getPlayType();
                switch (type) {
                    case 1://歌曲
                        addCurrentMusicToList();
                        break;
                    case 4://听书
                        favoriteBook();
                        break;
                    case 5://电台
                        // Radio favourites need a valid account; without one the login dialog is
                        // shown on the active activity and the toggle is skipped.
                        if (!UserInfoHelper.isAccountValid()) {
                            MainActivity mainActivity = MainActivity.getActiveActivity();
                            if (mainActivity != null) {
                                DialogUtils.showLoginDialog(mainActivity);
                            }
                            return;
                        }
                        PlayerStateManager.getInstance().toggleFmFavorite();
                        break;
                }
                break;

            case R.id.iv_sound_efftct:
                // Opens the sound effect page with a SourceType built from the name of
                // SourceType.ROOT.
                SoundEffectFragment.navigate(activity.navHostFragment.getNavController(),new SourceType(SourceType.ROOT.getTypeName()));
                break;

            case R.id.layout_play_control_vertical:
                openNowPlaying(activity.navHostFragment.getNavController());
                break;

            default:
                break;
        }
    }

    /**
     * Shows the buffer drawable in the play/pause slot and tints the loading frames with the
     * skin's buffer colour; setLoading calls this just before it starts the animation.
     */
    private void updateBufferAnimation() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[795] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6367).isSupported) {
            return;
        }

        if (playPauseView != null) {
            imageLoader.fromResourceId(R.drawable.play_buffer)
                    .apply(requestOptions)
                    .into(playPauseView);
        }
        if (loadingAnimation != null) {
            int color = SkinManager.getInstance().getColor(R.color.player_buffer_amin_color);
            SkinAnimationHelper.getInstance().tint(loadingAnimation, color);
        }
    }

    /**
     * Reads the current state from PlayerStateManager, not the state passed to refreshPlayerState.
     */
    private void updateFavoriteButton() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[740] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5923).isSupported) {
            return;
        }

        if (favoriteView == null) {
            return;
        }

        PlayerState state = PlayerStateManager.getInstance().getPlayerState();

        boolean favoriteEnabled = state.isFavoriteEnabled();
        // The favourite-enabled flag decides whether the favourite button shows. INVISIBLE keeps
        // its space in the layout, so the rest of the bar does not shift.
        favoriteView.setVisibility(favoriteEnabled ? View.VISIBLE : View.INVISIBLE);
        if (!favoriteEnabled) {
            return;
        }

        // The favourite flag picks between the favourite and unfavourite text and colour.
        boolean favorite = state.isFavorite();
        favoriteView.setText(activity.getString(favorite ? R.string.unfavorite : R.string.favorite));
        int colorRes;
        if (favorite) {
            colorRes = R.color.unfavorite;
        } else {
            // Only the colour of the not-yet-favourite text follows the theme; the unfavorite
            // colour is the same in both styles.
            colorRes = isDeepStyle() ? R.color.favorite_deep : R.color.favorite_shallow;
        }
        favoriteView.setTextColor(SkinManager.getInstance().getColor(colorRes));
    }

    /**
     * Applies a full state: texts, then play/pause or loading by status, then cover, favourite
     * button and progress. BUFFERING leaves the play/pause slot showing whatever
     * updateBufferAnimation set.
     */
    private void refreshPlayerState(PlayerState state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[788] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 6312).isSupported) {
            return;
        }

        LogManager.debug("VerticalPlayController", "updatePlayerState:" + state.getStatus());

        ViewUtils.setText(state.getTitle(), songNameText);
        // The subtitle is always shown after a " - " separator, next to the title.
        ViewUtils.setText(" - " + state.getSubtitle(), artistText);

        switch (state.getStatus()) {
            case NOT_PLAY:
                setLoading(false);
                if (playPauseView != null) {
                    imageLoader.fromResourceId(isDeepStyle() ? R.drawable.btn_play_ver_deep : R.drawable.btn_play_ver)
                            .apply(requestOptions)
                            .into(playPauseView);
                }
                break;
            case BUFFERING:
                setLoading(true);
                break;
            case PLAYING:
                setLoading(false);
                if (playPauseView != null) {
                    imageLoader.fromResourceId(isDeepStyle() ? R.drawable.btn_pause_ver_deep : R.drawable.btn_pause_ver)
                            .apply(requestOptions)
                            .into(playPauseView);
                }
                break;
            // Statuses other than these three leave the loading view and the play/pause icon as
            // they were.
            default:
                break;
        }

        if (coverView != null) {
            // The cover is loaded from the path returned by getArtist(), using the shared rounded
            // options.
            imageLoader.fromPath(state.getArtist()).apply(requestOptions).into(coverView);
        }
        updateFavoriteButton();
        // Progress is refreshed here as well, so a state change updates the bar without waiting
        // for a progress event.
        updateProgress(state);
    }

    /**
     * The bar's maximum is the duration, so position, buffer and seek values all share one scale.
     */
    private void updateProgress(PlayerState state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[746] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 5973).isSupported) {
            return;
        }

        if (progressBar != null) {
            // Radio (play type 5) hides the bar. In that case the time texts are left as they
            // were.
            if (state.getPlayType() == 5) {//电台，隐藏进度
                ViewUtils.setVisibility(View.GONE, progressBar);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, progressBar);
                progressBar.setMax(state.getDuration());
                // Converts the buffer percent to the bar's scale. The long cast keeps percent
                // times duration from overflowing int. Example: 50 and 200000 give 50 * 200000 /
                // 100 = 100000, while a duration of 30000000 times 100 would pass
                // Integer.MAX_VALUE in int arithmetic.
                progressBar.setSecondaryProgress((int) ((long) state.getBufferPercent() * state.getDuration() / 100));
                durationText.setText(" / " + state.getDurationText());
                // Skipped while seeking, so incoming positions do not pull the thumb away from
                // where the user is dragging.
                if (!seeking) {
                    progressText.setText(state.getPositionText());
                    progressBar.setProgress(state.getPosition());
                }
            }
        }
    }

    /**
     * Must be called when the bar is discarded: it unregisters both listeners, clears the cover,
     * and drops the activity and the static loader and options. Because those two are static, they
     * are cleared for every instance until a constructor creates them again.
     */
    public void release() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[738] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5909).isSupported) {
            return;
        }

        PlayerStateManager.getInstance().removeStateListener(fullStateListener);
        PlayerStateManager.getInstance().removeProgressListener(progressListener);
        ImageViewUtils.clear(coverView);

        activity = null;
        imageLoader = null;
        requestOptions = null;
    }

    /**
     * Takes a View visibility constant and applies it to the sound effect button only.
     */
    public void setSoundEffectVisibility(int visibility) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[807] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(visibility, this, 6457).isSupported) {
            return;
        }

        if (null != soundEffectView) {
            soundEffectView.setVisibility(visibility);
        }
    }

    /**
     * Takes a View visibility constant for the whole bar root.
     */
    public void setControlLayoutVisibility(int visibility) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[699] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(visibility, this, 5595).isSupported) {
            return;
        }

        controlLayout.setVisibility(visibility);
    }

    /**
     * seekbar
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[803] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{seekBar, progress, fromUser}, this, 6427).isSupported) {
            return;
        }

        // Progress is in milliseconds. For example, 125000 gives m = 2 and s = 125 % 60 = 5.
        // Minutes do not wrap into hours, so 3700000 gives m = 61.
        if (seeking) {
            int s = (progress / 1000) % 60;
            int m = progress / 60000;
            String text = String.format(Locale.getDefault(), activity.getString(R.string.text_song_time), m, s);
            progressText.setText(text);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Has no proxy check; it opens the window in which updateProgress stops writing the
        // position.
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[805] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(seekBar, this, 6443).isSupported) {
            return;
        }

        // The current play type decides where the seek is sent.
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        int type = state.getPlayType();
        // Play type 4 (audiobook) seeks through PlayingBookManager. Every other type seeks
        // through the play controller. Both get the bar value, which uses the same scale as
        // getDuration().
        if (type == 4) {
            PlayingBookManager.getInstance().seekTo(seekBar.getProgress());
        } else {
            ServiceLocator.getPlayController().seek(seekBar.getProgress());
        }
        // seeking stays true for 600 ms after the seek is issued, so progress events that still
        // carry the old position are not shown in the meantime.
        MessageManager.getInstance().postDelayed(600, new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[678] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 5429).isSupported) {
                    return;
                }

                seeking = false;
            }
        });
    }

    /**
     * Acts only when loadingView exists and the value differs from the last one. It then either
     * shows the view, tints the frames and starts the animation, or hides the view and stops the
     * animation.
     */
    public void setLoading(boolean loading) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[794] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(loading, this, 6355).isSupported) {
            return;
        }

        if (loadingView != null && this.loading != loading) {
            this.loading = loading;
            if (this.loading) {
                loadingView.setVisibility(View.VISIBLE);
                if (loadingAnimation != null) {
                    updateBufferAnimation();
                    loadingAnimation.start();
                }
            } else {
                loadingView.setVisibility(View.GONE);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
            }
        }
    }

    /**
     * 设置主题
     * @param deepStyle true 表示深色主题 false 表示浅色主题
     */

    public void applyTheme(boolean deepStyle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[796] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(deepStyle, this, 6374).isSupported) {
            return;
        }

        // Stores the style so that later isDeepStyle() checks use it along with the skin's deep
        // mode; updateFavoriteButton and refreshPlayerState below pick icons and colours from it.
        this.deepStyle = deepStyle;
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deepStyle ? R.color.icon_color : R.color.bar_home_name_color), songNameText, progressText);
        ViewUtils.setImageResource(deepStyle ? R.drawable.play_pre_deep : R.drawable.play_pre, prevView);
        ViewUtils.setImageResource(deepStyle ? R.drawable.play_next_deep : R.drawable.play_next_ver, nextView);
        ViewUtils.setImageResource(!deepStyle ? R.drawable.play_pre : R.drawable.play_pre_deep, prevView);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deepStyle ? R.color.kw_color_white6 : R.color.kw_color_black5), durationText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deepStyle ? R.color.text_color_down : R.color.bar_home_artist_color), artistText);

        if (null != progressBar) {
            progressBar.setProgressDrawable(deepStyle ? SkinManager.getInstance().getDrawable(R.drawable.player_seekbar_deep_style) : SkinManager.getInstance().getDrawable(R.drawable.player_seekbar_style));
            progressBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
        }
        // The bar background is a skin colour chosen by style.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(deepStyle ? R.color.play_ctrl_bg_deep : R.color.play_ctrl_bg), controlLayout);
        updateFavoriteButton();
        // Refreshes with the current state, so the play/pause icon and favourite colour match the
        // new style at once.
        refreshPlayerState(PlayerStateManager.getInstance().getPlayerState());
    }
}
