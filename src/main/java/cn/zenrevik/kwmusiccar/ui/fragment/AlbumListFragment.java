/*
 * Shows a grid of albums that AlbumListPresenter loads page by page, for the list type read from
 * the arguments and the keyword field. onFirstShow attaches the view and starts the first refresh.
 * After that, the refresh layout's pull and load-more callbacks call loadAlbums, and the presenter
 * answers through onAlbumList or onLoadError. Those paths share albumList and pageIndex, and every
 * update reaches the screen through updateAlbumList. When the list type is 16, collect events from
 * MessageManager add or remove albums in place. Most methods and callbacks first check a
 * SwordSwitches bit and return early when SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.AlbumListPresenter;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.callback.AlbumListListener;
import decoration.DividerDecoration;
import event.EventType;
import app.listener.QukuItemListener;
import base.BaseView;
import app.message.MessageManager;
import statistics.StatisticsHelper;

/**
 * 专辑列表（搜索结果与我的收藏）
 */

public class AlbumListFragment extends BaseMvpFragment<AlbumListListener, AlbumListPresenter>
        implements AlbumListListener, LoadStateView.RetryListener {

    /**
     * Created in initViews and drawn over the list for the loading, empty and error states, so it
     * stays null until the view exists.
     */
    private LoadStateView statusView;
    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private AlbumAdapter2 albumAdapter;
    /**
     * Holds the albums from every page loaded so far. A refresh clears it, onAlbumList appends to
     * it, the collect handlers add or remove entries, and updateAlbumList passes this same
     * instance to the adapter.
     */
    private List<AlbumInfo> albumList = new ArrayList<>();
    /**
     * Stays -1 unless onCreate finds "key_musiclist_type" in the arguments. Any other value makes
     * item clicks navigate from the collection screen, and only 16 turns on live collect updates.
     */
    private int musicListType = -1;
    private String keyword;
    /**
     * Zero-based index of the last page requested. A refresh resets it to 0, load more increments
     * it, and a failed load more steps it back.
     */
    private int pageIndex = 0;
    private int pageSize = 24;
    /**
     * Wraps onCollectChanged. The same field is passed to register in onCreate and to unregister
     * in onDestroy.
     */
    private BaseView collectListener = (QukuItemListener) (item, isCollected) -> {
        onCollectChanged(item, isCollected);
    };

    public AlbumListFragment(){
        setContentLayoutRes(R.layout.local_only_recycleview);
    }

    /**
     * Appends a collected album only when no entry with the same id is present, so a repeated
     * collect event cannot duplicate it. The adapter is refreshed only when something was added,
     * and the cast relies on the instanceof check in onCollectChanged.
     */
    private void addAlbum(BaseQukuItem item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[285] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 2286).isSupported) {
            return;
        }
        boolean isContain = false;
        for (AlbumInfo info : albumList) {
            if (info.getId() == item.getId()) {
                isContain = true;
                break;
            }
        }

        if (!isContain) {
            albumList.add((AlbumInfo) item);
            updateAlbumList(albumList);
        }
    }

    /**
     * Removes every entry with a matching id through the iterator, which allows removal during the
     * loop. It then refreshes the adapter even when nothing matched, which also shows the empty
     * view once the last album is gone.
     */
    private void removeAlbum(BaseQukuItem item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[286] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 2293).isSupported) {
            return;
        }
        for (Iterator<AlbumInfo> iterator = albumList.iterator(); iterator.hasNext(); ) {
            AlbumInfo info = iterator.next();
            if (info.getId() == item.getId()) {
                iterator.remove();
            }
        }
        updateAlbumList(albumList);
    }

    /**
     * Acts only on albums and only when musicListType is 16, so any other item kind or list type
     * is ignored. For example, collecting an album with type 16 runs addAlbum, and un-collecting
     * it runs removeAlbum.
     */
    private void onCollectChanged(BaseQukuItem item, boolean isCollected) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[318] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{item, Boolean.valueOf(isCollected)}, this, 2551).isSupported) {
            return;
        }
        if (item instanceof AlbumInfo && musicListType == 16) {
            if (isCollected) {
                addAlbum(item);
            } else {
                removeAlbum(item);
            }
        }
    }

    /**
     * Runs from onViewCreated and builds the state view, the grid, the scroll and click listeners
     * and the refresh wiring. The state view starts in loading until the first page or an error
     * arrives.
     */
    private void initViews(View rootView) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[287] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(rootView, this, 2300).isSupported) {
            return;
        }
        statusView = new LoadStateView(rootView, this);
        statusView.showLoading();

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);
        albumAdapter = new AlbumAdapter2(this);
        // Three columns in landscape and six otherwise. The divider decoration receives the same
        // count so its spacing matches the grid.
        int spanCount = 3;
        if(!ScreenUtils.isLandscape()) {
            spanCount = 6;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);

        DividerDecoration decoration = new DividerDecoration(spanCount, (int) getResources().getDimension(R.dimen.x9),true);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[276] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, Integer.valueOf(newState)}, this, 2216).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change is reported to statistics and then forwarded to
                // itemSelectedListener, if one was set.
                StatisticsHelper.INSTANCE.reportScrollState(2, "ALBUM_LIST",newState);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(newState);
                }

            }
        });

        albumAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[277] >> 3 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, Integer.valueOf(position)}, this, 2220).isSupported) {
                    return;
                }
                // The clicked album is serialized under "album". Its source path is the page's
                // source type with the album name appended.
                AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
                String sourceAppend = SourceType.makeNoEmptyStr(albumInfo.getName());
                Bundle bundle = BaseFragment.buildArguments(sourceAppend, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(sourceAppend));
                bundle.putSerializable("album", albumInfo);
                // Defaults to the search screen's action and destination. A list type other than
                // -1 places this fragment in the collection screen, so that screen's pair is used
                // instead.
                int albumDetailDest = R.id.action_searchFragment_to_albumMusicFragment;
                int declarDestId = R.id.searchFragment;
                if(musicListType != -1){//专辑页面点击
                    albumDetailDest = R.id.action_myCollectionFragment_to_albumMusicFragment;
                    declarDestId = R.id.MyCollectionFragment;
                }
                NavControllerUtils.navigateToIdWithArgs(Navigation.findNavController(rootView), albumDetailDest, bundle, declarDestId);
            }
        });

        setupRefresh();
    }

    /**
     * Binds the scroll bar to the refresh layout. Pull-to-refresh becomes a full reload from page
     * 0, and load more requests the next page.
     */
    private void setupRefresh() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[289] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2316).isSupported) {
            return;
        }
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[276] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 2211).isSupported) {
                    return;
                }
                loadAlbums(true);
            }

            @Override
            public void onLoadMore() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[277] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 2218).isSupported) {
                    return;
                }
                loadAlbums(false);
            }
        });
    }

    /**
     * Gives the list to the adapter, reports its size to itemChangedListener, and switches between
     * the empty view and the content. It returns early before initViews creates the adapter, so
     * collect events that arrive sooner change albumList but not the screen.
     */
    private void updateAlbumList(List<AlbumInfo> albumList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[316] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(albumList, this, 2529).isSupported) {
            return;
        }
        if(albumAdapter == null){
            return;
        }
        albumAdapter.setAlbums(albumList);
        if(this.itemChangedListener!= null){
            this.itemChangedListener.onItemChanged(albumList.size());
        }
        if (albumList.size() <= 0) {
            statusView.showEmpty();
        } else {
            statusView.hideState();
        }
    }

    /**
     * A refresh restarts at page 0 and clears albumList before the request, so results are never
     * appended to stale items. Load more advances pageIndex first; for example, after pages 0 and
     * 1 it requests page 2, and onLoadError steps back to 1 if that fails.
     */
    private void loadAlbums(boolean isRefresh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[290] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(isRefresh), this, 2322).isSupported) {
            return;
        }
        if (isRefresh) {
            pageIndex = 0;
            albumList.clear();
        } else {
            pageIndex++;
        }
        presenter.loadAlbums(musicListType, keyword, pageIndex, pageSize);
    }

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[317] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2541).isSupported) {
            return;
        }
        // The state view returns to loading, and the load restarts from page 0 with a cleared
        // list.
        statusView.showLoading();
        loadAlbums(true);
    }

    /**
     * The MVP base calls this to build the presenter. When the switch bit is set and the proxy
     * supports the call, the proxy's result is returned instead of a new presenter.
     */
    @Override
    public AlbumListPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[292] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2341);
            if (result.isSupported) {
                return (AlbumListPresenter) result.result;
            }
        }
        return new AlbumListPresenter();
    }

    @Override
    public void onLoadError(int errorType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[293] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(errorType), this, 2347).isSupported) {
            return;
        }
        // Page 0 failing leaves nothing on screen, so a full state view is shown: type 2 gives the
        // network error, type 3 the empty view, and anything else the server error. Later pages
        // keep the items already shown, step the page back and end load more with a toast.
        if (pageIndex == 0) {
            refreshLayout.finishRefresh(false);
            if (errorType == 2) {
                statusView.showNetworkError();
            } else if (errorType == 3) {
                statusView.showEmpty();
            } else{
                statusView.showServerError();
            }
        } else {
            pageIndex--;
            refreshLayout.finishLoadMore(false);
            ToastUtils.show("网络异常");
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onAlbumList(KwList<AlbumInfo> albumInfoKwList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[312] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(albumInfoKwList, this, 2499).isSupported) {
            return;
        }
        // Both finish calls run on every success, so the result ends whichever kind of load was
        // pending, whether a refresh or a load more.
        statusView.hideState();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);

        // The page is appended to the items from earlier pages. On a refresh, loadAlbums has
        // already emptied the list.
        List<AlbumInfo> albums = albumInfoKwList.getList();
        albumList.addAll(albums);
        // Load more stays on until the accumulated count reaches the reported total. For example, a
        // total of 50 with page size 24 closes after the third page (24 + 24 + 2). A count at or
        // above the total turns it off.
        if (albumList.size() >= albumInfoKwList.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        updateAlbumList(albumList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[284] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2274).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        NavHostFragment.findNavController(this);

        MessageManager.getInstance().register(EventType.ITEM_COLLECT,collectListener);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments or without this key, the type stays -1, which selects search
            // navigation and disables collect updates.
            musicListType = bundle.getInt("key_musiclist_type", -1);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[284] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2279).isSupported) {
            return;
        }
        super.onDestroy();
        // refreshLayout is still null if the view was never created, so release is guarded.
        if(refreshLayout!=null){
            refreshLayout.release();
        }
        MessageManager.getInstance().unregister(EventType.ITEM_COLLECT,collectListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[291] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2330).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the inflated view, so it runs after the base call.
        initViews(view);

    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[318] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(deepTheme), this, 2546).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        // The skin can change before the view exists, so both fields may still be null.
        if (statusView != null) {
            statusView.refreshTextColor();
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[291] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2333).isSupported) {
            return;
        }
        super.onFirstShow(savedInstanceState);
        // The presenter receives this view before the first request so that onAlbumList and
        // onLoadError can reach it. Loading starts on first show, not when the view is created.
        presenter.setView(AlbumListFragment.this);
        loadAlbums(true);
    }
}
