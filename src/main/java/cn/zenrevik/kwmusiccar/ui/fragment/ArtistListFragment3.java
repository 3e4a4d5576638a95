/*
 * Shows a grid of artists for one list type and key, fetched page by page through the presenter
 * and kept in a single accumulated list. onCreate reads the key and subscribes to music-list and
 * collect events. onViewCreated builds the grid and refresh layout, and onFirstShow attaches the
 * presenter and requests page 0. The presenter answers through onArtistPage or onLoadError, which
 * use the shared page and isRefreshing fields to tell a refresh from a load-more before
 * refreshList pushes the result to the adapter and the state view. For list type 16, collect
 * events edit the list locally instead of reloading it.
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
import event.EventType;
import decoration.DividerDecoration;
import app.listener.empty.EmptyMusicListListener;
import base.BaseView;
import app.message.MessageManager;
import app.listener.QukuItemListener;
import statistics.StatisticsHelper;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArtistListFragment3 extends BaseMvpFragment<ArtistPageListener, ArtistListPresenter> implements ArtistPageListener, LoadStateView.RetryListener {
    private LoadStateView stateView;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private ArtistAdapter artistAdapter;
    private CommonRefreshLayout refreshLayout;
    /**
     * Holds every artist loaded so far across pages, plus local collect edits, and is the list
     * handed to the adapter on each refresh.
     */
    private List<ArtistInfo> artists = new ArrayList<>();
    /**
     * Zero-based index of the page last requested; onLoadError treats 0 as a failed refresh or
     * first load and anything higher as a failed load-more.
     */
    private int page = 0;
    private int pageSize = 24;
    /**
     * Remembers whether the pending request was a refresh, so onArtistPage knows whether to clear
     * the accumulated list first.
     */
    private boolean isRefreshing;
    /**
     * Selects the grid span count, which list-change events trigger a reload, and where a click
     * navigates; -1 sends clicks to the artist page through the search destination.
     */
    private int listType = -1;

    public ArtistListFragment3() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    @Override
    public ArtistListPresenter createPresenter() {
        return new ArtistListPresenter();
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);

        if(stateView != null){
            stateView.refreshTextColor();
        }
        if(null != artistAdapter){
            artistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only for list type 16, a collect event on an artist adds or removes it locally with no
     * server request; other item kinds and list types are ignored.
     */
    private BaseView artistListener = new QukuItemListener() {
        @Override
        public void onQukuItem(BaseQukuItem item, boolean isCollect) {
            if(item instanceof ArtistInfo){
                if(listType == 16){
                    if(isCollect){
                        addArtist(item);
                    }else {
                        removeArtist(item);
                    }
                }
            }
        }
    };

    /**
     * Compares ids so a repeated collect event cannot add the same artist twice; the list is
     * refreshed only when an artist was actually appended at the end.
     */
    private void addArtist(BaseQukuItem item) {
        boolean isContained = false;
        for(ArtistInfo info : artists){
            if(info.getId() == item.getId()){
                isContained = true;
                break;
            }
        }
        if(!isContained){
            artists.add((ArtistInfo)item);
            refreshList(artists);
        }
    }

    /**
     * Removes every entry whose id matches, through the iterator so the loop does not fail with a
     * concurrent modification; the list is refreshed even when nothing matched.
     */
    private void removeArtist(BaseQukuItem item) {
        Iterator<ArtistInfo> iterator = artists.iterator();
        while (iterator.hasNext()){
            if(iterator.next().getId() == item.getId()){
                iterator.remove();
            }
        }
        refreshList(artists);
    }

    /**
     * Reloads from page 0 only when the change concerns this list type: 16 on one fixed key, 12 on
     * "download.finish", and 19 only when both change lists are null; any other type ignores the
     * event.
     */
    private EmptyMusicListListener eventListener = new EmptyMusicListListener() {
        @Override
        public void onListLoaded(String listKey, List<Music> removedMusics, List<Music> insertedMusics) {
            switch (listType) {
                case 16:
                    if (listKey.equals("\u6211\u559c\u6b22\u542c")) {
                        loadArtists(true);
                    }
                    break;
                case 12:
                    if (listKey.equals("download.finish")) {
                        loadArtists(true);
                    }
                    break;
                case 19:
                    if (removedMusics == null && insertedMusics == null) {
                        loadArtists(true);
                    }
                    break;
            }
        }
    };

    /**
     * Pull-down reloads page 0 and load-more asks for the next page; it runs at the end of
     * initView because it needs refreshLayout and scrollBar already found.
     */
    private void initRefresh(){
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadArtists(true);
            }

            @Override
            public void onLoadMore() {
                loadArtists(false);
            }
        });
    }
    private void initView(View rootView) {
        stateView = new LoadStateView(rootView,this);
        // Loading is shown before any request goes out; onArtistPage or an error callback replaces
        // it.
        stateView.showLoading();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StatisticsHelper.INSTANCE.reportScrollState(2, "ARTIST_LIST", newState);
                if(itemSelectedListener != null){
                    itemSelectedListener.onItemSelected(newState);
                }
            }
        });
        artistAdapter = new ArtistAdapter(this);
        // The initial 4 is overwritten in every branch: landscape gives 4 for type 19 and 3
        // otherwise, while portrait gives 6 for type 19 and 4 otherwise.
        int spanCount = 4;
        if(ScreenUtils.isLandscape()){
            if(listType == 19){
                spanCount = 4;
            }else {
                spanCount = 3;
            }
        }else {
            spanCount = listType == 19?6:4;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),spanCount,RecyclerView.VERTICAL,false);
        // The divider is built with the same span count so its spacing lines up with the grid
        // columns.
        DividerDecoration decoration = new DividerDecoration(spanCount,(int)getResources().getDimension(R.dimen.x35),true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(artistAdapter);
        artistAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter baseListAdapter, int position) {
                ArtistInfo info = (ArtistInfo)baseListAdapter.getItem(position);
                String sourceName = SourceType.makeNoEmptyStr(info.getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(sourceName);
                Bundle bundle = BaseFragment.buildArguments(sourceName, sourceType);
                bundle.putSerializable("artistInfo", info);
                // Type -1 navigates from the search screen and type 16 from the collection screen,
                // both passing the artist in the bundle; any other type goes through the local
                // directions with the clicked position.
                if(listType == -1){
                    NavControllerUtils.navigateToIdWithArgs(Navigation.findNavController(rootView), R.id.action_searchFragment_to_artistMusicFragment, bundle, R.id.searchFragment);
                }else if (listType == 16){
                    NavControllerUtils.navigateToIdWithArgs(Navigation.findNavController(rootView), R.id.action_myCollectionFragment_to_artistMusicFragment, bundle, R.id.MyCollectionFragment);
                }else {
                    // pageName is overwritten with the artist name here, and that same name is
                    // used for both title arguments of the directions.
                    ArtistListFragment3.this.pageName = SourceType.makeNoEmptyStr(info.getName());
                    SourceType sourceType2 = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(ArtistListFragment3.this.pageName);
                    LocalFragmentDirections.ToListDirections directions = LocalFragmentDirections.toList(listType, position, pageName, pageName, sourceType2);
                    NavControllerUtils.navigateToDirectionIfDestination(NavHostFragment.findNavController(ArtistListFragment3.this), directions, R.id.LocalHomeFragment);
                }
            }
        });
        initRefresh();
    }

    /**
     * A refresh resets page to 0 and load-more increments it before the request. For example,
     * after pages 0 and 1 have loaded, load-more asks for page 2, while a pull-down asks for page
     * 0 again.
     */
    private void loadArtists(boolean isRefresh) {
        isRefreshing = isRefresh;
        if(isRefresh){
            page = 0;
        }else {
            page++;
        }
        // listKey stays null when the fragment was created without arguments.
        presenter.requestArtistList(listType,listKey,page,pageSize);
    }
    private String listKey;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both subscriptions made here are undone in onDestroy, so they live for the whole
        // fragment lifetime, not just while its view exists.
        MessageManager.getInstance().register(EventType.musicListChanged, this.eventListener);
        MessageManager.getInstance().register(EventType.COLLECT_CHANGED, artistListener);
        Bundle bundle = getArguments();
        if(bundle != null){
            listKey = bundle.getString("key");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // The view is attached before the first request so the presenter's callbacks reach this
        // fragment.
        presenter.attachView(this);
        loadArtists(true);
    }

    @Override
    public void onLoadStart() {

    }
    @Override
    public void onLoadError(int errorType) {
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            // Error type 2 shows the network error view and type 3 clears the list, so refreshList
            // shows the empty state; any other type shows the server error view.
            if (errorType == 2) {
                stateView.showNetworkError();
            } else if (errorType == 3){
                artists.clear();
                refreshList(artists);
            } else {
                stateView.showServerError();
            }
        } else {
            // A failed load-more keeps the artists already shown, steps the page back so the same
            // page is asked for again, and shows a toast.
            page--;
            refreshLayout.finishLoadMore(false);
            ToastUtils.show("网络异常");
        }
    }
    @Override
    public void onArtistPage(KwList<ArtistInfo> list) {
        // Both are finished because this callback serves refresh and load-more alike, and only one
        // of them is actually in progress.
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        stateView.hideState();
        List<ArtistInfo> moreArtists = list.getList();
        // A refresh replaces the list while load-more appends, so clearing must happen before
        // addAll.
        if (isRefreshing) {
            artists.clear();
        }
        artists.addAll(moreArtists);
        // Load-more is disabled once the accumulated count reaches the total. For example, with a
        // total of 50 and pages of 24, three pages give 24+24+2=50.
        if(artists.size() >= list.getTotal()){
            refreshLayout.setLoadMoreEnabled(false);
        }else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        refreshList(artists);
    }

    /**
     * Pushes the list to the adapter, reports its size to any item-changed listener, and shows the
     * empty state when the size is zero or below.
     */
    private void refreshList(List<ArtistInfo> list){
        if(artistAdapter != null){
            artistAdapter.updateData(list);
        }
        if(itemChangedListener != null){
            itemChangedListener.onItemChanged(list.size());
        }
        if(list.size() <= 0){
            stateView.showEmpty();
        }else {
            stateView.hideState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // refreshLayout is still null when the view was never created.
        if(refreshLayout != null){
            refreshLayout.release();
        }
        MessageManager.getInstance().unregister(EventType.musicListChanged, this.eventListener);
        MessageManager.getInstance().unregister(EventType.COLLECT_CHANGED, artistListener);
    }

    @Override
    public void onRetry() {
        stateView.showLoading();
        loadArtists(true);
    }
}
