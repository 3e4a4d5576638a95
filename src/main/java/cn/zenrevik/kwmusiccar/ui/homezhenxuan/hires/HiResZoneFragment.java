/*
 * Shows the Hi-Res zone page: a title bar, a play bar in portrait only, and a RecyclerView whose
 * ConcatAdapter stacks one header adapter and then one ZhenxuanItemAdapter per zone that
 * HiResZonePresenter returns. Zones are requested in onFirstShow and again on retry. The presenter
 * answers through showZones, showLoadState, showError or playMusicList. An item click opens a
 * song-list or album detail screen, or plays single tracks directly. A play-button click either
 * toggles the last queued song list or album or fetches a new one, using the
 * "key_pre_play_list_from" value in ConfigStore to tell which list was queued last.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioTabView;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.ZhenxuanItemAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.ZhenxuanImageAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.ZhenxuanLayoutAdapter;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration;

/**
 * Hi-Res 专区页面。
 */
public class HiResZoneFragment extends BaseMvpFragment<HiResView, HiResZonePresenter> implements HiResView {
    /**
     * Created only in portrait inside onViewCreated, so it stays null in landscape. onDestroyView
     * unregisters its listeners and sets it back to null.
     */
    private PlayControlCard playBar;
    private RecyclerView recyclerView;
    private LoadStateView stateView;
    /**
     * Looked up once in onCreate and then used for every navigation from this page, in
     * handleItemClick and openZoneDetail.
     */
    private NavController navController;
    /**
     * showZones appends one tab per zone. onDestroyView only reads the list, to unregister each
     * tab's player listener.
     */
    List<HomeRadioTabView<HiResZone.HiResModule>> tabs = new ArrayList<>();

