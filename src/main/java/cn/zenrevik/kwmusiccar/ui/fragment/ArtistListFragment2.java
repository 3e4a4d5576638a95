/*
 * Shows a paged grid of artists fetched through an ArtistListPresenter, and opens an artist's
 * songs when one is tapped. onCreate reads the list type from the fragment arguments. onFirstShow
 * attaches the presenter and loads page 0, and the refresh layout's pull-to-refresh and load-more
 * callbacks call loadData with true or false. loadData sets the shared page and refreshing fields
 * before each request; onArtistPage and onLoadError read them when the answer arrives to decide
 * whether to replace or append, and how to show a failure. A MUSIC_LIST listener reloads from page
 * 0 for some list types and is unregistered in onDestroy.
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

import app.callback.ArtistPageListener;
import app.listener.empty.EmptyMusicListListener;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.ArtistAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.ArtistListPresenter;
import cn.zenrevik.statistics.SourceType;
import decoration.DividerDecoration;
import app.message.MessageManager;
import event.EventType;
import statistics.StatisticsHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 本地歌手页
 *
 */
public class ArtistListFragment2 extends BaseMvpFragment<ArtistPageListener, ArtistListPresenter>
        implements ArtistPageListener, LoadStateView.RetryListener {

    private RecyclerView recycler;
    private ArtistAdapter adapter;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private LoadStateView stateView;

    /**
     * Holds every page received since the last refresh, and is the list given to the adapter, so
     * the grid shows all loaded pages, not only the latest one.
     */
    private List<ArtistInfo> artistList = new ArrayList<>();
    /**
     * Set by loadData and read by onArtistPage to decide whether an incoming page replaces
     * artistList or is appended to it.
     */
    private boolean refreshing;
    /**
     * Zero-based index of the page last requested; 0 means a refresh, which onLoadError uses to
     * tell a failed refresh from a failed load-more.
     */
    private int page = 0;

    /**
     * Stays -1 when the arguments lack key_musiclist_type. The values 16, 19 and 12 choose the
     * event handling in musicListener, and 16 also chooses the navigation target on item click.
     */
    private int listType = -1;// 列表类型
    private String keyword;
    /**
     * Number of artists asked for per page; with 30 per page, page 2 covers items 60 to 89.
     */
    private int pageSize = 30;

    public ArtistListFragment2() {
        setContentLayoutRes(R.layout.local_only_recycleview);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When the switch bit is set and SwordProxy reports support, the whole body is skipped,
        // including the super call; the other methods here follow the same pattern.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[300] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 2406).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Read here, before the view exists, so listType is already set when onFirstShow sends
            // the first request.
            listType = args.getInt("key_musiclist_type", -1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[307] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2463).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Registered once the view exists; onDestroy removes the same listener instance.
        MessageManager.getInstance().register(EventType.MUSIC_LIST, musicListener);
    }

    @Override
    public ArtistListPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[313] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2505);
            if (result.isSupported) {
                return (ArtistListPresenter) result.result;
            }
        }
        return new ArtistListPresenter();
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[311] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 2493).isSupported) {
            return;
        }
        super.onFirstShow(savedInstanceState);
        // The view is attached before loadData so the presenter's results can reach onArtistPage
        // and onLoadError.
        presenter.attachView(this);
        loadData(true);
    }

    private void initView(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[303] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 2427).isSupported) {
            return;
        }
        stateView = new LoadStateView(view, this);
        // The loading view stays up until onArtistPage hides it or onLoadError replaces it.
        stateView.showLoading();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recycler = view.findViewById(R.id.recycle);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[278] >> 0 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 2225).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is reported for statistics and also passed on to
                // itemSelectedListener when one is set.
                StatisticsHelper.INSTANCE.reportScrollState(2, "ARTIST_LIST", newState);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(newState);
                }
            }
        });
        adapter = new ArtistAdapter(this);

        // Landscape uses 3 columns and portrait 6. The same span count goes to DividerDecoration
        // so the spacing lines up with the columns.
        int spanCount = ScreenUtils.isLandscape() ? 3 : 6;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        DividerDecoration decoration = new DividerDecoration(spanCount, (int) getResources().getDimension(R.dimen.x10), true);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(decoration);
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[279] >> 6 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2239).isSupported) {
                    return;
                }
                // The tapped artist is read from the adapter by position. Its name, passed through
                // SourceType.makeNoEmptyStr, becomes both the page title and the last node of the
                // source path.
                BaseQukuItem artistInfo = (ArtistInfo) adapter.getItem(position);
                String title = SourceType.makeNoEmptyStr(artistInfo.getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title);
                Bundle bundle = BaseFragment.buildArguments(title, sourceType);
                bundle.putSerializable("artistInfo", artistInfo);
                // Type 16 goes from the collection screen to the artist's music and carries the
                // artist in the bundle. Every other type goes to the list screen from the local
                // home and passes listType and the tapped position instead of the artist object.
                if(listType == 16){
                    NavControllerUtils.navigateToIdWithArgs(Navigation.findNavController(view), R.id.action_myCollectionFragment_to_artistMusicFragment, bundle, R.id.MyCollectionFragment);
                }else{
                    // pageName is not declared in this class, so this assignment changes inherited
                    // state rather than a local value.
                    pageName = SourceType.makeNoEmptyStr(artistInfo.getName());
                    SourceType type = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(pageName);
                    LocalFragmentDirections.ToListDirections toListDirections = LocalFragmentDirections.toList(listType, position, pageName, pageName, type);
                    NavControllerUtils.navigateToDirectionIfDestination(NavHostFragment.findNavController(ArtistListFragment2.this), toListDirections, R.id.LocalHomeFragment);
                }
            }
        });

        initRefreshLayout();
    }

    private void initRefreshLayout() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[306] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2449).isSupported) {
            return;
        }
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[279] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 2238).isSupported) {
                    return;
                }
                // Pull-to-refresh restarts at page 0 and replaces the list; load-more asks for the
                // next page and appends to it.
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[280] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 2244).isSupported) {
                    return;
                }
                loadData(false);
            }
        });
    }

    @Override
    public void onArtistPage(KwList<ArtistInfo> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[314] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(list, this, 2519).isSupported) {
            return;
        }
        // Both indicators are finished because this handler receives the result of either kind of
        // request.
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        stateView.hideState();
        List<ArtistInfo> newList = list.getList();
        // refreshing still holds the flag of the request loadData last sent, so a refresh result
        // clears the old entries before adding the new page.
        if (refreshing)
            artistList.clear();
        artistList.addAll(newList);
        // Load-more is turned off once the accumulated count reaches the total. For example, with
        // a total of 65, the pages add 30 + 30 + 5, which reaches 65 on page 2.
        if (artistList.size() >= list.getTotal()) {
            // 不能加载更多
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }

        updateList(artistList);
    }

    private void updateList(List<ArtistInfo> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[316] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(list, this, 2532).isSupported) {
            return;
        }
        if (adapter != null) {
            adapter.updateData(list);
        }

        // Listeners receive the count of all loaded artists, not the size of the latest page.
        if (itemChangedListener != null) {
            itemChangedListener.onItemChanged(list.size());
        }

        // An empty list shows the empty state, so a refresh that returns no artists replaces the
        // earlier content with it.
        if (list.size() <= 0) {
            stateView.showEmpty();
        } else {
            stateView.hideState();
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadError(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[313] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(errorCode, this, 2511).isSupported) {
            return;
        }

        // page is 0 here only when the failed request was a refresh, because loadData resets it to
        // 0 for refreshes and raises it for load-more.
        if (page == 0) {
            //刷新
            refreshLayout.finishRefresh(false);
            // Code 2 shows the network error view and code 3 is handled as an empty result that
            // clears the list; any other code shows the server error view.
            if (errorCode == 2) {
                stateView.showNetworkError();
            } else if (errorCode == 3) {
                artistList.clear();
                updateList(artistList);
            } else {
                stateView.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            // The page that failed is requested again on the next load-more.
            page--;
            // The list already shown is kept, and a toast reports the failure.
            ToastUtils.show("网络异常");
        }
    }

    private void loadData(boolean isRefresh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[306] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(isRefresh, this, 2454).isSupported) {
            return;
        }
        // Both fields are set before the request so the callbacks can tell a refresh from a
        // load-more; for example, from page 2 a load-more asks for page 3 and a refresh asks for
        // page 0.
        refreshing = isRefresh;
        if (isRefresh) {
            page = 0;
        } else {
            page++;
        }
        presenter.requestArtistList(listType, keyword, page, pageSize);
    }

    private final EmptyMusicListListener musicListener = new EmptyMusicListListener() {
        @Override
        public void onListLoaded(String name, List<Music> removedMusics, List<Music> insertedMusics) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[280] >> 7 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{name, removedMusics, insertedMusics}, this, 2248).isSupported) {
                return;
            }
            // Only three list types react, each to a different event: 16 to the list named 我喜欢听,
            // 19 to an event carrying neither removed nor inserted songs, and 12 to the name
            // download.finish. Other types ignore the event.
            switch (listType) {
                case 16:
                    if (name.equals("我喜欢听")) {
                        loadData(true);
                    }
                    break;
                case 19:
                    if (removedMusics == null && insertedMusics == null) {
                        loadData(true);
                    }
                    break;
                case 12:
                    if (name.equals("download.finish")) {
                        loadData(true);
                    }
                    break;
            }
        }
    };

    /* ==============================================================================================
     * 其他事件
     * =============================================================================================
     */
    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[317] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(deepTheme, this, 2543).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        // stateView and adapter are null until initView runs, so a skin change that arrives
        // earlier skips them.
        if (stateView != null) {
            stateView.refreshTextColor();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[317] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2540).isSupported) {
            return;
        }
        // The loading view covers any error view while page 0 is requested again.
        stateView.showLoading();
        loadData(true);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[302] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2417).isSupported) {
            return;
        }
        super.onDestroy();
        // refreshLayout is null if the view was never created; the event listener is unregistered
        // either way.
        if (refreshLayout != null)
            refreshLayout.release();
        MessageManager.getInstance().unregister(EventType.MUSIC_LIST, musicListener);
    }
}
