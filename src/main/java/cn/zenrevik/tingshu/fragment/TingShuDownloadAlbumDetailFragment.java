/*
 * Shows the detail page of one downloaded audiobook album: a header with cover, name, first
 * artist, description, collect and back buttons, and a two-tab pager holding the chapter list and
 * related search results. The book comes from the navigation arguments in onViewCreated. initViews
 * then finds the views, after which BookDetailPresenter is asked for subscribe status and charge
 * info. Its callbacks onChargeInfo or onLoadError build the pager and fill the header. Collect
 * state is shared between the tap handler, onFavoriteChanged and a BookListener registered in
 * onCreate and removed in onDestroy. Every method first tests a bit of SwordSwitches.switches1;
 * when it is set and SwordProxy reports the call supported, the method returns early, with the
 * proxy's result where it returns a value.
 */
package cn.zenrevik.tingshu.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import app.book.listener.BookListener;
import app.callback.BookDetailListener;
import event.EventType;
import app.message.MessageManager;
import app.image.CircleCropTransformation;
import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import app.listener.QukuItemListener;
import app.listener.empty.EmptyStatusListener;
import dispatch.Dispatcher;
import dispatch.Priority2;
import indicator.IndicatorAdapter;
import indicator.IndicatorFactory;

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
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view through BookDetailListener and as the retry target of the header
 * LoadStateView. The presenter comes from createPresenter and is attached in initViews.
 */
public class TingShuDownloadAlbumDetailFragment extends PresenterFragment<BookDetailListener, BookDetailPresenter> implements BookDetailListener, LoadStateView.RetryListener {

    /**
     * The album being shown, read from the navigation arguments and replaced by onBookDetail. Most
     * methods read it without a null check, so they assume it is set; in landscape, for example,
     * initViews sets the title from book.mName.
     */
    private BookBean book;
    private ImageView headImage;

    private ImageView headerBgImage;
    private PlayControlCard playControl;

    /**
     * Loading state of the header. Its retry action calls onRetry, and setupViewPager hides it
     * once charge info or an error has come back.
     */
    private LoadStateView headerHelper;

    /**
     * Pay strip, shown only when charge info reports VIP. It is hidden on null charge info, on a
     * load error and right after the first charge-info request.
     */
    private RelativeLayout payInfoLayout;
    private ImageView svipButton;

    private ImageView artistImage;

    private AutoSplitTextView nameText;

    private AutoSplitTextView artistText;

    private KwIndicator indicator;
    private ViewPager viewPager;

    private View contentLayout;
    private IconFontTextView moreArtistIcon;

    private ScrollExpandTextView descText;

    private View collectView;
    private View headerBgView;
    private IconFontTextView backIcon;
    private RelativeLayout rootLayout;

    private NavController navController;
    /**
     * Last charge info from the presenter, possibly null. It is handed to the chapter tab when the
     * tabs are built, so it holds whatever value was set before setupViewPager ran.
     */
    private BookChargeInfo chargeInfo;
    /**
     * Artist avatar options: a circle crop after a CENTER_OUTSIDE downsample, with the circular
     * loading drawable as both placeholder and error image.
     */
    private KwRequestOptions circleCoverOptions;
    /**
     * Album cover options: rounded corners whose radius is set in the constructor, with the square
     * loading drawable as placeholder and error image.
     */
    private KwRequestOptions roundCoverOptions;
    /**
     * True only after the presenter or the subscribe listener has reported a collect state for
     * this book. It blocks collect taps until the state is known, and while a toggle is pending.
     */
    private boolean collectReady;
    /**
     * Last known collect state; updateCollectIcon draws from it. It starts false, so the first
     * icon drawn is the uncollected one.
     */
    private boolean isCollected;
    /**
     * Order must match createTabFragments, because the indicator and the pager both index their
     * pages by position.
     */
    private List<String> tabTitles;

    /**
     * Found only in the landscape layout; both stay null in portrait.
     */
    private View titleView;
    private AppBarLayout appBarLayout;

