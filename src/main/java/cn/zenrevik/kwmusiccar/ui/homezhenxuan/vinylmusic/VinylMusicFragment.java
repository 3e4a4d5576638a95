/*
 * Shows one vinyl album's details and tracks, and lets the user play one track or the whole album
 * and collect the album. The constructor picks a layout by orientation; onCreate reads the album
 * from the arguments, gives it to the presenter and registers play, download and vinyl listeners
 * that onDestroy removes; onViewCreated binds views, loads the cover and applies the skin;
 * onFirstShow builds the load-state view and asks the presenter for data, which comes back through
 * onAlbumLoaded or onLoadFailed. Each method first checks a bit in SwordSwitches.switches1 and,
 * when it is set and SwordProxy reports the call supported, returns at once, giving the proxy's
 * result where a value is expected. Several views exist in only one orientation, so code that
 * touches them is gated by ScreenUtils.isLandscape().
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.CircleCropTransformation;
import app.image.ImageLoader;
import app.listener.MusicListener;
import app.listener.PlayListener;
import app.listener.empty.EmptyPlayerListener;
import app.download.model.MusicDownloadItem;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.imageloader.glide.SimpleResourceTarget;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorationHelper;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.PresenterFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.AppBarListenerBase;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.DownloadListenerAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.Vinyl.VinylChangeListener;
import cn.zenrevik.mod.Vinyl.VinylManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import app.message.MessageManager;
import event.EventType;

/**
 * Serves as the VinylMusicView the presenter reports to; the presenter is configured in onCreate
 * but attached to this view only in onFirstShow, after the views are bound.
 */
public class VinylMusicFragment extends PresenterFragment<VinylMusicView, VinylMusicPresenter> implements VinylMusicView {
    /**
     * Set once in onCreate from the fragment arguments and read by onViewCreated, onDescribeClick
     * and loadVinylInfo; of these, only loadVinylInfo checks it for null.
     */
    private VinylAlbumInfo albumInfo;//初始化数据

    private RecyclerView recyclerView;
    private VinylMusicAdapter adapter;
    private NavController navController;
    private TextView backIcon;
    private TextView nameView, albumArtistView;
    private View playAllView, collectView, collectIcon;
    private PlayControlCard playerBar;

