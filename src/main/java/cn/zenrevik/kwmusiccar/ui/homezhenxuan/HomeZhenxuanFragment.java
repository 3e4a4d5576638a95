/*
 * Builds a curated home page with four music sections: vinyl, 5.1 surround albums, hi-res modules
 * and VIP song lists. It also acts as the presenter's view for those sections. In portrait it puts
 * a header and four HomeRadioTabView tabs into one ConcatAdapter and adds a mini player card; in
 * landscape it shows four image entries that only open each section's page. onFirstShow binds the
 * presenter and starts one load per section, and the results come back through the show* callbacks
 * into the matching tab. Item clicks navigate with a SourceType path and report OPEN_PAGE. Play
 * clicks either toggle playback or load tracks, depending on whether the item's id matches the id
 * that showTracks last stored under key_pre_play_list_from.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.AdApi;
import app.core.ServiceLocator;
import app.image.CircleCropTransformation;
import app.model.TextRecord;
import app.perflog.PageLoadLogger;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.NavDirectionsFactory;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioTabView;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration;

public class HomeZhenxuanFragment extends BaseMvpFragment<ZhenxuanView, ZhenxuanPresenter> implements ZhenxuanView {
    /**
     * Built by initRecyclerView in onViewCreated; its adapter depends on orientation.
     */
    private RecyclerView recyclerView;
    /**
     * Only created in portrait, so it stays null in landscape and onDestroyView checks it before
     * unregistering.
     */
    private PlayControlCard miniPlayerController;
    /**
     * Starts true and is cleared only inside the popup ad callback, whether that call succeeded or
     * failed. If the cache key is missing, no request is made and the flag stays true, so each
     * later reportPageIn checks again.
     */
    private boolean popupAdPending = true;
    /**
     * Only initTabs assigns the four tab fields, and initTabs runs only for the portrait adapter.
     * In landscape they stay null, and every show* callback quietly does nothing.
     */
    private HomeRadioTabView<VinylAlbumInfo> vinylTab;
    private HomeRadioTabView<AlbumInfo> albumTab;
    private HomeRadioTabView<VipSongListInfo> songListTab;
    private HomeRadioTabView<HiResZone.HiResModule> hiResTab;
    /**
     * Resolved in onCreate and used by every navigation helper, so clicks depend on onCreate
     * having run first.
     */
    private NavController navController;

    /**
     * The layout is picked once, at construction, from the orientation at that moment: landscape
     * uses the "vertical" layout and portrait uses the plain one.
     */
    public HomeZhenxuanFragment() {
        if (ScreenUtils.isLandscape()) {
            setLayoutRes(R.layout.fragment_home_zhenxuan_vertical);
        } else {
            setLayoutRes(R.layout.fragment_home_zhenxuan);
        }
    }

    @Override
    public ZhenxuanPresenter createPresenter() {
        return new ZhenxuanPresenter();
    }

    @Override
    public void onFragmentPause() {
        // Only logs and moves focus to the root view; no loading or playback state is touched on
        // pause.
        LogManager.debug("kuwolog", getClass().getSimpleName() + "@" + getTitle() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        LogManager.debug("kuwolog", getClass().getSimpleName() + "@" + getTitle() + " onFragmentResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The mini player card is needed only in portrait, matching the layout chosen in the
        // constructor.
        if (!ScreenUtils.isLandscape()) {
            miniPlayerController = new PlayControlCard(view, true);
            miniPlayerController.setSourceType(getPageSourceType());
        }
        recyclerView = initRecyclerView(view, R.id.recycle_view);
        ConcatAdapter adapter;
        // The same orientation test that chose the layout also chooses the adapter, so tabs exist
        // only when the portrait layout is in use.
        if (ScreenUtils.isLandscape()) {
            adapter = createVerticalAdapter();
        } else {
            adapter = createHorizontalAdapter();
        }
        recyclerView.setAdapter(adapter);
        // The base class's view setup runs only after the adapter is attached to the list.
        super.onViewCreated(view, savedInstanceState);
        // Load time is measured from the startTime stamp taken in onCreate up to the end of view
        // creation. For example, a stamp of 10000 ms and a current value of 10350 ms log 350 ms.
        long loadTimeMs = SystemClock.elapsedRealtime() - startTime;
        // The loaded flag means the load event is sent once per fragment instance, even if the
        // view is created again. A zero or negative time is not logged and does not set the flag.
        if (!loaded && loadTimeMs > 0) {
            PageLoadLogger.logPageLoad(new PageLoadLogger.PageLoadEvent("MAIN_ZHENXUAN").setLoadTime(loadTimeMs));
            loaded = true;
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean isVertical) {
        // Pixel spacing comes from the x18 and y12 dimension resources, truncated to int, with
        // isVertical passed through unchanged.
        return new SpaceItemDecoration(
                (int) KwApp.getInstance2().getResources().getDimension(R.dimen.x18),
                (int) KwApp.getInstance2().getResources().getDimension(R.dimen.y12),
                isVertical);
    }

    @Override
    public GridLayoutManager createLayoutManager(boolean isVertical) {
        return GridLayoutFactory.create(getActivity(), isVertical);
    }

    @NonNull
    private ConcatAdapter createHorizontalAdapter() {
        // The tabs must exist before they are wrapped in adapters below, because each
        // ZhenxuanItemAdapter takes its tab directly.
        initTabs();
        List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapters = new ArrayList<>();
        // Adapter order sets the on-screen order: header first, then vinyl, 5.1, hi-res and song
        // list.
        adapters.add(new ZhenxuanLayoutAdapter(R.layout.header_zhenxuan));
        adapters.add(new ZhenxuanItemAdapter(vinylTab));
        adapters.add(new ZhenxuanItemAdapter(albumTab));
        adapters.add(new ZhenxuanItemAdapter(hiResTab));
        adapters.add(new ZhenxuanItemAdapter(songListTab));
        return new ConcatAdapter(adapters);
    }

    /**
     * Only the vinyl tab sets its own item layout, item spacing and circle-cropped images, and
     * only it has no play-button listener. The other three each get a play click handler. Each
     * tab's retry listener reloads just that tab's data through the presenter.
     */
    private void initTabs() {
        /*
        黑胶专区  Tab
         */
        vinylTab = new HomeRadioTabView.Builder<VinylAlbumInfo>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance2().getResources().getString(R.string.home_vinyl_music_title))
                .setItemLayout(R.layout.item_tab_vinyl)
                .setItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.x13),
                        (int) getResources().getDimension(R.dimen.y8)))
                .setVerticalLayout(R.layout.layout_tab_entity_zhenxuan)
                .setDarkStyle(true)
                .setImageTransform(new CircleCropTransformation(KwApp.getInstance2()))
                .setMarginRes(4)
                .setSpanCount(2)
                .setTitleClickListener(v -> onVinylMoreClickNav(v))
                .setItemClickListener((a, p) -> onVinylItemClick(a, p))
                .setRetryListener(() -> onVinylPlayAllClick())
                .setIndex(R.drawable.background_zhenxuan_tab)
                .setDeepBackgroundRes(R.drawable.background_zhenxuan_tab)
                .build();
        /*
        5.1专辑  Tab
         */
        albumTab = new HomeRadioTabView.Builder<AlbumInfo>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance2().getResources().getString(R.string.home_surround_title))
                .setVerticalLayout(R.layout.layout_tab_entity_zhenxuan)
                .setDarkStyle(true)
                .setPadding(1)
                .setMarginRes(4)
                .setSpanCount(2)
                .setTitleClickListener(v -> onSurroundMoreClick(v))
                .setItemClickListener((a, p) -> onAlbumItemClick(a, p))
                .setPlayClickListener((a, p) -> onAlbumItemPlayClick(a, p))
                .setRetryListener(() -> onSurroundPlayAllClick())
                .setIndex(R.drawable.background_zhenxuan_tab)
                .setDeepBackgroundRes(R.drawable.background_zhenxuan_tab)
                .build();
        /*
        超清音质专区  Tab
         */
        hiResTab = new HomeRadioTabView.Builder<HiResZone.HiResModule>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance2().getResources().getString(R.string.home_hires_title))
                .setVerticalLayout(R.layout.layout_tab_entity_zhenxuan)
                .setDarkStyle(true)
                .setPadding(1)
                .setMarginRes(4)
                .setSpanCount(2)
                .setTitleClickListener(v -> onHiResMoreClick(v))
                .setItemClickListener((a, p) -> onHiResItemClick(a, p))
                .setPlayClickListener((a, p) -> onHiResItemPlayClick(a, p))
                .setRetryListener(() -> onHiResPlayAllClick())
                .setIndex(R.drawable.background_zhenxuan_tab)
                .setDeepBackgroundRes(R.drawable.background_zhenxuan_tab)
                .build();
        /*
        歌单  Tab
         */
        songListTab = new HomeRadioTabView.Builder<VipSongListInfo>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance2().getResources().getString(R.string.home_songlist_title))
                .setVerticalLayout(R.layout.layout_tab_entity_zhenxuan)
                .setDarkStyle(true)
                .setPadding(1)
                .setMarginRes(4)
                .setSpanCount(2)
                .setTitleClickListener(v -> onSongListMoreClick(v))
                .setItemClickListener((a, p) -> onVipSongListItemClick(a, p))
                .setPlayClickListener((a, p) -> onVipSongListPlayClick(a, p))
                .setRetryListener(() -> onSongListPlayAllClick())
                .setIndex(R.drawable.background_zhenxuan_tab)
                .setDeepBackgroundRes(R.drawable.background_zhenxuan_tab)
                .build();
    }

    /**
     * Each ZhenxuanImageAdapter gets a single drawable, and each click handler ignores the
     * position. Any click in a block therefore opens that section's full page rather than a
     * specific item. The section order matches the portrait tabs.
     */
    private ConcatAdapter createVerticalAdapter() {
        List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapters = new ArrayList<>();
        BaseListAdapter vinylAdapter = new ZhenxuanImageAdapter(R.drawable.icon_vinyl_ver);
        vinylAdapter.setOnItemClickListener((a, p) -> onVerticalVinylClick(a, p));
        adapters.add(vinylAdapter);

        BaseListAdapter surroundAdapter = new ZhenxuanImageAdapter(R.drawable.icon_fiveone_vertical);
        surroundAdapter.setOnItemClickListener((a, p) -> onVerticalSurroundClick(a, p));
        adapters.add(surroundAdapter);

        BaseListAdapter hiResAdapter = new ZhenxuanImageAdapter(R.drawable.icon_hires_vertical);
        hiResAdapter.setOnItemClickListener((a, p) -> onVerticalHiResClick(a, p));
        adapters.add(hiResAdapter);

        BaseListAdapter vipSongAdapter = new ZhenxuanImageAdapter(R.drawable.icon_vip_songlist_ver);
        vipSongAdapter.setOnItemClickListener((a, p) -> onSongListItemClick(a, p));
        adapters.add(vipSongAdapter);

        return new ConcatAdapter(adapters);
    }

    /**
     * Shares navigateToSection with the song list tab's title click, so both routes open the same
     * page with the same source path.
     */
    private void onSongListItemClick(BaseListAdapter adapter, int position) {
        navigateToSection(R.string.home_songlist_title, R.id.action_mainFragment_to_vipSongListFragment);
    }

    /*
    打开黑胶专区页面
     */
    private void onVinylMoreClickNav(View v) {
        navigateToSection(R.string.home_vinyl_music_title, R.id.action_mainFragment_to_vinylFragment);
    }

    /*
    黑胶专区列表点击
     */
    private void onVinylItemClick(BaseListAdapter adapter, int position) {
        // The cast assumes the vinyl tab's adapter holds VinylAlbumInfo items, as set by the tab's
        // generic type.
        VinylAlbumInfo item = (VinylAlbumInfo) adapter.getItem(position);

        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        // A null name leaves the source path as the page root only, yet navigation and the
        // OPEN_PAGE report still go ahead.
        if (item.getName() != null) {
            sourceType.appendChild(item.getName());
        }

        NavControllerUtils.navigateToDirectionIfDestination(navController,
                NavDirectionsFactory.buildVinylDirections(item, item.getName(), sourceType), R.id.mainFragment);
        ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
    }

    /**
     * Wired as the vinyl tab's retry listener: it reloads the vinyl list, and the result returns
     * through showVinylLoading, showVinylAlbums or showVinylError.
     */
    private void onVinylPlayAllClick() {
        presenter.loadVinylAlbums();
    }

    private void onSurroundPlayAllClick() {
        presenter.loadFeaturedAlbums();
    }

    /*
    打开5.1专辑页面
     */
    private void onSurroundMoreClick(View v) {
        // Same steps as navigateToSection, written out here: the title becomes the child of the
        // page source path and is also passed as a navigation argument.
        String title = getString(R.string.home_surround_title);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(title);
        NavControllerUtils.navigateToIdWithArgs(navController,
                R.id.action_mainFragment_to_fiveOneAlbumFragment, BaseFragment.buildArguments(title, sourceType), R.id.mainFragment);
        reportOpenPage(sourceType);
    }

    private void onAlbumItemClick(BaseListAdapter adapter, int position) {
        AlbumInfo item = (AlbumInfo) adapter.getItem(position);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        // Unlike the vinyl handler, the name always passes through makeNoEmptyStr, so a child is
        // appended even when the name is missing.
        sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));
        NavControllerUtils.navigateToDirectionIfDestination(navController,
                NavDirectionsFactory.buildAlbumDirections(item, item.getName(), sourceType), R.id.mainFragment);
        ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
    }

    private void onAlbumItemPlayClick(BaseListAdapter adapter, int position) {
        AlbumInfo item = (AlbumInfo) adapter.getItem(position);
        // Holds the id string that showTracks saved for the last list it started playing, or empty
        // if none has been saved. The comparison below turns the item id into a string, so id 1024
        // matches only the stored value "1024".
        String pre = ConfigStore.getString("appconfig", "key_pre_play_list_from", "");
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));
        if (pre.equals("" + item.getId())) {
            // Resumes with continuePlayByType(1) unless the player is PLAYING or BUFFERING, so a click
            // while buffering pauses rather than restarting.
            if (ServiceLocator.getPlayController().getStatus() != PlayProxy.Status.PLAYING
                    && ServiceLocator.getPlayController().getStatus() != PlayProxy.Status.BUFFERING) {
                AudioPlayController.getInstance().continuePlayByType(1);
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PLAY");
            } else {
                ServiceLocator.getPlayController().pause();
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PAUSE");
            }
        } else {
            // The login and VIP check applies only when new tracks are fetched. Toggling the list
            // that is already loaded skips it, and a failed check returns before any load starts.
            if (!checkLoginAndShowDialog(true, R.string.dialog_vip_open_listen_quality_tips, true, "vipcontent_fiveonealbum_play")) {
                return;
            }
            // Loaded tracks come back through showTracks, which replaces the queue and records
            // this album's id. The next play click on the same album therefore takes the toggle
            // branch.
            presenter.loadAlbumTracks(item, sourceType.generatePath());
        }
    }

    /**
     * Ignores the clicked position and, like the portrait title click, opens the whole vinyl
     * section.
     */
    private void onVerticalVinylClick(BaseListAdapter adapter, int position) {
        navigateToSection(R.string.home_vinyl_music_title, R.id.action_mainFragment_to_vinylFragment);
    }

    private void onVerticalSurroundClick(BaseListAdapter adapter, int position) {
        navigateToSection(R.string.home_surround_title, R.id.action_mainFragment_to_fiveOneAlbumFragment);
    }

    private void onVerticalHiResClick(BaseListAdapter adapter, int position) {
        navigateToSection(R.string.home_hires_title, R.id.action_mainFragment_to_hiResFragment);
    }

    /*
   打开超清音质专区页面
    */
    private void onHiResMoreClick(View v) {
        String title = getString(R.string.home_hires_title);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(title);
        NavControllerUtils.navigateToIdWithArgs(navController,
                R.id.action_mainFragment_to_hiResFragment, BaseFragment.buildArguments(title, sourceType), R.id.mainFragment);
        reportOpenPage(sourceType);
    }

    private void onHiResItemClick(BaseListAdapter adapter, int position) {
        // A hi-res module is not a song list, so a SongListInfo is assembled from its name,
        // picture and id for the detail page.
        HiResZone.HiResModule item = (HiResZone.HiResModule) adapter.getItem(position);
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setName(item.getName());
        songListInfo.setPicUrl(item.getPic());
        songListInfo.setId(String.valueOf(item.getId()));

        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        // Without a name there is no navigation, only a warning log. The OPEN_PAGE event after
        // this block is still reported in both cases.
        if (item.getName() != null) {
            sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));
            Bundle arg = BaseFragment.buildArguments(item.getName(), sourceType);
            // Both extras are set after buildArguments so they are added to the same bundle the
            // detail page receives.
            arg.putBoolean("key_always_deep", true);
            arg.putSerializable("key_songlist_info", songListInfo);
            NavControllerUtils.navigateToIdWithArgs(navController,
                    R.id.action_mainFragment_to_songListDetailFragment, arg, R.id.mainFragment);
        } else {
            LogManager.warn("HomeZhenxuanFragment", String.format(" onItemClick item:%s ", item));
        }
        ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "OPEN_PAGE");
    }

    private void onHiResItemPlayClick(BaseListAdapter adapter, int position) {
        HiResZone.HiResModule item = (HiResZone.HiResModule) adapter.getItem(position);
        // Only modules of type "8" or "13" respond to the play button; clicks on any other type do
        // nothing.
        if ("8".equals(item.getType()) || "13".equals(item.getType())) {
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
            if (item.getName() != null) {
                sourceType.appendChild(item.getName());
            }
            // Same toggle rule as the album play handler. The difference is that pausing goes
            // through AudioPlayController.pauseCurrent rather than the play controller.
            if (ConfigStore.getString("appconfig", "key_pre_play_list_from", "").equals("" + item.getId())) {
                if (ServiceLocator.getPlayController().getStatus() != PlayProxy.Status.PLAYING
                        && ServiceLocator.getPlayController().getStatus() != PlayProxy.Status.BUFFERING) {
                    AudioPlayController.getInstance().continuePlayByType(1);
                    ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PLAY");
                } else {
                    AudioPlayController.getInstance().pauseCurrent();
                    ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PAUSE");
                }
            } else {
                // The type chooses the loader: "8" calls loadSongsById and "13" calls
                // loadAlbumSongsById, each with 0 as the second argument and the built source
                // path. No login check is made on this path.
                if ("8".equals(item.getType())) {
                    presenter.loadSongsById(item.getId(), 0, sourceType);
                } else if ("13".equals(item.getType())) {
                    presenter.loadAlbumSongsById(item.getId(), 0, sourceType);
                }
            }
        }
    }

    /**
     * Retry listener for the hi-res tab; the result comes back through showHiResZones.
     */
    private void onHiResPlayAllClick() {
        presenter.loadHiResZones();
    }

    /*
    打开歌单页面
     */
    private void onSongListMoreClick(View v) {
        navigateToSection(R.string.home_songlist_title, R.id.action_mainFragment_to_vipSongListFragment);
    }

    private void onVipSongListItemClick(BaseListAdapter adapter, int position) {
        VipSongListInfo item = (VipSongListInfo) adapter.getItem(position);
        // Only items of type "songlist" navigate; clicks on items of any other type are ignored.
        if (item.getType().equals("songlist")) {
            // Only id, summary and name are copied, so the detail page gets no picture from this
            // route, unlike the hi-res route.
            SongListInfo info = new SongListInfo();
            info.setId(String.valueOf(item.getId()));
            info.setSummary(item.getSummary());
            info.setName(item.getName());

            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
            sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
            NavControllerUtils.navigateToDirectionIfDestination(navController,
                    NavDirectionsFactory.buildSongListDirections(info, info.getName(), sourceType), R.id.mainFragment);
            ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
        }
    }

    private void onVipSongListPlayClick(BaseListAdapter adapter, int position) {
        VipSongListInfo item = (VipSongListInfo) adapter.getItem(position);
        // Same toggle-or-load rule as the album play handler. The fetch branch instead uses
        // checkLoginForQuality and loadVipSongList, with 0 as the second argument.
        String pre = ConfigStore.getString("appconfig", "key_pre_play_list_from", "");
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));
        if (pre.equals("" + item.getId())) {
            if (ServiceLocator.getPlayController().getStatus() != PlayProxy.Status.PLAYING
                    && ServiceLocator.getPlayController().getStatus() != PlayProxy.Status.BUFFERING) {
                AudioPlayController.getInstance().continuePlayByType(1);
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PLAY");
            } else {
                ServiceLocator.getPlayController().pause();
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PAUSE");
            }
        } else {
            if (!checkLoginForQuality(true, "vipcontent_vipsong_play")) {
                return;
            }
            presenter.loadVipSongList(item, 0, sourceType.generatePath());
        }
    }

    /**
     * Retry listener for the song list tab; it calls the same loader that onFirstShow uses for
     * this tab.
     */
    private void onSongListPlayAllClick() {
        presenter.loadDefaultSongs();
    }

    @Override
    public void showVinylLoading() {
        if (vinylTab != null) {
            // Each loading callback resets its tab's helper before new data or an error arrives.
            // Every show* method checks for null, so in landscape these calls have no effect.
            vinylTab.resetTabHelper();
        }
    }

    @Override
    public void showVinylAlbums(List<VinylAlbumInfo> items) {
        if (vinylTab != null) {
            vinylTab.setData(items);
        }
    }

    @Override
    public void showVinylError(int status) {
        if (vinylTab != null) {
            // The status code is passed to the tab unchanged, with false as the second argument.
            vinylTab.setStatus(status, false);
        }
    }

    @Override
    public void showFeaturedLoading() {
        if (albumTab != null) {
            albumTab.resetTabHelper();
        }
    }

    @Override
    public void showFeaturedError(int status) {
        if (albumTab != null) {
            albumTab.setStatus(status, false);
        }
    }

    @Override
    public void showFeaturedAlbums(KwList<AlbumInfo> albums) {
        if (albumTab != null) {
            // KwList is unwrapped to its inner list before it reaches the tab.
            albumTab.setData(albums.getList());
        }
    }

    @Override
    public void showHiResLoading() {
        if (hiResTab != null) {
            hiResTab.resetTabHelper();
        }
    }

    @Override
    public void showHiResError(int status) {
        if (hiResTab != null) {
            hiResTab.setStatus(status, false);
        }
    }

    @Override
    public void showHiResZones(List<HiResZone> items) {
        // Only the first zone whose type is "8" fills the tab. For zones typed "13", "8", "8", the
        // second zone's modules are shown. An empty list, or one with no type "8" zone, leaves the
        // tab as it was.
        if (hiResTab != null && items.size() != 0) {
            for (HiResZone zone : items) {
                if ("8".equals(zone.getType())) {
                    List<HiResZone.HiResModule> modules = zone.getModules();
                    hiResTab.setData(modules);
                    break;
                }
            }
        }
    }

    @Override
    public void showSongsLoading() {
        if (songListTab != null) {
            songListTab.resetTabHelper();
        }
    }

    @Override
    public void showSongsError(int status) {
        if (songListTab != null) {
            songListTab.setStatus(status, false);
        }
    }

    @Override
    public void showSongs(KwList<VipSongListInfo> items) {
        if (songListTab != null) {
            songListTab.setData(items.getList());
        }
    }

    @Override
    public void showTracks(List<Music> items, long albumId) {
        // Replaces the whole play queue and starts at index 0.
        AudioPlayController.getInstance().replaceAndPlay(items, 0);
        // The id is saved only after playback has been requested. This saved value is what each
        // play click handler compares against to decide between toggling and reloading.
        ConfigStore.putString("appconfig", "key_pre_play_list_from", "" + albumId, true);
    }

    @Override
    public void showTracksError(int status) {
        // Status 3 shows the empty-data toast and status 2 shows the no-network toast; any other
        // value falls back to the server-error toast.
        if (status == 3) {
            ToastUtils.showToast(KwApp.getInstance2().getString(R.string.data_empty));
        } else if (status == 2) {
            ToastUtils.showToast(KwApp.getInstance2().getString(R.string.network_no_available));
        } else {
            ToastUtils.showToast(KwApp.getInstance2().getString(R.string.server_error));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The NavController is looked up here, before any view exists, so click handlers can use
        // it directly.
        navController = NavHostFragment.findNavController(this);
        // Start of the load-time measurement that onViewCreated logs.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // The view must be attached before the four loads start, because each load reports back
        // through this fragment's show* callbacks.
        presenter.setView(this);
        presenter.loadVinylAlbums();
        presenter.loadFeaturedAlbums();
        presenter.loadHiResZones();
        presenter.loadDefaultSongs();
    }

    @Override
    public void onDestroyView() {
        // Player listeners are removed from the mini player and from each tab that exists. Only
        // the mini player reference is cleared; the tab fields stay set.
        super.onDestroyView();
        if (miniPlayerController != null) {
            miniPlayerController.unregisterListeners();
            miniPlayerController = null;
        }
        if (vinylTab != null) {
            vinylTab.unregisterPlayerListener();
        }
        if (albumTab != null) {
            albumTab.unregisterPlayerListener();
        }
        if (hiResTab != null) {
            hiResTab.unregisterPlayerListener();
        }
        if (songListTab != null) {
            songListTab.unregisterPlayerListener();
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadError(int errorCode) {
    }

    /**
     * Shared path for opening a section page: the title string is both the child appended to the
     * page source path and the navigation argument, and the same path is then reported as
     * OPEN_PAGE.
     */
    private void navigateToSection(int titleRes, int actionId) {
        String title = getString(titleRes);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(title);
        NavControllerUtils.navigateToIdWithArgs(navController,
                actionId, BaseFragment.buildArguments(title, sourceType), R.id.mainFragment);
        reportOpenPage(sourceType);
    }

    /**
     * 上报页面曝光
     */
    private void reportOpenPage(SourceType sourceType) {
        // Uses the plain generatePath() form, unlike the play and hi-res item handlers, which call
        // generatePath(true).
        ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
    }

    @Override
    public void reportPageIn() {
        super.reportPageIn();
        // The popup is requested only while the flag is still set and the ad cache holds a key
        // named after the ZHEN_XUAN_POPUP type.
        if (popupAdPending) {
            AdType type = AdType.ZHEN_XUAN_POPUP;
            if (CacheManager.getInstance().hasKey("AD_CACHE", type.toString())) {
                AdApi.loadPopup(type.getValue(), new ResultCallback<TextRecord>() {
                    @Override
                    public void onResult(ApiResult<TextRecord> ret) {
                        if (ret.isOk()) {
                            LogManager.info("HomeZhenxuanFragment", " fetchPopupAdInfo success");
                            // The ad is shown only when the request succeeds. It uses the
                            // fragment's current context, which may differ from the context at the
                            // time the request was made.
                            FreeModeManager.getInstance().showAd(type, HomeZhenxuanFragment.this.getContext(), ret.getData());
                        } else {
                            LogManager.info("HomeZhenxuanFragment", " fetchPopupAdInfo failed error:" + ret.getMessage());
                        }
                        // Cleared after any reply, so later page-ins make no further popup
                        // requests once an answer has arrived.
                        popupAdPending = false;
                    }
                });
            } else {
                LogManager.info("HomeZhenxuanFragment", " AdType.ZHEN_XUAN_POPUP isOutFile false");
            }
        }
    }
}
