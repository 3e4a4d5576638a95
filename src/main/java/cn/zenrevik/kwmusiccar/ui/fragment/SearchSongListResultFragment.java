/*
 * Shows song-list search results as a paged grid, or a collection of song lists when listType is
 * not -1. When the fragment is first shown, the presenter is bound and the first page is
 * requested. Each page arrives in onSongListPage and is appended to songList, and updateView then
 * pushes the whole list into the adapter and switches between the content, empty and loading
 * states. Pull-to-refresh resets to page 0, while load-more advances pageIndex, which onLoadError
 * steps back on failure. Collection-change events add or remove single entries in the same list,
 * but only while listType is 16.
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

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.SongListAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.SongListPresenter;
import cn.zenrevik.statistics.SourceType;

import app.callback.SongListPageListener;
import decoration.DividerDecoration;
import app.message.MessageManager;
import base.BaseView;
import event.EventType;
import app.listener.QukuItemListener;
import app.perflog.PageLoadLogger;
import statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchSongListResultFragment extends BaseMvpFragment<SongListPageListener, SongListPresenter> implements SongListPageListener, LoadStateView.RetryListener {

    /**
     * Switches the page between loading, empty, error and hidden states; it is built from the root
     * view in initView, so it is null until then.
     */
    private LoadStateView stateHelper;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private SongListAdapter2 adapter;
    /**
     * A value of -1 selects the search navigation path on click and the SEARCH_SONGLIST load
     * label; 16 is the only value for which collection events change the list.
     */
    private int listType = -1;
    private String keyword;
    /**
     * Single backing list for every page loaded so far; it is cleared on refresh and handed whole
     * to the adapter by updateView.
     */
    private List<SongListInfo> songList = new ArrayList<>();
    /**
     * Zero-based index of the page last requested; it advances before a load-more request and is
     * decremented again if that request fails.
     */
    private int pageIndex = 0;
    private int pageSize = 30;
    /**
     * Kept in a field so that onDestroy unregisters the same instance onFirstShow registered,
     * since separate evaluations of a method reference are not guaranteed to yield the same
     * object.
     */
    private BaseView eventListener = (QukuItemListener) this::onCollectionChanged;

    public SearchSongListResultFragment() {
        // The layout must provide the refreshLayout, scrollBar and recycle ids that initView looks
        // up.
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Appends the item at the end unless an entry with the same id is already present, and
     * refreshes the view only when something was added; a duplicate id does nothing.
     */
    private void addSongListInfo(BaseQukuItem item) {
        boolean isExit = false;
        for (SongListInfo songListInfo : songList) {
            if (songListInfo.getId() == item.getId()) {
                isExit = true;
                break;
            }
        }
        if (!isExit) {
            // The cast relies on onCollectionChanged having already checked that the item is a
            // SongListInfo.
            songList.add((SongListInfo) item);
            updateView();
        }
    }

    private void initRefresh() {
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
        // Refresh reloads from page 0 and load-more requests the next page; both end in
        // onSongListPage or onLoadError, which close the matching header or footer.
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }


            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    /**
     * Removes every entry with the item's id, not just the first, and refreshes the view even when
     * none matched.
     */
    private void removeSongListInfo(BaseQukuItem item) {
        Iterator<SongListInfo> iterator = songList.iterator();
        while (iterator.hasNext()) {
            SongListInfo songListInfo = iterator.next();
            if (songListInfo.getId() == item.getId()) {
                iterator.remove();
            }
        }
        updateView();
    }

    private void initView(View rootView) {
        stateHelper = new LoadStateView(rootView, this);
        // Loading is shown before the view lookups, so the first-page wait stays covered until
        // onSongListPage or onLoadError replaces it.
        stateHelper.showLoading();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);
        adapter = new SongListAdapter2(this);
        // Three columns in landscape and four in portrait; the divider below takes the same count
        // so its spacing lines up with the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), ScreenUtils.isLandscape() ? 3 : 4, RecyclerView.VERTICAL, false);
        DividerDecoration decoration = new DividerDecoration(ScreenUtils.isLandscape() ? 3 : 4, (int) getResources().getDimension(R.dimen.x13), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Forwards each scroll-state change to itemSelectedListener when one is set, and
                // also reports it to statistics under SONGLIST.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(newState);
                }
                StatisticsHelper.INSTANCE.reportScrollState(2, "SONGLIST", newState);
            }
        });
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter baseAdapter, int position) {
                SongListInfo songListInfo = (SongListInfo) baseAdapter.getItem(position);
                int destId = R.id.searchFragment;
                NavDirections direction;
                // The child source path is this page's root source type with the list's name
                // appended.
                String sourceName = SourceType.makeNoEmptyStr(songListInfo.getName());
                SourceType sourceTypeWithRoot = SourceType.makeSourceTypeWithRoot(getPageSourceType())
                        .appendChild(sourceName);
                // A listType of -1 routes through SongListNavigator with searchFragment as the
                // destination id; any other value uses MineSongListNavigator with
                // MyCollectionFragment.
                if (listType == -1) {
                    direction = SongListNavigator.songListDirections(songListInfo, sourceName, sourceTypeWithRoot);
                } else {
                    direction = MineSongListNavigator.songListDirections(songListInfo, sourceName, sourceTypeWithRoot);
                    destId = R.id.MyCollectionFragment;
                }
                try {
                    NavControllerUtils.navigateToDirectionIfDestination(Navigation.findNavController(rootView), direction, destId);
                } catch (Exception e) {
                }
            }
        });
        initRefresh();
    }

    private void onCollectionChanged(BaseQukuItem item, boolean isAdd) {
        // Events for other item types, and any event while listType is not 16, are ignored.
        if (item instanceof SongListInfo && listType == 16) {
            if (isAdd) {
                addSongListInfo(item);
            } else {
                removeSongListInfo(item);
            }
        }
    }

    /**
     * Refresh clears songList before the request, so the reply's items replace the old ones, while
     * load-more keeps them and appends. With pageSize 30, a refresh asks for page 0 and two
     * load-mores then ask for pages 1 and 2.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
            songList.clear();
        } else {
            pageIndex++;
        }
        presenter.loadSongLists(listType, keyword, pageIndex, pageSize);
    }

    /**
     * Pushes the full list to the adapter, reports its size to itemChangedListener, and shows the
     * empty state when the list has no entries. Calls made before initView has created the adapter
     * only write a log line.
     */
    private void updateView() {
        if (adapter != null) {
            adapter.setItems(songList);
            if (itemChangedListener != null) {
                itemChangedListener.onItemChanged(songList.size());
            }
            if (songList.size() > 0) {
                stateHelper.hideState();
            } else {
                stateHelper.showEmpty();
            }
        } else {
            LogManager.info("SearchSongListResultFragment", " upDataView adapter is null");
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onRetry() {
        // Retry always restarts from page 0 rather than repeating a failed load-more.
        stateHelper.showLoading();
        loadData(true);
    }

    @Override
    public SongListPresenter createPresenter() {
        return new SongListPresenter();
    }

    @Override
    public void onSongListPage(KwList<SongListInfo> infoKwList) {
        stateHelper.hideState();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<SongListInfo> temp = infoKwList.getList();
        this.songList.addAll(temp);
        // Load-more stays enabled until a page comes back empty or the accumulated size reaches
        // the reported total. For example, with a total of 45 the list holds 30 after the first
        // page and then 45, which disables load-more.
        if (temp.isEmpty() || this.songList.size() >= infoKwList.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        updateView();
        // Load time runs from startTime2, set in onFirstShow, to the first successful page. The
        // loaded flag makes it logged only once, and an elapsed time of zero skips logging without
        // setting loaded.
        long loadTime = SystemClock.elapsedRealtime() - startTime2;
        if (!loaded && loadTime > 0) {
            PageLoadLogger.logPageLoad(new PageLoadLogger.PageLoadEvent(listType == -1 ? "SEARCH_SONGLIST" : "MINE_FAVORITE_SONGLIST")
                    .setLoadTime(loadTime));
            loaded = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The search keyword comes from the "key" argument and stays null when no arguments
            // were passed.
            keyword = args.getString("key");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        // Unregisters the same field instance registered in onFirstShow, so collection events stop
        // reaching this fragment.
        MessageManager.getInstance().unregister(EventType.COLLECT_CHANGED, eventListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onLoadError(int errorCode) {
        // A pageIndex of 0 means the first load or a refresh failed, so a full-page state is
        // shown. Code 2 shows the network error, 3 shows the empty state, and anything else shows
        // the server error. A failed load-more ends the footer, steps the page back and shows a
        // toast.
        if (pageIndex == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                stateHelper.showNetworkError();
            } else if (errorCode == 3) {
                stateHelper.showEmpty();
            } else {
                stateHelper.showServerError();
            }
        } else {
            pageIndex--;
            refreshLayout.finishLoadMore(false);
            ToastUtils.show("网络异常");
        }
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        if (stateHelper != null) {
            stateHelper.refreshTextColor();
        }
        if (adapter != null) {
            // Rebinds every cell whenever the skin changes.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFirstShow(Bundle bundle) {
        super.onFirstShow(bundle);
        // startTime2 is stamped before the first request, so the load time computed in
        // onSongListPage covers the whole wait.
        startTime2 = SystemClock.elapsedRealtime();
        MessageManager.getInstance().register(EventType.COLLECT_CHANGED, eventListener);
        // The presenter is attached before loadData, so it is bound to this view when the first
        // request starts.
        presenter.attachView(this);
        loadData(true);
    }
}