    private TextView collectLabel;
    private IconFontTextView likeIcon;
    private ScrollExpandTextView describeView;
    private LoadStateView stateHelper;
    private AppBarLayout appBarLayout;
    private View titleView;
    private RelativeLayout rootLayout;
    private ImageView headerBgView;
    /**
     * Registered under VinylManager.VINYL_OBSERVER, so any vinyl change re-queries this album's
     * collect state through loadVinylInfo.
     */
    private VinylChangeListener vinylObserver = () -> onVinylChanged();
    /**
     * Download events only trigger a full list refresh when an item reaches
     * DownloadState.Finished; every other state change is just logged with the track name.
     */
    private MusicListener downloadObserver = new DownloadListenerAdapter() {
        @Override
        public void onItemSelected(MusicDownloadItem item) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[454] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(item, this, 3640).isSupported) {
                return;
            }
            Log.e("IDownloadMgrObserver", item.music.name + " " + item.state);
            if (item.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Play, pause and previous-track events each redraw every row so the list matches the new
     * playback state; other play events fall through to EmptyPlayerListener.
     */
    private PlayListener musicObserver = new EmptyPlayerListener() {

        @Override
        public void onPlayMusic(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[454] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 3637).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPaused() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[456] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 3652).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPrevMusic(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[455] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 3642).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The layout is fixed at construction from the current orientation, and the later isLandscape
     * checks must agree with it, because ids such as appbar, text_title and iv_header_bg are
     * looked up only in landscape and the play control card only in portrait.
     */
    public VinylMusicFragment() {
        if (ScreenUtils.isLandscape()) {
            setLayoutRes(R.layout.fragment_vinylmusic_vertical);
        } else {
            setLayoutRes(R.layout.fragment_vinylmusic);
        }
    }

    /**
     * Builds a fresh adapter for each created view; its source path is the page's root source
     * type, and row clicks go to playItem.
     */
    private void initAdapter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[492] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3944).isSupported) {
            return;
        }
        adapter = new VinylMusicAdapter();
        adapter.setSourcePath(SourceType.makeSourceTypeWithRoot(getPageSourceType()).generatePath());
        adapter.setOnItemClickListener((adapter, position) -> playItem(adapter, position));
    }

    /**
     * Returns false only when the list is non-empty, the track at pos is not free and the login
     * check fails, a check that shows the VIP dialog itself; a null adapter, null data or an empty
     * list return true. pos is not range-checked, so with non-empty data it must be a valid index.
     */
    private boolean canPlayAt(int pos) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[490] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(pos, this, 3926);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Example: with three tracks where track 1 is paid, canPlayAt(1) calls
        // checkLoginAndShowDialog and blocks playback if it returns false, while canPlayAt(0) on a
        // free track returns true without any dialog.
        if (null != adapter && null != adapter.getData() && adapter.getData().size() != 0
                && !((Music) adapter.getData().get(pos)).isFree()
                && !super.checkLoginAndShowDialog(true, R.string.dialog_vip_vinyl_music_tips, true, "vipcontent_vinylsection_play")) {
            return false;
        }
        return true;
    }

    /**
     * Plays from this.adapter's data; the adapter passed by the click listener is not read.
     */
    private void playItem(BaseListAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[504] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4040).isSupported) {
            return;
        }
        if (!canPlayAt(position)) return;

        List<Music> musicList = this.adapter.getData();
        // Replaces the player queue with the whole list and starts at position, then redraws the
        // rows so the new current track shows.
        AudioPlayController.getInstance().replaceAndPlay(musicList, position);
        this.adapter.notifyDataSetChanged();

        // These bounds and name checks guard only the play log; the logged path is the page's root
        // source type with the track name appended as a child.
        if (musicList != null && position >= 0 && position < musicList.size()) {
            Music curMusic = musicList.get(position);
            if (curMusic != null && !TextUtils.isEmpty(curMusic.name)) {
                String sourcePath = SourceType.makeSourceTypeWithRoot(getPageSourceType())
                        .appendChild(curMusic.name).generatePath();

                ServiceLogReporter.logCustomEvent(sourcePath, "PLAY");
            }
        }
    }

    /**
     * Vinyl changes only refresh the collect state; the track list is not reloaded here.
     */
    private void onVinylChanged() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[561] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4494).isSupported) {
            return;
        }
        loadVinylInfo();
    }

    /**
     * Retry from the load-state view asks the presenter to load again, and the result returns
     * through onAlbumLoaded or onLoadFailed.
     */
    private void onRetryClick() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[504] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4037).isSupported) {
            return;
        }
        presenter.loadData();
    }

    /**
     * Back leaves this page by popping the navigation back stack found in onCreate.
     */
    private void onBackClick(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[560] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(v, this, 4484).isSupported) {
            return;
        }
        navController.popBackStack();
    }

    /**
     * The gate checks only the first track: canPlayAt(0) decides for the whole list, which is then
     * queued from index 0.
     */
    private void onPlayAllClick(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[559] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(v, this, 4478).isSupported) {
            return;
        }
        if (!canPlayAt(0)) return;
        AudioPlayController.getInstance().replaceAndPlay(adapter.getData(), 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Without a valid account only a login tip is shown. Otherwise the collect controls are
     * disabled and dimmed before toggleCollect, and updateCollectState enables them again, so
     * repeated taps are ignored while the toggle is pending.
     */
    private void onCollectClick(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[558] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(v, this, 4470).isSupported) {
            return;
        }
        if (!UserInfoHelper.isAccountValid()) {
            DialogUtils.showLoginTip(getActivity(), getResources().getString(R.string.login_tip_dialog1));
            return;
        }
        ViewUtils.setEnabled(false, collectView, collectIcon);
        ViewUtils.setTextColor(getResources().getColor(R.color.kw_common_cl_white_alpha_15), likeIcon, collectLabel);
        presenter.toggleCollect();
    }

    /**
     * Fired by the description's expand control; opens a dialog titled with the album name that
     * shows the full description text and a close button.
     */
    private void onDescribeClick(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[552] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(v, this, 4418).isSupported) {
            return;
        }
        DialogUtils.showMessageDialog(getContext(), true, albumInfo.getName(), describeView.getText(), getString(R.string.dialog_close), null);
    }

    /**
     * The negated OR reduces to: collected only when favorite equals VinylManager.STATE_FAVORITE
     * and is neither STATE_NOT_FAVORITE nor 2; every other state value shows as not collected.
     */
    private void onFavoriteChanged(int favorite) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[503] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(favorite, this, 4032).isSupported) {
            return;
        }
        updateCollectState(!(favorite == VinylManager.STATE_NOT_FAVORITE || favorite == 2 || favorite != VinylManager.STATE_FAVORITE));
    }


    /**
     * Blurs the cover with a factor of 30 using the native stack blur, falls back to the Java
     * implementation when the native call returns null, and puts the result into headerBgView,
     * which is bound only in landscape, the only orientation that calls this.
     */
    private void blurBackground(Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[488] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(bitmap, this, 3908).isSupported) {
            return;
        }
        final int smallScaleFactor = 30;
        Bitmap out = NativeBlurProcess.blur(bitmap, smallScaleFactor);
        if (out == null) {
            out = new com.enrique.stackblur.JavaBlurProcess().blur(bitmap, smallScaleFactor);
        }
        ViewUtils.setImageBitmap(out, headerBgView);
    }

    /**
     * Asks VinylManager for this album's collect state by id and applies the answer through
     * onFavoriteChanged; without albumInfo nothing is queried.
     */
    private void loadVinylInfo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[502] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4020).isSupported) {
            return;
        }
        if (albumInfo == null) return;
        // check album is collected
        VinylManager.getInstance().queryCollectState(albumInfo.getId(), favState -> onFavoriteChanged(favState));
    }

    /**
     * Item spacing for the list comes from the shared helper for the given orientation.
     */
    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean isLandscape) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[496] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(isLandscape, this, 3973);
            if (result.isSupported) {
                return (RecyclerView.ItemDecoration) result.result;
            }
        }
        return ItemDecorationHelper.createDecoration(isLandscape);
    }

    /**
     * Grid columns for the list come from GridLayoutFactory for the given orientation.
     */
    @Override
    public @NonNull
    GridLayoutManager createLayoutManager(boolean isLandscape) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[495] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(isLandscape, this, 3962);
            if (result.isSupported) {
                return (GridLayoutManager) result.result;
            }
        }

        return GridLayoutFactory.create(getActivity(), isLandscape);
    }

    /**
     * stateHelper exists only after onFirstShow found a root view, so a call before that does
     * nothing.
     */
    @Override
    public void hideLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[498] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3989).isSupported) {
            return;
        }
        if (null != stateHelper) {
            stateHelper.hideState();
        }
    }

    /**
     * Re-enables the controls that onCollectClick disabled. Landscape shows the state only by
     * swapping the collect icon drawable; portrait instead recolours the icon-font glyph, sets its
     * text and the label text, and resets the label colour that onCollectClick dimmed.
     */
    @Override
    public void updateCollectState(boolean isCollected) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[502] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(isCollected, this, 4022).isSupported) {
            return;
        }
        ViewUtils.setEnabled(true, collectView, collectIcon);
        if (ScreenUtils.isLandscape()) {
            ((ImageView) collectIcon).setImageDrawable(SkinManager.getInstance().getDrawable(isCollected ? R.drawable.list_collect_deep : R.drawable.list_uncollect_deep));
        } else {
            likeIcon.setTextColor(getResources().getColor(isCollected ? R.color.unfavorite : R.color.deep_text_c1));
            collectLabel.setTextColor(getResources().getColor(R.color.deep_text_c1));
            likeIcon.setText(getResources().getString(isCollected ? R.string.unfavorite : R.string.favorite));
            collectLabel.setText(getResources().getString(isCollected ? R.string.uncollect : R.string.mine_collect));
        }
    }

    /**
     * Creates the presenter lazily and returns the same instance afterwards; onCreate calls
     * presenter.setAlbumInfo right after super.onCreate, so the presenter has to exist by then.
     */
    @Override
    public VinylMusicPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[477] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3818);
            if (result.isSupported) {
                return (VinylMusicPresenter) result.result;
            }
        }
        if (null == presenter) {
            presenter = new VinylMusicPresenter();
        }
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[473] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 3787).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // The album is read here, before any view exists, because onViewCreated uses its name,
        // publish time and image string to fill the header.
        albumInfo = VinylArgsParser.fromBundle(getArguments()).getAlbumInfo();
        presenter.setAlbumInfo(albumInfo);

        navController = NavHostFragment.findNavController(this);

        // These listeners span the fragment's lifetime, not the view's, and are paired with the
        // unregister calls in onDestroy.
        MessageManager.getInstance().register(EventType.PLAY_CONTROL, musicObserver);
        MessageManager.getInstance().register(EventType.DOWNLOAD, downloadObserver);
        MessageManager.getInstance().register(VinylManager.VINYL_OBSERVER, vinylObserver);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[476] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3810).isSupported) {
            return;
        }
        // The three unregister calls must use the same event keys and listener instances as
        // onCreate, otherwise the listeners stay registered after the fragment is gone.
        super.onDestroy();

        MessageManager.getInstance().unregister(EventType.PLAY_CONTROL, musicObserver);
        MessageManager.getInstance().unregister(EventType.DOWNLOAD, downloadObserver);
        MessageManager.getInstance().unregister(VinylManager.VINYL_OBSERVER, vinylObserver);
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[475] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3804).isSupported) {
            return;
        }
        super.onDestroyView();
        // The player bar exists only in portrait; its listeners are dropped with the view and the
        // field cleared so the next view builds a new bar.
        if (null != playerBar) {
            playerBar.unregisterListeners();
            playerBar = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[478] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3825).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        backIcon = view.findViewById(R.id.tv_icon_back);
        backIcon.setOnClickListener(this::onBackClick);

        // A new adapter is made for each view, so the listener callbacks refresh the adapter
        // attached to the current list.
        recyclerView = super.initRecyclerView(view, R.id.rv_content);
        initAdapter();
        recyclerView.setAdapter(adapter);

        // In landscape playerBar stays null, which onDestroyView allows for.
        if (!ScreenUtils.isLandscape()) {
            playerBar = new PlayControlCard(view, true);
            playerBar.setSourceType(getPageSourceType());
        }

        rootLayout = view.findViewById(R.id.rl);

        playAllView = view.findViewById(R.id.ll_play);
        collectView = view.findViewById(R.id.ll_collect);
        likeIcon = (IconFontTextView) view.findViewById(R.id.iv_like);
        collectIcon = view.findViewById(R.id.iv_collect);
        collectLabel = (TextView) view.findViewById(R.id.tv_collect);
        playAllView.setOnClickListener(this::onPlayAllClick);
        // Both the collect container and its icon start the same collect flow.
        ViewUtils.setOnClickListener(this::onCollectClick, collectView, collectIcon);

        ImageView pic = view.findViewById(R.id.album_pic);
        describeView = view.findViewById(R.id.album_describe);
        describeView.setOnExpandClickListener(this::onDescribeClick);
        nameView = view.findViewById(R.id.text_name);
        // albumInfo must be non-null here; the header shows its name and, in albumArtistView, its
        // publish time.
        ViewUtils.setText(albumInfo.getName(), nameView);
        albumArtistView = view.findViewById(R.id.tv_album_artist);
        ViewUtils.setText(albumInfo.getPublishTime(), albumArtistView);

        // The cover is loaded from the string albumInfo.getArtist() returns.
        String defaultImageUrl = albumInfo.getArtist();
        // These options, a loading placeholder and error image plus centre-outside downsampling
        // with a circular crop, apply when the loaded bitmap is drawn into pic below, not to the
        // first load of the URL.
        KwRequestOptions options = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading_circle)
                .setPlaceholderId(R.drawable.lyric_cover_loading_circle)
                .setDownsampleTransform(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_OUTSIDE, new CircleCropTransformation(KwApp.getInstance2()));

        // The first load delivers a BitmapDrawable to a custom target so one bitmap can feed both
        // pic and, in landscape, the header blur.
        ImageLoader.managerForFragment(this).load(defaultImageUrl).into(
                new SimpleResourceTarget<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[454] >> 2 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 3635).isSupported) {
                            return;
                        }
                        // A detached fragment gets no update.
                        try {
                            VinylMusicFragment.this.requireContext();
                        } catch (Throwable e) {
                            return;
                        }
                        // The bitmap reaches pic twice: through the image loader with the
                        // circle-crop options, and straight away with setImageBitmap.
                        ImageLoader.managerForContext(KwApp.getInstance2()).fromBitmap(resource.getBitmap())
                                .apply(options).into(pic);
                        ViewUtils.setImageBitmap(resource.getBitmap(), pic);
                        if (ScreenUtils.isLandscape()) {
                            blurBackground(resource.getBitmap());
                        }
                    }
                });

        // Landscape-only views: the app bar whose offset drives the fade in OffsetChangeListener,
        // the title text, and the header background that blurBackground fills.
        if (ScreenUtils.isLandscape()) {
            appBarLayout = view.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new OffsetChangeListener());

            titleView = view.findViewById(R.id.text_title);
            ((TextView) titleView).setText(albumInfo.getName());
            headerBgView = view.findViewById(R.id.iv_header_bg);
            headerBgView.setBackgroundResource(R.drawable.music_list_header_bg_deep);
        }

        ((ImageView) view.findViewById(R.id.img_play_all)).setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));

        // createPresenter returns the existing instance, so onViewReady reaches the same presenter
        // onCreate configured; loading itself starts in onFirstShow.
        createPresenter().onViewReady();
        // Applies skin colours once the views above are bound, because onSkinChanged touches
        // backIcon, nameView and describeView.
        onSkinChanged(true);
    }

    @Override
    public void onAlbumLoaded(VinylAlbumDetailInfo data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[500] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(data, this, 4006).isSupported) {
            return;
        }
        // The loading state is hidden before the null check, so null data leaves the list as it
        // was with no state view shown.
        if (null != stateHelper) {
            stateHelper.hideState();
        }

        if (data == null) {
            Log.e("onSuccess", "vinyl album data is null");
            return;
        }

        List<VinylMusicInfo> music = data.getMusicList();
        if (null != music) {
            Music mi = null;
            String sourcePath = SourceType.makeSourceTypeWithRoot(getPageSourceType()).generatePath();
            for (VinylMusicInfo item : music) {
                if (null != item) {
                    if ((mi = item.toMusic()) != null) {
                        mi.source = sourcePath;
                        mi.sourcePath = sourcePath;
                    }
                }
            }
        }
        // The adapter receives the VinylMusicInfo list as returned, including a null list.
        adapter.setData(music);

        // The description area shows the name of the album object in the detail response, when
        // that object is present.
        if (data.getAlbum() != null) {
            String recommend = data.getAlbum().getName();
            Log.e("onSuccess", "recommend: " + recommend);
            describeView.setText(recommend);
        }

        // Collect, play-all and description are made visible only here, after a load has returned
        // data.
        ViewUtils.setVisibility(View.VISIBLE, collectView, playAllView, describeView);
    }

    @Override
    public void onLoadFailed(int error) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[499] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(error, this, 3997).isSupported) {
            return;
        }
        // Before onFirstShow there is no stateHelper, and the failure is ignored.
        if (null == stateHelper) return;
        stateHelper.hideState();
        // Maps the error code to one state view: 3 shows the empty view, 2 the network error, and
        // any other code the server error.
        if (error == 3) {
            stateHelper.showEmpty();
        } else if (error == 2) {
            stateHelper.showNetworkError();
        } else {
            stateHelper.showServerError();
        }
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[487] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(deepTheme, this, 3898).isSupported) {
            return;
        }
        // The base class is always told true, so it applies the deep theme whatever deepTheme is;
        // only describeView receives the argument itself.
        super.onSkinChanged(true);
        SkinManager skinManager = SkinManager.getInstance();

        ViewUtils.setTextColor(skinManager.getColor(R.color.deep_text), backIcon, nameView, albumArtistView);
        // Only the portrait root gets this background; in landscape the header drawable set in
        // onViewCreated is used instead.
        if (!ScreenUtils.isLandscape()) {
            ViewUtils.setBackgroundDrawable(skinManager.getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
        }
        ViewUtils.setTextColor(skinManager.getColor(R.color.deep_text_c2));
        describeView.setDarkTheme(deepTheme);
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[498] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 3985).isSupported) {
            return;
        }
        // Runs once on first show: the load-state view is built on the root with retry wired to
        // onRetryClick, then the presenter is attached before loadData so its results can reach
        // this view.
        super.onFirstShow(savedInstanceState);

        View root = getRootView();
        if (null != root) {
            stateHelper = new LoadStateView(root, true, () -> onRetryClick());
        }
        presenter.attachView(this);
        presenter.loadData();
    }

    /**
     * Cross-fades the header and title as the app bar collapses: for weight w the root alpha
     * becomes 1 - w and the title alpha w, so w = 0.25 gives 0.75 and 0.25, and at w = 1 the root
     * is transparent and the title fully shown.
     */
    private class OffsetChangeListener extends AppBarListenerBase {
        @Override
        public void onOffsetChanged(int verticalOffset, int collapsedRange, float weight) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[456] >> 5 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{verticalOffset, collapsedRange, weight}, this, 3654).isSupported) {
                return;
            }
            if (rootLayout != null) {
                rootLayout.setAlpha(1 - weight);
            }

            if (titleView != null) {
                titleView.setAlpha(weight);
            }
        }
    }
}
