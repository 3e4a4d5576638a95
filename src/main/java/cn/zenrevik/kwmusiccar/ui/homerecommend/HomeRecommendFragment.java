/*
 * Builds the home recommendation page from data the presenter pushes back through this view.
 * onCreate binds the presenter and records the start time. onViewCreated builds the
 * personal-recommend panel and the play card. onFirstShow starts loadHomeData, and showSongLists
 * then turns the flat song-list result into one tab board per group. Item clicks open a song list,
 * toggle or start its playback, or open the full recommend list. reportPageIn and reportPageOut
 * resume and pause the banners, and onDestroyView unregisters the listeners. Most methods first
 * check a SwordSwitches bit and return early when SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.core.ServiceLocator;
import app.perflog.PageLoadLogger;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.NavDirectionsFactory;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioTabView;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.model.DailyRecommendInfo;
import decoration.SpaceItemDecoration;
import app.model.TextRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页推荐
 */
public class HomeRecommendFragment extends BaseMvpFragment<HomeRecommendView, HomeRecommendPresenter>
        implements HomeRecommendView, LoadStateView.RetryListener {
    /**
     * Set from ScreenUtils.isLandscape(); when true it selects the vertical layout resources,
     * wider span counts and the vertical tab layouts throughout.
     */
    private final boolean isVerticalLayout;
    private FrameLayout scrollHome;
    private View bigPlayLayout, smallPlayLayout;
    private LoadStateView stateView;
    private NavController navController;
    /**
     * Stays true until the first reportPageOut. reportPageIn asks for the home popup ad only while
     * it is true, so only page-ins before the first page-out can trigger it.
     */
    private boolean popupPending = true;
    /**
     * Set in onCreate; the song lists' load time is measured from here and logged once.
     */
    private long createTime;
    /**
     * Keeps the MAIN_RECOMMEND load event to at most one log, even when showSongLists runs again
     * after a retry.
     */
    private boolean reported;

    private PlayControlCard playControl;
    private PersonalRecommendView contentController;
    private LinearLayout recommendListLayout;
    /**
     * Rebuilt on every showSongLists and null before the first one, which is why the lifecycle and
     * skin methods null-check it before looping.
     */
    private Map<String, HomeRadioTabView<SongListInfo>> boardViews;
    /**
     * Song lists grouped by their getCreateTime() value; each ArrayList is later passed as the
     * Serializable list in openRecommendList.
     */
    private Map<String, List<SongListInfo>> groupedSongLists;
    /**
     * For each group key, the board title, taken from getCover2() of the first item seen in that
     * group.
     */
    private Map<String, String> titlesByKey;

    /**
     * The layout resource has to be chosen before the view is inflated, so the orientation check
     * happens here rather than in onViewCreated.
     */
    public HomeRecommendFragment() {
        super();
        isVerticalLayout = ScreenUtils.isLandscape();
        if (isVerticalLayout) {
            setLayoutRes(R.layout.fragment_recommend_vertical);
        } else {
            setLayoutRes(R.layout.fragment_recommend);
        }
    }

    private BaseListAdapter.OnItemClickListener createOpenItemCallback() {
        return this::openSongListPage;
    }

    private BaseListAdapter.OnItemClickListener createPlayItemCallback() {
        return this::playSongList;
    }

    /**
     * Captures the group key and its list so that each board's title click opens the matching
     * group.
     */
    private View.OnClickListener createMoreClickListener(final String key, final List<SongListInfo> list) {
        return v -> openRecommendList(key, list, v);
    }

    /**
     * Builds a source path of page root, then cover2, then name. It navigates to the song-list
     * page with R.id.mainFragment as the expected current destination, then logs OPEN_PAGE with
     * that path.
     */
    private void openSongListPage(BaseListAdapter adapter, int pos) {
        // When this switch bit is set and SwordProxy reports the call as supported, the proxy
        // handles the call and the body below is skipped; the same check opens the other methods.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[490] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, pos}, this, 3922).isSupported) {
            return;
        }
        SongListInfo item = (SongListInfo) adapter.getItem(pos);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        if (item != null) {
            sourceType.appendChild(SourceType.makeNoEmptyStr(item.getCover2()));
            sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));
        }
        NavControllerUtils.navigateToDirectionIfDestination(navController, NavDirectionsFactory.buildSongListDirections(item, item.getName(), sourceType), R.id.mainFragment);
        ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "OPEN_PAGE");
    }

    /**
     * Tapping the list that was last started toggles pause and resume; any other list has its
     * songs loaded by the presenter, which later calls playMusicList. Example: the stored id is
     * "123". Tapping list 123 while playing or buffering pauses and logs PAUSE. Tapping list 456
     * loads it when the network is connected and shows a toast otherwise.
     */
    private void playSongList(BaseListAdapter adapter, int pos) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[486] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, pos}, this, 3892).isSupported) {
            return;
        }
        SongListInfo item = (SongListInfo) adapter.getItem(pos);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        if (item != null) {
            sourceType.appendChild(SourceType.makeNoEmptyStr(item.getCover2()));
            sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));
        }
        // Written by playMusicList as the string form of the list id; the empty default means no
        // list has been started from here yet.
        String preItemPlayId = ConfigStore.getString("appconfig", "key_pre_play_list_from", "");

        // The id is compared as a string because it was stored as "" + id.
        if (preItemPlayId.equals("" + item.getId())) {
            if (ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING || ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.BUFFERING) {
                ServiceLocator.getPlayController().pause();
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PAUSE");
            } else {
                AudioPlayController.getInstance().continuePlayByType(1);
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PLAY");
            }
        } else {
            if (NetworkStateUtil.isConnected()) {
                presenter.loadItemSongs(item, 0, sourceType);
            } else {
                ToastUtils.show(getResources().getString(R.string.network_error));
            }
        }
    }

    /**
     * Opens the recommend page for one group, passing its title and list under the keys "Title"
     * and "Recommend_List". The page name and source path are added only when the group has a
     * title.
     */
    private void openRecommendList(String type, List songList, View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[493] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{type, songList, v}, this, 3946).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        String title = titlesByKey.get(type);
        bundle.putString("Title", title);
        bundle.putSerializable("Recommend_List", (Serializable) songList);
        if (title != null) {
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
            sourceType.appendChild(title);
            bundle.putString("keyPageName", title);
            bundle.putSerializable("keyPagePath", sourceType);
        }
        NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_mainFragment_to_recommendFragment, bundle, R.id.mainFragment);
    }

    /**
     * Example input: items whose createTime values are "1", "1", "2", "3". This gives groups {"1":
     * [a, b], "2": [c]}, while "3" is dropped. The boards are then built in HashMap iteration
     * order, not in the order the server sent them.
     */
    @Override
    public void showSongLists(KwList<SongListInfo> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[460] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 3683).isSupported) {
            return;
        }
        stateView.hideState();
        List<SongListInfo> songLists = list.getList();
        groupedSongLists = new HashMap<>();
        titlesByKey = new HashMap<>();
        for (int i = 0; i < songLists.size(); i++) {
            SongListInfo songListInfo = songLists.get(i);
            // Items whose createTime is "3" never reach any board.
            if (!"3".equals(songListInfo.getCreateTime())) {
                if (!groupedSongLists.containsKey(songListInfo.getCreateTime())) {
                    List<SongListInfo> songListInfos = new ArrayList<SongListInfo>();
                    songListInfos.add(songListInfo);
                    groupedSongLists.put(songListInfo.getCreateTime(), songListInfos);
                    // Only the first item of a group sets its title, so later items' cover2 values
                    // are ignored.
                    titlesByKey.put(songListInfo.getCreateTime(), songListInfo.getCover2());
                } else {
                    groupedSongLists.get(songListInfo.getCreateTime()).add(songListInfo);
                }

            }
        }
        boardViews = new HashMap<>();
        for (Map.Entry<String, List<SongListInfo>> entry : groupedSongLists.entrySet()) {
            // These are the defaults for an ordinary board: span 4 vertical or 2 otherwise,
            // selectable only in the non-vertical layout. Key "2" overrides them below.
            int spanCount = isVerticalLayout ? 4 : 2;
            boolean allowDeselect = !isVerticalLayout;
            String key = entry.getKey();
            String title = titlesByKey.get(key);
            List<SongListInfo> itemList = entry.getValue();
            boolean isBillboardControl;
            boolean showItemDecoration;
            int gridCircleOutline;
            FrameLayout listContainer;
            Log.e("kuwolog", "key:" + key + "title:" + title);
            // Groups with an empty title get no view and no entry in boardViews.
            if (!StringUtils2.isEmpty(title)) {
                // Group "2" renders into the fixed billboard container already in the layout, so
                // it is never added to recommendListLayout.
                if ("2".equals(key)) {
                    gridCircleOutline = isVerticalLayout ? 4 : 3;
                    spanCount = isVerticalLayout ? 4 : 3;
                    listContainer = scrollHome.findViewById(R.id.layout_billboard_songlist_control);
                    allowDeselect = false;
                    showItemDecoration = false;
                    isBillboardControl = true;
                } else {
                    // Other groups inflate their own container. It is full width with a top margin
                    // in the vertical layout, and x400 wide with side margins otherwise.
                    listContainer = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend_item, null);

                    LinearLayout.LayoutParams paramsListContain = new LinearLayout.LayoutParams(isVerticalLayout ? LinearLayout.LayoutParams.MATCH_PARENT
                            : getResources().getDimensionPixelOffset(R.dimen.x400), LinearLayout.LayoutParams.MATCH_PARENT);
                    if (isVerticalLayout) {
                        paramsListContain.topMargin = SkinManager.getInstance().getDimenPx(R.dimen.x33);
                    } else {
                        paramsListContain.leftMargin = SkinManager.getInstance().getDimenPx(R.dimen.x18);
                        paramsListContain.rightMargin = SkinManager.getInstance().getDimenPx(R.dimen.x18);
                    }
                    listContainer.setLayoutParams(paramsListContain);
                    showItemDecoration = true;
                    gridCircleOutline = 4;
                    isBillboardControl = false;
                }

                listContainer.setVisibility(View.VISIBLE);

                HomeRadioTabView.Builder builder = new HomeRadioTabView.Builder<SongListInfo>(getActivity())
                        .setParent(listContainer)
                        .setTitleVisible(!"ad_banner".equals(key))
                        .setTitle(title)
                        .setSelectable(allowDeselect)
                        .setMarginRes(gridCircleOutline)
                        .setPadding(2)
                        .setPadding(1)
                        .setSpanCount(spanCount)
                        .setDividerVisible(showItemDecoration)
                        .setTitleClickListener(createMoreClickListener(key, itemList))
                        .setItemClickListener(createOpenItemCallback())
                        .setPlayClickListener(createPlayItemCallback());
                // The non-vertical layout only gets the deep background drawable. The vertical
                // layout gets item spacing and the vertical tab layout.
                if (!isVerticalLayout) {
                    // home_background_tab is the tab's own normal background; the deep one goes through setTextColor.
                    builder.setDeepBackgroundRes(R.drawable.home_background_tab_deep);
                } else {
                    builder.setItemDecoration(new SpaceItemDecoration((int) KwApp.getInstance2().getResources().getDimension(R.dimen.x16), 0));
                    builder.setVerticalLayout(R.layout.layout_tab_vertical_entity);
                }
                // The billboard in the non-vertical layout replaces the tab layout, the item
                // layout and the spacing set above.
                if (isBillboardControl && !isVerticalLayout) {
                    builder.setVerticalLayout(R.layout.layout_tab_entity_billboard);
                    builder.setItemLayout(R.layout.item_tab_entity_billboard);
                    builder.setItemDecoration(new SpaceItemDecoration((int) KwApp.getInstance2().getResources().getDimension(R.dimen.x16), 0));
                }
                // The "ad_banner" group, whose title was hidden above, hands its ad type to the
                // presenter. It then continues before build, so no board or container is added for
                // it.
                if ("ad_banner".equals(key)) {
                    builder.setVerticalLayout(R.layout.layout_tab_entity_ad);
                    builder.setIndex(1);
                    presenter.onAdTypeChanged(AdType.RECOMMAND_VER_BANNER);
                    continue;
                }
                HomeRadioTabView<SongListInfo> boardView = builder.build();
                boardView.setData(itemList);
                boardViews.put(key, boardView);
                if (!isBillboardControl) {
                    recommendListLayout.addView(listContainer);
                }
            }
        }
        // Applies the current skin to the boards that were just built, since they did not exist
        // when onViewCreated applied it.
        onSkinChanged(SkinManager.getInstance().isDeepMode());
        // Elapsed time since onCreate, logged only once and only if it is positive. For example,
        // an onCreate at 10000 ms and data arriving at 11250 ms gives 1250.
        long loadTime = SystemClock.elapsedRealtime() - this.createTime;
        if (!this.reported && loadTime > 0) {
            PageLoadLogger.PageLoadEvent event = new PageLoadLogger.PageLoadEvent("MAIN_RECOMMEND")
                    .setLoadTime(loadTime);

            PageLoadLogger.logPageLoad(event);
            this.reported = true;
        }
    }

    @Override
    public void showPersonalRecommend(DailyRecommendInfo dailyRecommend) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[483] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(dailyRecommend, this, 3872).isSupported) {
            return;
        }
        // contentController exists only if onViewCreated had an activity, so a result arriving
        // without one is dropped.
        if (contentController != null) {
            contentController.showRecommend(dailyRecommend);
        }
    }

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[475] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3803).isSupported) {
            return;
        }
        // Reloads all home data after the state view's retry button is pressed.
        presenter.loadHomeData();
    }

    @Override
    public void onLoadStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[458] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3672).isSupported) {
            return;
        }
        if (stateView != null) {
            stateView.showLoading();
        }
    }


    @Override
    public void showHomePopupAd(TextRecord record) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[481] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(record, this, 3856).isSupported) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The ad is not shown on an activity that is finishing or already destroyed.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            FreeModeManager.getInstance().showAd(AdType.HOME_POPUP, getContext(), record);
        }
    }

    @Override
    public HomeRecommendPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[451] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3610);
            if (result.isSupported) {
                return (HomeRecommendPresenter) result.result;
            }
        }
        return new HomeRecommendPresenter();
    }

    @Override
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[458] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3666).isSupported) {
            return;
        }
        LogManager.info("HomeRecommendFragment", getClass().getSimpleName() + "@" + getTitle() + " onFragmentPause");
        // Moves focus back to the fragment's root view when the fragment pauses.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[457] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3658).isSupported) {
            return;
        }
        LogManager.info("HomeRecommendFragment", getClass().getSimpleName() + "@" + getTitle() + " onFragmentResume");

        // Refreshes the personal recommendation on each resume, but only once the view and
        // presenter are in place.
        if (presenter != null && contentController != null) {
            presenter.loadPersonRec();
        }
    }

    @Override
    public void reportPageOut() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[471] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3773).isSupported) {
            return;
        }
        super.reportPageOut();
        // From here on reportPageIn no longer requests the home popup ad.
        popupPending = false;
        if (contentController != null) {
            contentController.pauseBanner();
        }
        if (boardViews != null) {
            for (Map.Entry<String, HomeRadioTabView<SongListInfo>> entry : boardViews.entrySet()) {
                entry.getValue().setBannerPlaying(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[450] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 3607).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The start time is set here so that showSongLists can measure load time. setView binds
        // the presenter before any load call can deliver results.
        navController = NavHostFragment.findNavController(this);
        createTime = SystemClock.elapsedRealtime();
        presenter.setView(this);

    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[455] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3641).isSupported) {
            return;
        }
        // Listeners are released here, but boardViews is kept, so a new view is rebuilt only by
        // the next showSongLists.
        super.onDestroyView();
        if (contentController != null) {
            contentController.unregisterListeners();
        }
        if (playControl != null) {
            playControl.unregisterListeners();
            playControl = null;
        }
        if (boardViews != null) {
            for (Map.Entry<String, HomeRadioTabView<SongListInfo>> entry : boardViews.entrySet()) {
                entry.getValue().unregisterPlayerListener();
            }
        }
        presenter.unregisterTimeChangeReceiver(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[451] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3614).isSupported) {
            return;
        }
        stateView = new LoadStateView(view, this);
        super.onViewCreated(view, savedInstanceState);
        FrameLayout controlPersonRec = view.findViewById(R.id.layout_personal_recommand_control);
        scrollHome = view.findViewById(R.id.scrollView_home);
        // View.setOnScrollChangeListener requires API 23. It is attached only in the non-vertical
        // layout, the only case where smallPlayLayout is assigned below.
        if (android.os.Build.VERSION.SDK_INT >= 23 && !isVerticalLayout) {
            scrollHome.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[405] >> 4 & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{v, scrollX, scrollY, oldScrollX, oldScrollY}, this, 3245).isSupported) {
                        return;
                    }
                    // The small player appears once scrolling passes the big player. Example: with
                    // a big player 500 px wide and x36 resolving to 36, the threshold is 536, so
                    // scrollX 600 shows it and 500 hides it. The threshold falls back to 300 if
                    // the big layout is missing.
                    int minScroll = 300;
                    if (bigPlayLayout != null) {
                        minScroll = bigPlayLayout.getWidth() + getResources().getDimensionPixelOffset(R.dimen.x36);

                    }
                    if (scrollX > minScroll) {
                        smallPlayLayout.setVisibility(View.VISIBLE);
                    } else {
                        smallPlayLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        recommendListLayout = view.findViewById(R.id.ll_recommend_list);

        if (!isVerticalLayout) {
            bigPlayLayout = view.findViewById(R.id.layout_play_big);
            smallPlayLayout = view.findViewById(R.id.layout_play_small);
        }
        // The panel's root view is placed in the personal-recommend container. Loading it and
        // registering the time-change receiver happen only when an activity is attached, and
        // onDestroyView unregisters the receiver.
        if (getActivity() != null) {
            contentController = new PersonalRecommendView(getActivity(), isVerticalLayout, presenter);
            contentController.setSourceType(getPageSourceType());

            controlPersonRec.addView(contentController.getRootView());
            presenter.loadPersonRec();
            presenter.registerTimeChangeReceiver(getActivity());
        }
        playControl = new PlayControlCard(view);
        playControl.setSourceType(getPageSourceType());
        // Applies the current skin to the panel and state view; the song-list boards are not built
        // yet at this point.
        onSkinChanged(SkinManager.getInstance().isDeepMode());
        // Gives the content container initial focus so key or focus navigation starts inside this
        // page.
        final FrameLayout contentContainer = view.findViewById(R.id.frameLayout_content);
        contentContainer.setFocusable(true);
        contentContainer.setFocusableInTouchMode(true);
        contentContainer.requestFocus();

    }

    @Override
    public void playMusicList(List<Music> songList, BaseQukuItem songListInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[475] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{songList, songListInfo}, this, 3808).isSupported) {
            return;
        }
        if (stateView != null) {
            stateView.hideState();
        }
        AudioPlayController.getInstance().replaceAndPlay(songList, 0);
        ConfigStore.putString("appconfig", "key_pre_play_list_from", "" + songListInfo.getId(), true);
    }

    @Override
    public void reportPageIn() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[472] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3784).isSupported) {
            return;
        }
        super.reportPageIn();
        if (popupPending) {
            // The popup is requested only when the ad cache already holds a HOME_POPUP entry;
            // otherwise only a warning is logged.
            if (CacheManager.getInstance().hasKey("AD_CACHE", AdType.HOME_POPUP.toString())) {
                presenter.loadPopupAd(AdType.HOME_POPUP);
            } else {
                LogManager.warn("HomeRecommendFragment", " AdType.HOME_POPUP isOutFile false");
            }
        }
        if (contentController != null) {
            contentController.resumeBanner();
        }
        // Restarts banner playback on each board, the counterpart of reportPageOut.
        if (boardViews != null) {
            for (Map.Entry<String, HomeRadioTabView<SongListInfo>> entry : boardViews.entrySet()) {
                entry.getValue().setBannerPlaying(true);
            }
        }
    }

    @Override
    public void onLoadError(int type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[459] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(type, this, 3675).isSupported) {
            return;
        }
        if (stateView == null) {
            return;
        }
        stateView.hideState();
        // Type 3 shows the empty state and type 2 the network error; any other value shows the
        // server error.
        if (type == 3)
            stateView.showEmpty();
        else if (type == 2)
            stateView.showNetworkError();
        else {
            stateView.showServerError();
        }
    }


    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[453] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 3626).isSupported) {
            return;
        }
        if (boardViews != null) {
            for (Map.Entry<String, HomeRadioTabView<SongListInfo>> entry : boardViews.entrySet()) {
                entry.getValue().applySkin(deepTheme);
            }
        }
        if (stateView != null) {
            stateView.refreshTextColor();
        }
        if (contentController != null) {
            contentController.applySkin(deepTheme);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[454] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(isVisibleToUser, this, 3634).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void updateRecommendCover(String cover) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[477] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(cover, this, 3822).isSupported) {
            return;
        }
        if (contentController != null) {
            // Passes the new cover to the personal-recommend panel, if one was created.
            contentController.loadCoverImage(cover);
        }
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[456] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 3651).isSupported) {
            return;
        }
        super.onFirstShow(savedInstanceState);
        // The first show starts the home data load and reports the page-in, which may request the
        // popup ad.
        presenter.loadHomeData();
        reportPageIn();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
