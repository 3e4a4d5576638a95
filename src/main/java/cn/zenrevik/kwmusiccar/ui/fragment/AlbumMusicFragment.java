/*
 * Shows one album's detail page. Arguments are read into albumInfo, the presenter is asked for the
 * album detail, pay info and collect state, and the header views are bound. A child
 * AlbumMusicListFragment is embedded to show the songs. Presenter answers come back through the
 * AlbumDetailListener callbacks, which update albumInfo, artistInfo, collected, collectReady and
 * playStatus and then redraw the header, pay bar and collect icon. Two message-bus listeners are
 * registered in onCreate and removed in onDestroy, so they outlive view recreation. onViewCreated
 * must read the arguments before it creates the state view, the load calls and the views.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.callback.AlbumDetailListener;
import app.image.CircleCropTransformation;
import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import app.listener.empty.EmptyStatusListener;
import app.listener.IndexListener;
import app.listener.QukuItemListener;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.imageloader.glide.SimpleResourceTarget;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.PayVipCountBar;
import cn.zenrevik.kwmusiccar.ui.base.PresenterFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.AppBarListenerBase;
import cn.zenrevik.kwmusiccar.ui.view.DetailPageCollapsingLayout;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.AlbumPresenter;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import app.model.AlbumPayInfo;
import app.model.CollectState;
import event.EventType;
import app.message.MessageManager;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the presenter's view callback, the load-state retry target and the click handler for the
 * two pay controls (text_pay and img_num_album_btn).
 */
