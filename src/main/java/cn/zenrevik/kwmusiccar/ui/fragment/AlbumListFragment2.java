/*
 * Shows albums in a paged grid, either search results (albumType -1, the default) or a collection
 * listing chosen by the "key_musiclist_type" argument. onFirstShow binds the presenter and calls
 * loadData for page 0. Pull-to-refresh, load-more and retry also go through loadData, which resets
 * or advances page and asks AlbumListPresenter for albums. Results return through onAlbumList or
 * onLoadError. The albums list is the one shared piece of state: pages are appended to it, and
 * COLLECT_CHANGED events add or remove entries when albumType is 16. Changes reach the adapter and
 * state view through refreshList. Views are built in onViewCreated, so the callbacks that touch
 * stateView or refreshLayout rely on initViews having run first.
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

import app.message.MessageManager;
import base.BaseView;

import app.callback.AlbumListListener;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdapter;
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

import decoration.DividerDecoration;

import event.EventType;

import app.listener.QukuItemListener;

import statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance serves as the presenter's view, receiving album pages and load errors, and as
 * LoadStateView's retry target.
 */
public class AlbumListFragment2 extends BaseMvpFragment<AlbumListListener, AlbumListPresenter>
        implements AlbumListListener, LoadStateView.RetryListener {

    /**
     * The single list handed to the adapter on every refreshList call. loadData(true) clears it,
     * each page appends to it, and collection events edit it in place.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    private AlbumAdapter adapter;
    private CommonRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadStateView stateView;
    private CommonScrollBar scrollBar;
    /**
     * Read from the fragment arguments in onCreate and passed unchanged to presenter.loadAlbums.
     */
    private String key;
    /**
     * Stays -1 when the argument is absent. That value selects the search navigation route in the
     * item click handler, and only 16 lets collection events edit the list.
     */
    private int albumType = -1;
    /**
     * Zero-based. loadData increments it before a load-more request, and onLoadError steps it
     * back, so the next load-more asks for the same page again.
     */
    private int page = 0;
    private int pageSize = 24;
    /**
     * Flipped only by the adapter's header callback. When true, grid position 0 spans two columns
     * and every loadData call also requests the banner ad.
     */
    private boolean hasHeader = false;

    public AlbumListFragment2() {
        // The layout must contain the refreshLayout, scrollBar and recycle ids that initViews
        // looks up.
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Left empty because stateView.showLoading is already called in initViews and onRetry.
     */
    @Override
    public void onLoadStart() {

    }

    @Override
    public void onRetry() {
        // When the bit read from SwordSwitches.switches1 is set and SwordProxy reports the call as
        // supported, the proxy handles it and the rest of the method is skipped. The same guard
        // opens every method, listener and lambda in this class. After it, retry shows loading and
        // restarts from page 0, dropping the rows already held.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[370] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2961).isSupported) {
            return;
        }
        stateView.showLoading();
        loadData(true);
    }

    @Override
    public AlbumListPresenter createPresenter() {
        byte[] switches = SwordSwitches.switches1;
        // Here the proxy may also supply the presenter instance itself; otherwise a new
        // AlbumListPresenter is created.
        if (switches != null && ((switches[363] >> 2) & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 2907);
            if (proxy.isSupported) {
                return (AlbumListPresenter) proxy.result;
            }
        }
        return new AlbumListPresenter();
    }

    @Override
    public void onAlbumList(KwList<AlbumInfo> list) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[365] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(list, this, 2928).isSupported) {
            return;
        }
        // Both finish calls run whatever kind of load was pending, so the active refresh or
        // load-more indicator always stops.
        stateView.hideState();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);

        // Each response is appended to the list, not swapped in. Load-more turns off once the
        // count reaches the reported total: with a total of 50 and pages of 24, that happens after
        // pages 0, 1 and 2 (24, 48, 50).
        List<AlbumInfo> data = list.getList();
        albums.addAll(data);
        if (albums.size() >= list.getTotal()) {// 加载全部
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        // An empty first result still ends here: with a total of 0, 0 >= 0 disables load-more, and
        // refreshList switches the state view to empty.
        refreshList(albums);
    }

    @Override
    public void reportPageOut() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[362] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2897).isSupported) {
            return;
        }
        // adapter is null until initViews runs, so the page can be reported out before its view
        // exists.
        super.reportPageOut();
        if (adapter != null) {
            adapter.setPageVisible(false);
        }
    }

    @Override
    public void onFirstShow(Bundle arguments) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[362] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(arguments, this, 2901).isSupported) {
            return;
        }
        super.onFirstShow(arguments);
        // The view must be set before the first request, because its results are delivered through
        // this fragment's listener methods.
        presenter.setView(this);
        loadData(true);
    }

    @Override
    public void onLoadError(int errorCode) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[364] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(errorCode, this, 2916).isSupported) {
            return;
        }
        // A failure on the first page leaves nothing on screen, so the state view shows it. Later
        // pages keep the rows already loaded, step the page back and finish load-more as failed.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                stateView.showNetworkError();
            } else if (errorCode == 3) {
                stateView.showEmpty();
            } else {
                stateView.showServerError();
            }
        } else {
            // The toast covers every error code on a later page, because no state view is shown
            // over rows already loaded.
            page--;
            refreshLayout.finishLoadMore(false);
            ToastUtils.show("网络异常");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[345] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2762).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The returned controller is not kept. The call throws IllegalStateException when the
        // fragment is not hosted by a NavController, so such a setup fails at creation.
        NavHostFragment.findNavController(this);

        // Paired with the unregister in onDestroy, so events arrive for the fragment's whole life,
        // not just while its view exists.
        MessageManager.getInstance().register(EventType.COLLECT_CHANGED, eventListener);

        Bundle arguments = getArguments();
        if (arguments != null) {
            key = arguments.getString("key");
            // -1 is the default when the type argument is missing.
            albumType = arguments.getInt("key_musiclist_type", -1);
        }
    }


    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[348] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2791).isSupported) {
            return;
        }
        super.onDestroy();
        if (refreshLayout != null) {
            // refreshLayout stays null when onViewCreated never ran, hence the check.
            refreshLayout.release();
        }
        MessageManager.getInstance().unregister(EventType.COLLECT_CHANGED, eventListener);
    }

    /**
     * Scans linearly by id so a repeated "added" event for the same album is ignored. The
     * AlbumInfo cast relies on the instanceof check in eventListener.
     */
    private void addAlbum(BaseQukuItem item) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[349] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(item, this, 2800).isSupported) {
            return;
        }
        boolean exist = false;
        for (AlbumInfo album : albums) {
            if (album.getId() == item.getId()) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            albums.add((AlbumInfo) item);
            refreshList(albums);
        }
    }

    private void removeAlbum(BaseQukuItem item) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[352] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(item, this, 2823).isSupported) {
            return;
        }
        // Removes every entry with a matching id, not only the first. refreshList runs even when
        // nothing matched.
        for (Iterator<AlbumInfo> iterator = albums.iterator(); iterator.hasNext(); ) {
            AlbumInfo next = iterator.next();
            if (next.getId() == item.getId()) {
                iterator.remove();
            }
        }
        refreshList(albums);
    }

    /**
     * Refreshes only when the flag actually changes, so repeated identical toggles do not call
     * setData again.
     */
    private AlbumAdapter.OnHeaderToggledListener headerToggledListener = (BaseListAdapter listAdapter, int id, boolean toggled) -> {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[385] >> 1) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{listAdapter, id, toggled}, this, 3082).isSupported) {
            return;
        }
        if (toggled != hasHeader) {
            hasHeader = toggled;
            refreshList(albums);
        }
    };

    private void initViews(View rootView) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[355] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(rootView, this, 2843).isSupported) {
            return;
        }
        // The state view shows loading until the first onAlbumList or onLoadError replaces it.
        stateView = new LoadStateView(rootView, this);
        stateView.showLoading();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);
        adapter = new AlbumAdapter(this);

        // Landscape uses 3 columns and portrait 4. The same count goes to the divider so the
        // gutters line up with the grid.
        int columns = ScreenUtils.isLandscape() ? 3 : 4;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns, RecyclerView.VERTICAL, false);
        DividerDecoration divider = new DividerDecoration(columns,
                (int) getResources().getDimension(R.dimen.x15), true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[332] >> 7) & 1) > 0) {
                    SwordProxyResult proxy = SwordProxy.proxyOneArg(position, this, 2664);
                    if (proxy.isSupported) {
                        return (Integer) proxy.result;
                    }
                }
                // In portrait, with 4 columns, a header at position 0 takes 2 cells, so albums at
                // positions 1 and 2 fill the rest of the first row.
                if (position == 0 && hasHeader) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[334] >> 6) & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 2679).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is reported to statistics and forwarded to the
                // inherited itemSelectedListener when one is set.
                StatisticsHelper.INSTANCE.reportScrollState(2, "ALBUM_LIST", newState);
                if (AlbumListFragment2.this.itemSelectedListener != null) {
                    AlbumListFragment2.this.itemSelectedListener.onItemSelected(newState);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter listAdapter, int index) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[335] >> 5) & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{listAdapter, index}, this, 2686).isSupported) {
                    return;
                }
                AlbumInfo item = (AlbumInfo) listAdapter.getItem(index);
                // The album name, made non-empty, serves as both the page title and the child node
                // appended under this page's root source type.
                String noEmptyStr = SourceType.makeNoEmptyStr(item.getName());
                Bundle bundle = BaseFragment.buildArguments(noEmptyStr,
                        SourceType.makeSourceTypeWithRoot(AlbumListFragment2.this.getPageSourceType()).appendChild(noEmptyStr));
                bundle.putSerializable("album", item);
                // The action id must be one defined from the screen this fragment sits under, so
                // -1 takes the search route and any other type the collection route.
                if (AlbumListFragment2.this.albumType == -1) { // 搜索跳转到专辑
                    NavControllerUtils.navigateToIdWithArgs(Navigation.findNavController(rootView), R.id.action_searchFragment_to_albumMusicFragment, bundle, R.id.searchFragment);
                } else { // 我的收藏跳转到专辑
                    NavControllerUtils.navigateToIdWithArgs(Navigation.findNavController(rootView), R.id.action_myCollectionFragment_to_albumMusicFragment, bundle, R.id.MyCollectionFragment);
                }
            }
        });
        adapter.setOnHeaderToggledListener(headerToggledListener);

        setupRefresh();
    }

    private void setupRefresh() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[359] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2873).isSupported) {
            return;
        }
        // The layout is initialised before the scroll bar and listener are attached to it.
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[335] >> 0) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 2681).isSupported) {
                    return;
                }
                // A pull refresh reloads from page 0, and load-more fetches the next page.
                AlbumListFragment2.this.loadData(true);
            }

            @Override
            public void onLoadMore() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[335] >> 6) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 2687).isSupported) {
                    return;
                }
                AlbumListFragment2.this.loadData(false);
            }
        });
    }

    private void loadData(boolean refresh) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[360] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(refresh, this, 2881).isSupported) {
            return;
        }
        if (refresh) {
            // Clearing happens before the request returns. For example, after pages 0 and 1, a
            // refresh empties albums and sets page 0, so the next onAlbumList starts from that
            // response's rows alone.
            page = 0;
            albums.clear();
        } else {
            page++;
        }
        presenter.loadAlbums(albumType, key, page, pageSize);

        if (hasHeader) {
            // With a header present, the ad is requested on every load, refresh and load-more
            // alike.
            presenter.handleAd(AdType.SEARCH_ALBUM_BANNER);
        }
    }

    private void refreshList(List<AlbumInfo> albums) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[369] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(albums, this, 2954).isSupported) {
            return;
        }
        // Collection events can arrive before initViews creates the adapter. They still edit
        // albums, which are then shown by the next refreshList once the adapter exists.
        if (adapter == null) {
            return;
        }
        adapter.setData(albums, hasHeader);
        if (itemChangedListener != null) {
            // The inherited itemChangedListener receives the current count after every change,
            // including zero.
            itemChangedListener.onItemChanged(albums.size());
        }
        // A count of zero, from an empty page or after removing the last album, shows the empty
        // view.
        if (albums.size() <= 0) {
            stateView.showEmpty();
        } else {
            stateView.hideState();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[347] >> 3) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2780).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Views are built here, after super, and every later callback depends on them.
        initViews(view);
    }

    @Override
    public void reportPageIn() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[361] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2894).isSupported) {
            return;
        }
        super.reportPageIn();
        // Mirrors reportPageOut, so the adapter knows whether the page is on screen.
        if (adapter != null) {
            adapter.setPageVisible(true);
        }
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[383] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 3072).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        // A skin change can arrive before the view is created, so both references are checked.
        if (stateView != null) {
            stateView.refreshTextColor();
        }
        if (adapter != null) {
            // Rebinds every row so each one reflects the new skin.
            adapter.notifyDataSetChanged();
        }
    }

    private BaseView eventListener = (QukuItemListener) (BaseQukuItem item, boolean added) -> {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[402] >> 3) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{item, added}, this, 3220).isSupported) {
            return;
        }
        // Only AlbumInfo events are handled, and only when albumType is 16; any other list type
        // ignores collection changes.
        if (item instanceof AlbumInfo && albumType == 16) {
            if (added) {
                addAlbum(item);
            } else {
                removeAlbum(item);
            }
        }
    };
}
