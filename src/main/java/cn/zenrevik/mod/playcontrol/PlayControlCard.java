/*
 * Drives a player control card that mirrors the shared player state into a big layout and a small
 * layout: titles, covers, play and pause, buffering spinners, progress, favorite, VIP and
 * try-listen badges, and a playlist panel. The constructor binds whichever views the layout holds,
 * themes them, registers for state, progress and message events, then applies the current player
 * state once. applyPlayerState is the central refresh and fans out to the smaller update methods,
 * while onClick and the seek bar callbacks turn taps into player commands. Play type 1 goes
 * through the music play controller, type 4 through the book chapter manager, and type 5 has its
 * own favorite and page. unregisterListeners undoes the constructor's registrations, and most
 * methods first check a switch bit and return early when the proxy reports the call as supported.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import event.EventType;
import app.core.ServiceLocator;
import app.listener.empty.EmptyMusicListListener;
import app.message.MessageManager;
import app.image.CircleCropTransformation;
import app.image.ImageLoader;
import app.listener.EnterListener;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.uilib.CircleProgressView;
import cn.zenrevik.base.uilib.CircleProgressView;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.ClickThrottle;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.MusicQualityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeApi;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeManager;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.PlayingListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.ImageViewUtils;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinAnimationHelper;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;
import image.ImageUtils;

import java.util.List;
import java.util.Locale;

/**
 * One instance serves as click listener for every bound view and as the seek bar's change
 * listener, so onClick dispatches by view id.
 */
