/*
 * Shows one album's detail screen: it reads the album from the navigation arguments, loads the
 * cover with rounded corners into the header, and embeds a MusicListFragment that lists the
 * tracks. The lifecycle order matters. onCreate prepares the album, NavController and image
 * options, onViewCreated and initViews then use them, and onDestroyView releases the play-control
 * card that onViewCreated built. In landscape the header also gets a blurred copy of the cover,
 * and an app bar whose scroll fades the content out and a compact title in. Most methods first
 * check a bit in SwordSwitches.switches1; when it is set and SwordProxy reports support, the
 * method skips its own body.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.callback.BaseListener;
import app.image.ImageLoader;
import app.image.RoundCornerTransformation;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.SimpleResourceTarget;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.PresenterFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.fragment.MusicListFragment;
import cn.zenrevik.kwmusiccar.ui.view.AppBarListenerBase;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Acts as its own BaseListener view, so the presenter is attached to the fragment itself in
 * onFirstShow.
 */
public class FiveOneMusicsFragment extends PresenterFragment<BaseListener, FiveOneMusicsPresenter> implements BaseListener {

    private NavController navController;
    /**
     * Set once in onCreate from the required album argument. initViews later casts it to
     * FiveOneAlbumInfo to read the artist.
     */
    private AlbumInfo albumInfo;
    /**
     * Built in onCreate and reused by the cover load in initViews. It shows lyric_cover_loading
     * while loading and on error, and rounds the corners.
     */
    private KwRequestOptions requestOptions;

    /**
     * Non-null only between onViewCreated and onDestroyView, so a recreated view always gets a
     * fresh card.
     */
    private PlayControlCard playControlHelper;

    //视图
    private View contentView;
    private AutoSplitTextView nameText;
    private TextView albumArtistText;
    private IconFontTextView backButton;
    private ImageView headImage;

    //竖屏
    private RelativeLayout contentLayout;
    /**
     * Looked up only in landscape, so it stays null in portrait.
     */
    private AppBarLayout appBarLayout;

    /**
     * Also assigned only in landscape. The blurred cover is set on it as its image, drawn over the
     * deep header background resource.
     */
    private ImageView headBackgroundImage;//头部高斯模糊图片
    //头部隐藏标题
    private View titleView;

