/*
 * Shows the vinyl albums held by VinylManager in a grid and opens an album page on click.
 * onViewCreated builds the grid, and onFirstShow subscribes to the manager's change event and asks
 * it to load the album list. When the manager signals a change, refreshData reads the manager's
 * current list and pushes it into the adapter, the state view and any item-changed listener. There
 * is no paging here: the refresh layout only gets the scroll bar.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.Vinyl.VinylChangeListener;
import cn.zenrevik.mod.Vinyl.VinylManager;
import cn.zenrevik.statistics.SourceType;

import decoration.DividerDecoration;
import app.message.MessageManager;
import statistics.StatisticsHelper;

import java.util.List;

public class VinylSongListFragment extends DialogBaseFragment implements LoadStateView.RetryListener {
    private LoadStateView stateView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylAlbumAdapter vinylAdapter;
    /**
     * Must run before any data arrives, because refreshData returns early while the adapter is
     * still null.
     */
    private void initView(View rootView) {
        stateView = new LoadStateView(rootView,this);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);
        vinylAdapter = new cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylAlbumAdapter(this,false, ScreenUtils.isLandscape());

        // The grid gets 3 columns in landscape and 6 in portrait, and the divider below takes the
        // same span count.
        int spanCount = ScreenUtils.isLandscape()?3:6;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),spanCount,RecyclerView.VERTICAL,false);
        DividerDecoration decoration = new DividerDecoration(spanCount,(int)getResources().getDimension(R.dimen.x9),true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(vinylAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(itemSelectedListener != null){
                    itemSelectedListener.onItemSelected(newState);
                }
                // Each scroll state change is forwarded to the item-selected listener first and
                // then reported for statistics.
                StatisticsHelper.INSTANCE.reportScrollState(2, "VINYLSONGLIST", newState);
            }
        });
        vinylAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter baseListAdapter, int position) {
                VinylAlbumInfo vinylInfo = (VinylAlbumInfo)baseListAdapter.getItem(position);
                String sourceType = SourceType.makeNoEmptyStr(vinylInfo.getName());
                // The album name, made non-empty, becomes both the source label and the child
                // appended under this page's source type.
                SourceType sourceTypeVinylAlbum = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(sourceType);
                NavController navController = Navigation.findNavController(rootView);
                // The album, its label and the built source type go into the navigation action,
                // together with the collection destination id.
                NavControllerUtils.navigateToDirectionIfDestination(navController, MineSongListNavigator.actionOpenVinylAlbum(vinylInfo, sourceType, sourceTypeVinylAlbum), R.id.MyCollectionFragment);
            }
        });
        refreshLayout.setScrollBar(scrollBar);
    }

    public VinylSongListFragment(){
        setContentLayoutRes(R.layout.local_only_recycleview);
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // Subscribing here rather than in onCreate means change events sent before the first show
        // are not received; the subscription is removed in onDestroy.
        MessageManager.getInstance().register(VinylManager.vinylChangeEvent, vinylListener);
        //请求数据
        stateView.showLoading();
        VinylManager.getInstance().requestAlbumList();
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        // Null until initView has run. When set, every bound item is redrawn on a skin
        // change.
        if(null != vinylAdapter){
            vinylAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Reads the manager's current album list rather than anything carried by the event, so every
     * change notification shows the full latest list.
     */
    private void refreshData(){
        if (vinylAdapter == null) {
            return;
        }
        List<VinylAlbumInfo> list = VinylManager.getInstance().getAlbumList();

        vinylAdapter.setAlbumList(list);

        // An empty list shows the empty state; otherwise any loading or error view is hidden.
        if (list.isEmpty()) {
            stateView.showEmpty();
        } else {
            stateView.hideState();
        }
        if(itemChangedListener != null){
            itemChangedListener.onItemChanged(list.size());
        }

    }
    /**
     * Every vinyl change event re-reads the whole list through refreshData.
     */
    private VinylChangeListener vinylListener = new VinylChangeListener() {
        @Override
        public void onVinylChanged() {
            refreshData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // refreshLayout is still null when the view was never created.
        if (refreshLayout != null) {
            refreshLayout.release();
        }

        MessageManager.getInstance().unregister(VinylManager.vinylChangeEvent, vinylListener);
    }

    @Override
    public void onRetry() {
        stateView.showLoading();
        VinylManager.getInstance().requestAlbumList();
    }
}
