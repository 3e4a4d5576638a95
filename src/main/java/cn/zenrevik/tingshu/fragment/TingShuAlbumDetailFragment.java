/*
 * Shows the detail page for one audiobook album: cover, title, first artist, description, rank and
 * category labels, a pay banner, a favorite toggle and two tabs (chapter list and similar
 * recommendations). onViewCreated takes the book from the navigation arguments and asks the
 * presenter for favorite status, charge info and full book detail, and the results come back
 * through the BookDetailListener callbacks. onBookDetail and onChargeInfo each set a flag and call
 * setupTabs, which builds the tabs only once both flags are true, so the two results may arrive in
 * either order. Favorite results come from a Dispatcher listener, and pay and status events come
 * from MessageManager; all three listeners are registered in onCreate and removed in onDestroy.
 * Layout choice, view casts and header effects depend on ScreenUtils.isLandscape.
 */
package cn.zenrevik.tingshu.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.imageloader.glide.SimpleResourceTarget;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.PresenterFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.view.AppBarListenerBase;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.BookDetailPresenter;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.JavaBlurProcess;
import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import dispatch.Dispatcher;
import dispatch.Priority2;

import app.book.listener.BookListener;

import java.util.ArrayList;
import java.util.List;

import event.EventType;

import app.image.CircleCropTransformation;
import app.image.ImageLoader;
import app.image.RoundCornerTransformation;

import app.callback.BookDetailListener;

import app.message.MessageManager;

import app.listener.IndexListener;
import app.listener.QukuItemListener;

import app.listener.empty.EmptyStatusListener;

import indicator.IndicatorAdapter;
import indicator.IndicatorFactory;

/**
 *
 * 专辑详情界面
 *
 */
