/*
 * Shows the now-playing screen for an audiobook chapter: play controls, a seek bar with elapsed
 * and total time, a sliding chapter list, a tinted and blurred cover background, and buttons for
 * subscribe, download, speed and play settings. onViewCreated adds the player-state listener,
 * binds every view in initViews, and only then builds the presenter. The presenter calls back
 * through the NowPlayingView methods (onBookLoaded, onChaptersReady, onProgressUpdate and others)
 * to fill the views. Clicks in onClick go either to the presenter or straight to the
 * PlayingBookManager singleton, which is also read directly for status, progress and speed. A
 * static mask colour carries over between instances. The download listener lives from onCreate to
 * onDestroy, while the player-state listener lives from onViewCreated to onDestroyView.
 */
package cn.zenrevik.tingshu.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;
import app.book.listener.ChapterListener;
import bookapi.BookOrderRequest;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;
import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import app.manager.ManagerHub;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.imageloader.glide.SimpleResourceTarget;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.KwRangeSeekBar;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.ColorFilterHelper;
import cn.zenrevik.base.util.DimenUtil;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import app.toast.ToastUtil;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.PlayingBookManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.adapter.ChapterAdapter;
import cn.zenrevik.tingshu.mvp.model.PlayModelImpl;
import cn.zenrevik.tingshu.mvp.presenter.NowPlayingPresenter;
import cn.zenrevik.tingshu.mvp.presenter.NowPlayingView;
import cn.zenrevik.tingshu.mvp.presenter.PlayModel;
import cn.zenrevik.tingshu.mvp.presenter.TingshuPresenter;
import com.enrique.stackblur.NativeBlurProcess;
import dispatch.Dispatcher;
import dispatch.Priority2;
import image.ImageUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import decoration.DividerDecoration;

/**
 * Presenter callbacks write to the bound views, so initViews must have run before any of them
 * arrives. That is why initPresenter is called after initViews.
 */
public class TSNowPlayingFragment extends BaseFragment implements NowPlayingView, View.OnClickListener {
    private Bitmap blurredBitmap = null;
    private boolean playlistShown = false;
    private LinearLayout albumLayout;
    private ImageView blurBgImage;
    private RecyclerView playListView;
    private ChapterAdapter chapterAdapter;
    private KwRangeSeekBar progressSeekBar;
    private ImageView adCoverImage;
    private TextView progressText;
    private TextView durationText;
    private TextView downloadText;
    private TextView speedText;
    private TextView playSetText;
    private IconFontTextView nextButton;
    private ImageView playPauseButton;
    private ImageView bookBgImage;
    private TextView bookNameText;
    private TextView updatedChapterText;
    private TextView subscribeText;
    private LoadView loadView;
    private View playlistView;
    private IconFontTextView preButton;
    private AnimationDrawable bufferAnimation;
    protected CommonRefreshLayout refreshLayout;
    private View maskView;
    /**
     * Static so that a newly created view can tint its mask with the colour taken from the
     * previous cover before the new cover loads. The value 0 means no colour has been computed
     * yet.
     */
    private static int maskColor = 0;
    private Bitmap lastBlurBitmap;
    private List<AlbumInfo> albumList;
    private int payStatus = 0;// 1: paid book, 2: VIP book, 0: otherwise
    private TingshuPresenter<PlayModel, NowPlayingView> presenter;

