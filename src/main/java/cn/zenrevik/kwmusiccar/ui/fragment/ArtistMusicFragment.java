/*
 * Shows one artist's page: a header with name, alias, description and a rounded image, a child
 * MusicListFragment with the tracks, and a button to collect or uncollect the artist. onCreate
 * prepares navigation, image options and a USER_INFO subscription. onViewCreated reads the
 * arguments into artistInfo, builds the views, then asks ArtistPresenter for details and collect
 * status. The presenter answers through onArtistDetail, onCollectState and the follow/unfollow
 * callbacks, which share the fields artistInfo, collected and collectEnabled. The constructor
 * picks the layout by orientation, and the landscape-only views (app bar, title, blurred header)
 * are only looked up in landscape, so landscape checks guard every use of them.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.callback.ArtistDetailListener;
import event.EventType;
import app.model.CollectState;
import app.message.MessageManager;
import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import app.listener.QukuItemListener;
import app.listener.empty.EmptyStatusListener;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.imageloader.glide.SimpleResourceTarget;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.PresenterFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.AppBarListenerBase;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.ArtistPresenter;

import com.enrique.stackblur.NativeBlurProcess;
import com.enrique.stackblur.JavaBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 歌手歌曲列表页面
 */
public class ArtistMusicFragment extends PresenterFragment<ArtistDetailListener, ArtistPresenter>
        implements ArtistDetailListener {

    private AppBarLayout appBarLayout;
    private ImageView headImage;
    private ImageView headerBgImage;
    private View headerBgView;
    private TextView nameText;
    private TextView englishNameText;
    private ScrollExpandTextView descText;
    private View titleView;
    private IconFontTextView backButton;

    /**
     * Comes from the "params" JSON in readArguments and is handed to the child list as
     * "key_autoS_play". It must be read before initViews builds that bundle.
     */
    private boolean autoPlay;
    private PlayControlCard playControlBinder;
    private View contentLayout;
    /**
     * Starts as an empty object so getId can be called before any arguments are read.
     * readArguments can swap it for the navigation-argument object, and onArtistDetail replaces it
     * with the presenter's result.
     */
    private ArtistInfo artistInfo = new ArtistInfo();
    private NavController navController;
    private IconFontTextView backIcon;
    /**
     * Built in onCreate, so it exists before loadHeaderImage runs from onViewCreated.
     */
    private KwRequestOptions glideOptions;
    private RelativeLayout rootLayout;
    private View collectView;
    /**
     * Starts false, so a tap before the first onCollectState reply only shows the status toast and
     * sends nothing.
     */
    private boolean collectEnabled;
    private boolean collected;

    /**
     * The layout is chosen once, at construction, from the orientation at that moment. Landscape
     * uses the resource named artist_music_fragment_vertical.
     */
    public ArtistMusicFragment() {
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.artist_music_fragment_vertical);
        } else {
            setContentLayoutRes(R.layout.artist_music_fragment);
        }
    }

    /**
     * Must run after readArguments, because the child list's bundle captures artistInfo and
     * autoPlay here. It ends by applying the current skin and filling the header from whatever
     * artistInfo holds before the presenter replies.
     */
    private void initViews(View contentView) {
        backIcon = contentView.findViewById(R.id.tv_icon_back);
        collectView = contentView.findViewById(R.id.iv_collect);
        contentLayout = contentView.findViewById(R.id.ll_content);
        rootLayout = contentView.findViewById(R.id.rl);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the login check, so an offline user who is logged
                // out sees the network toast rather than the login dialog.
                if (!NetworkStateUtil.isConnected()) {
                    ToastUtils.show(getString(R.string.network_error));
                    return;
                }
                if (!UserInfoHelper.isLoggedIn()) {
                    DialogUtils.showLoginDialog(MainActivity.getActiveActivity());
                    return;
                }
                // collectEnabled gates collect requests so only one is in flight at a time. It is
                // cleared before the request and set back to true by onCollectState,
                // onArtistFollowChanged and onArtistUnfollowChanged. A tap while it is false only shows the status
                // toast. opType 2 is sent when the artist is already collected and 1 when it is
                // not.
                if (collectEnabled) {
                    collectEnabled = false;
                    int opType;
                    if (collected) {
                        opType = 2;
                    } else {
                        opType = 1;
                    }
                    presenter.toggleCollect(artistInfo, opType);
                } else {
                    ToastUtils.show(getString(R.string.search_collect_status));
                }
            }
        });
        // Same view id as backIcon: backIcon is used for colouring, this reference for the click.
        backButton = contentView.findViewById(R.id.tv_icon_back);
        headImage = contentView.findViewById(R.id.img_head);
        nameText = contentView.findViewById(R.id.text_name);
        englishNameText = contentView.findViewById(R.id.text_english_name);
        descText = contentView.findViewById(R.id.text_desc);
        descText.setVisibility(View.VISIBLE);
        descText.setOnExpandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the artist name and the same getPic value that descText
                // displays.
                DialogUtils.showTextDialog(getContext(), artistInfo.getName(), artistInfo.getPic(), getString(R.string.dialog_close), null);
            }
        });

        // replace into fragment_music swaps out any list already in that container instead of
        // adding a second one.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MusicListFragment fragment = new MusicListFragment();
        fragment.setKeyword("ARTIST");
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyInfo", artistInfo);
        bundle.putSerializable("keyPagePath", getPageSourceType());
        bundle.putBoolean("key_autoS_play", autoPlay);
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_music, fragment).commit();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.popBackStack();
            }
        });

        // These four views exist only in the landscape layout; in portrait they stay null.
        if (ScreenUtils.isLandscape()) {
            appBarLayout = contentView.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
            titleView = contentView.findViewById(R.id.text_title);
            headerBgView = contentView.findViewById(R.id.header_bg);
            headerBgImage = contentView.findViewById(R.id.iv_header_bg);
        }
        onSkinChanged(SkinManager.getInstance().isDeep());
        updateViews();
    }

    /**
     * Builds a content URI ending in the form-encoded artist name, for example "A B" becomes
     * ".../A+B", and lets NavControllerUtils resolve it. The one-argument URLEncoder.encode uses
     * the platform default charset. Any exception, such as a view with no NavController, is
     * printed and navigation silently does not happen.
     */
    public static void navigateToArtist(View v, String artist) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("content://");
            builder.append("cn.zenrevik.kwmusiccar.ui.fragment.artistMusicFragment");
            builder.append("/");
            builder.append(URLEncoder.encode(artist));
            Uri uri = Uri.parse(builder.toString());
            NavController navController = Navigation.findNavController(v);
            NavControllerUtils.navigateToUri(navController, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHeaderImage() {
        // These texts are also set by updateViews just before this call, so the header is filled
        // even if the image never loads.
        nameText.setText(artistInfo.getName());
        englishNameText.setText(artistInfo.getAlias());
        descText.setText(artistInfo.getPic());
        // The image URL comes from getSummary. glideOptions supplies the rounded corners and the
        // placeholder/error drawable.
        ImageLoader.managerForFragment(this)
                .load(artistInfo.getSummary())
                .apply(glideOptions)
                .into(new SimpleResourceTarget<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                        try {
                            // requireContext throws once the fragment is detached. A load that
                            // finishes after leaving the page therefore returns without touching
                            // the views.
                            requireContext();
                        } catch (Throwable ignored) {
                            return;
                        }
                        ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                        if (ScreenUtils.isLandscape()) {
                            // In landscape the same bitmap also becomes the blurred header
                            // background.
                            blurBackground(resource.getBitmap());
                        }
                    }
                });
    }

    /**
     * Tries two sources in turn while the id is not positive. First it parses the "params" JSON
     * string, taking "artistId" and OR-ing in "key_autoS_play" so a true autoPlay is never reset.
     * Then it falls back to ArtistFragmentArgs2, which replaces the whole artistInfo object. Parse
     * or lookup failures are swallowed, and a null bundle leaves everything unchanged.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (artistInfo.getId() <= 0) {
                String params = bundle.getString("params");
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    artistInfo.setId(jsonObject.optString("artistId"));
                    autoPlay = autoPlay || jsonObject.optBoolean("key_autoS_play");
                } catch (Exception ignored) {
                }
            }
            if (artistInfo.getId() <= 0) {
                try {
                    artistInfo = ArtistFragmentArgs2.fromBundle(getArguments()).getArtistInfo();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 模糊背景
     *
     * @param bitmap 背景位图
     */
    private void blurBackground(Bitmap bitmap) {
        // The same radius is used by both blur paths below.
        final int radius = 30;
        Bitmap blurredBitmap = NativeBlurProcess.blur(bitmap, radius);
        // A null result from the native blur falls through to the Java blur with the same radius, and
        // that result is what goes into headerBgImage.
        if (blurredBitmap == null) {
            JavaBlurProcess blur = new JavaBlurProcess();
            blurredBitmap = blur.blur(bitmap, radius);
        }
        ViewUtils.setImageBitmap(blurredBitmap, headerBgImage);
    }

    /**
     * Cross-fades the header against the title as the app bar scrolls. For a fraction of 0.25,
     * rootLayout gets alpha 0.75 and titleView gets 0.25. The null checks cover views the layout
     * may not provide.
     */
    private class AppBarOffsetListener extends AppBarListenerBase {
        @Override
        public void onOffsetChanged(int verticalOffset, int scrollRange, float fraction) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1 - fraction);
            }
            if (titleView != null) {
                titleView.setAlpha(fraction);
            }
        }
    }

    /**
     * Called from initViews and from each onArtistDetail. The landscape branch casts titleView to
     * TextView and uses headerBgImage, both found only in landscape.
     */
    private void updateViews() {
        descText.setText(artistInfo.getPic());
        ViewUtils.setText(artistInfo.getName(), nameText);
        ViewUtils.setText(artistInfo.getPhoto(), englishNameText);

        if (ScreenUtils.isLandscape()) {
            headerBgImage.setBackgroundResource(SkinManager.getInstance().isDeep() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
            ((TextView) titleView).setText(artistInfo.getName());
        }
        loadHeaderImage();
    }

    @Override
    public void onArtistDetail(ArtistInfo artistInfo) {
        this.artistInfo = artistInfo;
        updateViews();
    }

    @Override
    public void onArtistCountChanged(int count) {

    }

    @Override
    public ArtistPresenter createPresenter() {
        return new ArtistPresenter();
    }

    @Override
    public void onLoadStart() {

    }

    /**
     * Chooses one of four looks. In landscape, collectView is an ImageView and gets a collect or
     * uncollect drawable for the deep or light skin. In portrait it is an IconFontTextView and
     * gets a glyph string. The collected glyph uses R.color.unfavorite whatever the skin, and the
     * uncollected one uses the skin's c1 text colour. The casts depend on the view types in the
     * two layouts.
     */
    public void updateCollectIcon() {
        if (collected) {
            if (ScreenUtils.isLandscape()) {
                ((ImageView) collectView)
                        .setImageDrawable(
                                SkinManager.getInstance().getDrawable(
                                        SkinManager
                                                .getInstance()
                                                .isDeep() ? R.drawable.list_collect_deep : R.drawable.list_collect));
            } else {
                ((IconFontTextView) collectView).setText(getResources().getString(R.string.collected));
                ((IconFontTextView) collectView).setTextColor(getResources().getColor(R.color.unfavorite));
            }
        } else {
            if (ScreenUtils.isLandscape()) {
                ((ImageView) collectView)
                        .setImageDrawable(
                                SkinManager.getInstance().getDrawable(
                                        SkinManager
                                                .getInstance()
                                                .isDeep() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect));
            } else {
                ((IconFontTextView) collectView).setText(getResources().getString(R.string.lyric_like));
                if (SkinManager.getInstance().isDeep()) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), (IconFontTextView) collectView);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), (IconFontTextView) collectView);
                }
            }
        }
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        updateCollectIcon();
        if (deepTheme) {
            // Portrait paints rootLayout with a drawable, while landscape colours headerBgView
            // instead.
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), backIcon, englishNameText);
            if (ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2));
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), nameText);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), backIcon, englishNameText);
            if (ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2));
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), nameText);
        }
        // The expandable description switches its own colours from the same flag.
        descText.setDarkTheme(deepTheme);
    }

    @Override
    public void onCollectState(CollectState collectState) {
        if (collectState == null) {
            collectEnabled = true;
            return;
        }
        if ("未收藏".equals(collectState.getMessage())) {
            collected = false;
        } else {
            collected = true;
        }
        updateCollectIcon();
        this.collectEnabled = true;
    }

    @Override
    public void onArtistFollowChanged(boolean result) {
        // Re-enabled whatever the result, so a failed request can be retried. A failure leaves
        // collected and the icon unchanged.
        collectEnabled = true;
        if (result) {
            collected = true;
            updateCollectIcon();
            ToastUtils.show(getString(R.string.favorite_success_tips));
            // Tells every QukuItemListener registered for COLLECT_CHANGED that this artist is now
            // collected. artistInfo is read when handle runs, not when send is called.
            MessageManager.getInstance().send(EventType.COLLECT_CHANGED, new MessageManager.MessageTask<QukuItemListener>() {
                @Override
                public void handle() {
                    current.onQukuItem(artistInfo, true);
                }
            });
        } else {
            ToastUtils.show(getString(R.string.favorite_fail_tips));
        }
    }

    @Override
    public void onArtistUnfollowChanged(boolean result) {
        // Mirror of onArtistFollowChanged: re-enable first, and flip collected to false and
        // broadcast only on success.
        collectEnabled = true;
        if (result) {
            collected = false;
            updateCollectIcon();
            ToastUtils.show(getString(R.string.unfavorite_success_tips));
            MessageManager.getInstance().send(EventType.COLLECT_CHANGED, new MessageManager.MessageTask<QukuItemListener>() {
                @Override
                public void handle() {
                    current.onQukuItem(artistInfo, false);
                }
            });
        } else {
            ToastUtils.show(getString(R.string.unfavorite_fail_tips));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up once per fragment instance and used by the back button.
        navController = NavHostFragment.findNavController(this);
        // A pixel size taken from R.dimen.x12 becomes the corner radius for the header image.
        int dp12 = KwApp.getInstance2().getResources().getDimensionPixelOffset(R.dimen.x12);
        glideOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransform(new RoundCornerTransformation(KwApp.getInstance2(), dp12));
        // Registered for the fragment's whole lifetime rather than its view's, and paired with the
        // unregister in onDestroy.
        MessageManager.getInstance().register(EventType.USER_INFO, userActionListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unregister(EventType.USER_INFO, userActionListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The card is created per view in onViewCreated, so it is released here and recreated with
        // the next view.
        if (playControlBinder != null) {
            playControlBinder.unregisterListeners();
            playControlBinder = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: arguments first so initViews passes the right artist to the child list,
        // then the presenter requests using the resolved id, then the play-control card, and the
        // superclass call last.
        readArguments();
        initViews(view);
        presenter.loadArtistById(artistInfo.getId());
        presenter.queryCollectStatus(artistInfo);
        playControlBinder = new PlayControlCard(view);
        playControlBinder.setSourceType(getPageSourceType());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onFirstShow(Bundle bundle) {
        super.onFirstShow(bundle);
        // The presenter gets this fragment as its view here, after the first show.
        presenter.attachView(this);
    }

    @Override
    public void onLoadError(int code) {

    }

    /**
     * Any USER_INFO result re-queries the collect status, successful or not, so the icon follows
     * logins and logouts.
     */
    private EmptyStatusListener userActionListener = new EmptyStatusListener() {
        @Override
        public void onResult(boolean isSuccess, String msg, int cmdType) {
            super.onResult(isSuccess, msg, cmdType);
            presenter.queryCollectStatus(artistInfo);
        }

        @Override
        public void onResultWithText(boolean isSuccess, String msg, String text) {
            super.onResultWithText(isSuccess, msg, text);
            presenter.queryCollectStatus(artistInfo);
        }
    };
}