    /**
     * The content layout is chosen here from the orientation at construction time:
     * fragment_hires_vertical in landscape, fragment_hires in portrait. onViewCreated and
     * showZones branch on the same ScreenUtils.isLandscape() check.
     */
    public HiResZoneFragment() {
        setTopLayoutRes(R.layout.fragment_title_deep);
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_hires_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_hires);
        }
    }

    @Override
    public GridLayoutManager createLayoutManager(boolean isOneColumn) {
        // When this bit of SwordSwitches.switches1 is set and SwordProxy reports the call as
        // supported, the proxy's result is returned and the code below is skipped. Most methods in
        // this class open with the same guard. Each one uses its own index, bit and call number.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[455] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(isOneColumn, this, 3645);
            if (result.isSupported) {
                return (GridLayoutManager) result.result;
            }
        }
        // Default path. GridLayoutFactory builds the manager, with the one-column flag passed
        // straight through.
        return GridLayoutFactory.create(getActivity(), isOneColumn);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean isOneColumn) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[456] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(isOneColumn, this, 3653);
            if (result.isSupported) {
                return (RecyclerView.ItemDecoration) result.result;
            }
        }
        // Horizontal spacing is dimen x18; the int cast truncates the float pixel value rather
        // than rounding it. Vertical spacing is 0.
        return new SpaceItemDecoration((int) KwApp.getInstance2().getResources().getDimension(R.dimen.x18), 0, isOneColumn);
    }

    @Override
    public HiResZonePresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[453] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3627);
            if (result.isSupported) {
                return (HiResZonePresenter) result.result;
            }
        }
        // Default path. A fresh presenter is created, and onFirstShow attaches this fragment to it
        // as its view.
        return new HiResZonePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        // In void methods the guard returns as soon as the proxy reports isSupported. The proxy's
        // result value is never read.
        if (switches1 != null && (switches1[453] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3630).isSupported) {
            return;
        }
        // The root view takes the skin's deep_background colour, so the page follows the active
        // skin.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        TextView title = view.findViewById(R.id.text_title_deep);
        title.setText(KwApp.getInstance2().getString(R.string.home_hires_title));
        ((LinearLayout) view.findViewById(R.id.iv_search_deep)).setVisibility(View.GONE);

        // Only portrait gets a play control card. onDestroyView checks playBar for null because of
        // this branch.
        if (!ScreenUtils.isLandscape()) {
            // 播放控制条
            playBar = new PlayControlCard(view, true);
            playBar.setSourceType(getPageSourceType());
        }

        // The RecyclerView is kept in a field so showZones can later give it its adapter.
        recyclerView = initRecyclerView(view, R.id.recycle_view);
        // The retry action on the load-state view calls onRetryRequested, which asks the presenter
        // for the zones again.
        stateView = new LoadStateView(view, true, this::onRetryRequested);

        // 展示 Hi-Res 提示弹窗
        PaySwitchUtil.getInstance().showHiresDialog(getString(R.string.dialog_title), getString(R.string.dialog_hires_tips));

        // The base class runs only after recyclerView and stateView have been assigned.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[452] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 3623).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // findNavController runs once per creation, and the result is cached for all later clicks.
        navController = NavHostFragment.findNavController(this);
        // elapsedRealtime is a monotonic clock, so the stored start time is not shifted by changes
        // to the wall clock.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onFirstShow(Bundle arguments) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[458] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(arguments, this, 3671).isSupported) {
            return;
        }
        super.onFirstShow(arguments);
        // The view must be attached before the request. requestZones does nothing when getView()
        // is null, and every presenter callback drops its result in that case.
        presenter.setView(this);
        presenter.requestZones();
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[457] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3661).isSupported) {
            return;
        }
        // After the view is gone, the play bar and every tab stop listening to the player.
        super.onDestroyView();
        if (playBar != null) {
            playBar.unregisterListeners();
            playBar = null;
        }
        if (tabs.size() > 0) {
            for (HomeRadioTabView<HiResZone.HiResModule> tab : tabs) {
                tab.unregisterPlayerListener();
            }
        }
    }

    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[459] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3677).isSupported) {
            return;
        }
        // Logged at error level under the "kuwolog" tag, as class name, "@", page title and the
        // event name.
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getTitle() + " onFragmentResume");
    }

    @Override
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[459] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3680).isSupported) {
            return;
        }
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getTitle() + " onFragmentPause");
        // getView() is null after the view has been destroyed, so focus is requested only while a
        // view exists.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    // -------------------------------------------------------------------------
    // UI 渲染
    // -------------------------------------------------------------------------

    @Override
    public void showLoadState(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[485] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(errorCode, this, 3882).isSupported) {
            return;
        }
        // stateView is null until onViewCreated has run, so a call before that is ignored.
        if (stateView == null) return;
        stateView.hideState();
        // Code 3 shows the empty state and 2 the network-error state. Any other value falls to the
        // server-error state; for example, 5 shows a server error.
        if (errorCode == 3) {
            stateView.showEmpty();
        } else if (errorCode == 2) {
            stateView.showNetworkError();
        } else {
            stateView.showServerError();
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadError(int errorCode) {
    }

    @Override
    public void showError(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[488] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(errorCode, this, 3906).isSupported) {
            return;
        }
        // Same code mapping as showLoadState, but shown as a toast so the zone list stays on
        // screen. The presenter uses this for failed or empty play fetches.
        if (errorCode == 3) {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.data_empty));
        } else if (errorCode == 2) {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.network_no_available));
        } else {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.server_error));
        }
    }

    @Override
    public void hideLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[460] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3688).isSupported) {
            return;
        }
        // requestZones calls this before each fetch, and it puts stateView into its loading state.
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    public void showZones(List<HiResZone> zones) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[461] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(zones, this, 3695).isSupported) {
            return;
        }
        if (stateView != null) {
            stateView.hideState();
        }

        // ConcatAdapter shows these adapters in list order. The header comes first, then one
        // adapter per zone, in the order the presenter delivered the zones.
        List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapters = new ArrayList<>();
        // Landscape uses an image header (icon_hires_vertical), and portrait uses the header_hires
        // layout.
        if (ScreenUtils.isLandscape()) {
            adapters.add(new ZhenxuanImageAdapter(R.drawable.icon_hires_vertical));
        } else {
            adapters.add(new ZhenxuanLayoutAdapter(R.layout.header_hires));
        }

        // The click lambdas capture the zone, so each click knows which zone it came from. Header
        // clicks go to openZoneDetail; item clicks and play clicks go through the handlers below.
        for (HiResZone zone : zones) {
            String type = zone.getType();
            HomeRadioTabView.Builder<HiResZone.HiResModule> builder = new HomeRadioTabView.Builder<HiResZone.HiResModule>(getActivity())
                    .setTitleVisible(true)
                    .setTitle(zone.getTitle())
                    .setVerticalLayout(ScreenUtils.isLandscape() ? R.layout.layout_tab_entity_zhenxuan_vertical : R.layout.layout_tab_entity_zhenxuan)
                    .setDarkStyle(true)
                    .setMarginRes(4)
                    .setTitleClickListener(view -> onZoneHeaderClick(zone, view))
                    .setItemClickListener((adapter, position) -> onZoneItemClick(zone, adapter, position))
                    .setPlayClickListener((adapter, position) -> onZoneItemPlayClick(adapter, position));

            // Landscape tabs use x16 item spacing, scroll by themselves and cannot be selected.
            // Portrait tabs use the zhenxuan tab background and can be selected.
            if (ScreenUtils.isLandscape()) {
                builder.setItemDecoration(new decoration.SpaceItemDecoration((int) KwApp.getInstance2().getResources().getDimension(R.dimen.x16), 0))
                        .setAutoScroll(true)
                        .setSelectable(false);
            } else {
                builder.setIndex(R.drawable.background_zhenxuan_tab)
                        .setDeepBackgroundRes(R.drawable.background_zhenxuan_tab)
                        .setSelectable(true);
            }

            ZhenxuanItemAdapter itemAdapter;

            // Zones of type "15" hold single tracks. They use 4 columns in landscape and 1 in
            // portrait, and in portrait the adapter also gets the fixed width
            // hires_music_tab_width. Every other type uses 4 columns in landscape or 2 in
            // portrait, with padding 1.
            if ("15".equals(type)) {
                builder.setItemLayout(ScreenUtils.isLandscape() ? R.layout.item_tab_hires_music_vertical : R.layout.item_tab_hires_music)
                        .setSpanCount(ScreenUtils.isLandscape() ? 4 : 1);
                HomeRadioTabView<HiResZone.HiResModule> tab = builder.build();
                if (ScreenUtils.isLandscape()) {
                    itemAdapter = new ZhenxuanItemAdapter(tab);
                } else {
                    itemAdapter = new ZhenxuanItemAdapter(tab, getResources().getDimensionPixelOffset(R.dimen.hires_music_tab_width));
                }
                // The tab receives the zone's modules in their given order, and handleItemClick
                // relies on that order when it builds a play queue.
                tab.setData(zone.getModules());
                tabs.add(tab);
            } else {
                builder.setSpanCount(ScreenUtils.isLandscape() ? 4 : 2)
                        .setPadding(1);
                HomeRadioTabView<HiResZone.HiResModule> tab = builder.build();
                itemAdapter = new ZhenxuanItemAdapter(tab);
                tab.setData(zone.getModules());
                tabs.add(tab);
            }
            adapters.add(itemAdapter);
        }

        ConcatAdapter adapter = new ConcatAdapter(adapters);
        // Setting a new ConcatAdapter replaces any earlier one, so a retry rebuilds the whole
        // list.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void playMusicList(List<Music> musicList, long id) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[487] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicList, id}, this, 3900).isSupported) {
            return;
        }
        // Playback starts at index 0 of the fetched page, whichever offset the presenter
        // requested.
        AudioPlayController.getInstance().replaceAndPlay(musicList, 0);
        // The list id is stored as a string, e.g. 123 becomes "123". A later play click on the
        // same song list or album compares against it to decide between pause/resume and a fresh
        // fetch.
        ConfigStore.putString("appconfig", "key_pre_play_list_from", "" + id, true);
    }

    // -------------------------------------------------------------------------
    // 事件处理
    // -------------------------------------------------------------------------

    private void onZoneHeaderClick(HiResZone zone, View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[493] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{zone, view}, this, 3950).isSupported) {
            return;
        }
        // A header click opens the zone's detail page. The clicked view is not used.
        openZoneDetail(zone);
    }

    private void onZoneItemClick(HiResZone zone, BaseListAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[491] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{zone, adapter, position}, this, 3932).isSupported) {
            return;
        }
        // The argument order changes here: handleItemClick takes (adapter, zone, position).
        handleItemClick(adapter, zone, position);
    }

    private void onZoneItemPlayClick(BaseListAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[489] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 3918).isSupported) {
            return;
        }
        handleItemPlayClick(adapter, position);
    }

    private void onRetryRequested() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[495] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3966).isSupported) {
            return;
        }
        // Retry goes through requestZones, so it shows the loading state again and records one
        // more ApiCall in the presenter.
        presenter.requestZones();
    }

    private void handleItemClick(BaseListAdapter adapter, HiResZone zone, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[475] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, zone, position}, this, 3806).isSupported) {
            return;
        }
        // The cast relies on the tab's adapter holding HiResModule items, which showZones supplies
        // through setData.
        HiResZone.HiResModule item = (HiResZone.HiResModule) adapter.getItem(position);
        // "8" opens the song-list detail, "13" opens the album detail, and "15" plays the zone;
        // any other type does nothing. A String switch throws NullPointerException when getType()
        // returns null.
        switch (item.getType()) {
            case "8": { // 歌单
                SongListInfo songListInfo = new SongListInfo();
                songListInfo.setName(item.getName());
                songListInfo.setUname(item.getArtistName());
                // The module's numeric id becomes a String for SongListInfo; for example, 42
                // becomes "42".
                songListInfo.setId(String.valueOf(item.getId()));

                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                // With a null name, navigation is skipped and only a warning is logged. The
                // OPEN_PAGE event is still reported, with a path that lacks the item's name.
                if (item.getName() != null) {
                    sourceType.appendChild(item.getName());
                    Bundle bundle = new Bundle();
                    // Both detail screens get key_always_deep set to true.
                    bundle.putBoolean("key_always_deep", true);
                    bundle.putSerializable("key_songlist_info", songListInfo);
                    NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_hiResFragment_to_songListDetailFragment, bundle, R.id.hiResFragment);
                } else {
                    LogManager.warn("HiResZoneFragment", String.format(" onItemClick item:%s ", item));
                }
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "OPEN_PAGE");
                break;
            }
            case "13": { // 专辑
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.setName(item.getName());
                albumInfo.setArtistName(item.getArtistName());
                albumInfo.setId(String.valueOf(item.getId()));

                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                if (item.getName() != null) {
                    sourceType.appendChild(item.getName());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_always_deep", true);
                    // The album info is stored under the same "key_songlist_info" key as the
                    // song-list case, and only the navigation action differs.
                    bundle.putSerializable("key_songlist_info", albumInfo);
                    NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_hiResFragment_to_albumMusicFragment, bundle, R.id.hiResFragment);
                } else {
                    LogManager.warn("HiResZoneFragment", String.format(" onItemClick item:%s ", item));
                }
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "OPEN_PAGE");
                break;
            }
            case "15": // 单曲
                // The queue is built from all of the zone's modules, in the order setData gave
                // them to the tab, so position picks the clicked track. For example, clicking the
                // third track queues the whole zone and starts at index 2.
                List<Music> musicList = toMusicList(zone);
                AudioPlayController.getInstance().replaceAndPlay(musicList, position);
                // An empty marker can never equal "" + id for any long id. After this, no play
                // click resumes or pauses this queue as if it were a list.
                ConfigStore.putString("appconfig", "key_pre_play_list_from", "", true);
                // Reported as PLAY with a path made of the page source and the track name.
                ServiceLogReporter.logCustomEvent(SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(item.getName()).generatePath(true), "PLAY");
                break;
        }
    }

    private void handleItemPlayClick(BaseListAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[470] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 3767).isSupported) {
            return;
        }
        // Reads the item the same way handleItemClick does.
        HiResZone.HiResModule item = (HiResZone.HiResModule) adapter.getItem(position);
        // The play button acts only on song lists and albums. A single track ignores it.
        if ("8".equals(item.getType()) || "13".equals(item.getType())) {
            // The item name is added to the source path only when it is not null. This path is
            // used for the PAUSE and PLAY events and is passed to the presenter.
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
            if (item.getName() != null) {
                sourceType.appendChild(item.getName());
            }
            // When the stored marker matches this item, the click toggles playback: playing or
            // buffering pauses, and any other status resumes. Otherwise the list is fetched from
            // offset 0 and played.
            if (ConfigStore.getString("appconfig", "key_pre_play_list_from", "").equals("" + item.getId())) {
                if (ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING
                        || ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.BUFFERING) {
                    ServiceLocator.getPlayController().pause();
                    ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PAUSE");
                } else {
                    AudioPlayController.getInstance().continuePlayByType(1);
                    ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PLAY");
                }
            } else {
                // A fresh fetch always starts at offset 0. On success the presenter calls
                // playMusicList with this item's id, which stores the marker, so the next click on
                // the same item toggles instead of fetching again.
                if ("8".equals(item.getType())) {
                    presenter.playSongList(item.getId(), 0, sourceType);
                } else if ("13".equals(item.getType())) {
                    presenter.playAlbum(item.getId(), 0, sourceType);
                }
            }
        }
    }

    private void openZoneDetail(HiResZone zone) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[468] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(zone, this, 3750).isSupported) {
            return;
        }
        // The detail page's arguments carry the title, the source path and the whole zone,
        // serialized under "key_page_hi_res_zone".
        String title = zone.getTitle();
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(title));
        Bundle bundle = BaseFragment.buildArguments(title, sourceType);
        bundle.putSerializable("key_page_hi_res_zone", zone);
        // Single-track zones go to the music page, and song-list and album zones share the album
        // page. Any other type neither navigates nor reports.
        switch (zone.getType()) {
            case "15":
                NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_hiResFragment_to_hiResMusicFragment, bundle, R.id.hiResFragment);
                reportPageOpen(sourceType);
                break;
            case "8":
            case "13":
                NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_hiResFragment_to_hiResAlbumFragment, bundle, R.id.hiResFragment);
                reportPageOpen(sourceType);
                break;
        }
    }

    private void reportPageOpen(SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[460] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(sourceType, this, 3686).isSupported) {
            return;
        }
        // Uses generatePath() without the true argument that the item-level events pass.
        ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
    }

    private List<Music> toMusicList(HiResZone moduleContainer) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[482] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(moduleContainer, this, 3861);
            if (result.isSupported) {
                return (List) result.result;
            }
        }
        // Only id, album, name and artist are copied; the other Music fields stay as the Music
        // constructor leaves them. A zone with no modules yields an empty list.
        List<Music> musicList = new ArrayList<>();
        for (HiResZone.HiResModule module : moduleContainer.getModules()) {
            Music music = new Music();
            music.rid = module.getId();
            music.album = module.getAlbum();
            music.name = module.getName();
            music.artist = module.getArtistName();
            musicList.add(music);
        }
        return musicList;
    }
}