public class TingShuAlbumDetailFragment extends PresenterFragment<BookDetailListener, BookDetailPresenter>
        implements BookDetailListener, LoadStateView.RetryListener {
    /**
     * Starts as the book from the navigation arguments and is replaced by the presenter's result
     * in onBookDetail; the click handlers read its fields without a null check, so they assume it
     * is set.
     */
    private BookBean book;

    /**
     * Wraps the layout and calls onRetry on this fragment; it shows the loading, server error or
     * network error state and is hidden when setupTabs runs.
     */
    private LoadStateView loadingHelper;
    /**
     * Built from the view in initViews and released in onDestroyView; onDestroy releases it again
     * only if it is still set.
     */
    private PlayControlCard playHelper;

    // 专辑信息
    private ImageView headImage;
    private ImageView svipButton;
    private ImageView artistImage;
    private ImageView headerBgImage;
    private AutoSplitTextView nameText;
    private IconFontTextView backIcon;
    private AutoSplitTextView artistText;
    private RelativeLayout rankLayout;
    private RelativeLayout rootLayout;
    private IconFontTextView moreArtistIcon;
    private ScrollExpandTextView descText;
    private View coordinatorLayout;
    private View contentLayout;

    // 横屏界面排行
    private TextView rankText;
    private TextView rankInfoText;
    private TextView typeText;
    /**
     * An ImageView in the landscape layout and an IconFontTextView in portrait; updateCollectIcon
     * casts it using the same orientation check the constructor uses to pick the layout.
     */
    private View collectIcon;
    // 收藏标识
    private boolean collectReady;

    /**
     * Favorite status drawn by the collect icon; collectReady above only records whether a status
     * result is available.
     */
    private boolean isCollected;

    // 付费信息
    private RelativeLayout payInfoLayout;
    /**
     * The last charge info received; payRefreshListener reapplies it, and the chapter tab receives
     * it when the tabs are built.
     */
    private BookChargeInfo chargeInfo;

    // 目录和关联推荐
    private KwIndicator indicator;
    private ViewPager viewPager;

    //标题
    private List<String> tabTitles;

    /**
     * Set to true by onBookDetail and onChargeInfo respectively and never set back to false in
     * this class; setupTabs returns early until both are true.
     */
    private boolean dataLoaded;
    private boolean chargeLoaded;

    //横屏显示
    private AppBarLayout appBarLayout;
    /**
     * titleView and headerBgView, like appBarLayout and headerBgImage, are assigned only in
     * landscape and stay null in portrait, which is why HeaderOffsetListener and
     * blurHeaderBackground check for null.
     */
    private View titleView;
    private View headerBgView;

    /**
     * Obtained in onCreate; the back icon and the rank navigation use it.
     */
    private NavController navController;

    /**
     * Orientation is read once here, so the layout resource is fixed for this instance, and both
     * image option sets are built here for reuse by every load in bindData.
     */
    public TingShuAlbumDetailFragment() {
        super();
        if (ScreenUtils.isLandscape()) { // 加载横屏布局
            setContentLayoutRes(R.layout.tingshu_fragment_album_music_ver);
        } else {
            setContentLayoutRes(R.layout.tingshu_fragment_album_music);
        }
        // The artist avatar is downsampled with CENTER_OUTSIDE and then cropped to a circle; the
        // loading-circle drawable serves as both the placeholder and the error image.
        artistCoverOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading_circle)
                .setPlaceholderId(R.drawable.lyric_cover_loading_circle)
                .setDownsampleTransform(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_OUTSIDE,
                        new CircleCropTransformation(KwApp.getInstance2()));
        // Corner radius in pixels, read from the x12 dimension and used for the album cover's
        // rounded corners.
        int radius = KwApp.getInstance2().getResources().getDimensionPixelOffset(R.dimen.x12);
        albumCoverOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransform(new RoundCornerTransformation(KwApp.getInstance2(), radius));
    }

    /**
     * Builds the two tab pages in the same order as the titles added in setupTabs: the chapter
     * list first, the related recommendations second. Each page gets a title, a source type made
     * of this page's root plus the book name, and the book itself.
     */
    private List<BaseFragment> createTabFragments() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        // 目录
        ChapterListFragment chapterListFragment = new ChapterListFragment();
        String chapter = SourceType.makeNoEmptyStr(book.mName);
        Bundle b = buildArguments(chapter, SourceType.makeSourceTypeWithRoot(getPageSourceType())
                .appendChild(chapter));
        b.putParcelable("bookBean", book);
        // The chapter list receives chargeInfo as it stands when setupTabs runs.
        b.putSerializable("bookChargeInfo", chargeInfo);
        b.putSerializable("isDownload", false);
        chapterListFragment.setArguments(b);
        fragmentList.add(chapterListFragment);
        // 相关推荐
        SearchAlbumResultFragment relateFragment = new SearchAlbumResultFragment();
        String relate = SourceType.makeNoEmptyStr(book.mName);
        b = buildArguments(relate, SourceType.makeSourceTypeWithRoot(getPageSourceType())
                .appendChild(relate));
        b.putParcelable("bookBean", book);
        relateFragment.setArguments(b);
        fragmentList.add(relateFragment);
        return fragmentList;
    }

    /**
     * Finds the views and wires the click handlers, plus the collapsing header in landscape. It
     * ends with onSkinChanged so that colors and the collect icon match the current theme from the
     * start.
     */
    private void initViews(View layout) {
        loadingHelper = new LoadStateView(layout, this);

        // Runs before onViewCreated issues the first presenter requests.
        presenter.attachView(this);
        // 播放状态处理

        playHelper = new PlayControlCard(layout);

        // 专辑相关信息
        rankLayout = layout.findViewById(R.id.rl_rank);
        //横屏界面专辑介绍排行
        LinearLayout rankContainerView = layout.findViewById(R.id.ll_rank);
        rankText = layout.findViewById(R.id.text_rank);
        rankInfoText = layout.findViewById(R.id.text_rankinfo);
        typeText = layout.findViewById(R.id.text_type);

        // The play card is given this page's source type.
        playHelper.setSourceType(getPageSourceType());
        payInfoLayout = layout.findViewById(R.id.rl_pay_info);
        svipButton = layout.findViewById(R.id.img_tingshu_svip_btn);
        TextView payNotVipView = layout.findViewById(R.id.img_pay_not_vip);
        indicator = layout.findViewById(R.id.indicator);
        viewPager = layout.findViewById(R.id.viewpager);
        moreArtistIcon = layout.findViewById(R.id.iv_more_artist);
        coordinatorLayout = layout.findViewById(R.id.coordinatorLayout);
        contentLayout = layout.findViewById(R.id.rl_content);
        rootLayout = layout.findViewById(R.id.rl);
        backIcon = layout.findViewById(R.id.tv_icon_back);
        headImage = layout.findViewById(R.id.img_head);
        artistImage = layout.findViewById(R.id.img_artist);
        nameText = layout.findViewById(R.id.text_name);
        nameText.setMovementMethod(ScrollingMovementMethod.getInstance());
        artistText = layout.findViewById(R.id.text_artist);
        descText = layout.findViewById(R.id.text_desc);

        // Opens the audiobook pay screen on the active MainActivity.
        svipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.openAudioBookPay(MainActivity.getActiveActivity());
            }
        });

        descText.setOnExpandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail dialog is titled with the first artist's name, or with an empty
                // string when the book has no artists.
                String artistName = book.artistBeans != null && !book.artistBeans.isEmpty() ? book.artistBeans.get(0).name : "";
                DialogUtils.showDetailDialog(getContext(), artistName, book.desc, getString(R.string.dialog_close), null);
            }
        });
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rank page is opened single-top, after popping back to and including the
                // tsRankingFragment destination if it is on the back stack.
                NavOptions navOptions = new NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .setPopUpTo(R.id.tsRankingFragment, true)
                        .build();
                String title = SourceType.makeNoEmptyStr(KwApp.getInstance2().getResources().getString(R.string.ts_rank));
                Bundle b = buildArguments(title, SourceType.makeSourceTypeWithRoot(getPageSourceType())
                        .appendChild(title));
                // The book's rankId is passed under "index" and its rankChildId under
                // "selecttabid".
                b.putInt("index", book.rankId);
                b.putInt("selecttabid", book.rankChildId);
                NavControllerUtils.navigateToIdWithOptions(navController,R.id.action_tingShuAlbumDetailFragment_to_tsRankFragment, b, navOptions,
                        R.id.tingShuAlbumDetailFragment);
            }
        });
        LinearLayout artistContainerView = layout.findViewById(R.id.ll_artist);
        collectIcon = layout.findViewById(R.id.iv_collect);
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, then login (the login dialog is shown only when an
                // active activity exists), then the collectReady gate.
                if (!NetworkStateUtil.isConnected()) {
                    ToastUtils.showToast("没有网络");
                    return;
                }
                if (!UserInfoHelper.isLoggedIn()) {
                    MainActivity activity = MainActivity.getActiveActivity();
                    if (activity != null) {
                        DialogUtils.showLoginDialog(activity);
                    }
                    return;
                }

                // collectReady is set when a status result arrives and cleared here before the
                // request, so taps while a request is in flight only show the status toast.
                if (collectReady) {
                    collectReady = false;
                    presenter.collectBook(book);
                } else {
                    ToastUtils.showToast(getString(R.string.search_collect_status));
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.popBackStack();
            }
        });

        // In landscape, the app bar offset drives the header fade, the title shows the book name,
        // and the header background starts from a theme-specific drawable; the blurred cover is
        // later set as the image on top of it.
        if (ScreenUtils.isLandscape()) {
            appBarLayout = layout.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new HeaderOffsetListener());
            titleView = layout.findViewById(R.id.text_title);
            headerBgView = layout.findViewById(R.id.header_bg);
            ((TextView) titleView).setText(book.mName);
            headerBgImage = layout.findViewById(R.id.iv_header_bg);
            headerBgImage.setBackgroundResource(!SkinManager.getInstance().isDeepTheme() ? R.drawable.music_list_header_bg : R.drawable.music_list_header_bg_deep);
        }
        // Applies the theme colors and draws the not-collected icon, since isCollected starts
        // false.
        onSkinChanged(SkinManager.getInstance().isDeepTheme());
    }

    /**
     * Whichever of onBookDetail or onChargeInfo arrives second gets past the early return. It then
     * hides the loading state, creates the indicator with the two tab titles and the x28/x27 text
     * sizes, and binds a ViewPager holding the tab pages.
     */
    private void setupTabs() {
        if (!dataLoaded || !chargeLoaded) {
            // 下面的代码需要图书信息和是否付费信息
            return;
        }
        loadingHelper.hideState();
        tabTitles = new ArrayList<>();
        tabTitles.add("节目");
        tabTitles.add("相似推荐");
        IndicatorAdapter adapter = IndicatorFactory.create(getContext(), tabTitles);
        adapter.setTextSize(getResources().getDimension(R.dimen.x28), getResources().getDimension(R.dimen.x27));
        indicator.setAdapter(adapter);
        indicator.setVisibility(View.VISIBLE);
        FragmentBundlePagerAdapter pagerAdapter =
                new FragmentBundlePagerAdapter(getChildFragmentManager(), createTabFragments());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The offscreen limit equals the page count (two), so neither tab page is destroyed when
        // the user switches between them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        indicator.bindViewPager(viewPager);

        presenter.loadChargeInfo(book);
    }

    /**
     * Fills the header views from book. Only the first artist is shown; with no artists, the
     * artist name and avatar keep their layout defaults.
     */
    private void bindData() {
        List<ArtistBean> artistBeans = book.artistBeans;
        if (artistBeans != null && artistBeans.size() > 0) {
            ArtistBean bean = artistBeans.get(0);
            artistText.setText(bean.name);
            ImageLoader.managerForFragment(this).load(bean.coverImg).apply(artistCoverOptions).into(artistImage);
        }
        nameText.setText(book.mName);
        descText.setText(book.desc);
        // The cover goes to a custom target rather than straight into an ImageView, so the same
        // bitmap can feed both the head image and, in landscape, the blurred header.
        ImageLoader.managerForFragment(TingShuAlbumDetailFragment.this).load(book.mImgUrl)
                .apply(albumCoverOptions).into(new SimpleResourceTarget<BitmapDrawable>() {

            @Override
            public void onResourceReady(@NonNull BitmapDrawable drawable, @Nullable ResourceTransition transition) {
                // The load can finish after the fragment is detached; requireContext then throws,
                // and the callback returns without touching any views.
                try {
                    requireContext();
                } catch (Throwable throwable) {
                    return;
                }
                ViewUtils.setImageBitmap(drawable.getBitmap(), headImage);
                if (ScreenUtils.isLandscape()) {
                    blurHeaderBackground(drawable.getBitmap());
                }
            }
        });
        // A null or empty rank text hides both the rank entry and its landscape label;
        // rankInfoText is filled only when there is text.
        if (TextUtils.isEmpty(book.rankInfo)) {
            rankLayout.setVisibility(View.GONE);
            rankText.setVisibility(View.GONE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
            rankInfoText.setText(book.rankInfo);
            rankText.setVisibility(View.VISIBLE);
        }
        // The category label is shown only when tpCy has text.
        if (TextUtils.isEmpty(book.tpCy)) {
            typeText.setVisibility(View.GONE);
        } else {
            typeText.setVisibility(View.VISIBLE);
            typeText.setText(book.tpCy);
        }
    }

    /**
     * Does nothing in portrait, where headerBgImage is never assigned; both blur paths use a
     * radius of 30.
     */
    private void blurHeaderBackground(Bitmap cover) {
        if (headerBgImage == null) {
            return;
        }
        Bitmap bitmap = NativeBlurProcess.blur(cover, 30);
        if (bitmap == null) {
            // 原生模糊失败时改用 Java 实现
            bitmap = new JavaBlurProcess().blur(cover, 30.0F);
        }
        ViewUtils.setImageBitmap(bitmap, headerBgImage);
    }

    /**
     * The banner is shown only when charge info exists, the book is VIP and the SVIP pay switch is
     * on. For example, isVIP true with SVIP unsupported hides it, and a null chargeInfo hides it
     * as well.
     */
    private void updatePayInfo(BookChargeInfo chargeInfo) {
        if (chargeInfo != null) {
            if (!chargeInfo.isVIP || !PaySwitchUtil.getInstance().isSupportSVip()) {
                payInfoLayout.setVisibility(View.GONE);
            } else {
                payInfoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            payInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Built once in the constructor and reused for every artist and cover load.
     */
    private KwRequestOptions artistCoverOptions;
    private KwRequestOptions albumCoverOptions;

    /**
     * Cross-fades the header as the app bar moves: the album block fades out as the title fades
     * in, and their alphas always add up to 1. At alpha 0.25 the root shows at 0.75 and the title
     * at 0.25. Only registered in landscape.
     */
    private class HeaderOffsetListener extends AppBarListenerBase {
        @Override
        public void onOffsetChanged(int verticalOffset, int absVerticalOffset, float alpha) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1 - alpha);
            }
            if (titleView != null) {
                titleView.setAlpha(alpha);
            }
        }
    }

    /**
     * When a PAY_REFRESH clear arrives, re-runs updatePayInfo with the cached charge info, so the
     * banner reflects the current SVIP switch without a new request; nothing happens before any
     * charge info has arrived.
     */
    IndexListener payRefreshListener = new IndexListener() {
        @Override
        public void onCleared() {
            if (chargeInfo != null) {
                updatePayInfo(chargeInfo);
            }
        }

        @Override
        public void onIndexChanged(int lastIndex) {
        }
    };

    BookListener collectListener = new BookListener() {
        @Override
        public void onSubscribeListLoaded() {
        }

        @Override
        public void onSubscribeChanged(BookBean info, final boolean collected) {
            // Only a result for the book on screen marks a result as received, keeps its status in
            // isCollected and updates the icon; the event below is posted for every result.
            if (book != null && book.mBookId == info.mBookId) {
                collectReady = true;
                isCollected = collected;
                updateCollectIcon();
            }
            // The event carries only the collected flag, with a null item, for any book's result.
            MessageManager.getInstance().send(EventType.FAVORITE_CHANGED, new MessageManager.MessageTask<QukuItemListener>() {
                @Override
                public void handle() {
                    current.onQukuItem(null, collected);
                }
            });
        }
    };

    /**
     * Any status result, success or not, loads the current book's charge info again.
     */
    private EmptyStatusListener statusListener = new EmptyStatusListener() {
        @Override
        public void onResult(boolean succ, String msg, int status) {
            super.onResult(succ, msg, status);
            presenter.loadChargeInfo(book);
        }

        @Override
        public void onResultWithText(boolean succ, String msg, String status) {
            super.onResultWithText(succ, msg, status);
            presenter.loadChargeInfo(book);
        }
    };

    @Override
    public BookDetailPresenter createPresenter() {
        return new BookDetailPresenter();
    }

    /**
     * Reloads only the book detail, using the current book's id; charge info and favorite status
     * are not requested again here.
     */
    @Override
    public void onRetry() {
        if (book != null) {
            presenter.loadBook(book.mBookId);
        }
    }

    @Override
    public void onLoadStart() {
        loadingHelper.showLoading();
    }

    /**
     * The toast reports a failure to get the book's charge info. chargeLoaded is not set here, so
     * the tabs still wait for a successful onChargeInfo.
     */
    @Override
    public void onLoadError(int errorCode) {
        payInfoLayout.setVisibility(View.GONE);
        ToastUtils.showToast("获取书籍付费信息失败");
    }

    /**
     * Replaces the argument book with the loaded one before binding, so bindData and the tabs see
     * the full detail.
     */
    @Override
    public void onBookDetail(BookBean book) {
        this.book = book;
        dataLoaded = true;
        bindData();
        setupTabs();
    }

    /**
     * Stores and applies the charge info first, then sets its flag so that setupTabs can proceed
     * if the book detail has also arrived.
     */
    @Override
    public void onChargeInfo(BookChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
        updatePayInfo(chargeInfo);
        chargeLoaded = true;
        setupTabs();
    }

    /**
     * Same effect as a matching Dispatcher result: store the status, redraw the icon, then
     * re-enable the collect tap.
     */
    @Override
    public void onFavoriteChanged(boolean favorite) {
        isCollected = favorite;
        updateCollectIcon();
        collectReady = true;
    }

    /**
     * In landscape it sets themed collect or uncollect drawables on an ImageView; in portrait it
     * swaps the icon-font glyph and its color. The collected color in portrait is
     * R.color.unfavorite in both themes, while the uncollected color follows the theme.
     */
    public void updateCollectIcon() {
        if (isCollected) {
            if (ScreenUtils.isLandscape()) {
                Drawable drawable = SkinManager.getInstance().isDeepTheme() ? SkinManager.getInstance().getDrawable(R.drawable.list_collect_deep) : SkinManager.getInstance().getDrawable(R.drawable.list_collect);
                ((ImageView) collectIcon).setImageDrawable(drawable);
            } else {
                //收藏
                ((IconFontTextView) collectIcon).setText(getResources().getString(R.string.collected));
                ((IconFontTextView) collectIcon).setTextColor(getResources().getColor(R.color.unfavorite));
            }
        } else {
            //未收藏
            if (ScreenUtils.isLandscape()) {
                Drawable drawable = SkinManager.getInstance().isDeepTheme() ? SkinManager.getInstance().getDrawable(R.drawable.list_uncollect_deep)
                        : SkinManager.getInstance().getDrawable(R.drawable.list_uncollect);
                ((ImageView) collectIcon).setImageDrawable(drawable);
            } else {
                ((IconFontTextView) collectIcon).setText(getResources().getString(R.string.lyric_like));
                if (SkinManager.getInstance().isDeepTheme()) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), (IconFontTextView) collectIcon);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), (IconFontTextView) collectIcon);
                }
            }
        }
    }

    /**
     * Registers the listeners before any view exists, so results can arrive as soon as
     * onViewCreated sends its requests; they are removed in onDestroy, not in onDestroyView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
        Dispatcher.getInstance().registerService(Priority2.BACKGROUND, collectListener);
        MessageManager.getInstance().register(EventType.STATUS, statusListener);
        MessageManager.getInstance().register(EventType.PAY_REFRESH, payRefreshListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unregister(EventType.PAY_REFRESH, payRefreshListener);
        Dispatcher.getInstance().unregisterService(Priority2.BACKGROUND, collectListener);
        MessageManager.getInstance().unregister(EventType.STATUS, statusListener);
        if (playHelper != null) {
            playHelper.unregisterListeners();
            playHelper = null;
        }
    }

    /**
     * Releases the play card together with its views; the null check in onDestroy then skips it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playHelper != null) {
            playHelper.unregisterListeners();
            playHelper = null;
        }
    }

    /**
     * Issues the favorite status, charge info and detail requests in that order; with no book,
     * nothing is requested.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        book = TingShuAlbumDetailFragmentArgs.fromBundle(getArguments()).getBookBean();
        initViews(view);

        if (book != null) {
            presenter.querySubscribeStatus(book);
            presenter.loadChargeInfo(book);
            presenter.loadBook(book.mBookId);
        }
    }

    /**
     * Each theme sets background and text colors on the same views. In landscape it colors the
     * header background view, while in portrait it sets the themed rounded drawable on the root
     * layout.
     */
    @Override
    public void onSkinChanged(boolean isDeepTheme) {
        super.onSkinChanged(isDeepTheme);
        updateCollectIcon();
        if (isDeepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background),
                    coordinatorLayout, contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                    backIcon, nameText);
            if (ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3),
                    artistText, moreArtistIcon);

        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color),
                    coordinatorLayout, contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                    backIcon, nameText);
            if (ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3),
                    artistText, moreArtistIcon);
        }
        descText.setDarkTheme(isDeepTheme);
    }

    /**
     * Error code 30000 shows the server error state, and any other code shows the network error
     * state; from either state LoadStateView can call onRetry.
     */
    @Override
    public void onBookLoadError(int error) {
        if (error == 30000) {
            loadingHelper.showServerError();
        } else {
            loadingHelper.showNetworkError();
        }
    }

}
