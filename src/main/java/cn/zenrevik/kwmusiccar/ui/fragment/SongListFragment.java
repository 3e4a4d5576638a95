/*
 * Shows a paged grid of SongListInfo playlists loaded through SongListPresenter, either as search
 * results (list type -1) or as another list type. It supports pull-to-refresh, load-more and a
 * load-state view. initView wires the grid, the refresh layout and click navigation. onFirstShow
 * attaches the presenter and requests page 0 when there is no saved state. onSongListPage appends
 * each page, decides from the reported total whether more remain, and logs the first page's load
 * time. songList is the only source for the adapter, and refreshAdapter also switches between the
 * empty state and the list. For list type 16, collection events add or remove one playlist in
 * place instead of reloading.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseView;
import app.message.MessageManager;
import app.callback.SongListPageListener;
import decoration.DividerDecoration;
import event.EventType;
import app.listener.QukuItemListener;
import app.perflog.PageLoadLogger;
import statistics.StatisticsHelper;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.SongListAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.SongListPresenter;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SongListFragment extends BaseMvpFragment<SongListPageListener, SongListPresenter>
        implements SongListPageListener, LoadStateView.RetryListener {

    private LoadStateView stateLayout;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recycleView;
    private SongListAdapter2 songListAdapter;
    /**
     * All playlists shown, across every loaded page. loadData clears it on refresh, onSongListPage
     * appends pages, and collection events add or remove single entries.
     */
    private List<SongListInfo> songList = new ArrayList<>();

    /**
     * -1 when no "key_musiclist_type" argument is given. The value -1 selects the search
     * navigation and log name, and 16 turns on in-place collection updates.
     */
    private int listType = -1;
    private String keyword;
    /**
     * Index of the last requested page. onLoadError uses 0 to tell a failed refresh from a failed
     * load more.
     */
    private int page = 0;
    private int pageSize = 30;

    /**
     * Registered in onCreate, before any view exists, and unregistered in onDestroy with this same
     * instance.
     */
    private BaseView collectListener = (QukuItemListener) this::onCollectChanged;

    public SongListFragment() {
        setContentLayoutRes(R.layout.local_only_recycleview);
    }

    /**
     * Appends the playlist at the end only when no entry with the same id is present. A repeated
     * add event therefore leaves the list and the adapter untouched.
     */
    private void addSongItem(BaseQukuItem item) {
        // If this bit of SwordSwitches.switches1 is set and SwordProxy reports the call as
        // supported, the method returns without running its body. The same guard, with its own bit
        // and id, opens the other methods and listeners here.
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[303] >> 3) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(item, this, 2428);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        boolean find = false;
        for (SongListInfo info : songList) {
            if (info.getId() == item.getId()) {
                find = true;
                break;
            }
        }
        if (!find) {
            songList.add((SongListInfo) item);
            refreshAdapter();
        }
    }

    /**
     * Runs at the end of initView, once refreshLayout and scrollBar are found. A pull down reloads
     * from page 0, and a pull up requests the next page.
     */
    private void initRefresh() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[309] >> 1) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2474);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                byte[] bArr2 = SwordSwitches.switches1;
                if (bArr2 != null && ((bArr2[290] >> 5) & 1) > 0) {
                    SwordProxyResult swordProxyResult2 = SwordProxy.proxyOneArg(null, this, 2326);
                    if (swordProxyResult2.isSupported) {
                        return;
                    }
                }
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                byte[] bArr2 = SwordSwitches.switches1;
                if (bArr2 != null && ((bArr2[291] >> 2) & 1) > 0) {
                    SwordProxyResult swordProxyResult2 = SwordProxy.proxyOneArg(null, this, 2331);
                    if (swordProxyResult2.isSupported) {
                        return;
                    }
                }
                loadData(false);
            }
        });
    }

    /**
     * Removes every entry whose id matches, not only the first. It goes through the iterator so
     * the list can shrink during the walk. It then refreshes even when nothing matched; if the
     * list is now empty, refreshAdapter shows the empty state.
     */
    private void removeSongItem(BaseQukuItem item) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[305] >> 1) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(item, this, 2442);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        Iterator<SongListInfo> iterator = songList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == item.getId()) {
                iterator.remove();
            }
        }
        refreshAdapter();
    }

    /**
     * Builds the list UI inside the inflated root and shows the loading state until the first page
     * or an error arrives.
     */
    private void initView(View rootView) {
        int spanCount;
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[306] >> 6) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(rootView, this, 2455);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        stateLayout = new LoadStateView(rootView, this);
        stateLayout.showLoading();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recycleView = rootView.findViewById(R.id.recycle);
        songListAdapter = new SongListAdapter2(this);
        // Landscape uses 3 columns and portrait uses 6. The same count feeds the divider
        // decoration so the spacing follows the columns.
        if (ScreenUtils.isLandscape()) {
            spanCount = 3;
        } else {
            spanCount = 6;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        DividerDecoration itemDecoration = new DividerDecoration(spanCount, (int) getResources().getDimension(R.dimen.x9), true);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(itemDecoration);
        recycleView.setAdapter(songListAdapter);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] bArr2 = SwordSwitches.switches1;
                if (bArr2 != null && ((bArr2[298] >> 6) & 1) > 0) {
                    Object[] objArr = new Object[2];
                    objArr[0] = recyclerView;
                    objArr[1] = Integer.valueOf(newState);
                    SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(objArr, this, 2391);
                    if (swordProxyResult.isSupported) {
                        return;
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Passes each scroll state to the inherited itemSelectedListener when set, then
                // reports it to statistics under SONGLIST.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(newState);
                }
                StatisticsHelper.INSTANCE
                        .reportScrollState(2, "SONGLIST", newState);
            }
        });
        songListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                byte[] bArr2 = SwordSwitches.switches1;
                if (bArr2 != null && ((bArr2[309] >> 0) & 1) > 0) {
                    Object[] objArr = new Object[2];
                    objArr[0] = adapter;
                    objArr[1] = Integer.valueOf(position);
                    SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(objArr, this, 2473);
                    if (swordProxyResult.isSupported) {
                        return;
                    }
                }
                // The playlist name, made non-empty, serves both as the tag passed to the
                // destination and as the child segment appended to this page's source type.
                SongListInfo item = (SongListInfo) adapter.getItem(position);
                String tagId = SourceType.makeNoEmptyStr(item.getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(tagId);
                NavDirections directions;
                int destId;
                // List type -1 uses the search flow's directions and search destination id. Every
                // other type uses the collection flow's directions and MyCollectionFragment's id.
                if (listType == -1) {
                    directions = SongListNavigator.songListDirections(item, tagId, sourceType);
                    destId = R.id.searchFragment;
                } else {
                    directions = MineSongListNavigator.songListDirections(item, tagId, sourceType);
                    destId = R.id.MyCollectionFragment;
                }
                NavControllerUtils.navigateToDirectionIfDestination(Navigation.findNavController(rootView), directions, destId);
            }
        });
        initRefresh();
    }

    /**
     * Unlike a full reload, this patches songList in place, so the loaded pages and page counter
     * stay as they are.
     */
    private void onCollectChanged(BaseQukuItem item, boolean isAdded) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[318] >> 7) & 1) > 0) {
            Object[] objArr = new Object[2];
            objArr[0] = item;
            objArr[1] = Boolean.valueOf(isAdded);
            SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(objArr, this, 2552);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // Items of any other type are ignored, and the cast to SongListInfo in addSongItem depends
        // on this check.
        if (item instanceof SongListInfo) {
            // only list type 16 follows collection changes
            if (listType == 16) {
                if (isAdded) {
                    addSongItem(item);
                } else {
                    removeSongItem(item);
                }
            }
        }
    }

    /**
     * Example: with pages 0 and 1 loaded, a refresh sets page to 0 and empties songList before
     * asking for page 0. A load more asks for page 2 and keeps what is already held.
     */
    private void loadData(boolean isRefresh) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[309] >> 6) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(Boolean.valueOf(isRefresh), this, 2479);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        if (isRefresh) {
            page = 0;
            songList.clear();
        } else {
            page += 1;
        }
        // The result comes back through onSongListPage on success or onLoadError on failure.
        presenter.loadSongLists(listType, keyword, page, pageSize);
    }

    /**
     * Besides pushing songList to the adapter and reporting its size, this also picks the overlay.
     * An empty list shows the empty view and any item hides it, so add and remove events update
     * the overlay too.
     */
    private void refreshAdapter() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[314] >> 4) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2517);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // Collection events can arrive before initView, in which case songList still changes but
        // nothing is drawn yet.
        if (songListAdapter == null) {
            return;
        }
        songListAdapter.setItems(songList);
        if (itemChangedListener != null) {
            itemChangedListener.onItemChanged(songList.size());
        }
        if (songList.size() <= 0) {
            stateLayout.showEmpty();
        } else {
            stateLayout.hideState();
        }
    }

    /**
     * Called by the load-state view's retry. It shows loading again and restarts from page 0.
     */
    @Override
    public void onRetry() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[315] >> 7) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2528);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        stateLayout.showLoading();
        loadData(true);
    }

    /**
     * Builds a new presenter unless the proxy supplies one as its result.
     */
    @Override
    public SongListPresenter createPresenter() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[300] >> 2) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2403);
            if (swordProxyResult.isSupported) {
                return (SongListPresenter) swordProxyResult.result;
            }
        }
        return new SongListPresenter();
    }

    /**
     * Example with a total of 45: page 0 brings 30, and since 30 < 45 load more stays on. Page 1
     * brings 15, and since 45 >= 45 no more data is marked.
     */
    @Override
    public void onSongListPage(KwList<SongListInfo> data) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[312] >> 0) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(data, this, 2497);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        stateLayout.hideState();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<SongListInfo> list = data.getItems();
        songList.addAll(list);
        if (songList.size() >= data.getTotal()) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }
        refreshAdapter();
        // startTime2 is set in onFirstShow. The time until a delivered page is logged only while
        // loaded is false, under a name chosen by list type, and loaded then blocks later logs.
        // Example: shown at 1000 ms and the page arrives at 1350 ms, so 350 ms is logged.
        long waste = SystemClock.elapsedRealtime() - startTime2;
        if (!loaded && waste > 0) {
            PageLoadLogger.logPageLoad(new PageLoadLogger.PageLoadEvent(listType == -1 ? 
            "SEARCH_SONGLIST" : "MINE_FAVORITE_SONGLIST")
                    .setLoadTime(waste));
            loaded = true;
        }
    }

    /**
     * Left empty: initView and onRetry already show the loading state.
     */
    @Override
    public void onLoadStart() {
    }

    /**
     * The collection listener is registered here, earlier than the view, so add and remove events
     * can reach songList before the adapter exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[300] >> 7) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(savedInstanceState, this, 2408);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().register(EventType.COLLECT_EVENT, collectListener);
        Bundle arguments = getArguments();
        if (arguments != null) {
            listType = arguments.getInt("key_musiclist_type", -1);
        }
    }

    /**
     * Releases the refresh layout only if initView ran. It then unregisters the same
     * collectListener instance that onCreate registered.
     */
    @Override
    public void onDestroy() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[302] >> 2) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2419);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        MessageManager.getInstance().unregister(EventType.COLLECT_EVENT, collectListener);
    }

    /**
     * initView looks up its views inside this root, so it runs after the base class has finished
     * creating the view.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[305] >> 6) & 1) > 0) {
            Object[] objArr = new Object[2];
            objArr[0] = view;
            objArr[1] = savedInstanceState;
            SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(objArr, this, 2447);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onLoadError(int errCode) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[310] >> 3) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(errCode, this, 2484);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // page 0 means the failed request was a refresh, so the whole page shows a state: code 2
        // shows a network error, 3 the empty state, and anything else a server error. A failed
        // load more keeps the loaded items, steps the page back and shows a toast.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (errCode == 2) {
                stateLayout.showNetworkError();
            } else if (errCode == 3) {
                stateLayout.showEmpty();
            } else {
                stateLayout.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            // Example: page 2 fails and drops back to 1, so the next load more asks for page 2
            // again.
            page -= 1;
            ToastUtils.showToast("网络异常");
        }
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[317] >> 1) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(Boolean.valueOf(deepTheme), this, 2538);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        super.onSkinChanged(deepTheme);
        // Both can be null before the view exists. The adapter is fully rebound so every item
        // redraws after a skin change.
        if (stateLayout != null) {
            stateLayout.refreshTextColor();
        }
        if (songListAdapter != null) {
            songListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The timer starts on every first show. With saved state, the presenter is neither attached
     * nor asked to load here.
     */
    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[306] >> 2) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(savedInstanceState, this, 2451);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        super.onFirstShow(savedInstanceState);
        startTime2 = SystemClock.elapsedRealtime();
        if (savedInstanceState == null) {
            presenter.attachView(this);
            loadData(true);
        }
    }
}