    {
        // Runs in the instance initializer, before onCreate, so the orientation at construction
        // time fixes the layout. initViews looks up the app bar, title and header background views
        // only under the same landscape check.
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_vip_songlist_detail_music_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_five_one_detail_music);
        }
    }

    @Override
    public FiveOneMusicsPresenter createPresenter() {
        // When the switch bit is set and the proxy supports the call, the proxy's result is used
        // as the presenter; otherwise a plain FiveOneMusicsPresenter is created.
        byte[] switchArray = SwordSwitches.switches1;
        if (switchArray != null && ((switchArray[435] >> 5) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 3486);
            if (swordProxyResult.isSupported) {
                return (FiveOneMusicsPresenter) swordProxyResult.result;
            }
        }
        return new FiveOneMusicsPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switchArray = SwordSwitches.switches1;
        if (switchArray != null && ((switchArray[424] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 3398).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // fromBundle throws IllegalArgumentException if album, keyPageName or keyPagePath is
        // missing or null, even though only the album is read here.
        albumInfo = FiveOneMusicsFragmentArgs.fromBundle(getArguments()).getAlbum();
        navController = NavHostFragment.findNavController(this);

        // The x12 dimension converted to whole pixels, used as the corner radius of the cover
        // transformation.
        int radius = KwApp.getInstance2().getResources().getDimensionPixelOffset(R.dimen.x12);
        requestOptions =
                ImageLoader.defaultOptions()
                        .setErrorId(-1)
                        .setErrorId(R.drawable.lyric_cover_loading)
                        .setPlaceholderId(R.drawable.lyric_cover_loading)
                        .setTransform(new RoundCornerTransformation(KwApp.getInstance2(), radius));
    }

    @Override
    public void onDestroy() {
        byte[] switchArray = SwordSwitches.switches1;
        if (switchArray != null && ((switchArray[426] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3409).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        byte[] switchArray = SwordSwitches.switches1;
        if (switchArray != null && ((switchArray[436] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3491).isSupported) {
            return;
        }
        super.onDestroyView();

        // Unregistering before dropping the reference stops the card's listeners from outliving
        // the destroyed view.
        if (playControlHelper != null) {
            playControlHelper.unregisterListeners();
            playControlHelper = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switchArray = SwordSwitches.switches1;
        if (switchArray != null && ((switchArray[426] >> 3) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3412).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // A new card is bound to each newly created view, then tagged with this page's source
        // type.
        playControlHelper = new PlayControlCard(view, true);
        playControlHelper.setSourceType(getPageSourceType());

        initViews(view);
    }

    private void initViews(View view) {
        byte[] switchArray = SwordSwitches.switches1;
        if (switchArray != null && ((switchArray[427] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 3420).isSupported) {
            return;
        }
        contentLayout = view.findViewById(R.id.rl);
        contentView = view.findViewById(R.id.ll_content);

        backButton = view.findViewById(R.id.tv_icon_back);
        backButton.setOnClickListener(this::onBackClick);
        // INVISIBLE rather than GONE, so the collect icon still takes up its space in the layout.
        view.findViewById(R.id.iv_collect).setVisibility(View.INVISIBLE);

        headImage = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.text_name);
        nameText.setText(albumInfo.getName());

        albumArtistText = view.findViewById(R.id.tv_album_artist);
        // Requires the album to be a FiveOneAlbumInfo; any other AlbumInfo makes this cast throw
        // ClassCastException.
        ViewUtils.setText(((FiveOneAlbumInfo) albumInfo).getArtist(), albumArtistText);

        // Loads into a custom target rather than straight into an ImageView, so one bitmap can
        // feed both the head image and the landscape blur.
        ImageLoader.managerForContext(KwApp.getInstance2())
                .load(albumInfo.getPic())
                .apply(requestOptions)
                .into(
                        new SimpleResourceTarget<BitmapDrawable>() {
                            @Override
                            public void onResourceReady(
                                    @NonNull BitmapDrawable drawable,
                                    @Nullable ResourceTransition<? super BitmapDrawable> transition) {
                                byte[] switchArray = SwordSwitches.switches1;
                                if (switchArray != null && ((switchArray[417] >> 0) & 1) > 0
                                        && SwordProxy.proxyMoreArgs(new Object[]{drawable, transition}, this, 3337).isSupported) {
                                    return;
                                }
                                // requireContext throws once the fragment is detached. Because the
                                // load can finish after the user leaves, the callback stops here
                                // instead of touching views.
                                try {
                                    requireContext();
                                } catch (Throwable e) {
                                    return;
                                }

                                ViewUtils.setImageBitmap(drawable.getBitmap(), headImage);
                                if (ScreenUtils.isLandscape()) {
                                    applyBlurBackground(drawable.getBitmap());
                                }
                            }
                        });
        // Landscape-only wiring: the offset listener drives the fade between content and title,
        // and the compact title shows the album name.
        if (ScreenUtils.isLandscape()) {
            appBarLayout = view.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
            titleView = view.findViewById(R.id.text_title);
            ((TextView) titleView).setText(albumInfo.getName());
            headBackgroundImage = view.findViewById(R.id.iv_header_bg);
            // A background drawable sits behind the ImageView's image, so it stays visible until
            // the blurred bitmap arrives.
            headBackgroundImage.setBackgroundResource(R.drawable.music_list_header_bg_deep);
        }
        // The track list is delegated to a child MusicListFragment. It receives the album under
        // "keyInfo", the source type, and list preferences such as numbered rows with no covers
        // and a dark style.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyInfo", albumInfo);
        bundle.putSerializable("keyPagePath", getPageSourceType());
        bundle.putParcelable(
                "KEY_ARGS",
                new MusicListPreferences()
                        .setShowIndex(true)
                        .setShowCover(false)
                        .setShowCollect(false)
                        .setShowDuration(true)
                        .setShowPlayAll(true)
                        .setAlwaysDark(true));

        fragment.setArguments(bundle);
        // replace rather than add, so a recreated view does not stack a second list into
        // fragment_music.
        transaction.replace(R.id.fragment_music, fragment).commit();

        // Called last because it colours views that are looked up above.
        onSkinChanged(true);
    }

    private void onBackClick(View view) {
        byte[] switchArray = SwordSwitches.switches1;
        if (switchArray != null && ((switchArray[436] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 3496).isSupported) {
            return;
        }
        // Returns to the previous navigation destination.
        navController.popBackStack();
    }


    /**
     * Load start and error callbacks from BaseListener are intentionally left without any handling
     * here.
     */
    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadError(int err) {

    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switchArray = SwordSwitches.switches1;
        if (switchArray != null && ((switchArray[433] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(deepTheme, this, 3465).isSupported) {
            return;
        }
        // The flag passed in is not consulted: the deep variant goes to the base class, and the
        // deep colours below are applied on every call.
        super.onSkinChanged(true);

        ViewUtils.setBackgroundColor(
                SkinManager.getInstance().getColor(R.color.deep_background), contentView);

        ViewUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.deep_text), backButton, nameText);

        // In portrait the content area gets a background shape with a rounded top-right corner;
        // landscape leaves the layout's own background.
        if (!ScreenUtils.isLandscape()) {
            ViewUtils.setBackgroundDrawable(
                    SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), contentLayout);
        }

        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), albumArtistText);

    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        byte[] switchArray = SwordSwitches.switches1;
        if (switchArray != null && ((switchArray[435] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 3481).isSupported) {
            return;
        }
        super.onFirstShow(savedInstanceState);
        // The presenter is attached on first show rather than in onCreate, after the base class
        // has handled the first display.
        presenter.attachView(this);
    }

    private void applyBlurBackground(Bitmap originalBitmap) {
        byte[] switchArray = SwordSwitches.switches1;
        if (switchArray != null && ((switchArray[431] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(originalBitmap, this, 3453).isSupported) {
            return;
        }
        // Blurs with radius 30 natively. A null result means the native blur failed, which
        // triggers the Java fallback with the same radius.
        Bitmap blurredBitmap = NativeBlurProcess.blur(originalBitmap, 30);
        // 原生模糊失败时改用 Java 实现
        if (blurredBitmap == null) {
            blurredBitmap = new com.enrique.stackblur.JavaBlurProcess().blur(originalBitmap, 30.0F);
        }
        ViewUtils.setImageBitmap(blurredBitmap, headBackgroundImage);
    }


    /**
     * AppBarLayout滑动监听器
     *
     */
    private class AppBarOffsetListener extends AppBarListenerBase {
        /**
         * scrollProgress drives two opposite fades. For example, at 0.25 the content alpha is 0.75
         * and the title alpha is 0.25, so the title is fully shown just as the content disappears.
         */
        @Override
        public void onOffsetChanged(final int verticalOffset, final int totalRange, final float scrollProgress) {
            byte[] switchArray = SwordSwitches.switches1;
            if (switchArray != null && ((switchArray[416] >> 7) & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{verticalOffset, totalRange, scrollProgress}, this, 3336).isSupported) {
                return;
            }
            // 更新其他视图的透明度
            if(contentLayout!=null) {
                contentLayout.setAlpha(1.0f - scrollProgress);
            }
            if(titleView!=null) {
                titleView.setAlpha(scrollProgress);
            }
        }

    }
}