public class PlayControlCard implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Context context;
    private View rootView;
    private CircleProgressView coverView;
    private CircleProgressView smallCoverView;
    private ImageView playPauseView;
    private ImageView vipView, vipSmallView;
    private TextView playPauseSmallText;

    private LoadView bigLoadView;
    private AnimationDrawable bigLoadAnimation;
    /**
     * Records the state last applied to the big spinner so setLoading acts only on a change; it
     * starts false.
     */
    private boolean isBigLoading;

    private LoadView smallLoadView;
    private AnimationDrawable smallLoadAnimation;
    private boolean isSmallLoading;

    private View tryListenBigLayout, tryListenSmallLayout;
    private TextView nextView, nextSmallView, prevView, favoriteView;
    private TextView songNameView, songNameSmallView;
    private TextView artistView, artistSmallView;

    private SeekBar progressBar;
    private View progressLayout;
    private TextView durationText, progressText;
    /**
     * True from the moment the user touches the seek bar until 600 ms after release; while true,
     * player progress updates leave the thumb and position text alone.
     */
    private boolean isSeeking;
    /**
     * Constructor flag that forces deep styling in applyTheme whatever skin flag is passed in.
     */
    private boolean isDeepTheme;
    /**
     * Root of the path logged for OPEN_PAGE; it is set only through setSourceType and stays null
     * until then.
     */
    private SourceType sourceType;

    /**
     * Shared by every card and built once at class load. Big covers are decoded at 500 by 500 in
     * ARGB_8888, stored as PNG and cropped to a circle; the deep variant differs only in its
     * placeholder and error drawables.
     */
    private static final KwRequestOptions bigCoverOptions = ImageLoader.defaultOptions()
            .setOverrideSize(500, 500)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
            .setErrorId(R.drawable.music_default_big)
            .setPlaceholderId(R.drawable.music_default_big)
            .setTransform(new CircleCropTransformation(KwApp.getInstance()));

    private static final KwRequestOptions bigCoverDeepOptions = ImageLoader.defaultOptions()
            .setOverrideSize(500, 500)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
            .setErrorId(R.drawable.music_default_big_deep)
            .setPlaceholderId(R.drawable.music_default_big_deep)
            .setTransform(new CircleCropTransformation(KwApp.getInstance()));

    private static final KwRequestOptions smallCoverOptions = ImageLoader.optionsForSize(4)
            .setErrorId(R.drawable.music_default_small)
            .setPlaceholderId(R.drawable.music_default_small)
            .setTransform(new CircleCropTransformation(KwApp.getInstance()));

    private static final KwRequestOptions smallCoverDeepOptions = ImageLoader.optionsForSize(4)
            .setErrorId(R.drawable.music_default_small_deep)
            .setPlaceholderId(R.drawable.music_default_small_deep)
            .setTransform(new CircleCropTransformation(KwApp.getInstance()));

    /**
     * Used for the play, pause and buffer icons on the big play button; these resource loads skip
     * the disk cache and are circle-cropped.
     */
    private static final KwRequestOptions loadingOptions = ImageLoader.optionsForSize(3)
            .setTransform(new CircleCropTransformation(KwApp.getInstance()))
            .disableDiskCache();

    /**
     * One request manager shared by all cards, bound to the application instance.
     */
    private static final KwRequestManager imageLoader = ImageLoader.managerForContext(KwApp.getInstance());

    /**
     * Kept as fields so the same listener objects passed to addStateListener and
     * addProgressListener can be passed to the remove calls in unregisterListeners; a new lambda
     * there would be a different object.
     */
    private final PlayerStateManager.PlayerStateChangeListener statusListener = playerState -> onStatusChanged(playerState);
    private final PlayerStateManager.PlayerProgressListener progressListener = playerState -> onPlayerProgressChanged(playerState);

    //--------------playlist--------------//
    private View smallPlayLayout;
    private ImageView playListButton;
    private View bigPlayListView;
    private TextView playListTitle;
    private TextView playListBackView;
    private RecyclerView playListRecycler;

    /**
     * Created in initPlaylist only when playListRecycler exists, so the playlist code checks it or
     * the recycler before use.
     */
    private PlayingListAdapter playlistAdapter;

    private String pageName;

    /**
     * Root background used whenever applyTheme resolves to deep; the three-argument constructor
     * replaces it.
     */
    private int defaultBackgroundRes = R.drawable.background_playcontroller_deep;

    /**
     * Light by default, with the deep controller background kept for the deep case.
     */
    public PlayControlCard(View view) {
        this(view, false);
    }

    public PlayControlCard(View view, boolean isDeepTheme) {
        this(view, isDeepTheme, R.drawable.background_playcontroller_deep);
    }

    /**
     * In landscape the constructor returns before binding anything, so every view field stays
     * null, no listener is registered and nothing is themed or filled.
     */
    public PlayControlCard(View view, boolean isDeepTheme, int subPageBackgroundRes) {
        if (ScreenUtils.isLandscape()) {
            return;
        }
        this.defaultBackgroundRes = subPageBackgroundRes;
        this.isDeepTheme = isDeepTheme;
        // Application context, used here only for string lookups.
        context = KwApp.getInstance();
        rootView = view.findViewById(R.id.fl_play_control);

        coverView = view.findViewById(R.id.iv_song_cover);
        smallCoverView = view.findViewById(R.id.iv_song_cover_small);
        // Caps the big cover to a third of the screen height when that is smaller than the x300
        // dimension. Example: a screen height of 720 gives 240; if x300 resolves to 300 pixels,
        // the cover becomes 240 by 240, otherwise the layout size is kept.
        if (null != coverView) {
            int marginTop = view.getResources().getDimensionPixelOffset(R.dimen.x300);
            if (DeviceUtils.screenHeight / 3 < marginTop) {
                ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
                coverParams.width = DeviceUtils.screenHeight / 3;
                coverParams.height = DeviceUtils.screenHeight / 3;
                ViewUtils.setLayoutParams(coverParams, coverView);
            }
        }

        playPauseView = view.findViewById(R.id.iv_play_pause);
        vipView = view.findViewById(R.id.img_vip);
        vipSmallView = view.findViewById(R.id.img_vip_small);
        playPauseSmallText = view.findViewById(R.id.tv_play_pause_small);
        bigLoadView = view.findViewById(R.id.lv_loading);
        // Only an AnimationDrawable can be started and stopped by setLoading; any other drawable
        // leaves bigLoadAnimation null, and the spinner is then only shown and hidden.
        if (null != bigLoadView && bigLoadView.getDrawable() != null && bigLoadView.getDrawable() instanceof AnimationDrawable) {
            this.bigLoadAnimation = (AnimationDrawable) bigLoadView.getDrawable();
        }
        smallLoadView = view.findViewById(R.id.lv_loading_small);
        if (null != smallLoadView && smallLoadView.getDrawable() != null && smallLoadView.getDrawable() instanceof AnimationDrawable) {
            this.smallLoadAnimation = (AnimationDrawable) smallLoadView.getDrawable();
        }

        tryListenBigLayout = view.findViewById(R.id.layout_try_listen_control_big);
        tryListenSmallLayout = view.findViewById(R.id.layout_try_listen_control_small);
        nextView = view.findViewById(R.id.tv_next);
        nextSmallView = view.findViewById(R.id.tv_next_small);
        prevView = view.findViewById(R.id.tv_pre);
        favoriteView = view.findViewById(R.id.tv_do_favorite);
        songNameView = view.findViewById(R.id.tv_song_name);
        songNameSmallView = view.findViewById(R.id.tv_song_name_small);
        artistView = view.findViewById(R.id.tv_artist);
        artistSmallView = view.findViewById(R.id.tv_artist_small);
        progressBar = view.findViewById(R.id.seekbar_play_progress);
        // Initial seek bar styling follows the skin flag only; applyTheme below may replace it
        // when the constructor flag makes the card deep.
        if (progressBar != null) {
            if (SkinManager.getInstance().isDeepTheme()) {
                progressBar.setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.player_seekbar_deep_style));
            } else {
                progressBar.setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.player_seekbar_style));
            }
            progressBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
            progressBar.setOnSeekBarChangeListener(this);
        }
        progressLayout = view.findViewById(R.id.rl_progress);
        progressText = view.findViewById(R.id.tv_progress);
        durationText = view.findViewById(R.id.tv_duration);
        //--------------playlist--------------//
        smallPlayLayout = view.findViewById(R.id.ll_play_small);
        playListButton = view.findViewById(R.id.iv_player_play_list);
        if (null != playListButton) {
            playListButton.setOnClickListener(this);
        }
        bigPlayListView = view.findViewById(R.id.layout_big_player_list);
        playListTitle = view.findViewById(R.id.big_player_list_title);
        playListBackView = view.findViewById(R.id.tv_big_playlist_back);
        if (null != playListBackView) {
            playListBackView.setOnClickListener(this);
        }
        playListRecycler = view.findViewById(R.id.rv_big_player_playlist);
        // Runs before applyTheme and applyPlayerState, since both touch playlistAdapter only when
        // it already exists.
        initPlaylist(view);
        //初始显示播放图标
        if (playPauseView != null) {
            // Starts with the play icon; applyPlayerState below replaces it according to the real
            // status.
            imageLoader.fromResourceId(R.drawable.btn_play).apply(loadingOptions).into(playPauseView);
        }

        ViewUtils.setTextRes(R.string.home_pause, playPauseSmallText);

        // The card turns deep when either the skin or the constructor flag is deep.
        applyTheme(SkinManager.getInstance().isDeepTheme());

        ViewUtils.setOnClickListener(this, coverView, smallCoverView, playPauseView, playPauseSmallText, nextView, nextSmallView, prevView
                , favoriteView, songNameSmallView, artistSmallView, smallPlayLayout, progressBar, tryListenBigLayout, tryListenSmallLayout, rootView);
        pageName = context.getString(R.string.play_controller_card_page_name);

        // The state is read before the listeners are added and applied after, so the card shows
        // the current state even if no change event ever arrives.
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        PlayerStateManager.getInstance().addStateListener(statusListener);
        PlayerStateManager.getInstance().addProgressListener(progressListener);
        applyPlayerState(playerState);
        // themeListener and musicListListener are field initializers, which run before this
        // constructor body, so they are already set here although declared further down.
        MessageManager.getInstance().register(EventType.COLLECT_STATE, themeListener);
        MessageManager.getInstance().register(EventType.MUSIC_LIST_LOADED, musicListListener);
    }

    /**
     * 是否显示试听辅助按钮
     */
    private void updateTryListenVisibility() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[757] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6057).isSupported) {
            return;
        }
        Music currentMusic = ServiceLocator.getPlayController().getCurrentMusic();
        // True when free mode still has seconds left and the listening quality setting is FLUENT.
        boolean isQualityFluent = FreeModeManager.remainingSeconds > 0 && MusicQualityUtil.getListenQualitySetting() == MusicQuality.FLUENT;

        // Try-listen controls show only when the track can use hi-res, refreshToken returns false
        // and the fluent free-mode case does not hold; otherwise both are made invisible and keep
        // their space.
        if (PlayMusicUtils.canUseHiRes(currentMusic) && !UserInfoHelper.refreshToken() && !isQualityFluent) {
            ImageUtils.showView(tryListenBigLayout);
            ImageUtils.showView(tryListenSmallLayout);
        } else {
            ImageUtils.makeInvisible(tryListenBigLayout);
            ImageUtils.makeInvisible(tryListenSmallLayout);
        }
    }

    private void updateVipIcons() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[711] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5689).isSupported) {
            return;
        }
        Music currentMusic = ServiceLocator.getPlayController().getCurrentMusic();


        // VIP badges on both layouts follow isQualityAdjustable for the current track, which may
        // be null.
        if (PlayMusicUtils.isQualityAdjustable(currentMusic)) {
            ImageUtils.showView(vipView);
            ImageUtils.showView(vipSmallView);
        } else {
            ImageUtils.hideView(vipView);
            ImageUtils.hideView(vipSmallView);
        }
    }

    /**
     * Handles the favorite button for the current play type. Type 1 downloads the current music,
     * 4 subscribes the current book, and 5 toggles the FM favorite. Any other value does
     * nothing.
     */
    private void handleStatusAction(int playType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[755] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(playType), this, 6048).isSupported) {
            return;
        }
        switch (playType) {
            case 1:
                downloadCurrentMusic();
                break;
            case 4:
                collectCurrentBook();
                break;
            case 5:
                // The FM favorite needs a valid account; without one a login dialog opens on the
                // active MainActivity, if any, and nothing is toggled.
                if (!UserInfoHelper.isAccountValid()) {
                    MainActivity main = MainActivity.getActiveActivity();
                    if (main != null) {
                        DialogUtils.showLoginDialog(main);
                    }
                    return;
                }
                PlayerStateManager.getInstance().toggleFmFavorite();
                break;
        }
    }

    private void downloadCurrentMusic() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[759] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6080).isSupported) {
            return;
        }
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        // With nothing playing, a toast replaces the download.
        if (music == null) {
            ToastUtils.show(context.getString(R.string.unplay_music_tips));
            return;
        }
        MusicActionHelper.download(music, 15);
    }

    private void collectCurrentBook() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[758] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6069).isSupported) {
            return;
        }
        // Same login gate as the FM favorite: no valid account means a login dialog and no change.
        if (!UserInfoHelper.isAccountValid()) {
            MainActivity main = MainActivity.getActiveActivity();
            if (main != null) {
                DialogUtils.showLoginDialog(main);
            }
            return;
        }
        BookBean book = PlayingBookManager.getInstance().getCurrentBook();
        // toggleSubscribe flips the book's subscription; the callback shows a failure toast, or a
        // success toast for subscribing or unsubscribing depending on isStart. With no current
        // book nothing happens and no toast is shown.
        if (null != book) {
            SubscribeManager.getInstance().toggleSubscribe(book, new SubscribeApi.SubscribeCallback() {
                @Override
                public void onFailed() {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && ((switches1[665] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5322).isSupported) {
                        return;
                    }
                    ToastUtils.show("收藏失败");
                }

                @Override
                public void onResult(boolean isStart) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && ((switches1[664] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(isStart), this, 5314).isSupported) {
                        return;
                    }
                    ToastUtils.show(isStart ? "收藏成功" : "取消收藏成功");
                }
            });
        }
    }

    /**
     * Chooses the now-playing page by play type: 1, 4 and 5 each have their own fragment. Any
     * other type leaves the tap without navigation, although onClick still logs OPEN_PAGE.
     */
    private void openNowPlaying(View view, int playType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[753] >> 7) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{view, Integer.valueOf(playType)}, this, 6032).isSupported) {
            return;
        }
        switch (playType) {
            case 1:
                NowPlayingFragment.navigateToNowPlaying(view);
                break;

            case 4:
                TSNowPlayingFragment.navigateToNowPlaying(view);
                break;

            case 5:
                NowPlayingFmFragment.navigateToNowPlaying(view);
                break;

            default:
                break;
        }
    }

    //--------------playlist--------------//
    private void onPlaylistItemClick(BaseListAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[762] >> 6) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{adapter, Integer.valueOf(position)}, this, 6103).isSupported) {
            return;
        }
        // If the player's type changed since the list was filled, the adapter is refilled first so
        // position indexes the current list. It then dispatches on the adapter's type: 1 plays a
        // track, 4 a chapter, and any other type ignores the tap.
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayType() != playlistAdapter.getPlayType()) {
            refreshPlaylist();
        }
        int type = playlistAdapter.getPlayType();
        if (type == 1) {
            playMusicAt(adapter, position);
        } else if (type == 4) {
            playChapter(position);
        }
    }

    /**
     * State callbacks get the full refresh, while progress callbacks below refresh only the
     * progress views.
     */
    private void onStatusChanged(PlayerState playerState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[763] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(playerState, this, 6107).isSupported) {
            return;
        }
        applyPlayerState(playerState);
    }

    private void onPlayerProgressChanged(PlayerState playerState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[763] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(playerState, this, 6106).isSupported) {
            return;
        }
        updateProgressViews(playerState);
    }

    private void scrollToChapter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[700] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5608).isSupported) {
            return;
        }
        // Scrolls only when the chapter index lies inside the adapter's items.
        int chapterIndex = PlayingBookManager.getInstance().getChapterIndex();
        if (null != playlistAdapter && playlistAdapter.getItemCount() > chapterIndex) {
            playListRecycler.scrollToPosition(chapterIndex);
        }
    }

    private void scrollToMusic() {
        int index;
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[702] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5618).isSupported) {
            return;
        }
        Music currentMusic = ServiceLocator.getPlayController().getCurrentMusic();
        MusicList ml = ServiceLocator.getPlayController().getCurrentList();
        // The current track must be found in the current list; an index below zero skips the
        // scroll. After scrolling, every row is rebound through notifyDataSetChanged.
        if (currentMusic != null && playlistAdapter != null && ml != null && (index = ml.indexOf(currentMusic)) >= 0 && null != playListRecycler) {
            playListRecycler.getLayoutManager().scrollToPosition(index);
            playlistAdapter.notifyDataSetChanged();
        }
    }

    private void updateBufferAnimation() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[715] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5723).isSupported) {
            return;
        }
        // Puts the buffer drawable on the play button and tints both spinner animations with the
        // skin's buffer color; setLoading calls this just before starting the big animation.
        if (playPauseView != null) {
            imageLoader.fromResourceId(R.drawable.play_buffer).apply(loadingOptions).into(playPauseView);
        }
        if (bigLoadAnimation != null) {
            int color = SkinManager.getInstance().getColor(R.color.player_buffer_amin_color);

            SkinAnimationHelper.getInstance().tint(
                    bigLoadAnimation, color);
        }
        if (smallLoadAnimation != null) {
            int color = SkinManager.getInstance().getColor(R.color.player_buffer_amin_color);

            SkinAnimationHelper.getInstance().tint(
                    smallLoadAnimation, color);
        }
    }

    private void updateFavoriteButton() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[716] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5732).isSupported) {
            return;
        }
        if (favoriteView != null) {
            PlayerState data = PlayerStateManager.getInstance().getPlayerState();

            // The button's visibility follows data.isFavoriteEnabled(). Its text and color follow
            // data.isFavorite(). When hidden it is INVISIBLE, so it keeps its space.
            boolean isFavoriteVisible = data.isFavoriteEnabled();
            favoriteView.setVisibility(isFavoriteVisible ? View.VISIBLE : View.INVISIBLE);
            if (!isFavoriteVisible) return;

            boolean isFavorite = data.isFavorite();

            favoriteView.setText(context.getString(isFavorite ? R.string.unfavorite : R.string.favorite));
            // A favourite always uses the unfavorite color. Otherwise the deep or shallow favorite
            // color follows the skin, not this card's isDeepTheme flag.
            int favoriteColorRes = R.color.favorite_deep;
            if (isFavorite) {
                favoriteColorRes = R.color.unfavorite;
            } else if (!SkinManager.getInstance().isDeepTheme()) {
                favoriteColorRes = R.color.favorite_shallow;
            }
            favoriteView.setTextColor(SkinManager.getInstance().getColor(favoriteColorRes));
        }
    }

    //--------------playlist--------------//
    private void updatePlaylistVisibility(PlayerState data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[711] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(data, this, 5691).isSupported) {
            return;
        }
        MusicList currentList = ServiceLocator.getPlayController().getCurrentList();
        // A radio list on type 1 hides both the playlist button and an open panel; any other case
        // only shows the button again and leaves the panel's visibility as it was.
        if (data.getPlayType() == 1 && currentList != null && currentList.getType() == ListType.LIST_RADIO) {
            ViewUtils.setVisibility(View.GONE, bigPlayListView, playListButton);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, playListButton);
        }
        if (null != playlistAdapter) {
            playlistAdapter.notifyDataSetChanged();
        }
    }

    private void applyPlayerState(PlayerState data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[707] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(data, this, 5659).isSupported) {
            return;
        }
        // Title and subtitle go to both layouts at once.
        ViewUtils.setText(data.getTitle(), songNameView, songNameSmallView);
        ViewUtils.setText(data.getSubtitle(), artistView, artistSmallView);
        if (null != playlistAdapter) {
            refreshPlaylist();
        }
        // NOT_PLAY and PLAYING stop the spinner and set the matching icon and small label;
        // BUFFERING starts the spinner, whose setup swaps in the buffer icon; other statuses
        // change none of these. Playlist visibility is refreshed only for PLAYING and BUFFERING.
        switch (data.getStatus()) {
            case NOT_PLAY:
                setLoading(false);
                if (playPauseView != null) {
                    imageLoader.fromResourceId(R.drawable.btn_play).apply(loadingOptions).into(playPauseView);
                }
                ViewUtils.setTextRes(R.string.home_play, playPauseSmallText);
                break;
            case PLAYING:
                setLoading(false);
                if (playPauseView != null) {
                    imageLoader.fromResourceId(R.drawable.btn_pause).apply(loadingOptions).into(playPauseView);
                }
                ViewUtils.setTextRes(R.string.home_pause, playPauseSmallText);
                updatePlaylistVisibility(data);
                break;
            case BUFFERING:
                setLoading(true);
                updatePlaylistVisibility(data);
                break;
            default:
                break;
        }

        // getArtist serves as the cover image path; when it is null both covers show their default
        // drawables and rotation stops.
        if (data.getArtist() == null) {
            if (coverView != null) {
                KwRequestOptions bigOptions = SkinManager.getInstance().isDeepTheme() ? bigCoverDeepOptions : bigCoverOptions;
                imageLoader.fromResourceId(R.drawable.music_default_big).apply(bigOptions).into(coverView);
            }

            if (smallCoverView != null) {
                KwRequestOptions smallOptions = SkinManager.getInstance().isDeepTheme() ? smallCoverDeepOptions : smallCoverOptions;
                imageLoader.fromResourceId(R.drawable.music_default_small).apply(smallOptions).into(smallCoverView);
            }
            ImageViewUtils.setRotating(false);
        } else {
            // Rotation is one static flag in ImageViewUtils shared by both covers. It turns on
            // only while PLAYING with no ad showing; during an ad the static angle is also reset
            // to 0 and the cover redrawn.
            boolean isAdShowing = AdManager.getInstance().isAdShowing();

            if (coverView != null) {
                KwRequestOptions bigOptions = SkinManager.getInstance().isDeepTheme() ? bigCoverDeepOptions : bigCoverOptions;
                imageLoader.fromPath(data.getArtist()).apply(bigOptions).into(coverView);
                if (data.getStatus() == PlayerState.Status.PLAYING && !isAdShowing) {
                    ImageViewUtils.setRotating(true);
                } else {
                    if (isAdShowing) {
                        ImageViewUtils.rotateAngle = 0;
                        coverView.postInvalidate();
                    }
                    ImageViewUtils.setRotating(false);
                }
            }

            if (smallCoverView != null) {
                KwRequestOptions smallOptions = SkinManager.getInstance().isDeepTheme() ? smallCoverDeepOptions : smallCoverOptions;
                imageLoader.fromPath(data.getArtist()).apply(smallOptions).into(smallCoverView);
                // The small cover's decision runs second, so when it is visible it sets the final
                // rotation flag; when it is hidden the big cover's choice stands.
                if (smallCoverView.getVisibility() == View.VISIBLE) {
                    if (data.getStatus() == PlayerState.Status.PLAYING && !isAdShowing) {
                        ImageViewUtils.setRotating(true);
                    } else {
                        if (isAdShowing) {
                            ImageViewUtils.rotateAngle = 0;
                            smallCoverView.postInvalidate();
                        }
                        ImageViewUtils.setRotating(false);
                    }
                }
            }
        }

        // The remaining updates read the player state or current music on their own, so they run
        // for every status.
        updateFavoriteButton();
        updateProgressViews(data);
        updateTryListenVisibility();
        updateVipIcons();
    }

    private void updateProgressViews(PlayerState data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[719] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(data, this, 5753).isSupported) {
            return;
        }
        if (progressBar != null) {
            // Type 5 hides the progress row; other types set the bar's maximum to the duration and
            // its secondary progress to the buffered share.
            if (data.getPlayType() == 5) {
                ViewUtils.setVisibility(View.GONE, progressLayout);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, progressLayout);
                progressBar.setMax(data.getDuration());
                // Casting to long before multiplying avoids int overflow: 100 percent of a
                // 30,000,000 duration gives 3,000,000,000, above the int range. Example: 40
                // percent of 200000 gives 80000.
                progressBar.setSecondaryProgress((int) ((long) data.getBufferPercent() * data.getDuration() / 100));
                durationText.setText(data.getDurationText());
                // While the user drags, only the maximum, buffer and duration update, so the thumb
                // stays where the finger put it.
                if (!isSeeking) {
                    progressText.setText(data.getPositionText());
                    progressBar.setProgress(data.getPosition());
                }
            }
        }

        // During an ad, seeking and previous and next are blocked until the position reaches the
        // try-listen length. Example: 30 try-listen seconds gives 30000; at position 12000 the bar
        // is disabled and the buttons invisible, from 30000 on they are back. Without an ad these
        // controls are not touched here.
        if (AdManager.getInstance().isAdShowing()) {
            int tryListenPosition = AdManager.getInstance().getTryListenSeconds() * 1000;
            if (Math.abs(data.getPosition()) < tryListenPosition) {
                if (null != progressBar) {
                    progressBar.setEnabled(false);
                }
                ViewUtils.setVisibility(View.INVISIBLE, prevView, nextView, nextSmallView);
            } else {
                if (progressBar != null) {
                    progressBar.setEnabled(true);
                }
                ViewUtils.setVisibility(View.VISIBLE, prevView, nextView, nextSmallView);
            }
        }

        // The small cover's ring shows position over duration: 60000 of 240000 gives 0.25. Type 5
        // resets it to 0, and a zero duration leaves it unchanged, so there is no division by
        // zero.
        if (null != smallCoverView && smallCoverView.getVisibility() == View.VISIBLE) {
            if (data.getPlayType() == 5) {
                smallCoverView.setProgress(0);
            } else if (data.getDuration() > 0) {
                smallCoverView.setProgress((float) data.getPosition() / data.getDuration());
            }
        }
    }

    /**
     * Sets a vertical layout, a new adapter and click routing to onPlaylistItemClick, then fills
     * it for the current type. Without a recycler it does nothing; calling it again replaces the
     * adapter.
     */
    public void initPlaylist(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[696] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(view, this, 5573).isSupported) {
            return;
        }
        if (null != playListRecycler) {
            playListRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
            playlistAdapter = new PlayingListAdapter(view.getContext());
            playListRecycler.setAdapter(playlistAdapter);
            playlistAdapter.setOnItemClickListener((listAdapter, position) -> onPlaylistItemClick(listAdapter, position));
            refreshPlaylist();
        }
    }

    public void playChapter(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[697] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(position), this, 5578).isSupported) {
            return;
        }
        List<ChapterBean> chapterList = PlayingBookManager.getInstance().getChapterList();
        // A different chapter plays the current book from that position when the list holds it,
        // and an out-of-range position is ignored. The same chapter resumes with type 4 unless it
        // is already playing or buffering.
        if (PlayingBookManager.getInstance().getPlayingIndex() != position) {
            if (null != chapterList && chapterList.size() > position) {
                AudioPlayController.getInstance().playBook(PlayingBookManager.getInstance().getCurrentBook(), chapterList, position);
            }
        } else {
            PlayProxy.Status status = PlayingBookManager.getInstance().getPlayStatus();
            if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                AudioPlayController.getInstance().continuePlayByType(4);
            }
        }
    }

    public void playMusicAt(BaseListAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[698] >> 3) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{adapter, Integer.valueOf(position)}, this, 5588).isSupported) {
            return;
        }
        // Same pattern for tracks: a different position plays that list entry, and the same one
        // resumes with type 1 unless playing or buffering. The adapter is rebound either way.
        int curr = ServiceLocator.getPlayController().getPlayIndex();
        MusicList currentList = ServiceLocator.getPlayController().getCurrentList();
        if (curr != position) {
            Music musicAt = currentList.getMusic(position);
            AudioPlayController.getInstance().playMusic(musicAt);
        } else {
            cn.zenrevik.service.PlayProxy.Status status = ServiceLocator.getPlayController().getStatus();
            if (status != cn.zenrevik.service.PlayProxy.Status.PLAYING && status != cn.zenrevik.service.PlayProxy.Status.BUFFERING) {
                AudioPlayController.getInstance().continuePlayByType(1);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the playlist on every MUSIC_LIST_LOADED, whatever list id was loaded.
     */
    private final EmptyMusicListListener musicListListener = new EmptyMusicListListener() {
        @Override
        public void onListLoaded(String id, List<Music> list, List<Music> content) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && ((switches1[662] >> 1) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{id, list, content}, this, 5298).isSupported) {
                return;
            }
            refreshPlaylist();
        }
    };
    /**
     * Registered for COLLECT_STATE. Only onSkinChanged acts: its flag is passed to applyTheme.
     */
    private EnterListener themeListener = new EnterListener() {
        @Override
        public void onEnter() {
        }

        @Override
        public void onSkinChanged(boolean isChecked) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && ((switches1[662] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(isChecked), this, 5302).isSupported) {
                return;
            }
            applyTheme(isChecked);
        }
    };

    /**
     * Removes the four registrations made in the constructor and releases both cover views; until
     * this runs, the managers keep references to this card.
     */
    public void unregisterListeners() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[747] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5984).isSupported) {
            return;
        }
        MessageManager.getInstance().unregister(EventType.MUSIC_LIST_LOADED, musicListListener);
        PlayerStateManager.getInstance().removeStateListener(statusListener);
        PlayerStateManager.getInstance().removeProgressListener(progressListener);
        MessageManager.getInstance().unregister(EventType.COLLECT_STATE, themeListener);
        ImageViewUtils.release(coverView);
        ImageViewUtils.release(smallCoverView);
    }

    /**
     * The play type is read once per click, and all type-dependent branches below use that
     * value.
     */
    @Override
    public void onClick(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[749] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(view, this, 5995).isSupported) {
            return;
        }

        int playType = PlayerStateManager.getInstance().getPlayerState().getPlayType();

        // These taps open the now-playing page for the type and then log OPEN_PAGE with a path
        // built from sourceType and pageName.
        switch (view.getId()) {
            case R.id.iv_song_cover:
            case R.id.ll_play_small:
            case R.id.iv_song_cover_small:
            case R.id.tv_artist_small:
            case R.id.tv_song_name_small:
                openNowPlaying(view, playType);
                ServiceLogReporter.logCustomEvent(SourceType.makeSourceTypeWithRoot(sourceType).appendChild(pageName).generatePath(), "OPEN_PAGE");
                break;

            case R.id.iv_play_pause:
            case R.id.tv_play_pause_small:
                // Play and pause, previous and next share one throttle key, so a rejected tap
                // returns before any command runs.
                if (!ClickThrottle.tryAcquire("click_can_excute")) {
                    return;
                }
                AudioPlayController.getInstance().playOrPause();
                break;
            case R.id.tv_pre:
                if (!ClickThrottle.tryAcquire("click_can_excute")) {
                    return;
                }
                AudioPlayController.getInstance().playPrevious();
                break;

            case R.id.tv_next:
            case R.id.tv_next_small:
                if (!ClickThrottle.tryAcquire("click_can_excute")) {
                    return;
                }
                AudioPlayController.getInstance().playNext();
                break;

            case R.id.tv_do_favorite:
                handleStatusAction(playType);
                break;
            //--------------playlist--------------//
            case R.id.iv_player_play_list:
                if (null == bigPlayListView) {
                    return;
                }

                // Refilled before showing so the panel matches the current play type.
                refreshPlaylist();

                ViewUtils.setVisibility(View.VISIBLE, bigPlayListView);
                break;
            case R.id.tv_big_playlist_back:
                if (null == bigPlayListView) {
                    return;
                }

                ViewUtils.setVisibility(View.GONE, bigPlayListView);
                break;

            case R.id.layout_try_listen_control_big:
            case R.id.layout_try_listen_control_small:
                // Both try-listen layouts open the default pay page, but only while a MainActivity
                // is active.
                MainActivity activity = MainActivity.getActiveActivity();
                if (activity != null) {
                    activity.openPayPageDefault("vipcontent_vipsong_try");
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[761] >> 0) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{seekBar, Integer.valueOf(progress), Boolean.valueOf(fromUser)}, this, 6089).isSupported) {
            return;
        }
        // Formats the dragged position, which is in milliseconds. Example: 125500 gives
        // totalSeconds 125, second 5 and minite 2, which text_song_time formats.
        if (isSeeking) {
            int totalSeconds = progress / 1000;
            int second = totalSeconds % 60;
            int minite = progress / 60000;
            String timeText = String.format(Locale.getDefault(), context.getString(R.string.text_song_time), minite, second);
            progressText.setText(timeText);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops player progress updates from moving the thumb while the user drags.
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[762] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(seekBar, this, 6099).isSupported) {
            return;
        }
        // Type 4 seeks through the book manager and other types through the play controller; type
        // 5 hides the progress row.
        if (PlayerStateManager.getInstance().getPlayerState().getPlayType() == 4) {
            PlayingBookManager.getInstance().seek(seekBar.getProgress());
        } else {
            ServiceLocator.getPlayController().seek(seekBar.getProgress());
        }

        // isSeeking is cleared 600 ms later, so progress updates arriving before the seek lands do
        // not pull the thumb back.
        MessageManager.getInstance().postDelayed(600, new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && ((switches1[671] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5374).isSupported) {
                    return;
                }
                isSeeking = false;
            }
        });
    }

    public void setSourceType(SourceType type) {
        this.sourceType = type;
    }

    /**
     * Each spinner acts only when the requested state differs from its recorded one, so repeated
     * calls do nothing. The big spinner is tinted through updateBufferAnimation before it starts;
     * the small one also hides the small play and pause text while loading and shows it again
     * afterwards.
     */
    public void setLoading(boolean loading) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[713] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(loading), this, 5705).isSupported) {
            return;
        }
        //el_play(large)
        if (bigLoadView != null && isBigLoading != loading) {
            isBigLoading = loading;

            if (loading) {
                bigLoadView.setVisibility(View.VISIBLE);
                if (bigLoadAnimation != null) {
                    updateBufferAnimation();
                    bigLoadAnimation.start();
                }
            } else {
                bigLoadView.setVisibility(View.GONE);
                if (bigLoadAnimation != null) {
                    bigLoadAnimation.stop();
                }
            }
        }
        //el_play_small(little)
        if (smallLoadView != null && isSmallLoading != loading) {
            isSmallLoading = loading;
            if (loading) {
                smallLoadView.setVisibility(View.VISIBLE);
                if (null != smallLoadAnimation) smallLoadAnimation.start();
                //文字隐藏
                if (playPauseSmallText != null) playPauseSmallText.setVisibility(View.GONE);
            } else {
                smallLoadView.setVisibility(View.GONE);
                if (null != smallLoadAnimation) smallLoadAnimation.stop();
                //文字显示
                if (playPauseSmallText != null) playPauseSmallText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void applyTheme(boolean isChecked) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[703] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(isChecked), this, 5628).isSupported) {
            return;
        }
        // Deep when either the constructor flag or isChecked is set, so a card built deep stays
        // deep even when the skin turns light.
        boolean isDeepTheme = this.isDeepTheme || isChecked;
        ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDeepTheme ? defaultBackgroundRes : R.drawable.background_tab), rootView);
        int sRes = isDeepTheme ? R.drawable.miniplayer_background_deep : R.drawable.miniplayer_background;
        ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(sRes), smallPlayLayout);
        int songNameColor = isDeepTheme ? R.color.icon_top_color_deep : R.color.bar_home_name_color;
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(songNameColor), songNameView, playListTitle, playListBackView);
        int timeColor = isDeepTheme ? R.color.kw_color_white6 : R.color.kw_color_black5;
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(timeColor), progressText, durationText);
        int authorColor = isDeepTheme ? R.color.text_color_down : R.color.bar_home_artist_color;
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(authorColor), artistView, artistSmallView);
        // The small play and pause label always uses the deep top color, in both themes.
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color_deep), playPauseSmallText);
        int iconColor = !isDeepTheme ? R.color.icon_top_color : R.color.icon_top_color_deep;
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(iconColor),
                nextView, nextSmallView, prevView, songNameSmallView);

        if (null != progressBar) {
            int styleSourceId = isDeepTheme ? R.drawable.player_seekbar_deep_style : R.drawable.player_seekbar_style;
            progressBar.setProgressDrawable(SkinManager.getInstance().getDrawable(styleSourceId));
            progressBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
        }
        ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDeepTheme ? R.drawable.playlist_background_deep : R.drawable.playlist_background), bigPlayListView);
        int listSourceId = isDeepTheme ? R.drawable.icon_play_list_deep : R.drawable.icon_play_list;
        ViewUtils.setImageResource(listSourceId, playListButton);

        // The adapter gets the same flag, while the favorite button follows the skin flag instead.
        if (null != playlistAdapter) {
            playlistAdapter.setDeepTheme(isDeepTheme);
        }
        updateFavoriteButton();
    }

    public void refreshPlaylist() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[699] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5598).isSupported) {
            return;
        }
        // Types other than 1 and 4 leave the adapter's content unchanged, as does a null current
        // list on type 1.
        if (null == playListRecycler) return;

        int type = PlayerStateManager.getInstance().getPlayerState().getPlayType();
        if (type == 1) {
            MusicList currentList = ServiceLocator.getPlayController().getCurrentList();
            if (null == currentList) return;

            playlistAdapter.setData(1, currentList.toList());
            scrollToMusic();
        } else if (type == 4) {
            List<ChapterBean> books = PlayingBookManager.getInstance().getChapterList();
            playlistAdapter.setData(4, books);
            scrollToChapter();
        }
    }
}