    /**
     * The layout is chosen once, when the fragment is constructed. In landscape the "vertical"
     * layout is used, otherwise the standard one.
     */
    public TSNowPlayingFragment() {
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_ts_now_playing_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_ts_now_playing);
        }
    }

    /**
     * Maps PlayerStateManager statuses onto PlayProxy statuses for updatePlayState. Any status
     * other than the three listed leaves the button as it is.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener = playerState -> {
        switch (playerState.getStatus()) {
            case PLAYING:
                updatePlayState(PlayProxy.Status.PLAYING);
                break;
            case NOT_PLAY:
                updatePlayState(PlayProxy.Status.PAUSE);
                break;
            case BUFFERING:
                updatePlayState(PlayProxy.Status.BUFFERING);
                break;
        }
    };

    /**
     * The time is in milliseconds. Formatting in GMT makes the Date read as a duration, not a
     * local clock time. For example 3,725,000 exceeds 3,600,000 and gives "01:02:05", and 125,000
     * gives "02:05". Exactly 3,600,000 is not greater, so it uses mm:ss and shows "00:00". Every
     * result starts with three spaces.
     */
    private String formatTime(int time) {
        Date date = new Date(time);
        SimpleDateFormat sdf;
        if (time > 60 * 60 * 1000) {
            sdf = new SimpleDateFormat("HH:mm:ss");
        } else {
            sdf = new SimpleDateFormat("mm:ss");
        }
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        return "   " + sdf.format(date);
    }


    /**
     * Releases any earlier presenter first, so a recreated view does not leave an old one
     * attached. The model and this view are attached before init, because init may already call
     * back into the view.
     */
    private void initPresenter() {
        if (presenter != null) {
            presenter.release();
        }
        presenter = new NowPlayingPresenter<PlayModel, NowPlayingView>();
        presenter.attach(new PlayModelImpl(), this);
        presenter.init();
    }

    private void initViews(View view) {
        albumLayout = view.findViewById(R.id.ll_toalbum);
        adCoverImage = view.findViewById(R.id.img_ad_cover);
        blurBgImage = view.findViewById(R.id.iv_blur_gb);
        blurBgImage.setOnClickListener(this);
        playlistView = view.findViewById(R.id.playing_list);
        downloadText = view.findViewById(R.id.play_download_tv);
        speedText = view.findViewById(R.id.play_times_speed_tv);
        progressText = view.findViewById(R.id.play_progress_txt);
        durationText = view.findViewById(R.id.play_during_txt);
        maskView = view.findViewById(R.id.v_mask_gb);
        if (0 != maskColor) {
            // 178 of 255 alpha is about 70% opacity, the same value applyBackgroundBitmap uses.
            maskView.setBackgroundColor(ColorUtils.setAlphaComponent(maskColor, 178));
        }
        albumLayout.setOnClickListener(this);
        view.findViewById(R.id.page_back).setOnClickListener(this);
        view.findViewById(R.id.playlist_swither).setOnClickListener(this);
        view.findViewById(R.id.playlist_close).setOnClickListener(this);
        // speedText was bound a few lines above, so the label can be set here already.
        updateSpeedText();
        playSetText = view.findViewById(R.id.play_set);
        downloadText.setOnClickListener(this);
        speedText.setOnClickListener(this);
        playSetText.setOnClickListener(this);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        nextButton = view.findViewById(R.id.play_next_iv);
        playPauseButton = view.findViewById(R.id.iv_play_pause);
        preButton = view.findViewById(R.id.play_pre_iv);
        nextButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        bookBgImage = view.findViewById(R.id.book_bg_iv);
        bookNameText = view.findViewById(R.id.book_name_tv);
        updatedChapterText = view.findViewById(R.id.updated_chapter_info_tv);
        subscribeText = view.findViewById(R.id.subscribe_tv);
        subscribeText.setOnClickListener(this);
        loadView = view.findViewById(R.id.lv_loading);
        // The buffering animation is tinted only when the LoadView's drawable is an
        // AnimationDrawable and an active activity exists. If the drawable is not an
        // AnimationDrawable, bufferAnimation stays null and updatePlayState skips starting it.
        if (loadView != null && loadView.getDrawable() != null && loadView.getDrawable() instanceof AnimationDrawable) {
            bufferAnimation = (AnimationDrawable) loadView.getDrawable();
            if (bufferAnimation != null) {
                AppCompatActivity mainActivity = MainActivity.getActiveActivity();
                if (mainActivity != null) {
                    int amingColor = mainActivity.getResources().getColor(R.color.player_buffer_amin_color);
                    ColorFilterHelper.getInstance().setColor(bufferAnimation, amingColor);
                }
            }
        }
        progressSeekBar = view.findViewById(R.id.seekbar_play_progress);
        progressSeekBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new));
        // 1000 is only a starting value. onDurationChanged, onProgressUpdate and onBookLoaded
        // replace it with the chapter duration, so progress shares the duration's units.
        progressSeekBar.setMax(1000);
        progressSeekBar.setGradientColors(SkinManager.getInstance().getColor(R.color.seekbar_start_color), SkinManager.getInstance().getColor(R.color.seekbar_end_color));
        progressSeekBar.setRangeColor(SkinManager.getInstance().getColor(R.color.progressbar_color));
        progressSeekBar.setLineWidth(DimenUtil.getDimensionPixelOffset2(getContext(), R.dimen.lyric_progress_bar_height));
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // While the player is still INIT, nothing is loaded to seek in. The current
                // chapter is therefore started through the play-control manager, passing the
                // dragged position. Otherwise the live player seeks. afterSeek runs in both cases.
                if (PlayProxy.Status.INIT == PlayingBookManager.getInstance().getStatus()) {
                    ManagerHub.getPlayControlMgr().playChapter(PlayingBookManager.getInstance().getCurrentBook(), PlayingBookManager.getInstance().getChapterIndex(), PlayingBookManager.getInstance().getProgress(), seekBar.getProgress());
                } else {
                    PlayingBookManager.getInstance().seekTo(seekBar.getProgress());
                }
                presenter.afterSeek();
            }
        });
        playListView = view.findViewById(R.id.play_list_rv);
        // A grid with a span of 1 behaves as a vertical list. onChaptersLoaded casts it to
        // LinearLayoutManager, which works because GridLayoutManager extends it.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        DividerDecoration divider = new DividerDecoration(DividerItemDecoration.VERTICAL, (int) getResources().getDimension(R.dimen.x1));
        playListView.setLayoutManager(layoutManager);
        playListView.addItemDecoration(divider);
        chapterAdapter = new ChapterAdapter(this);
        playListView.setAdapter(chapterAdapter);
        chapterAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                if (presenter != null) {
                    presenter.playChapter(position);
                }
            }
        });
        // Pull-to-refresh asks for chapters with false and load-more with true. Results arrive in
        // onChaptersLoaded.
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.loadChapters(false);
                }
            }

            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    presenter.loadChapters(true);
                }
            }
        });
    }


    /**
     * Without a current chapter it shows a toast and does not navigate. Otherwise it opens the
     * screen by deep-link URI, launching single-top and popping any existing TSNowPlayingFragment
     * inclusively, so only one copy stays on the back stack.
     */
    public static void navigateToNowPlaying(View view) {
        if (PlayingBookManager.getInstance().getCurrentChapter() == null) {
            ToastUtil.show("请选择书籍章节播放");
            return;
        }
        NavOptions options = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.TSNowPlayingFragment, true).build();
        NavControllerUtils.navigateToUriWithOptions(Navigation.findNavController(view),
                Uri.parse("content://cn.zenrevik.kwmusiccar.TsNowPlayingFrg"), options);
    }

    /**
     * Same guard and deep link as navigateToNowPlaying, but it takes a NavController directly and
     * pops up to nowPlayingFragment inclusively.
     */
    public static void navigateFromController(NavController navController) {
        if (PlayingBookManager.getInstance().getCurrentChapter() == null) {
            ToastUtil.show("请选择书籍章节播放");
            return;
        }
        NavOptions options = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.nowPlayingFragment, true).build();
        navController.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.TsNowPlayingFrg"), options);
    }

    private void scrollToCurrentChapter() {
        // The position comes from PlayingBookManager, so the list must already hold the data that
        // position refers to.
        playListView.scrollToPosition(PlayingBookManager.getInstance().getListPosition());
    }

    /**
     * A null or recycled bitmap resets the mask to the skin's default colour and returns before
     * any blur. With no skin pack, or skin type 1, the mask tint comes from the cover's palette:
     * the muted swatch, else the vibrant one, else the first non-null swatch. Any other skin uses
     * the default colour but still blurs the cover.
     */
    private void applyBackgroundBitmap(Bitmap bitmap) {
        SkinPack skinPack = SkinManager.getInstance().getSkinPack();
        if (ImageUtils.isNullOrRecycled(bitmap)) {
            maskView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bg_now_playing));
            return;
        } else if (skinPack == null || skinPack.getSkinType() == 1) {
            Palette palette = Palette.from(bitmap).generate();
            Palette.Swatch target = palette.getMutedSwatch();
            if (target == null) {
                target = palette.getVibrantSwatch();
                if (target == null) {
                    List<Palette.Swatch> swatches = palette.getSwatches();
                    for (Palette.Swatch swatch : swatches) {
                        if (swatch != null) {
                            target = swatch;
                            break;
                        }
                    }
                }
            }
            if (target != null) {
                try {
                    float[] hsl = target.getHsl();
                    //调节饱和度
                    if (hsl[1] < 0.618f) {
                        hsl[1] += (0.618f - hsl[1]) * 0.38200003f;
                    }
                    //调节亮度
                    if (hsl[2] > 0.2f) {
                        hsl[2] = (float) (hsl[2] * 0.4);
                    }
                    int color = ColorUtils.HSLToColor(hsl);
                    maskView.setBackgroundColor(ColorUtils.setAlphaComponent(color, 178));
                    // Stored statically so the next view starts with this tint (see initViews).
                    maskColor = color;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            maskView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bg_now_playing));
        }

        if (null != blurredBitmap && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
        }
        // Blur radius 30. lastBlurBitmap is set to the new bitmap below so that onDestroyView can
        // free it.
        blurredBitmap = NativeBlurProcess.blur(bitmap, 30);
        blurBgImage.setImageBitmap(blurredBitmap);
        ImageUtils.recycleBitmap(lastBlurBitmap);
        lastBlurBitmap = blurredBitmap;
    }

    /**
     * The panel slides in from the bottom in landscape (translationY) and from the right in
     * portrait (translationX), offset by its own height or width, over 500 ms. It becomes VISIBLE
     * when the show animation starts and INVISIBLE only when the hide animation ends, so it stays
     * drawn while sliding out. playlistShown changes at once, but onKeyEvent and the close buttons
     * check the view's visibility instead.
     */
    private void togglePlaylist(boolean show) {
        playlistShown = show;
        boolean isLandscape = ScreenUtils.isLandscape();
        ViewPropertyAnimator animator = playlistView.animate();
        if (show) {
            if (isLandscape) {
                animator.translationY(0);
            } else {
                animator.translationX(0);
            }
            animator.setDuration(500)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            playlistView.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();
        } else {
            if (isLandscape) {
                animator.translationY(playlistView.getHeight());
            } else {
                animator.translationX(playlistView.getWidth());
            }
            animator.setDuration(500)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            playlistView.setVisibility(View.INVISIBLE);
                        }
                    })
                    .start();
        }
    }

    /**
     * When SVIP is unsupported, the banner is hidden and the method returns early. payStatus then
     * keeps its old value and no click handler is set. For a VIP book, the hot-album list is
     * fetched asynchronously. The banner appears only when checkAccount fails and the book is not
     * in that list. A null result or null data leaves the banner's visibility unchanged. payType 1
     * or 2 marks the book as paid (payStatus 1). Any other book hides the banner.
     */
    private void updateVipTag(final BookChargeInfo chargeInfo) {
        LogManager.info("TSNowPlayingFragment", "BookChargeInfo bookId:" + chargeInfo.bookId + ",isVip:" + chargeInfo.isVIP + ",payType:" + chargeInfo.payType);
        if (!PaySwitchUtil.getInstance().isSupportSVip()) {
            adCoverImage.setVisibility(View.GONE);
            return;
        }
        if (chargeInfo.isVIP) {
            payStatus = 2;
            KwApiV2.fetchHotAlbums(new ResultCallback<List<AlbumInfo>>() {
                @Override
                public void onResult(ApiResult<List<AlbumInfo>> result) {
                    if (result != null) {
                        albumList = result.getData();
                        if (null != albumList) {
                            boolean isVipType = true;
                            for (int i = 0; i < albumList.size(); ++i) {
                                if (albumList.get(i).getId() == chargeInfo.bookId) {
                                    isVipType = false;
                                    break;
                                }
                            }
                            if (UserInfoHelper.checkAccount() || !isVipType) {
                                adCoverImage.setVisibility(View.GONE);
                            } else {
                                adCoverImage.setVisibility(View.VISIBLE);
                                adCoverImage.setImageResource(R.drawable.ts_svip_toast);
                            }
                        }
                    }
                }
            });
        } else if (chargeInfo.payType == 1 || chargeInfo.payType == 2) {
            payStatus = 1;
            adCoverImage.setVisibility(View.GONE);
        } else {
            adCoverImage.setVisibility(View.GONE);
            payStatus = 0;
        }
        // The handler reads payStatus when tapped, not when set. A valid account with status 2
        // opens the audiobook pay page, and status 1 does nothing. Without a valid account, the
        // login dialog opens if an activity is active.
        adCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoHelper.isAccountValid()) {
                    if (payStatus == 1) {

                    } else if (payStatus == 2) {
                        JumpUtils.openAudioBookPay(MainActivity.getActiveActivity());
                    }
                } else {
                    MainActivity a = MainActivity.getActiveActivity();
                    if (a != null) {
                        DialogUtils.showLoginDialog(a);
                    }
                }


            }
        });
    }

    @Override
    public void updateDownloadButton(ChapterBean chapterBean) {
        if (null != chapterBean) {
            DownloadTask task = ManagerHub.getDownloadMgr().getTaskById(chapterBean.mRid);
            if (task == null) {
                if (presenter.canDownload(chapterBean)) {
                    downloadText.setText(R.string.play_download);
                } else {
                    downloadText.setText(R.string.play_download_pay);
                }
            } else
                if (task.state == DownloadState.Finished) {
                downloadText.setText(R.string.play_download_success);
            } else {
                downloadText.setText(R.string.lyric_download);
            }
        }
    }

    @Override
    public void onDurationChanged(int duration) {
        // The max is set to the duration so that later progress values use the same units.
        progressSeekBar.setMax(duration);
        durationText.setText(formatTime(duration));
    }

    @Override
    public void onChaptersLoaded(List<ChapterBean> list, boolean isRefresh, int position, int code) {
        // The list is applied only when code is 200 and position is above 0. Any other call,
        // including position 0, leaves the adapter unchanged.
        if (code == 200 && position > 0) {
            chapterAdapter.setData(list);
            // Only when isRefresh is false does the list jump to the given position, with a zero
            // offset so that row sits at the top. A refresh keeps the current scroll.
            if (!isRefresh) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) playListView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * BUFFERING shows the loader, swaps in the buffer icon and starts the tinted animation if
     * there is one. INIT, STOP and PAUSE show the play icon and PLAYING shows the pause icon, each
     * hiding the loader. The skinned icons come from SkinManager so they follow the active skin.
     */
    public void updatePlayState(PlayProxy.Status status) {
        switch (status) {
            case BUFFERING:
                playPauseButton.setImageResource(R.drawable.play_buffer);
                loadView.setVisibility(View.VISIBLE);
                if (bufferAnimation != null) {
                    bufferAnimation.start();
                }
                break;
            case INIT:
            case STOP:
            case PAUSE:
                loadView.setVisibility(View.GONE);
                playPauseButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.btn_play));
                break;
            case PLAYING:
                loadView.setVisibility(View.GONE);
                playPauseButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.btn_pause));
                break;
        }
    }

    @Override
    public void onProgressUpdate(int max, int progress, int secondaryProgress) {
        // The max is set before the progress because SeekBar clamps progress to the current max.
        // With the old max set last, a value above it would be cut.
        progressSeekBar.setMax(max);
        progressSeekBar.setProgress(progress);
        progressSeekBar.setSecondaryProgress(secondaryProgress);
        durationText.setText(formatTime(max));
        progressText.setText(formatTime(progress));
    }

    /**
     * Returns early if the book, the chapter or the presenter is null. The title shows the chapter
     * name, with a fallback when it is null, and the subtitle shows the book name. The cover loads
     * as a bitmap with rounded corners and no disk cache. On success it feeds both the background
     * and the cover view. On failure the mask is reset and a local image is shown. Play state and
     * progress are then read from PlayingBookManager right away, so the screen is correct before
     * the next progress callback.
     */
    @Override
    public void onBookLoaded(BookBean book, ChapterBean chapter) {
        if (null == book || null == chapter || presenter == null) return;
        bookNameText.setText((chapter.mName == null) ? "未知" : chapter.mName);
        updatedChapterText.setText(book.mName);
        int round_radius = getContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions options = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .disableDiskCache()
                .setTransform(new RoundCornerTransformation(getContext(), round_radius));
        ImageLoader.managerForFragment(this).asBitmap().load(book.mImgUrl).apply(options).into(new SimpleResourceTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                applyBackgroundBitmap(null);
                ViewUtils.setImageResource(R.drawable.music_loacl_bg, bookBgImage);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition transition) {
                applyBackgroundBitmap(resource);
                bookBgImage.setImageBitmap(resource);
            }
        });

        updatePlayState(PlayingBookManager.getInstance().getStatus());
        progressSeekBar.setMax(PlayingBookManager.getInstance().getDuration());
        progressSeekBar.setProgress(PlayingBookManager.getInstance().getProgress());
        progressSeekBar.setSecondaryProgress(PlayingBookManager.getInstance().getBufferPercent());
        durationText.setText(formatTime(PlayingBookManager.getInstance().getDuration()));
        progressText.setText(formatTime(PlayingBookManager.getInstance().getProgress()));
        updateDownloadButton(chapter);

    }

    @Override
    public String getPageName() {
        // Built once from resources and cached in the inherited field.
        if (pageName == null) {
            pageName = getString(R.string.ts_page_name);
        }
        return pageName;
    }

    @Override
    public SourceType getPageSourceType() {
        // Cached after first use: the root source type with this page's name appended. Album
        // navigation in onClick builds on it.
        if (sourceType == null) {
            sourceType = new SourceType(SourceType.ROOT).appendChild(getPageName());
        }
        return sourceType;
    }

    @Override
    public void onSubscribeChanged(boolean isSubscribed) {
        // Swaps text, background shape and text colour together between the subscribed and
        // not-subscribed looks.
        if (isSubscribed) {
            subscribeText.setText("已订阅");
            subscribeText.setBackground(getResources().getDrawable(R.drawable.shape_subscribe));
            subscribeText.setTextColor(getResources().getColor(R.color.deep_text));
        } else {
            subscribeText.setText("立即订阅");
            subscribeText.setBackground(getResources().getDrawable(R.drawable.shape_agrement_agree));
            subscribeText.setTextColor(getResources().getColor(R.color.shallow_text));
        }
    }

    @Override
    public void onChapterChanged(ChapterBean chapterBean) {

    }

    @Override
    public void onPlaylistChanged(boolean isOrderChanged) {
        // Rebinds every row and re-syncs the play button whatever isOrderChanged says, so the
        // playing-row highlight follows the new list.
        updatePlayState(PlayingBookManager.getInstance().getStatus());
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChaptersReady(List<ChapterBean> chapterBeanList, boolean pay, BookChargeInfo bookChargeInfo) {
        // Data is set before scrolling so the current chapter's position exists in the adapter.
        // bookChargeInfo must be non-null, because updateVipTag reads its fields right away.
        chapterAdapter.setData(chapterBeanList);
        scrollToCurrentChapter();
        updateVipTag(bookChargeInfo);
    }


    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back closes an open chapter panel and consumes the key. Otherwise the base class handles
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && playlistView.getVisibility() == View.VISIBLE) {
            togglePlaylist(false);
            return true;
        }
        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void updateSpeedText() {
        // The boxed speed is unboxed for the comparison. Normal speed 1 shows the generic label,
        // and any other value shows the number itself, e.g. "1.5".
        Float speed = PlayingBookManager.getInstance().getSpeed();
        if (speed == 1f) {
            Log.e("sblbs", "倍速为1");
            speedText.setText("倍速");
        } else {
            speedText.setText("" + speed);
            Log.e("sblbs", "" + speed);
        }
    }

    @Override
    public void onClick(View v) {
        // Each control goes either to the presenter, which is null-checked, or straight to
        // navigation, dialogs or the playlist panel.
        switch (v.getId()) {
            case R.id.ll_toalbum://点击有声书进入专辑详情
                BookBean book = PlayingBookManager.getInstance().getCurrentBook();
                String tip = getResources().getString(R.string.ts_play);
                Bundle bundle = BaseFragment.buildArguments(tip, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(tip));
                bundle.putParcelable("bookBean", book);
                // Popping any existing album-detail page inclusively keeps only one on the stack.
                // The current page id is passed to the navigation helper as the origin.
                NavOptions options = new NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .setPopUpTo(R.id.tingShuAlbumDetailFragment, true).build();
                NavControllerUtils.navigateToIdWithOptions(Navigation.findNavController(getView()),
                        R.id.action_tsPlayFragment_to_tsAlbumDetailFragment, bundle, options, R.id.TSNowPlayingFragment);
                break;
            case R.id.page_back:
                Navigation.findNavController(getRootView()).popBackStack();
                break;
            case R.id.play_download_tv:
                if (presenter != null) {
                    presenter.downloadChapter();
                }
                break;
            case R.id.play_next_iv:
                if (presenter != null) {
                    presenter.playNext();
                }
                break;
            case R.id.play_pre_iv:
                if (presenter != null) {
                    PlayingBookManager.getInstance().getCurrentChapter();
                    presenter.playPrevious();
                }
                break;
            case R.id.iv_play_pause:
                if (presenter != null) {
                    presenter.togglePlay();
                }
                break;
            // Tapping the blurred background closes the panel the same way the close button does.
            case R.id.iv_blur_gb:
            case R.id.playlist_close:
                if (playlistView.getVisibility() == View.VISIBLE) {
                    togglePlaylist(false);
                }
                break;
            case R.id.playlist_swither:
                togglePlaylist(true);
                break;
            case R.id.play_times_speed_tv:
                MainActivity activity = MainActivity.getActiveActivity();
                if (activity != null) {
                    // The speed is changed inside the dialog. The callback only refreshes the
                    // label afterwards.
                    DialogUtils.showSpeedDialog(activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateSpeedText();
                        }
                    });
                }


                break;
            case R.id.play_set:
                MainActivity m = MainActivity.getActiveActivity();
                if (m != null) {
                    // Expects a current book. It passes that book's id and the current duration to
                    // the play-settings dialog.
                    DialogUtils.showPlaySetDialog(m, PlayingBookManager.getInstance().getCurrentBook().mBookId,
                            PlayingBookManager.getInstance().getDuration());
                }
                break;
            case R.id.subscribe_tv:
                // When offline, it shows a toast and returns before touching the presenter, so the
                // subscription state does not change.
                if (!NetworkStateUtil.isConnected()) {
                    ToastUtil.show(getString(R.string.network_no_available));
                    return;
                }
                if (presenter != null) {
                    presenter.toggleSubscribe();
                }
                break;
            default:
                // Any other clicked view closes the panel if it was opened.
                if (playlistShown) {
                    togglePlaylist(false);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not the view's. It is paired with the
        // unregister in onDestroy.
        Dispatcher.getInstance().registerService(Priority2.IDLE, downloadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is created per view; the last one is released here.
            presenter.release();
        }
        Dispatcher.getInstance().unregisterService(Priority2.IDLE, downloadListener);
    }

    @Override
    public void onDestroyView() {
        // Frees the last blurred bitmap and removes the player-state listener, matching the
        // addStateListener call in onViewCreated.
        super.onDestroyView();
        ImageUtils.recycleBitmap(lastBlurBitmap);
        PlayerStateManager.getInstance().removeStateListener(playerStateListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the listener is added, then the views are bound, then the presenter
        // is built, because presenter init may call view methods that need bound views.
        PlayerStateManager.getInstance().addStateListener(playerStateListener);
        initViews(view);
        initPresenter();
    }

    /**
     * Any task state change or add result refreshes the download label for whatever chapter is
     * playing now, not for the task's own chapter.
     */
    ChapterListener downloadListener = new ChapterListener() {
        @Override
        public void onTaskProgressChanged(DownloadTask task) {

        }

        @Override
        public void onTaskStateChanged(DownloadTask task) {
            updateDownloadButton(PlayingBookManager.getInstance().getCurrentChapter());
        }

        @Override
        public void onTaskDeleted(DownloadTask task) {

        }

        @Override
        public void onChapterAddResult(ChapterBean chapter, int error, String message) {
            updateDownloadButton(PlayingBookManager.getInstance().getCurrentChapter());
            // The purchase prompt appears only while this screen is on top, for a chapter whose
            // mPayType is 0 and whose add failed with error -5, -6 or -7. The book's charge info
            // is then fetched: a VIP book opens the pay page, and any other book shows a "needs
            // purchase" toast. A null info shows nothing.
            if (NavControllerUtils.getTopFragment() instanceof TSNowPlayingFragment) {
                if (chapter.mPayType == 0) {
                    if (error == -5 || error == -6 || error == -7) {
                        BookOrderRequest request = new BookOrderRequest();
                        request.setBookId(chapter.mBookId);
                        BookChargeApi.requestChargeInfo(request, new BookChargeCallback<BookChargeInfo>() {
                            @Override
                            public void onResponse(BookChargeRequest request, BookChargeInfo info) {
                                if (null != info) {
                                    if (info.isVIP) {
                                        JumpUtils.openAudioBookPay(MainActivity.getActiveActivity());
                                    } else {
                                        ToastUtil.show(getResources().getString(R.string.tips_need_buy_book));
                                    }
                                }
                            }
                        });

                    }
                }
            }
        }

        @Override
        public void onTasksDeleted(List<DownloadTask> list) {

        }
    };
    
    @Override
    public void refreshAll() {
        // Rebinds all rows, then scrolls back to the current chapter.
        chapterAdapter.notifyDataSetChanged();
        scrollToCurrentChapter();
    }
}