public class AlbumMusicFragment extends PresenterFragment<AlbumDetailListener, AlbumPresenter>
        implements AlbumDetailListener, LoadStateView.RetryListener, View.OnClickListener {
    /**
     * Created in onViewCreated with the alwaysDeep flag. It stays null until then, and
     * onLoadStart, onAlbumSongs and onCountLoaded call it without a null check.
     */
    protected LoadStateView stateHelper = null;
    /**
     * Starts as an empty AlbumInfo so that readArguments can call getId() even when no serialized
     * album was passed. It is later replaced by the argument value, by the parser fallback, or by
     * the loaded detail in onAlbumDetail.
     */
    private AlbumInfo albumInfo = new AlbumInfo();
    private RelativeLayout rootLayout;
    private IconFontTextView backIcon;
    private IconFontTextView moreArtistIcon;
    private ImageView headImage;
    private ImageView artistImage;
    private ImageView headerBgImage;
    private AutoSplitTextView nameText;
    private AutoSplitTextView artistText;
    private AutoSplitTextView soldNumText;
    private ScrollExpandTextView descText;
    private LinearLayout artistLayout;
    private View collectView;
    private View contentView;

    /**
     * Collect state drawn by updateCollectIcon. It is set from onCollectState, onCollectChanged
     * and onCollectCancelled, and it picks the request type sent on tap.
     */
    private boolean collected;
    /**
     * False until the first collect-status answer arrives and again while a change request is
     * pending. The collect tap only sends a request while this is true.
     */
    private boolean collectReady;
    /**
     * Forces the dark theme whatever the current skin is. It comes from the bundle or from the
     * JSON jump params, and it is passed on to the state view, the play card, the dialogs and the
     * child list fragment.
     */
    private boolean alwaysDeep;
    /**
     * Only forwarded to the child list fragment under "key_album_autoplay".
     */
    private boolean autoPlay;
    /**
     * Built in onAlbumDetail from album fields. It stays null until then, so refreshContent leaves
     * the artist row as it was.
     */
    private ArtistInfo artistInfo;
    private NavController navController;
    private PlayControlCard playControlHelper;
    /**
     * Last pay info from onAlbumSongs. payCountListener.onCleared reuses it to restore the pay
     * layout after a count is cleared.
     */
    private AlbumPayInfo playStatus;

    private KwRequestOptions artistImageOptions;
    private KwRequestOptions coverImageOptions;

    private RelativeLayout payInfoLayout;
    private ImageView numAlbumBtn;
    private TextView payText;
    /**
     * Created first in onViewCreated with the "ALBUM" tag. onSkinChanged and showPayCount check it
     * for null because they can run before it exists.
     */
    private PayVipCountBar playerBar;

    /**
     * These three views are only looked up in landscape and stay null in portrait.
     * AppBarOffsetListener and onSkinChanged rely on that.
     */
    private AppBarLayout appBar;
    private View headerBgView;
    private View titleView;

    /**
     * The layout is chosen by orientation when the fragment is constructed: landscape gets the
     * "vertical" layout. That choice decides which views exist and the type of collectView:
     * ImageView in landscape, IconFontTextView in portrait. updateCollectIcon casts to match.
     */
    public AlbumMusicFragment() {
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_album_music_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_album_music);
        }
        // Options for the artist avatar: a loading drawable as placeholder and error image,
        // downsampled with CENTER_OUTSIDE and then cropped to a circle.
        artistImageOptions = ImageLoader.defaultOptions()
                .setErrorId(-1)
                .setErrorId(R.drawable.aritst_loading)
                .setPlaceholderId(R.drawable.aritst_loading)
                .setDownsampleTransform(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_OUTSIDE,
                        new CircleCropTransformation(KwApp.getInstance2()));

        // Pixel size of the x12 dimension, truncated to an int by getDimensionPixelOffset. It is
        // used as the corner radius of the album cover.
        int dp_12 = KwApp.getInstance2().getResources().getDimensionPixelOffset(R.dimen.x12);
        coverImageOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransform(new RoundCornerTransformation(KwApp.getInstance2(), dp_12));
    }

    @Override
    public AlbumPresenter createPresenter() {
        return new AlbumPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up once per fragment instance and used by the back and artist taps.
        navController = NavHostFragment.findNavController(this);
        // collectListener re-queries this album's collect state whenever a collect result is
        // broadcast, so changes made elsewhere show here. payCountListener feeds the pay count
        // bar.
        MessageManager.getInstance().register(EventType.COLLECT_OBSERVER, collectListener);
        MessageManager.getInstance().register(EventType.PAY_STATE, payCountListener);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registrations in onCreate, so the listeners are only removed when the
        // fragment itself is destroyed, not its view.
        super.onDestroy();
        MessageManager.getInstance().unregister(EventType.COLLECT_OBSERVER, collectListener);
        MessageManager.getInstance().unregister(EventType.PAY_STATE, payCountListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The play card lives only as long as the view. Its listeners are dropped here and a fresh
        // card is built in the next onViewCreated.
        if (playControlHelper != null) {
            playControlHelper.unregisterListeners();
            playControlHelper = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerBar = new PayVipCountBar(view, "ALBUM");
        // playerBar and stateHelper must exist before any presenter callback, since onLoadStart,
        // onAlbumSongs and onCountLoaded use them.
        // Must run before the state view and the load calls, which use alwaysDeep and albumInfo
        // from the arguments.
        readArguments();
        // Passes this fragment as the retry listener.
        stateHelper = new LoadStateView(view, alwaysDeep, this);
        // The view is attached before any load is started, so the presenter has a target for its
        // callbacks.
        presenter.attachView(this);
        presenter.loadAlbumDetail(albumInfo);
        initViews(view);
        presenter.loadAlbumPayInfo(albumInfo);
        // The collect state is only queried for a valid account. For guests collectReady stays
        // false, but the collect tap shows the login dialog before it ever reaches that check.
        if (UserInfoHelper.isAccountValid()) {
            presenter.queryCollectStatus(albumInfo);
        }
        playControlHelper = new PlayControlCard(view, alwaysDeep);
        playControlHelper.setSourceType(getPageSourceType());
    }

    /**
     * Binds the views and their click handlers, fills in the name, wires the landscape-only
     * collapsing header, embeds the song list and applies the first theme. It reads albumInfo and
     * alwaysDeep, so readArguments must have run first.
     */
    private void initViews(View view) {
        soldNumText = view.findViewById(R.id.tv_sold_num);
        payInfoLayout = view.findViewById(R.id.rl_pay_info);
        numAlbumBtn = view.findViewById(R.id.img_num_album_btn);
        numAlbumBtn.setOnClickListener(this);
        payText = view.findViewById(R.id.text_pay);
        payText.setOnClickListener(this);
        moreArtistIcon = view.findViewById(R.id.tv_more_artist);
        contentView = view.findViewById(R.id.ll_content);
        rootLayout = view.findViewById(R.id.rl);
        backIcon = view.findViewById(R.id.tv_icon_back);
        headImage = view.findViewById(R.id.img_head);
        artistImage = view.findViewById(R.id.img_artist);
        nameText = view.findViewById(R.id.text_name);
        // Lets a long album name scroll inside its own text view.
        nameText.setMovementMethod(ScrollingMovementMethod.getInstance());
        artistText = view.findViewById(R.id.tv_album_artist);
        descText = view.findViewById(R.id.text_desc);
        descText.setVisibility(View.VISIBLE);
        // The dialog is titled with the album name and shows albumInfo.getPic() trimmed, the same
        // value refreshContent puts into descText.
        descText.setOnExpandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showTextDialog(getContext(), alwaysDeep, albumInfo.getName(), albumInfo
                        .getPic().trim(), getString(R.string.dialog_close), null);
            }
        });
        artistLayout = view.findViewById(R.id.ll_artist);
        collectView = view.findViewById(R.id.iv_collect);

        // The checks run in order: network, then login, then readiness. The first two return early
        // without touching collectReady, so a failed check leaves the button usable.
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkStateUtil.isConnected()) {
                    ToastUtils.show(getString(R.string.network_error));
                    return;
                }

                if (!UserInfoHelper.isAccountValid()) {
                    // The login dialog is only shown when an active MainActivity exists. Otherwise
                    // the tap does nothing.
                    MainActivity activity = MainActivity.getActiveActivity();
                    if (activity != null) DialogUtils.showLoginDialog(activity);
                    return;
                }

                // collectReady is cleared before sending, so repeated taps can't send overlapping
                // requests. onCollectChanged, onCollectCancelled and onCollectState set it back, on
                // failure too.
                if (collectReady) {
                    collectReady = false;
                    // 2 cancels the collection, 1 collects the album
                    presenter.changeCollect(albumInfo, collected ? 2 : 1);
                } else {
                    // Shown while the collect state is still loading or a change is still pending.
                    ToastUtils.show(getString(R.string.search_collect_status));
                }
            }
        });

        artistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the artist page with artistInfo, which onAlbumDetail builds from the
                // album.
                AlbumFragmentDirections.ToArtistMusicAction action = AlbumFragmentDirections
                        .toArtistMusic(artistInfo);
                NavControllerUtils.navigateToDirectionIfDestination(
                        navController, action, R.id.albumMusicFragment);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back just pops this page off the navigation stack.
                navController.popBackStack();
            }
        });

        nameText.setText(albumInfo.getName());

        // Only the landscape layout has the collapsing app bar, title and blurred header. The
        // portrait fields for them stay null.
        if (ScreenUtils.isLandscape()) {
            DetailPageCollapsingLayout collapsingLayout = view
                    .findViewById(R.id.toolbarLayout);
            // The collapsing toolbar is kept dark when alwaysDeep is set.
            collapsingLayout.setAlwaysDark(alwaysDeep);

            appBar = view.findViewById(R.id.appbar);
            // Fades between the header content and the toolbar title as the bar collapses.
            appBar.addOnOffsetChangedListener(new AppBarOffsetListener());
            titleView = view.findViewById(R.id.text_title);
            headerBgView = view.findViewById(R.id.header_bg);

            ((TextView) titleView).setText(albumInfo.getName());
            headerBgImage = view.findViewById(R.id.iv_header_bg);
            // The header background drawable is picked from the skin's isDeep state at view
            // creation.
            headerBgImage.setBackgroundResource(SkinManager.getInstance().isDeep() ? R.drawable.music_list_header_bg_deep
                    : R.drawable.music_list_header_bg);
        }
        // The child fragment gets the page source, the theme flag, the album as read from the
        // arguments and the autoplay flag. replace swaps out any fragment already in
        // fragment_music instead of stacking a second one.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = new AlbumMusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyPagePath", getPageSourceType());
        bundle.putSerializable("key_always_deep", alwaysDeep);
        bundle.putSerializable("key_songlist_info", albumInfo);
        bundle.putBoolean("key_album_autoplay", autoPlay);
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_music, fragment)
                .commit();
        // The first theme is dark when either alwaysDeep or the skin asks for it.
        onSkinChanged(alwaysDeep || SkinManager.getInstance().isDeep());
    }

    /**
     * Both result callbacks ignore the payload and just ask the presenter for a fresh collect
     * state. The answer comes back through onCollectState.
     */
    private EmptyStatusListener collectListener = new EmptyStatusListener() {
        @Override
        public void onResult(boolean success, String params, int type) {
            super.onResult(success, params, type);
            presenter.queryCollectStatus(albumInfo);
        }

        @Override
        public void onResultWithText(boolean success, String message, String params) {
            super.onResultWithText(success, message, params);
            presenter.queryCollectStatus(albumInfo);
        }
    };

    /**
     * Builds a content URI for this fragment with the URL-encoded album id; for id "123" the path
     * ends in "/123". It then navigates by that URI. Any exception, such as a view with no
     * NavController, is printed and the navigation is skipped.
     */
    public static void navigateToDetail(View v, String albumId) {
        try {
            String uriStr = "content://cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment/"
                    + URLEncoder.encode(albumId);
            NavControllerUtils.navigateToUri(Navigation.findNavController(v), Uri.parse(uriStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the artist row and the album header from the current fields. Each part is skipped
     * when its data is missing, so the method can run before the detail arrives.
     */
    private void refreshContent() {
        if (artistInfo != null) {
            artistLayout.setVisibility(View.VISIBLE);
            ImageLoader.managerForFragment(this)
                    .load(artistInfo.getSummary())
                    .apply(artistImageOptions)
                    .into(artistImage);
            artistText.setText(artistInfo.getName());
        }
        // Only a loaded album with a positive id fills the description, cover and sold label.
        if (albumInfo != null && albumInfo.getId() > 0) {
            descText.setText(albumInfo.getPic());
            // The cover goes into a custom target instead of straight into the view, so the same
            // bitmap can also feed the landscape blur.
            ImageLoader.managerForFragment(this)
                    .load(albumInfo.getSummary())
                    .apply(coverImageOptions)
                    .intoTarget(new SimpleResourceTarget<BitmapDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull BitmapDrawable resource,
                                                    @Nullable ResourceTransition transition) {
                            // requireContext throws when the fragment is detached. A cover that
                            // arrives after the page is gone is then dropped instead of touching
                            // views.
                            try {
                                requireContext();
                            } catch (Throwable tx) {
                                return;
                            }
                            ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                            if (ScreenUtils.isLandscape()) {
                                applyBlurBackground(resource.getBitmap());
                            }
                        }
                    });

            // The label is the two literals wrapped around albumInfo.getArtistId(); a value of 25
            // gives "已售25张".
            StringBuilder soldBuilder = new StringBuilder();
            soldBuilder.append("已售");
            soldBuilder.append(albumInfo.getArtistId());
            soldBuilder.append("张");
            soldNumText.setText(soldBuilder.toString());
        }
    }

    /**
     * Fills albumInfo, alwaysDeep and autoPlay from the arguments, trying three sources in order:
     * a serialized AlbumInfo, then a JSON "params" string, then AlbumArgsParser. A later source is
     * only tried while the id is still not positive.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Each key is checked before it is read, so a missing key keeps the field's current
            // value.
            if (args.containsKey("key_songlist_info"))
                albumInfo = (AlbumInfo) args.getSerializable("key_songlist_info");
            if (args.containsKey("key_always_deep"))
                alwaysDeep = args.getBoolean("key_always_deep");
            // autoPlay is read under the key "autoPlay" and defaults to false.
            autoPlay = args.getBoolean("autoPlay", false);
            // Parses the jump params. For {"key_album_id":"42","key_album_autoplay":true} the id
            // becomes "42" and autoPlay becomes true. The flags are OR-ed, so a true already read
            // from the bundle is never cleared. A missing or malformed string throws, and the
            // exception is swallowed, leaving the fields unchanged.
            if (albumInfo.getId() <= 0L) {
                String jumpParams = args.getString("params");
                try {
                    JSONObject params = new JSONObject(jumpParams);
                    albumInfo.setId(params.optString("key_album_id"));
                    autoPlay = autoPlay || params.optBoolean("key_album_autoplay");
                    alwaysDeep = alwaysDeep || params.optBoolean("key_always_deep");
                } catch (Exception e) {
                    // Do nothing
                }
            }
            if (albumInfo.getId() <= 0L) {
                try {
                    // The last fallback replaces albumInfo with the parsed one. A failure leaves
                    // the previous value in place.
                    AlbumArgsParser parser = AlbumArgsParser.fromBundle(args);
                    albumInfo = parser.getAlbumInfo();
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }
    }

    ///////////////////////////////
    // View listeners
    ///////////////////////////////

    @Override
    public void onClick(View v) {
        // text_pay starts the album purchase. The number-album button opens the super VIP payment
        // flow with a fixed source tag.
        int id = v.getId();
        if (id == R.id.text_pay) {
            JumpUtils.buyAlbum(MainActivity.getActiveActivity(), albumInfo);
        } else if (id == R.id.img_num_album_btn) {
            JumpUtils.openSuperVipPayDefault(MainActivity.getActiveActivity(), "svipcontent_digitalalbum_play");
        }
    }

    /**
     * Recolors the collect icon, the pay bar, the content background and the name and artist text.
     * Landscape tints headerBgView, while portrait sets a drawable on rootLayout.
     */
    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        // updateCollectIcon picks its colors from alwaysDeep and the skin itself, not from
        // deepTheme.
        updateCollectIcon();
        if (playerBar != null) {
            playerBar.applyTheme(deepTheme);
        }
        if (deepTheme) {
            ViewUtils.setBackgroundColor(
                    SkinManager.getInstance().getColor(
                            R.color.deep_background),
                    contentView);
            ViewUtils.setTextColor(
                    SkinManager.getInstance().getColor(
                            R.color.deep_text_c1), backIcon, nameText);
            if (ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackgroundDrawable(
                        SkinManager.getInstance().getDrawable(
                                R.drawable.shape_bg_top_right_deep), rootLayout);
            }
            ViewUtils.setTextColor(
                    SkinManager.getInstance().getColor(R.color.deep_text_c3), artistText, moreArtistIcon);
        } else {
            ViewUtils.setBackgroundColor(
                    SkinManager.getInstance().getColor(
                            R.color.main_background_color),
                    contentView);
            ViewUtils.setTextColor(
                    SkinManager.getInstance().getColor(
                            R.color.shallow_text_c1), backIcon, nameText);
            if (ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackgroundDrawable(
                        SkinManager.getInstance().getDrawable(
                                R.drawable.shape_bg_top_right), rootLayout);
            }
            ViewUtils.setTextColor(
                    SkinManager.getInstance().getColor(R.color.shallow_text_c3), artistText, moreArtistIcon);
        }
        descText.setDarkTheme(deepTheme);
    }

    @Override
    public void onCollectChanged(boolean success) {
        collectReady = true;
        if (success) {
            collected = true;
            updateCollectIcon();
            ToastUtils.show(getString(
                    R.string.favorite_success_tips));
            MessageManager.getInstance()
                    .send(EventType.QUKU_ITEM,
                            new MessageManager.MessageTask<QukuItemListener>() {
                                @Override
                                public void handle() {
                                    current.onQukuItem(albumInfo, true);
                                }
                            });

        } else {
            ToastUtils.show(getString(
                    R.string.favorite_fail_tips));
        }
    }

    @Override
    public void onCollectCancelled(boolean success) {
        collectReady = true;
        if (success) {
            collected = false;
            updateCollectIcon();
            ToastUtils.show(
                    getString(
                            R.string.unfavorite_success_tips));
            MessageManager.getInstance()
                    .send(EventType.QUKU_ITEM,
                            new MessageManager.MessageTask<QukuItemListener>() {
                                @Override
                                public void handle() {
                                    current.onQukuItem(albumInfo, false);
                                }
                            });
        } else {
            ToastUtils.show(
                    getString(
                            R.string.unfavorite_fail_tips));
        }

    }

    /**
     * Landscape swaps an ImageView drawable chosen by theme. Portrait sets icon-font text on an
     * IconFontTextView. In portrait the collected state always uses the unfavorite color, while
     * the uncollected state follows the dark or light text color.
     */
    public void updateCollectIcon() {
        if (collected) {
            if (ScreenUtils.isLandscape()) {
                ((ImageView) collectView).setImageDrawable(SkinManager.getInstance().getDrawable(
                        alwaysDeep || SkinManager.getInstance().isDeep()
                                ? R.drawable.list_collect_deep : R.drawable.list_collect));
            } else {
                ((IconFontTextView) collectView).setText(
                        getResources().getString(R.string.collected));
                ((IconFontTextView) collectView).setTextColor(
                        getResources().getColor(R.color.unfavorite));
            }
        } else {
            if (ScreenUtils.isLandscape()) {
                ((ImageView) collectView).setImageDrawable(SkinManager.getInstance().getDrawable(
                        alwaysDeep || SkinManager.getInstance().isDeep()
                                ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect));
            } else {
                ((IconFontTextView) collectView).setText(
                        getResources().getString(R.string.lyric_like));
                if (alwaysDeep || SkinManager.getInstance().isDeep()) {
                    ViewUtils.setTextColor(SkinManager.getInstance()
                            .getColor(R.color.deep_text_c1), ((IconFontTextView) collectView));
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance()
                            .getColor(R.color.shallow_text_c1), ((IconFontTextView) collectView));
                }
            }
        }
    }

    @Override
    public void onLoadStart() {
        stateHelper.showLoading();
    }

    @Override
    public void onLoadError(int code) {

    }

    @Override
    public void onAlbumDetail(AlbumInfo info) {
        albumInfo = info;
        ArtistInfo entity = new ArtistInfo();
        entity.setId(String.valueOf(info.getAlbumId()));
        entity.setSummary(info.getPic2());
        entity.setName(info.getCompany());
        artistInfo = entity;
        refreshContent();
    }

    @Override
    public void onAlbumSongs(AlbumPayInfo info, List<AlbumInfo> songs) {
        stateHelper.hideState();
        playStatus = info;
        updatePayVisibility(info);
    }

    @Override
    public void onCountLoaded(int status) {
        stateHelper.hideState();
        payInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTotalChanged(int total) {
        artistLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onCollectState(CollectState state) {
        if (state == null) {
            collectReady = true;
            return;
        }

        collected = "未收藏".equals(state.getMessage()) ? false : true;
        updateCollectIcon();

        collectReady = true;
    }

    /**
     * A count change goes to showPayCount. When the count is cleared, the pay layout is rebuilt
     * from the last pay info, if there is one.
     */
    private IndexListener payCountListener = new IndexListener() {
        @Override
        public void onIndexChanged(int count) {
            showPayCount(count);
        }

        @Override
        public void onCleared() {
            if (playStatus != null) {
                updatePayVisibility(playStatus);
            }
        }
    };

    ////////////////////////////////
    // ======= private methods
    ///////////////////////////////

    private void applyBlurBackground(Bitmap bitmap) {
        // headerBgImage only exists in landscape, so portrait calls return here.
        if (headerBgImage == null) {
            return;
        }
        // Blurs with radius 30 in native code and falls back to the Java blur with the same radius
        // when the native call returns null.
        Bitmap blurred = NativeBlurProcess.blur(bitmap, 30);
        if (blurred == null) {
            blurred = new com.enrique.stackblur.JavaBlurProcess().blur(bitmap, 30f);
        }
        ViewUtils.setImageBitmap(blurred, headerBgImage);
    }

    /**
     * Decides the pay layout from the album policy and the two pay switches. Policy 0 or both
     * switches off hides it. With policy 1, isVip true, SVip on and digest off, the layout and the
     * number-album button show and payText is hidden. With policy 1, isVip false and digest off,
     * the layout is hidden. A null info leaves everything as it was.
     */
    private void updatePayVisibility(AlbumPayInfo info) {
        if (info == null) {
            return;
        }
        if (info.getPolicy() == 0) {
            // 0 非付费专辑
            payInfoLayout.setVisibility(View.GONE);
        } else if (PaySwitchUtil.getInstance().isSupportSVip()
                || PaySwitchUtil.getInstance().isSupportDigestAlbum()) {
            payInfoLayout.setVisibility(View.VISIBLE);
            if (info.isVip() && PaySwitchUtil.getInstance().isSupportSVip()) {
                // true SVip + 数字专辑
                numAlbumBtn.setVisibility(View.VISIBLE);

                if (!PaySwitchUtil.getInstance().isSupportDigestAlbum()) {
                    payText.setVisibility(View.GONE);
                }
            } else {
                // 数字专辑
                numAlbumBtn.setVisibility(View.GONE);
                if (!PaySwitchUtil.getInstance().isSupportDigestAlbum()) {
                    payInfoLayout.setVisibility(View.GONE);
                }
            }
        } else {
            payInfoLayout.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * The count only appears on the bar while the pay layout is hidden. If the layout is visible,
     * or not yet bound, the bar's count is hidden.
     */
    private void showPayCount(int count) {
        if (payInfoLayout != null && payInfoLayout.getVisibility() == View.GONE && playerBar != null) {
            playerBar.updatePayCount(count);
        } else if (playerBar != null) {
            playerBar.hidePayCount();
        }

    }

    /**
     * Crossfades as the app bar collapses. At widthRatio 0 the root is opaque and the title
     * invisible, at 1 the reverse, and at 0.25 the root has alpha 0.75 and the title 0.25. It is
     * only registered in landscape.
     */
    private class AppBarOffsetListener extends AppBarListenerBase {
        public void onOffsetChanged(int offset, int range, float widthRatio) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1f - widthRatio);
            }
            if (titleView != null) {
                titleView.setAlpha(widthRatio);
            }
        }
    }
}
