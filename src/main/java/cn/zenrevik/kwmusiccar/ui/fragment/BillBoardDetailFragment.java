/*
 * Shows the detail page of one billboard: a header with cover art, a blurred copy of the cover as
 * background and the name, above a child MusicListFragment that lists its songs. In onViewCreated
 * the billboard is first read from the fragment arguments (a JSON params string or navigation
 * args), and the views are built and bound to it. onFirstShow then asks the BillboardPresenter to
 * load it, and the presenter answers through onBillboardDetail, which replaces billboardInfo and
 * binds the header again. The shared billboardInfo and autoPlay fields carry the parsed arguments
 * into both the child list and the header. Skin changes recolour text and backgrounds, and app bar
 * scrolling crossfades the large header block with a small title.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.callback.BillboardListener;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.imageloader.glide.SimpleResourceTarget;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.PresenterFragment;
import cn.zenrevik.kwmusiccar.ui.view.AppBarListenerBase;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BillboardPresenter;

import com.enrique.stackblur.JavaBlurProcess;
import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.net.URLEncoder;

import image.ImageUtils;
import app.image.ImageLoader;
import app.image.RoundCornerTransformation;

import org.json.JSONObject;

/**
 * Acts as both the presenter host and the presenter's listener, so the presenter made in
 * createPresenter reports back to this same instance.
 */
public class BillBoardDetailFragment extends PresenterFragment<BillboardListener, BillboardPresenter> implements BillboardListener {
    private IconFontTextView backIcon;
    private ImageView headerImage;
    private ImageView headerBackground;
    private AutoSplitTextView nameText;
    private KwRequestOptions requestOptions;
    private PlayControlCard playController;
    private View contentView;
    private RelativeLayout leftLayout;
    private RelativeLayout billboardLayout;
    private AppBarLayout appBarLayout;
    private View titleView;
    /**
     * Set only in loadArguments from the JSON params and ORed in, so once true it stays true; it
     * is forwarded to the child list under "key_autoS_play".
     */
    private boolean autoPlay;
    private NavController navController;
    /**
     * Starts as an empty object rather than null so loadArguments can test getId() before any
     * argument is read; it is later replaced wholesale by navigation args or by the presenter's
     * result.
     */
    private BillboardInfo billboardInfo = new BillboardInfo();
    private boolean isVerticalLayout;

    public BillBoardDetailFragment() {
        // The layout is chosen once, when the fragment is constructed, and is not re-chosen if the
        // orientation changes later. The landscape flag is stored as isVerticalLayout and also
        // drives the colouring in onSkinChanged.
        isVerticalLayout = ScreenUtils.isLandscape();
        int layoutRes = isVerticalLayout ? R.layout.fragment_songlist_detail_music_vertical : R.layout.fragment_billboard_detail_music;
        setContentLayoutRes(layoutRes);
    }