    /**
     * The layout is picked once here, by the orientation at construction time. Later orientation
     * checks (collect icon casts, header background, blur) assume the orientation still matches
     * this layout.
     */
    public TingShuDownloadAlbumDetailFragment() {
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.tingshu_fragment_download_album_music_ver);
        } else {
            setContentLayoutRes(R.layout.tingshu_fragment_download_album_music);
        }
        circleCoverOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading_circle)
                .setPlaceholderId(R.drawable.lyric_cover_loading_circle)
                .setDownsampleTransform(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_OUTSIDE, new CircleCropTransformation(KwApp.getInstance()));

        // Radius in whole pixels from the x12 dimension; getDimensionPixelOffset truncates any
        // fraction.
        int cornerRadius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        roundCoverOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransform(new RoundCornerTransformation(KwApp.getInstance(), cornerRadius));
    }



    /**
     * Builds the pages in the same order as tabTitles. The chapter list gets the book, the charge
     * info and a download flag; the related page gets only the book. Each page is titled with the
     * book name through makeNoEmptyStr and gets a source-type path rooted at this page's type,
     * with the name appended. Requires book to be non-null.
     */
    private List<BaseFragment> createTabFragments() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[802] & 128) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6424);
            if (proxyResult.isSupported) {
                return (List) proxyResult.result;
            }
        }
        List<BaseFragment> fragments = new ArrayList<>();
        ChapterListFragment chapterListFragment = new ChapterListFragment();
        String bookName = SourceType.makeNoEmptyStr(book.mName);
        Bundle chapterArguments = BaseFragment.buildArguments(
                bookName,
                SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(bookName)
        );
        chapterArguments.putParcelable("bookBean", book);
        chapterArguments.putSerializable("bookChargeInfo", chargeInfo);
        chapterArguments.putSerializable("isDownload", true);
        chapterListFragment.setArguments(chapterArguments);

        fragments.add(chapterListFragment);

        SearchAlbumResultFragment searchResultFragment = new SearchAlbumResultFragment();
        String relateName = SourceType.makeNoEmptyStr(book.mName);
        Bundle relateArguments = BaseFragment.buildArguments(
                relateName,
                SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(relateName)
        );
        relateArguments.putParcelable("bookBean", book);
        searchResultFragment.setArguments(relateArguments);

        fragments.add(searchResultFragment);

        return fragments;

    }


    /**
     * Must run after book is read and the presenter exists. It attaches the presenter, binds the
     * play control card, finds the views and wires the svip, expand, collect and back handlers. In
     * landscape it also sets up the collapsing header.
     */
    private void initViews(View view) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[792] & 16) > 0 && SwordProxy.proxyOneArg(view, this, 6341).isSupported) {
            return;
        }
        headerHelper = new LoadStateView(view, this);
        // Attached before onViewCreated issues its first presenter requests, so those callbacks
        // reach this fragment.
        presenter.attachView(this);
        playControl = new PlayControlCard(view);
        playControl.setSourceType(getPageSourceType());

        payInfoLayout = view.findViewById(R.id.rl_pay_info);
        svipButton = view.findViewById(R.id.img_tingshu_svip_btn);
        TextView payNotVipTip = view.findViewById(R.id.img_pay_not_vip);

        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);
        moreArtistIcon = view.findViewById(R.id.iv_more_artist);

        contentLayout = view.findViewById(R.id.rl_content);
        rootLayout = view.findViewById(R.id.rl);
        backIcon = view.findViewById(R.id.tv_icon_back);

        headImage = view.findViewById(R.id.img_head);
        artistImage = view.findViewById(R.id.img_artist);
        nameText = view.findViewById(R.id.text_name);
        // Lets a name too long for its box be scrolled inside the text view.
        nameText.setMovementMethod(ScrollingMovementMethod.getInstance());
        artistText = view.findViewById(R.id.text_artist);
        descText = view.findViewById(R.id.text_desc);
        svipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[782] & 2) > 0 && SwordProxy.proxyOneArg(v, this, 6258).isSupported) {
                    return;
                }
                JumpUtils.openAudioBookPay(MainActivity.getActiveActivity());
            }
        });
        descText.setOnExpandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[783] & 1) > 0 && SwordProxy.proxyOneArg(v, this, 6265).isSupported) {
                    return;
                }
                // Expanding opens a dialog with the book name as title and the full description as
                // body; it has a close button and no other action.
                DialogUtils.showMessageDialog(getContext(), book.mName, book.desc, getString(cn.zenrevik.kwmusiccaryd.R.string.dialog_close), null);
            }
        });

        collectView = view.findViewById(R.id.iv_collect);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[783] & 8) > 0 && SwordProxy.proxyOneArg(v, this, 6268).isSupported) {
                    return;
                }
                // Checks run in order: network first, then login, where the login dialog is
                // offered only if an active activity exists, then readiness.
                if (NetworkStateUtil.isConnected()) {
                    if (UserInfoHelper.isLoggedIn()) {
                        if (collectReady) {
                            // Clearing the flag blocks a second toggle until onFavoriteChanged or
                            // onSubscribeChanged sets it again. Taps in between only show a toast.
                            collectReady = false;
                            presenter.collectBook(book);
                        } else {
                            ToastUtils.show(getString(R.string.search_collect_status));
                        }
                    } else {
                        MainActivity activity = MainActivity.getActiveActivity();
                        if (activity != null) {
                            DialogUtils.showLoginDialog(activity);
                        }
                    }
                } else {
                    // Fixed toast shown when there is no connection; nothing else happens.
                    ToastUtils.show("没有网络");
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[783] & 4) > 0 && SwordProxy.proxyOneArg(v, this, 6267).isSupported) {
                    return;
                }
                // Uses the NavController found in onCreate, so that step must precede any tap.
                navController.popBackStack();
            }
        });
        // Landscape-only views. In portrait these fields stay null, and applyBlurBackground relies
        // on that to skip the blur.
        if (ScreenUtils.isLandscape()) {
            appBarLayout = view.findViewById(R.id.appbar);

            appBarLayout.addOnOffsetChangedListener(new HeaderOffsetListener());

            titleView = view.findViewById(R.id.text_title);
            headerBgView = view.findViewById(R.id.header_bg);
            ((TextView) titleView).setText(book.mName);
            headerBgImage = view.findViewById(R.id.iv_header_bg);
            // The background drawable is chosen by the skin at this moment only. onSkinChanged
            // later recolours headerBgView but never this image.
            headerBgImage.setBackgroundResource(SkinManager.getInstance().isDeep() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
        }
        // The current skin is applied only after every view above has been found, since it colours
        // most of them.
        onSkinChanged(SkinManager.getInstance().isDeep());

    }

    /**
     * Called from onChargeInfo and onLoadError, so the pager is built whether charge info arrived
     * or failed. It hides the loading state, installs the indicator and pager, then requests
     * charge info for the book and fills the header.
     */
    private void setupViewPager() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[800] & 8) > 0 && SwordProxy.proxyOneArg(null, this, 6404).isSupported) {
            return;
        }
        headerHelper.hideState();

        tabTitles = new ArrayList<>();
        tabTitles.add("节目");
        tabTitles.add("相似推荐");

        // The indicator is bound to the pager only after the pager has an adapter, so it can
        // follow page changes.
        IndicatorAdapter indicatorAdapter = IndicatorFactory.create(getContext(), tabTitles);
        indicator.setAdapter(indicatorAdapter);
        indicator.setVisibility(View.VISIBLE);

        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        FragmentBundlePagerAdapter fragmentPagerAdapter = new FragmentBundlePagerAdapter(getChildFragmentManager(), createTabFragments());
        viewPager.setAdapter(fragmentPagerAdapter);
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
        // The limit equals the page count, here 2, so both tabs stay alive when switching between
        // them.
        viewPager.setOffscreenPageLimit(fragmentPagerAdapter.getCount());
        indicator.bindViewPager(viewPager);

        presenter.loadChargeInfo(book);
        fillBookData();
    }

    /**
     * Only the first artist is shown. When the list is null or empty, the artist text and image
     * keep their layout defaults.
     */
    private void fillBookData() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[798] & 32) > 0 && SwordProxy.proxyOneArg(null, this, 6390).isSupported) {
            return;
        }
        // 歌手信息
        List<ArtistBean> artistList = book.artistBeans;
        if (artistList != null && artistList.size() > 0) {
            ArtistBean artistBean = artistList.get(0);
            artistText.setText(artistBean.name);
            // The fragment-scoped manager ties the request to this fragment's lifecycle.
            ImageLoader.managerForFragment(this)
                    .load(artistBean.coverImg)
                    .apply(circleCoverOptions)
                    .into(artistImage);
        }

        nameText.setText(book.mName);
        descText.setText(book.desc);

        // 专辑图片
        ImageLoader.managerForFragment(this)
                .load(book.mImgUrl)
                .apply(roundCoverOptions)
                .intoTarget(new SimpleResourceTarget<BitmapDrawable>() {
                    // The cover goes to a custom target instead of straight into headImage, so the
                    // same bitmap can also feed the blurred landscape background.
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && (switches[783] & 128) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 6272).isSupported) {
                            return;
                        }
                        // requireContext throws IllegalStateException when the fragment is no
                        // longer attached. A late result then returns without touching any views.
                        try {
                            requireContext();
                        } catch (Throwable ignored) {
                            return;
                        }
                        ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                        if (ScreenUtils.isLandscape()) {
                            applyBlurBackground(resource.getBitmap());
                        }
                    }
                });

    }

    /**
     * Blurs the cover with radius 30 into the header background. It returns at once when
     * headerBgImage is null, which is the portrait case. The native blur runs first; if it returns
     * null, the Java implementation runs with the same radius.
     */
    private void applyBlurBackground(Bitmap bitmap) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[817] & 1) > 0 && SwordProxy.proxyOneArg(bitmap, this, 6537).isSupported) {
            return;
        }
        if (headerBgImage == null) {
            return;
        }
        Bitmap blurred = NativeBlurProcess.blur(bitmap, 30);
        if (blurred == null) {
            blurred = new JavaBlurProcess().blur(bitmap, 30);
        }
        ViewUtils.setImageBitmap(blurred, headerBgImage);
    }

    /**
     * Reloads the book by its id. When book is null, nothing is requested and the loading state
     * stays as it is.
     */
    @Override
    public void onRetry() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[816] & 64) > 0 && SwordProxy.proxyOneArg(null, this, 6535).isSupported) {
            return;
        }
        if (book != null) {
            presenter.loadBook(book.mBookId);
        }
    }

    @Override
    public void onLoadStart() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[807] & 16) > 0 && SwordProxy.proxyOneArg(null, this, 6461).isSupported) {
            return;
        }
        headerHelper.showLoading();
    }

    /**
     * Only stores the book. No views are refreshed here, so the header keeps the values filled
     * earlier.
     */
    @Override
    public void onBookDetail(BookBean bookBean) {
        book = bookBean;
    }

    @Override
    public BookDetailPresenter createPresenter() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[805] & 128) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6448);
            if (proxyResult.isSupported) {
                return (BookDetailPresenter) proxyResult.result;
            }
        }
        return new BookDetailPresenter();
    }

    /**
     * Records the state and redraws the icon before re-enabling the button, so the next tap
     * happens with the icon already showing the current state.
     */
    @Override
    public void onFavoriteChanged(boolean collect) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[806] & 16) > 0 && SwordProxy.proxyOneArg(collect, this, 6453).isSupported) {
            return;
        }
        isCollected = collect;
        updateCollectIcon();
        collectReady = true;
    }

    @Override
    public void onBookLoadError(int errorCode) {

    }

    /**
     * collectView is cast by orientation: ImageView in landscape, IconFontTextView in portrait, so
     * the layout must supply the matching type. Landscape picks a collected or uncollected
     * drawable by skin. Portrait sets the collected text in the unfavorite colour, or the like
     * text in the skin's c1 colour.
     */
    public void updateCollectIcon() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[810] & 16) > 0 && SwordProxy.proxyOneArg(null, this, 6485).isSupported) {
            return;
        }
        if (isCollected) {
            if (ScreenUtils.isLandscape()) {
                ((ImageView) collectView).setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeep() ?
                        R.drawable.list_collect_deep : R.drawable.list_collect));
            } else {
                ((IconFontTextView) collectView).setText(getResources().getString(R.string.collected));

                ((IconFontTextView) collectView).setTextColor(getResources().getColor(R.color.unfavorite));
            }
        } else {
            if (ScreenUtils.isLandscape()) {
                ((ImageView) collectView).setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeep()
                        ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect));
            } else {
                ((IconFontTextView) collectView).setText(getResources().getString(R.string.lyric_like));
                if (SkinManager.getInstance().isDeep()) {
                    ViewUtils.setTextColor(SkinManager.getInstance()
                            .getColor(R.color.deep_text_c1), (IconFontTextView) collectView);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance()
                            .getColor(R.color.shallow_text_c1), (IconFontTextView) collectView);
                }
            }
        }
    }

    /**
     * Stores the info, even when it is null. A VIP result shows the svip button and the pay strip;
     * otherwise the strip is hidden. It then builds the pager, so the chapter tab receives this
     * info.
     */
    @Override
    public void onChargeInfo(BookChargeInfo chargeInfo) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[815] & 32) > 0 && SwordProxy.proxyOneArg(chargeInfo, this, 6526).isSupported) {
            return;
        }
        this.chargeInfo = chargeInfo;
        if (chargeInfo != null) {
            if (chargeInfo.isVIP) {
                svipButton.setVisibility(View.VISIBLE);
                payInfoLayout.setVisibility(View.VISIBLE);
            } else {
                payInfoLayout.setVisibility(View.GONE);
            }
        } else {
            payInfoLayout.setVisibility(View.GONE);
        }
        setupViewPager();
    }

    /**
     * Registered with the Dispatcher at background priority in onCreate and removed in onDestroy,
     * so it lives across view recreation.
     */
    BookListener subscribeListener = new BookListener() {
        @Override
        public void onSubscribeChanged(BookBean book, boolean collected) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[782] & 8) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{book, collected}, this, 6260).isSupported) {
                return;
            }
            // collectReady, isCollected and the icon are only updated when the loaded book's id
            // matches the one shown here. If this.book is still null, they are left untouched.
            if (TingShuDownloadAlbumDetailFragment.this.book != null && TingShuDownloadAlbumDetailFragment.this.book.mBookId == book.mBookId) {
                collectReady = true;
                isCollected = collected;
                updateCollectIcon();
            }

            // Sends QUKU_ITEM with the new state on every subscribe change, whether or not the
            // book matches. The item passed is null, and each registered QukuItemListener is
            // reached as current.
            MessageManager.getInstance().send(EventType.QUKU_ITEM, new MessageManager.MessageTask<QukuItemListener>() {
                @Override
                public void handle() {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && (switches[782] & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6257).isSupported) {
                        return;
                    }
                    current.onQukuItem(null, collected);
                }
            });
        }

        @Override
        public void onSubscribeListLoaded() {

        }
    };

    /**
     * Registered for USER_STATE events in onCreate. After the default handling, both result
     * callbacks request charge info again, so the pay strip and the pager follow the new user
     * state.
     */
    private EmptyStatusListener userStateListener = new EmptyStatusListener() {
        @Override
        public void onResult(boolean success, String message, int logFailType) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[786] & 4) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{success, message, logFailType}, this, 6291).isSupported) {
                return;
            }
            super.onResult(success, message, logFailType);
            //重制会员信息
            presenter.loadChargeInfo(book);
        }

        @Override
        public void onResultWithText(boolean success, String message, String uid) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[784] & 2) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{success, message, uid}, this, 6274).isSupported) {
                return;
            }
            super.onResultWithText(success, message, uid);
            presenter.loadChargeInfo(book);
        }
    };

    /**
     * The NavController found here is used by the back button. Both listeners are registered once
     * per fragment, not per view, and paired with onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[786] & 2) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 6290).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
        Dispatcher.getInstance().registerService(Priority2.BACKGROUND, subscribeListener);
        MessageManager.getInstance().register(EventType.USER_STATE, userStateListener);
    }

    /**
     * Removes both listeners. It also releases the play control card if onDestroyView has not
     * already done so.
     */
    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[787] & 16) > 0 && SwordProxy.proxyOneArg(null, this, 6301).isSupported) {
            return;
        }
        super.onDestroy();
        Dispatcher.getInstance().unregisterService(Priority2.BACKGROUND, subscribeListener);
        MessageManager.getInstance().unregister(EventType.USER_STATE, userStateListener);
        if (playControl != null) {
            playControl.unregisterListeners();
            playControl = null;
        }
    }

    /**
     * Releases the play control card built over this view. Nulling it keeps onDestroy from
     * unregistering it a second time.
     */
    @Override
    public void onDestroyView() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[791] & 64) > 0 && SwordProxy.proxyOneArg(null, this, 6335).isSupported) {
            return;
        }
        super.onDestroyView();
        if (playControl != null) {
            playControl.unregisterListeners();
            playControl = null;
        }
    }

    /**
     * The book is read from the navigation arguments before initViews, since the landscape setup
     * uses its name. If it is null, no requests are sent and the pager is never built.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[789] & 32) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 6318).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        book = TingShuAlbumDetailFragmentArgs.fromBundle(getArguments()).getBookBean();
        initViews(view);
        if (book != null) {
            //获取初始的默认数据
            presenter.querySubscribeStatus(book);
            //获取会员信息
            presenter.loadChargeInfo(book);
            // Keeps the pay strip hidden until onChargeInfo decides whether to show it.
            payInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A load error still builds the pager, without the pay strip. chargeInfo keeps its previous
     * value, possibly null, for the chapter tab.
     */
    @Override
    public void onLoadError(int errorCode) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[808] & 4) > 0 && SwordProxy.proxyOneArg(errorCode, this, 6467).isSupported) {
            return;
        }
        payInfoLayout.setVisibility(View.GONE);
        setupViewPager();
    }

    /**
     * Calls the base handler first, then recolours the collect icon, content background, back
     * icon, name, artist text, artist arrow and description. Landscape colours headerBgView, while
     * portrait sets a drawable on rootLayout. initViews calls it once so the current skin applies
     * from the start.
     */
    @Override
    public void onSkinChanged(boolean isDeepTheme) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[813] & 8) > 0 && SwordProxy.proxyOneArg(isDeepTheme, this, 6508).isSupported) {
            return;
        }
        super.onSkinChanged(isDeepTheme);
        updateCollectIcon();
        if (isDeepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
            if (ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep)
                        , rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), artistText, moreArtistIcon);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), backIcon, nameText);
            if (ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), artistText, moreArtistIcon);
        }
        descText.setDarkTheme(isDeepTheme);
    }


    /**
     * Cross-fades the header as the app bar moves: the root layout fades out as the title fades
     * in. Their alphas always add up to 1, so with alpha = 0.25 the root is drawn at 0.75 and the
     * title at 0.25.
     */
    private class HeaderOffsetListener extends AppBarListenerBase {
        @Override
        public void onOffsetChanged(int offset, int offsetPx, float alpha) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[784] & 8) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{offset, offsetPx, alpha}, this, 6276).isSupported) {
                return;
            }
            if (rootLayout != null) {
                rootLayout.setAlpha(1f - alpha);
            }
            if (titleView != null) {
                titleView.setAlpha(alpha);
            }
        }

    }
}
