/*
 * Shows a paged grid of VIP song lists, with an optional ad entry placed in front, and lets the
 * user open a list or play it directly. onViewCreated builds the grid, wires the item and play
 * callbacks and the refresh layout, then starts the first load, while onFirstShow later creates
 * the LoadStateView and attaches itself to the presenter. loadPage keeps the page counter and asks
 * the presenter for data, and results come back through the view callbacks onDataLoaded,
 * onLoadFailed, onAdsLoaded and onPlayStarted. The config entry key_pre_play_list_from is shared
 * state: onPlayStarted writes it and playSongList reads it to choose between toggling playback and
 * starting a new list. onDestroyView releases the refresh layout, adapter and play card and clears
 * their listeners.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.api.entity.VipAdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import decoration.DividerDecoration;
import decoration.SpaceItemDecoration;
import app.model.TextRecord;
import statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;

public class VipSongListFragment extends BaseMvpFragment<VipSongListView, VipSongListPresenter> implements VipSongListView {
    private NavController navController;
    private RecyclerView recyclerView;
    private VipSongListAdapter adapter;
    private CommonRefreshLayout refreshLayout;
    private RefreshListener refreshListener;
    private LoadStateView statusView;
    private LoadStateView.RetryListener retryListener;
    private PlayControlCard playControl;
    /**
     * Zero-based page index: a refresh resets it, load-more increments it before the request, and
     * a failure decrements it so the next attempt asks for the same page.
     */
    private int page = 0;
    private int pageSize = 30;
    private VipSongListAdapter.OnPlayClickListener playClickListener;
    /**
     * Assigned again in onViewCreated and cleared in onDestroyView together with the adapter's
     * reference.
     */
    private BaseListAdapter.OnItemClickListener itemClickListener = (adapter, position) -> onItemClicked(adapter, position);
    /**
     * Last list passed to updateList, kept so ads that arrive later can be merged into it.
     */
    private KwList<VipSongListInfo> songListData;
    /**
     * Stays null until onAdsLoaded gets at least one record, then holds a single VipAdQukuItem
     * wrapping all records.
     */
    private List<VipAdQukuItem> adList;
    /**
     * When true, loadPage asks the presenter to reload before requesting the page.
     */
    private boolean pendingReload = false;
    private View smallPlayControlLayout;

    /**
     * The content layout is chosen by orientation once, at construction time.
     */
    public VipSongListFragment() {
        setTopLayoutRes(R.layout.fragment_title_deep);
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_vip_songlist_ver);
        } else {
            setContentLayoutRes(R.layout.fragment_vip_songlist);
        }
    }

    /**
     * Pull-to-refresh restarts from page 0, and load-more advances one page.
     */
    private void initRefresh() {
        refreshLayout.init();
        refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(true);
            }

            @Override
            public void onLoadMore() {
                loadPage(false);
            }
        };
        refreshLayout.setRefreshListener(refreshListener);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * Ad entries are ignored, and only items whose type is "songlist" open a detail page; the
     * source path is the page root plus the list name and is reused for the OPEN_PAGE log.
     */
    private void onItemClicked(BaseListAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof VipAdQukuItem) {
            return;
        } else {
            VipSongListInfo vipSongListInfo = (VipSongListInfo) adapter.getItem(position);
            // equals is called on the item type, so every non-ad item must carry a non-null type.
            if (vipSongListInfo.getItemType().equals("songlist")) {
                SongListInfo info = new SongListInfo();
                info.setId(String.valueOf(vipSongListInfo.getId()));
                info.setSummary(vipSongListInfo.getSummary());
                info.setName(vipSongListInfo.getName());
                SourceType clickedSource = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                clickedSource.appendChild(SourceType.makeNoEmptyStr(info.getName()));
                // Navigation runs through a helper that is given R.id.vipSongListFragment as the
                // expected destination.
                NavControllerUtils.navigateToDirectionIfDestination(
                        navController,
                        VipSongListFragmentDirections.actionToSongList(info, info.getName(), clickedSource),
                        R.id.vipSongListFragment);
                ServiceLogReporter.logCustomEvent(clickedSource.generatePath(), "OPEN_PAGE");
            }
        }
    }

    /**
     * The LoadStateView retry reloads from the first page.
     */
    private void retryLoad() {
        loadPage(true);
    }

    /**
     * 播放歌单
     *
     * @param position 点击的条目下标
     */
    private void playSongList(int position) {
        VipSongListInfo info = adapter.getItem(position);
        if (info instanceof VipAdQukuItem) {
            return;
        }
        // Id of the list last started from this page, written by onPlayStarted; it defaults to
        // empty when nothing was stored.
        String pre = ConfigStore.get("appconfig", "key_pre_play_list_from", "");
        SourceType clickedSource = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        clickedSource.appendChild(SourceType.makeNoEmptyStr(info.getName()));
        // Example: if list 123 was started before and item 123 is tapped again, pre equals "123",
        // so the tap toggles playback instead of reloading the songs.
        if (pre.equals("" + info.getId())) {
            // Buffering counts as playing, so a tap during buffering pauses.
            if (ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING
                    || ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.BUFFERING) {
                ServiceLocator.getPlayController().pause();
                ServiceLogReporter.logCustomEvent(clickedSource.generatePath(true), "PAUSE");
            } else {
                AudioPlayController.getInstance().continuePlayByType(1);
                ServiceLogReporter.logCustomEvent(clickedSource.generatePath(true), "PLAY");
            }
        } else {
            // A different list first needs the login check to pass; if it fails, nothing is
            // played.
            if (!checkLoginForQuality(true, "vipcontent_vipsong_play")) {
                return;
            }
            // The presenter fetches the songs and then calls onPlayStarted, which replaces the
            // queue.
            presenter.playVipSong(info, 0, clickedSource.generatePath());
        }
    }

    /**
     * Example: after two load-mores page is 2, and a refresh sets it back to 0 and clears the
     * adapter so old items do not stay above the new first page.
     */
    private void loadPage(boolean refresh) {
        if (refresh) {
            page = 0;
            adapter.clearItems();
        } else {
            page++;
        }
        if (pendingReload) {
            presenter.reloadData();
        }

        presenter.loadSongList(page, pageSize);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        TextView tvTitle = view.findViewById(R.id.text_title_deep);
        tvTitle.setText(KwApp.getInstance().getString(R.string.home_songlist_title));
        LinearLayout moreBtn = view.findViewById(R.id.iv_search_deep);

        smallPlayControlLayout = view.findViewById(R.id.layout_small_playcontrol);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        CommonScrollBar scrollBar = view.findViewById(R.id.scrollBar);
        // The layout manager and decoration chosen below replace whatever initRecyclerView may
        // have set.
        recyclerView = super.initRecyclerView(view, R.id.recycle_view);
        StaggeredGridLayoutManager layoutManager;
        RecyclerView.ItemDecoration itemDecoration;

        // Landscape uses three vertical columns with spacing and hides the more button; otherwise
        // two horizontal rows with dividers are used.
        if (ScreenUtils.isLandscape()) {
            layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            itemDecoration = new SpaceItemDecoration((int) KwApp.getInstance().getResources().getDimension(R.dimen.x20),
                    (int) KwApp.getInstance().getResources().getDimension(R.dimen.y16), true);
            moreBtn.setVisibility(View.GONE);
        } else {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            itemDecoration = new DividerDecoration(2, (int) getResources().getDimension(R.dimen.x15), true);
            moreBtn.setVisibility(View.VISIBLE);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new VipSongListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Besides reporting the scroll state, the listener hides the small play control while the
        // list moves and shows it again once it is idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StatisticsHelper.INSTANCE.reportScrollState(2, "VIP_SONGLIST", newState);
                // the small play control is only shown while the list is idle
                if (smallPlayControlLayout != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        smallPlayControlLayout.setVisibility(View.VISIBLE);
                    } else {
                        smallPlayControlLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        itemClickListener = (adapter, position) -> onItemClicked(adapter, position);
        adapter.setOnItemClickListener(itemClickListener);
        playClickListener = position -> playSongList(position);
        adapter.setOnPlayClickListener(playClickListener);


        // The play card exists only in portrait, which is why onDestroyView checks it for null.
        if (!ScreenUtils.isLandscape()) {
            playControl = new PlayControlCard(view, true);
            playControl.setSourceType(getPageSourceType());
        }

        // This must run after the adapter exists, because loadPage(true) clears the adapter before
        // requesting data.
        initRefresh();
        loadPage(true);

    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);

        // The state view is only created when a root view is present; showLoading and onLoadFailed
        // skip their work while it is null.
        View view = getRootView();
        if (view != null) {
            retryListener = () -> retryLoad();

            statusView = new LoadStateView(view, true, retryListener);
        }
        presenter.setView(this);
    }

    @Override
    public VipSongListPresenter createPresenter() {
        return new VipSongListPresenter();
    }

    /**
     * 显示loading状态
     */
    @Override
    public void showLoading() {
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    /**
     * Load-more stays enabled only when the result has at least 20 items: 12 items disable it, 30
     * enable it. Both the refresh and load-more indicators are finished because this callback
     * serves both paths.
     */
    @Override
    public void onDataLoaded(KwList<VipSongListInfo> data) {
        statusView.hideState();
        if (data.size() < 20) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        refreshLayout.finishRefresh(true);
        updateList(data);
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    public void onEmptyCallback() {

    }

    /**
     * Ads are put in front by replacing the items of the passed KwList itself, so songListData and
     * the adapter see the same merged list. Example: one ad entry plus 30 song lists gives 31
     * items with the ad at position 0.
     */
    private void updateList(KwList<VipSongListInfo> data) {
        if (adapter == null) {
            return;
        }
        this.songListData = data;
        // ads are placed in front of the song lists
        if (adList != null) {
            List<VipSongListInfo> infos = new ArrayList<>();
            infos.addAll(adList);
            infos.addAll(songListData.getItems());
            songListData.setItems(infos);
        }
        adapter.setItems(data);
    }

    @Override
    public void onPlayStarted(KwList<Music> playList, VipSongListInfo selectItem) {
        // The fetched songs replace the queue starting at index 0, and the list id is stored so a
        // later tap on the same list toggles playback.
        AudioPlayController.getInstance().replaceAndPlay(playList.getItems(), 0);
        ConfigStore.put("appconfig", "key_pre_play_list_from", "" + selectItem.getId(), true);
    }

    /**
     * 展示错误信息
     *
     * @param errorType
     */
    @Override
    public void showError(int errorType) {
        // Code 3 shows the empty-data message and code 2 the no-network message; any other code
        // shows the server-error message.
        if (errorType == 3) {
            ToastUtils.show(KwApp.getInstance().getString(R.string.data_empty));
        } else if (errorType == 2) {
            ToastUtils.show(KwApp.getInstance().getString(R.string.network_no_available));
        } else {
            ToastUtils.show(KwApp.getInstance().getString(R.string.server_error));
        }
    }

    /**
     * 加载失败
     *
     * @param errorType
     */
    @Override
    public void onLoadFailed(int errorType) {
        // Example: page 2 is loaded, load-more raises page to 3, the request fails, and page drops
        // back to 2 so the next load-more asks for 3 again.
        if (page > 0) {
            page--;
        }
        if (statusView == null) {
            return;
        }
        statusView.hideState();
        // Full-screen states only replace an empty list; when items are already shown, a toast is
        // shown instead so they stay visible.
        if (adapter != null && adapter.getItemCount() <= 0) {
            if (errorType == 3) {
                statusView.showEmpty();
            } else if (errorType == 2) {
                statusView.showNetworkError();
            } else {
                statusView.showServerError();
            }
        } else {
            showErrorToast(errorType);
        }
        // Pull-to-refresh is turned off after a failure; onDataLoaded turns it back on.
        if (refreshLayout != null) {
            refreshLayout.setRefreshEnabled(false);
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void onAdsLoaded(List<TextRecord> records) {
        // Ads are merged at once only if song lists are already loaded; otherwise adList waits and
        // is merged by the next updateList.
        if (records != null && records.size() > 0) {
            adList = new ArrayList<>();
            VipAdQukuItem item = new VipAdQukuItem();
            item.setSongs(records);
            adList.add(item);
            if (songListData != null && songListData.size() > 0) {
                updateList(songListData);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved here because the item click handler navigates with it.
        navController = NavHostFragment.findNavController(VipSongListFragment.this);
    }

    @Override
    public void onDestroyView() {
        // Besides destroying the presenter, the adapter is nulled, so a late updateList returns
        // early.
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (retryListener != null) {
            retryListener = null;
        }
        if (playControl != null) {
            playControl.unregisterListeners();
            playControl = null;
        }
        if (refreshListener != null) {
            refreshListener = null;
        }
        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter.setOnItemClickListener(null);
            itemClickListener = null;
            adapter.setOnPlayClickListener(null);
            playClickListener = null;
            adapter = null;
        }
        InputMethodLeakFixer.fixInputMethodLeak(getContext());
    }

    @Override
    public void reportPageIn() {
        super.reportPageIn();
        if (adapter != null) {
            adapter.setReportEnabled(true);
        }
    }

    @Override
    public void reportPageOut() {
        super.reportPageOut();
        if (adapter != null) {
            adapter.setReportEnabled(false);
        }
    }


}