    private void initViews(View view) {
        // Guard used by most methods here: when the switch array exists and the given bit is set,
        // the call is first offered to SwordProxy under a numeric id, and a supported result ends
        // the method before its own body runs.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[264] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 2120).isSupported) {
            return;
        }
        // Several of these ids exist in only one of the two layouts, so lookups may return null;
        // later code checks appBarLayout, billboardLayout, titleView and headerBackground before
        // using them.
        contentView = view.findViewById(R.id.ll_content);
        leftLayout = view.findViewById(R.id.rl_left);
        backIcon = view.findViewById(R.id.tv_icon_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[245] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 1962).isSupported) {
                    return;
                }
                // Relies on navController from onCreate, which always runs before the view and
                // this listener exist.
                navController.popBackStack();
            }
        });

        ImageUtils.hideView(view.findViewById(R.id.rl));
        ImageUtils.hideView(view.findViewById(R.id.iv_collect));

        // The presence of rl_billboard tells the two layouts apart: when it is found, cover and
        // name come from the billboard_* views, otherwise from img_head and text_name.
        billboardLayout = view.findViewById(R.id.rl_billboard);
        if (billboardLayout != null) {
            headerImage = view.findViewById(R.id.billboard_img);
            nameText = view.findViewById(R.id.billboard_name);
        } else {
            headerImage = view.findViewById(R.id.img_head);
            nameText = view.findViewById(R.id.text_name);
        }
        ImageView imageArtist = view.findViewById(R.id.img_artist);
        AutoSplitTextView textArtist = view.findViewById(R.id.text_artist);
        LinearLayout artistLayout = view.findViewById(R.id.ll_artist);

        appBarLayout = view.findViewById(R.id.appbar);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
        }
        titleView = view.findViewById(R.id.text_title);
        headerBackground = view.findViewById(R.id.iv_header_bg);
        // 传入Fragment参数，设置Fragment布局和显示数据类型
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        MusicListFragment musicListFragment = new MusicListFragment();
        musicListFragment.setKeyword("BANG");
        // The child list receives the billboard, the page source type and the auto-play flag under
        // fixed keys, and replace() swaps out any fragment already in the fragment_music
        // container.
        Bundle arguments = new Bundle();
        arguments.putSerializable("keyInfo", billboardInfo);
        arguments.putSerializable("keyPagePath", getPageSourceType());
        arguments.putBoolean("key_autoS_play", autoPlay);
        musicListFragment.setArguments(arguments);
        transaction.replace(R.id.fragment_music, musicListFragment).commit();
        // Applies the current skin now that the views are found, then fills the header from
        // billboardInfo as known so far; onBillboardDetail binds again once the presenter replies.
        onSkinChanged(SkinManager.getInstance().isDeepMode());
        bindBillboardInfo();
    }

    public static void navigateToBillboard(View view, String billboard) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[272] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, billboard}, null, 2184).isSupported) {
            return;
        }
        try {
            // The billboard string is URL-encoded so it stays one path segment; for example "a
            // b/c" becomes "a+b%2Fc".
            String uri = "content://cn.zenrevik.kwmusiccar.ui.fragment.billBoardDetailFragment/" + URLEncoder.encode(billboard);
            Uri resultUri = Uri.parse(uri);
            NavController navController = Navigation.findNavController(view);
            NavControllerUtils.navigateToUri(navController, resultUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载数据源数据
    private void loadArguments() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[261] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2095).isSupported) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Two sources are tried in turn, each only while the id is still not positive: an
            // external JSON string under "params", then the generated navigation args.
            if (billboardInfo.getId() <= 0) {
                String params = bundle.getString("params");
                // 外部跳转，解析参数
                try {
                    // When "params" is missing, getString gives null and the JSONObject
                    // constructor throws; the empty catch leaves billboardInfo as it was so the
                    // next source is tried.
                    JSONObject showFragmentInfo = new JSONObject(params);
                    billboardInfo.setId(showFragmentInfo.optString("billboardId"));
                    autoPlay = autoPlay || showFragmentInfo.optBoolean("key_autoS_play");
                } catch (Exception ignored) {
                }
            }

            if (billboardInfo.getId() <= 0) {
                // 应用内跳转，页面传递
                try {
                    BillboardDetailFragmentArgs args = BillboardDetailFragmentArgs.fromBundle(getArguments());
                    // The navigation args replace the whole object, not just its id; if fromBundle
                    // throws, the earlier empty or partly filled object stays.
                    billboardInfo = args.getBillboardInfo();
                } catch (Exception e) {
                }
            }
        }
    }

    private void blurBackground(Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[281] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(bitmap, this, 2256).isSupported) {
            return;
        }
        // Native blur is tried first, and a null result makes it fall back to the pure Java
        // implementation with the same radius of 30.
        final int RADIUS = 30;
        Bitmap blurBitmap = NativeBlurProcess.blur(bitmap, RADIUS);
        if (blurBitmap == null) {
            blurBitmap = new JavaBlurProcess().blur(bitmap, 30.0F);
        }
        ViewUtils.setImageBitmap(blurBitmap, headerBackground);
    }

    private void bindBillboardInfo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[269] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2157).isSupported) {
            return;
        }
        // A name equal to this one fixed string gets a shorter fixed label in the header; every
        // other name, and the small title in every case, uses getName() unchanged.
        if ("\u817e\u8baf\u97f3\u4e50\u4eba\u539f\u521b\u699c".equals(billboardInfo.getName())) {
            nameText.setText("\u817e\u8baf\u97f3\u4e50\u4eba");
        } else {
            nameText.setText(billboardInfo.getName());
        }
        if (billboardLayout != null) {
            billboardLayout.setVisibility(View.VISIBLE);
        }

        if (titleView != null) {
            TextView textView = (TextView) titleView;
            textView.setText(billboardInfo.getName());
        }
        // The background drawable behind the header follows the deep mode at bind time;
        // onSkinChanged does not touch it.
        if (headerBackground != null) {
            headerBackground.setBackgroundResource(SkinManager.getInstance().isDeepMode() ?
                    R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
        }

        // The billboard summary is used as the image source, and requestOptions from onCreate adds
        // rounded corners with the same drawable as placeholder and error image.
        ImageLoader.managerForFragment(this).load(billboardInfo.getSummary()).apply(requestOptions).into(new SimpleResourceTarget<BitmapDrawable>() {
            @Override
            public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[244] >> 4 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 1957).isSupported) {
                    return;
                }
                // requireContext throws IllegalStateException once the fragment has no context,
                // and the catch turns that into an early return for a late image callback.
                try {
                    // A detached fragment gets no images set.
                    requireContext();
                } catch (Throwable e) {
                    return;
                }
                ViewUtils.setImageBitmap(resource.getBitmap(), headerImage);
                // Only layouts that have iv_header_bg get the blurred background, made from the
                // same bitmap shown in the header.
                if (headerBackground != null) {
                    blurBackground(resource.getBitmap());
                }
            }
        });
    }

    @Override
    public BillboardPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        // Unlike the void methods, this guard hands back the proxy's result cast to
        // BillboardPresenter instead of just returning.
        if (switches1 != null && (switches1[274] >> 7 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2200);
            if (swordProxyResult.isSupported) {
                return (BillboardPresenter) swordProxyResult.result;
            }
        }
        return new BillboardPresenter();
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onBillboardDetail(BillboardInfo billboardInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[275] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(billboardInfo, this, 2208).isSupported) {
            return;
        }
        // The presenter's object replaces the argument-built one and the header is rebound; the
        // child list is not told of the new object.
        this.billboardInfo = billboardInfo;
        bindBillboardInfo();
    }

    /**
     * Loading and errors leave the page unchanged, so the header keeps whatever was bound from the
     * arguments.
     */
    @Override
    public void onLoadError(int errorCode) {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[257] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2062).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so navController and requestOptions are ready when
        // initViews and bindBillboardInfo use them.
        navController = NavHostFragment.findNavController(BillBoardDetailFragment.this);
        // Corner radius in whole pixels from the x12 dimension, shared by every cover loaded
        // through requestOptions.
        int radius = KwApp.getInstance2().getResources().getDimensionPixelOffset(R.dimen.x12);
        requestOptions = ImageLoader.defaultOptions().setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransform(new RoundCornerTransformation(KwApp.getInstance2(), radius));
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[259] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2074).isSupported) {
            return;
        }
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[264] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2113).isSupported) {
            return;
        }
        super.onDestroyView();
        // Nulling after unregistering prevents a second unregister and lets a recreated view build
        // a fresh PlayControlCard.
        if (playController != null) {
            playController.unregisterListeners();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[259] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2078).isSupported) {
            return;
        }
        // Order matters: arguments first so initViews sees the parsed billboard and auto-play
        // flag; the play control card is built only in portrait, and super runs last, after the
        // views are set up.
        loadArguments();
        initViews(view);
        if (!ScreenUtils.isLandscape()) {
            playController = new PlayControlCard(view);
            playController.setSourceType(getPageSourceType());
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[278] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 2227).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        // In the layout chosen for landscape the text colour is always deep_text_c1, whatever the
        // theme, and only the backgrounds follow deepTheme; the other layout switches text colour
        // as well.
        if (isVerticalLayout) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
            if (deepTheme) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentView);
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), leftLayout);
            } else {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentView);
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), leftLayout);
            }
        } else {
            if (deepTheme) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentView);
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), leftLayout);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), backIcon, nameText);
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentView);
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), leftLayout);
            }
        }
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[256] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2050).isSupported) {
            return;
        }

        super.onFirstShow(savedInstanceState);
        // The view is attached before loading so the presenter's reply reaches onBillboardDetail;
        // loadBillboard gets billboardInfo as parsed from the arguments.
        presenter.setView(this);
        presenter.loadBillboard(billboardInfo);
    }

    /**
     * Crossfades the large header block against the small title as the app bar scrolls.
     */
    private class AppBarOffsetListener extends AppBarListenerBase {
        @Override
        public void onOffsetChanged(int verticalOffset, int totalScrollRange, float positivePercent) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[244] >> 0 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{verticalOffset, totalScrollRange, positivePercent}, this, 1953).isSupported) {
                return;
            }

            // For example, with positivePercent 0.25 the header block is drawn at alpha 0.75 and
            // the title at 0.25, so the two alphas always sum to 1.
            if (billboardLayout != null) {
                billboardLayout.setAlpha(1.0F - positivePercent);
            }
            if (titleView != null) {
                titleView.setAlpha(positivePercent);
            }
        }
    }
}
