/*
 * Shows a home page with two tab panels, radio stations and audiobook ("tingshu") albums, inside
 * one RecyclerView, and it acts as the view for HomeRadioPresenter. onCreate gets the
 * NavController. onViewCreated builds the panels and a ConcatAdapter, with a play-control header
 * in portrait only. onFirstShow attaches the presenter and requests both lists, and the
 * presenter's callbacks then push data or a status code into the matching panel. Item clicks
 * either play (stations through playStation, books by loading chapters and playing in
 * onLoadChapterSuccess) or navigate to a detail or category page. Most methods begin with a
 * SwordSwitches bit test: when the bit is set and SwordProxy reports the call supported, the
 * proxy's result is used and the method body is skipped.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import decoration.SpaceItemDecoration;
import app.image.CircleCropTransformation;
import app.perflog.PageLoadLogger;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DimenUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.adapter.PlayControlAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.ZhenxuanItemAdapter;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.PlayingBookManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BillboardSongsFragment, which is both the presenter's view type parameter and the
 * callback interface the presenter reports list and chapter results through.
 */
public class HomeRadioFragment extends BaseMvpFragment<BillboardSongsFragment, HomeRadioPresenter>
        implements BillboardSongsFragment {
    private static final String TAG = HomeRadioFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Created only in portrait in onViewCreated and set back to null in onDestroyView, so every
     * use is null-checked.
     */
    private PlayControlCard playBarHelper;
    /**
     * Portrait-only header adapter placed first in the ConcatAdapter; stays null in landscape.
     */
    private PlayControlAdapter headerAdapter;
    private NavController navController;
    /**
     * Assigned in buildConcatAdapter; the presenter callbacks check it for null because results
     * that arrive before the view exists have nowhere to go.
     */
    private HomeRadioTabView<RadioInfo> radioTabPager;
    private HomeRadioTabView<RadioInfo> radioPagerSecondary;
    /**
     * Panel for audiobook albums; it receives onTingShuListLoaded data and the failure and empty
     * statuses.
     */
    private HomeRadioTabView<AlbumInfo> albumTabPager;

    /**
     * The book whose play button was last pressed; onTingShuPlayClicked compares against it to
     * decide between pausing and loading chapters.
     */
    private BookBean currentBook;
    /**
     * Set when the first show starts loading; the radio list's load time is logged once.
     */
    private long loadStartTime;
    /**
     * Keeps the radio load time from being logged more than once, even when a retry reloads the
     * list.
     */
    private boolean loadTimeReported;

    /**
     * The layout is picked once here from the orientation at construction time, landscape using
     * the vertical variant.
     */
    public HomeRadioFragment() {
        if (ScreenUtils.isLandscape()) {
            setLayoutRes(R.layout.fragment_home_radio_vertical);
        } else {
            setLayoutRes(R.layout.fragment_home_radio);
        }
    }

    /**
     * When the guard bit is set and the proxy supports the call, its result is cast to the
     * presenter type and returned; otherwise a fresh presenter is created.
     */
    @Override
    public HomeRadioPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[391] >> 6 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3135);
            if (ret.isSupported) {
                return ((HomeRadioPresenter) ret.result);
            }
        }

        return new HomeRadioPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[387] >> 7 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(savedInstanceState, this, 3104);
            if (ret.isSupported) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        // Stored here so that the click handlers can navigate without looking the controller up
        // again.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[418] >> 6 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(savedInstanceState, this, 3351);
            if (ret.isSupported) {
                return;
            }
        }
        super.onFirstShow(savedInstanceState);
        // Taken before the requests start, so onRadioListLoaded measures the time from here to the
        // first radio result.
        loadStartTime = SystemClock.elapsedRealtime();
        // The view must be attached before the two load calls, since their results come back
        // through this fragment's callbacks.
        presenter.attachView(this);
        presenter.loadRadioList();
        presenter.loadTingShuList();
    }


    private void onRadioItemClicked(String title, BaseListAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[434] >> 1 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyMoreArgs(new Object[]{title, adapter, position}, this, 3474);
            if (ret.isSupported) {
                return;
            }
        }
        // The cast assumes the radio panel's adapter holds RadioInfo items.
        RadioInfo info = (RadioInfo) adapter.getItem(position);
        // Builds the event path as page root, then panel title, then station name; makeNoEmptyStr
        // is applied to the station name.
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(title);
        sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
        playStation(info, sourceType.generatePath(true));
    }

    /**
     * Plays the station, or toggles it when it is already the playing list; the radio zone page
     * (RadioMusicFragment) plays its stations the same way. pageParams is the event path.
     */
    static void playStation(RadioInfo info, String pageParams) {
        // The station's count value serves as the list id here, and the same value is passed to
        // playStream below.
        int musicId = info.getCount();
        // If this station is already the playing list, the click toggles it: playing or buffering
        // pauses, any other status resumes; otherwise the stream starts fresh. Each branch logs
        // PAUSE or PLAY under the given path.
        if (PlayerStateManager.getInstance().isPlayingList(musicId)) {
            if (ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING
                    || ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.BUFFERING) {
                AudioPlayController.getInstance().pauseByType(1);
                ServiceLogReporter.logCustomEvent(pageParams, "PAUSE");
            } else {
                AudioPlayController.getInstance().continuePlayByType(1);
                ServiceLogReporter.logCustomEvent(pageParams, "PLAY");
            }
        } else {
            AudioPlayController.getInstance().playStream(info.getCount(), info.getName(), pageParams);
            ServiceLogReporter.logCustomEvent(pageParams, "PLAY");
        }
    }

    private void onTingShuAlbumClicked(BaseListAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[438] >> 3 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 3508);
            if (ret.isSupported) {
                return;
            }
        }
        //添加埋点
        AlbumInfo info = (AlbumInfo) adapter.getItem(position);
        String name = getResources().getString(R.string.audio_radio);
        Bundle bundle = BaseFragment.buildArguments(name, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(name));
        BookBean book = new BookBean();
        book.mBookId = info.getId();
        book.mImgUrl = info.getSummary();
        book.mName = info.getName();
        book.mArtist = info.getCompany();
        book.mArtistId = String.valueOf(info.getAlbumId());
        bundle.putParcelable("bookBean", book);
        // Single-top launch plus an inclusive pop up to the detail destination, so opening another
        // album replaces an existing detail page instead of stacking a new one on it.
        NavOptions navOptions = new NavOptions.Builder().setLaunchSingleTop(true)
                .setPopUpTo(R.id.tingShuAlbumDetailFragment, true)
                .build();
        // The last argument names mainFragment, the destination that the action id belongs to.
        NavControllerUtils.navigateToIdWithOptions(navController, R.id.action_mainFragment_to_tsAlbumDetailFragment, bundle, navOptions, R.id.mainFragment);
    }

    private void onTingShuPlayClicked(BaseListAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[436] >> 6 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 3495);
            if (ret.isSupported) {
                return;
            }
        }
        AlbumInfo info = (AlbumInfo) adapter.getItem(position);
        BookBean book = new BookBean();
        book.mBookId = info.getId();
        book.mImgUrl = info.getSummary();
        book.mName = info.getName();
        book.mArtist = info.getCompany();
        book.mArtistId = String.valueOf(info.getAlbumId());
        // Unlike the detail navigation, the play path also fills mTitle from the album's pic
        // value.
        book.mTitle = String.valueOf(info.getPic());

        PlayerStateManager manager = PlayerStateManager.getInstance();
        // The play type is set before the chapter request so that onLoadChapterSuccess finds type
        // 4 and starts playback.
        manager.getPlayerState().setPlayType(4);

        // First press: remember the book and request chapters with (0, 20). Same book again: pause
        // if PlayingBookManager reports PLAYING, otherwise request chapters again. Another book:
        // request its chapters and make it the current book.
        if (currentBook == null) {
            currentBook = book;
            presenter.loadChapters(book, 0, 20);
        } else {
            if (currentBook.mBookId == book.mBookId) {
                // This PlayProxy is the changtingkit one, not the cn.zenrevik.service one used for
                // stations.
                boolean isPlay = PlayingBookManager.getInstance().getStatus()
                        == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING;
                if (isPlay) {
                    PlayingBookManager.getInstance().pause();
                } else {
                    presenter.loadChapters(book, 0, 20);
                }
            } else {
                presenter.loadChapters(book, 0, 20);
                currentBook = book;
            }
        }
    }


    /**
     * Returns the width of one panel, widened to fill the space left beside the big player when
     * the default layout is narrower. Example: tabCount 2, panel width 300, margin 36, player 400,
     * screen 1920 gives default 2*300 + 3*36 = 708 and free 1920 - (36 + 400) = 1484; since 1484 >
     * 708 the result is (1484 - 108) / 2 = 688.
     */
    private int calcTabWidth(Context context, final int tabCount) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[395] >> 1 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyMoreArgs(new Object[]{context, tabCount}, this, 3162);
            if (ret.isSupported) {
                return (Integer) ret.result;
            }
        }

        int bigPlayWidth = DimenUtil.getDimensionPixelOffset2(context, R.dimen.big_player_width);
        int tabWidth = DimenUtil.getDimensionPixelOffset2(context, R.dimen.home_radio_audio_layout_width);
        int tabMargin = DimenUtil.getDimensionPixelOffset2(context, R.dimen.x36);
        // Default total width: tabCount panels plus tabCount + 1 margins, one before, between and
        // after the panels.
        int defaultWidth = tabCount * tabWidth + (tabCount + 1) * tabMargin;
        // Screen width minus the big player and one margin.
        int remainWidth = DeviceUtils.screenWidth - (tabMargin + bigPlayWidth);
        LogManager.debug(TAG, "screen width=" + DeviceUtils.screenWidth + ",bigPlayerWidth " + bigPlayWidth + ",defaultWidth "
                + defaultWidth + ",freeWidth " + remainWidth);
        // The width only grows; when the free space is not larger than the default, the dimension
        // value is returned unchanged.
        if (remainWidth > defaultWidth) {
            tabWidth = (remainWidth - (tabCount + 1) * tabMargin) / tabCount;
        }
        LogManager.debug(TAG, "tabWidth " + tabWidth);
        return tabWidth;
    }

    /**
     * The radio panel uses circle-cropped images, 4 columns in landscape and 2 in portrait. Both
     * the item click and the play button go through onRadioItemClicked, and a retry reloads the
     * radio list.
     */
    private HomeRadioTabView<RadioInfo> createRadioTabPager() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[402] >> 2 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3219);
            if (ret.isSupported) {
                return ((HomeRadioTabView<RadioInfo>) ret.result);
            }
        }

        HomeRadioTabView.Builder<RadioInfo> builder = new HomeRadioTabView.Builder<>(getActivity());
        builder.setTitleVisible(true)
                .setTitle(KwApp.getInstance().getResources().getString(R.string.music_radio))
                .setItemLayout(ScreenUtils.isLandscape() ? R.layout.item_tab_entity_radio_vertical : R.layout.item_tab_entity_radio)
                .setItemDecoration(ScreenUtils.isLandscape() ? new SpaceItemDecoration(0, (int) getResources().getDimension(R.dimen.y8)) :
                        new SpaceItemDecoration((int) getResources().getDimension(R.dimen.x13),
                                (int) getResources().getDimension(R.dimen.y8)))
                .setPadding(2)
                .setImageTransform(new CircleCropTransformation(KwApp.getInstance()))
                .setMarginRes(4)
                .setSpanCount(ScreenUtils.isLandscape() ? 4 : 2)
                .setTitleClickListener(v -> onRadioMoreClicked(v))
                .setItemClickListener(radioClickListener(getString(R.string.music_radio)))
                .setPlayClickListener(radioClickListener(getString(R.string.music_radio)))
                .setRetryListener(() -> onRadioPlayAllClicked())
                .setIndex(R.drawable.background_tab)
                .setDeepBackgroundRes(R.drawable.home_radio_tab_background_deep);
        // In landscape only, the panel switches to the vertical layout and shows a "more" entry
        // with its text.
        if (ScreenUtils.isLandscape()) {
            builder.setVerticalLayout(R.layout.layout_tab_radio_vertical);
            builder.setShowMore(true);
            builder.setMoreText("查看更多精选音乐");
        }
        return builder.build();
    }

    /**
     * Same setup as the radio panel, except there is no circle crop and the padding differs; here
     * an item click opens the album detail while the play button plays the book.
     */
    private HomeRadioTabView<AlbumInfo> createTingShuTabPager() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[409] >> 4 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3277);
            if (ret.isSupported) {
                return ((HomeRadioTabView<AlbumInfo>) ret.result);
            }
        }

        HomeRadioTabView.Builder<AlbumInfo> builder = new HomeRadioTabView.Builder<>(getActivity());
        builder.setTitleVisible(true)
                .setTitle(KwApp.getInstance().getResources().getString(R.string.audio_tingshu))
                .setItemLayout(ScreenUtils.isLandscape() ? R.layout.item_tab_entity_radio_vertical : R.layout.item_tab_entity_radio)
                .setItemDecoration(ScreenUtils.isLandscape() ? new SpaceItemDecoration(0, (int) getResources().getDimension(R.dimen.y8)) :
                        new SpaceItemDecoration((int) getResources().getDimension(R.dimen.x13),
                                (int) getResources().getDimension(R.dimen.y8)))
                .setPadding(1)
                .setMarginRes(4)
                .setSpanCount(ScreenUtils.isLandscape() ? 4 : 2)
                .setTitleClickListener(v -> onTingShuMoreClicked(v))
                .setItemClickListener(tingShuClickListener())
                .setPlayClickListener(tingShuPlayClickListener())
                .setRetryListener(() -> onTingShuPlayAllClicked())
                .setIndex(R.drawable.background_tab)
                .setDeepBackgroundRes(R.drawable.home_radio_tab_background_deep);
        if (ScreenUtils.isLandscape()) {
            builder.setVerticalLayout(R.layout.layout_tab_radio_vertical);
            builder.setShowMore(true);
            builder.setMoreText("查看更多听书推荐");
        }
        return builder.build();
    }

    /**
     * Used as the panel's retry action; it only repeats the tingshu list request.
     */
    private void onTingShuPlayAllClicked() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[439] >> 7 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3520);
            if (ret.isSupported) {
                return;
            }
        }
        presenter.loadTingShuList();
    }

    /**
     * Navigates from mainFragment to the tingshu category page, using the panel title as the page
     * name and as a child of the event path.
     */
    private void onTingShuMoreClicked(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[440] >> 3 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(view, this, 3524);
            if (ret.isSupported) {
                return;
            }
        }
        //添加埋点
        String name = getResources().getString(R.string.audio_tingshu);
        Bundle bundle = BaseFragment.buildArguments(name, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(name));
        NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_mainFragment_to_tingShuClassifyFragment, bundle, R.id.mainFragment);
    }

    /**
     * Builds the adapter order: header (portrait only), then the radio panel, then the tingshu
     * panel. It assigns headerAdapter, radioTabPager and albumTabPager, which the presenter
     * callbacks, onSkinChanged and onDestroyView rely on. Both panels get the width calculated for
     * two panels.
     */
    @NonNull
    private ConcatAdapter buildConcatAdapter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[399] >> 7 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3200);
            if (ret.isSupported) {
                return ((ConcatAdapter) ret.result);
            }
        }
        List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapters = new ArrayList<>();
        if (!ScreenUtils.isLandscape()) {
            headerAdapter = new PlayControlAdapter();
            headerAdapter.setSourceType(getPageSourceType());
            adapters.add(headerAdapter);
        }
        int tabWidth = calcTabWidth(getContext(), 2);
        radioTabPager = createRadioTabPager();
        adapters.add(new ZhenxuanItemAdapter(radioTabPager, tabWidth));
        albumTabPager = createTingShuTabPager();
        adapters.add(new ZhenxuanItemAdapter(albumTabPager, tabWidth));
        return new ConcatAdapter(adapters);
    }


    @Override
    public GridLayoutManager createLayoutManager(boolean vertical) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[411] >> 7 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(vertical, this, 3296);
            if (ret.isSupported) {
                return ((GridLayoutManager) ret.result);
            }
        }
        // The grid setup is delegated to GridLayoutFactory, which receives the vertical flag.
        return GridLayoutFactory.create(getActivity(), vertical);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean vertical) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[412] >> 7 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(vertical, this, 3304);
            if (ret.isSupported) {
                return ((RecyclerView.ItemDecoration) ret.result);
            }
        }
        // Spacing comes from the x18 and y16 dimensions and depends on the vertical flag.
        return new SpaceItemDecoration((int) KwApp.getInstance().getResources().getDimension(R.dimen.x18),
                (int) KwApp.getInstance().getResources().getDimension(R.dimen.y16), vertical);
    }

    /**
     * Undoes what onViewCreated set up: the play bar's listeners are removed and the bar dropped,
     * the header released, and each panel's player listener removed. The panel fields are not
     * cleared; the next onViewCreated replaces them.
     */
    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[417] >> 1 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3338);
            if (ret.isSupported) {
                return;
            }
        }
        super.onDestroyView();
        if (playBarHelper != null) {
            playBarHelper.unregisterListeners();
            playBarHelper = null;
        }
        if (headerAdapter != null) {
            headerAdapter.release();
        }
        if (radioTabPager != null) {
            radioTabPager.unregisterPlayerListener();
        }
        if (radioPagerSecondary != null) {
            radioPagerSecondary.unregisterPlayerListener();
        }

        if (albumTabPager != null) {
            albumTabPager.unregisterPlayerListener();
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * The play bar is created before the adapter is built, and onSkinChanged runs last so that the
     * newly built panels and header start with the current theme.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[392] >> 5 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3142);
            if (ret.isSupported) {
                return;
            }
        }
        super.onViewCreated(view, savedInstanceState);

        if (!ScreenUtils.isLandscape()) {
            playBarHelper = new PlayControlCard(view);
            playBarHelper.setSourceType(getPageSourceType());
        }
        // initRecyclerView is given the recycle_view id, and the ConcatAdapter is set on the list
        // it returns.
        recyclerView = initRecyclerView(view, R.id.recycle_view);
        ConcatAdapter concatAdapter = buildConcatAdapter();
        recyclerView.setAdapter(concatAdapter);
        onSkinChanged(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[420] >> 0 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3361);
            if (ret.isSupported) {
                return;
            }
        }
        LogManager.error(TAG, getClass().getSimpleName() + "@" + getTitle() + " onFragmentResume");
    }

    @Override
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[420] >> 5 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3366);
            if (ret.isSupported) {
                return;
            }
        }
        LogManager.error(TAG, getClass().getSimpleName() + "@" + getTitle() + " onFragmentPause");
        // On pause, focus is moved to the fragment's root view if one exists.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    /**
     * Pushes the theme to each themed part; each is null-checked because this can run before
     * onViewCreated has built them, and in landscape the play bar and header never exist.
     */
    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[414] >> 6 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(deepTheme, this, 3319);
            if (ret.isSupported) {
                return;
            }
        }
        super.onSkinChanged(deepTheme);
        if (radioTabPager != null) {
            radioTabPager.applySkin(deepTheme);
        }

        if (radioPagerSecondary != null) {
            radioPagerSecondary.applySkin(deepTheme);
        }
        if (playBarHelper != null) {
            playBarHelper.applyTheme(deepTheme);
        }
        if (headerAdapter != null) {
            headerAdapter.setDeepTheme(deepTheme);
        }

        if (albumTabPager != null) {
            albumTabPager.applySkin(deepTheme);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onLoadChapterFailed(int fid) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[432] >> 4 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(fid, this, 3461);
            if (ret.isSupported) {
                return;
            }
        }
        // Shown for any chapter load failure; the fid value is not used.
        ToastUtils.show("获取听书列表失败");
    }

    @Override
    public void onTingShuListLoaded(List<AlbumInfo> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[428] >> 4 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(list, this, 3429);
            if (ret.isSupported) {
                return;
            }
        }
        // The list is dropped if the panel is not built yet.
        if (albumTabPager != null) {
            albumTabPager.setData(list);
        }
    }

    @Override
    public void onTingShuLoadFailed(int fid) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[430] >> 0 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(fid, this, 3441);
            if (ret.isSupported) {
                return;
            }
        }
        if (albumTabPager != null) {
            // The failure id is passed straight to the panel as its status.
            albumTabPager.setStatus(fid, false);
        }
    }

    @Override
    public void onTingShuListEmpty() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[429] >> 3 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3436);
            if (ret.isSupported) {
                return;
            }
        }
        if (albumTabPager != null) {
            // The empty case uses the fixed status 3, again with false as the second argument.
            albumTabPager.setStatus(3, false);
        }
    }

    @Override
    public void onRadioLoadFailed(int fid) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[426] >> 2 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(fid, this, 3411);
            if (ret.isSupported) {
                return;
            }
        }
        if (radioTabPager != null) {
            // As with tingshu, the failure id becomes the panel status.
            radioTabPager.setStatus(fid, false);
        }
    }

    @Override
    public void onRadioListEmpty() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[424] >> 3 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3396);
            if (ret.isSupported) {
                return;
            }
        }
        if (radioTabPager != null) {
            radioTabPager.setStatus(3, false);
        }
    }

    @Override
    public void onRadioListLoaded(List<RadioInfo> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[422] >> 1 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(list, this, 3378);
            if (ret.isSupported) {
                return;
            }
        }
        // The panel is filled first; the load time is then measured from loadStartTime.
        if (radioTabPager != null) {
            radioTabPager.setData(list);
        }

        long now = SystemClock.elapsedRealtime();
        long loadTime = now - loadStartTime;
        // Logged once, and only for a positive duration, as a MAIN_RADIO page load event.
        if (!loadTimeReported && loadTime > 0) {
            PageLoadLogger.logPageLoad(
                    new PageLoadLogger.PageLoadEvent("MAIN_RADIO")
                            .setLoadTime(loadTime));
            loadTimeReported = true;
        }
    }

    @Override
    public void onLoadFailed(int fid) {
    }


    /**
     * Retry action of the radio panel; it only repeats the radio list request.
     */
    private void onRadioPlayAllClicked() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[443] >> 2 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3547);
            if (ret.isSupported) {
                return;
            }
        }
        presenter.loadRadioList();
    }

    /**
     * Navigates from mainFragment to the radio zone page, where stations play through playStation
     * as well.
     */
    private void onRadioMoreClicked(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[443] >> 6 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyOneArg(view, this, 3551);
            if (ret.isSupported) {
                return;
            }
        }
        //添加埋点
        String name = getResources().getString(R.string.music_radio);
        Bundle bundle = BaseFragment.buildArguments(name, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(name));
        NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_mainFragment_to_radioMusicFragment, bundle, R.id.mainFragment);
    }

    @Override
    public void onLoadChapterSuccess(BookBean book, ChapterListInfo chapterInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[430] >> 5 & 1) > 0) {
            SwordProxyResult ret = SwordProxy.proxyMoreArgs(new Object[]{book, chapterInfo}, this, 3446);
            if (ret.isSupported) {
                return;
            }
        }
        // Plays only if the play type is still 4, as set by onTingShuPlayClicked. If the type
        // changed meanwhile, the result is only logged. A null chapterInfo is ignored, and
        // playback starts at chapter index 0.
        if (PlayerStateManager.getInstance().getPlayerState().getPlayType() == 4) {
            if (chapterInfo != null) {
                AudioPlayController.getInstance().playBook(book, chapterInfo.getChapterBeans(), 0);
            }
        } else {
            LogManager.info(TAG, " onLoadChapterSuccess PlayType is not TYPE_CHANGTING");
        }
    }

    /**
     * Wraps the album click as a panel listener; the panel passes the adapter and position on.
     */
    private BaseListAdapter.OnItemClickListener tingShuClickListener() {
        return (baseListAdapter, position) -> HomeRadioFragment.this.onTingShuAlbumClicked(baseListAdapter, position);
    }

    private BaseListAdapter.OnItemClickListener tingShuPlayClickListener() {
        return (baseListAdapter, position) -> HomeRadioFragment.this.onTingShuPlayClicked(baseListAdapter, position);
    }

    /**
     * Captures the panel title, which becomes the second segment of the event path built in
     * onRadioItemClicked.
     */
    private BaseListAdapter.OnItemClickListener radioClickListener(String title) {
        return (baseListAdapter, position) -> HomeRadioFragment.this.onRadioItemClicked(title, baseListAdapter, position);
    }
}
