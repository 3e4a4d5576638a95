/*
 * Shows a paged grid of videos for a category key taken from the arguments and opens a playback
 * destination for a tapped video. onCreate reads the key and finds the NavController,
 * onViewCreated builds the grid and the refresh gestures, and onFirstShow attaches the presenter
 * and requests page 0. The presenter answers through onVideosLoaded or onLoadError. Refresh resets
 * page and clears videos, while load-more raises page. Each result is appended to videos and the
 * whole list is handed to the adapter. Paging stops once the loaded count equals the reported
 * total.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import androidx.navigation.NavDirections;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.SearchSuggestListener;
import decoration.DividerDecoration;
import suggest.SuggestItem;
import statistics.StatisticsHelper;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.VideoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import app.toast.ToastUtil;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.VideoListPresenter;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends BaseMvpFragment<SearchSuggestListener, VideoListPresenter>
        implements SearchSuggestListener, LoadStateView.RetryListener {
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private LoadStateView stateView;
    /**
     * Accumulates all pages loaded so far; the adapter and the click handler both use this full
     * list.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Zero-based page sent to the presenter; onLoadError uses page 0 to tell a first-load failure
     * from a load-more failure.
     */
    private int page = 0;
    private int pageSize = 30;
    private NavController navController;
    /**
     * Stays -1 here; only categoryKey comes from the arguments.
     */
    private int categoryId = -1;
    private String categoryKey;

    {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    private void initRefresh() {
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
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

    private void initView(View view) {
        stateView = new LoadStateView(view, this);
        // Loading is shown until the first result or error arrives.
        stateView.showLoading();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        adapter = new VideoAdapter(this);
        // Two columns in landscape, three in portrait; cols repeats the choice so the divider
        // spacing matches the grid, and both are read only when the view is built.
        GridLayoutManager manager =
                new GridLayoutManager(getContext(), ScreenUtils.isLandscape() ? 2 : 3, GridLayoutManager.VERTICAL, false);
        int cols = ScreenUtils.isLandscape() ? 2 : 3;
        DividerDecoration itemDecoration = new DividerDecoration(cols, (int) getResources().getDimension(R.dimen.x15),
                true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll-state change is reported under MV_LIST.
                StatisticsHelper.INSTANCE.reportScrollState(2, "MV_LIST", newState);
            }
        });
        adapter.setOnItemClickListener((adapter1, position) -> {
            // The destination gets the whole loaded list plus the tapped index; for example,
            // tapping the fifth cell passes index 4 and every video loaded so far.
            KwMusic music = new KwMusic();
            music.setType(3);
            music.setVideoList(videos);
            music.setIndex(position);
            NavDirections directions = SongListNavigator.musicDirections(music);
            NavControllerUtils.navigateToDirectionIfDestination(navController, directions,
                    R.id.searchFragment);
        });
        initRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Found in onCreate, before any click can navigate.
        navController = NavHostFragment.findNavController(this);

        if (getArguments() != null){
            // Without arguments the key stays null and is sent to the presenter as null.
            categoryKey = getArguments().getString("key");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            // Null when the view was never created, so release is skipped.
            refreshLayout.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public VideoListPresenter createPresenter() {
        return new VideoListPresenter();
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // The presenter is attached before the first request so its callbacks reach this fragment.
        presenter.attachView(this);
        loadData(true);
    }

    private void loadData(boolean isFresh) {
        if (isFresh) {
            // page is changed before the request; after one load-more it is 1, so a failure then
            // counts as a load-more failure, not a first-load one.
            page = 0;
            videos.clear();
        } else {
            page++;
        }
        presenter.loadVideoList(categoryId,categoryKey, page, pageSize);
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        if (stateView != null) {
            stateView.refreshTextColor();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onVideosLoaded(SuggestItem result) {
        stateView.hideState();
        // Re-enables both gestures that onLoadError may have disabled.
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setLoadMoreEnabled(true);

        List<Video> addVideos = result.getVideos();
        videos.addAll(addVideos);
        // Exact equality: with a total of 60 and pageSize 30, pages 0 and 1 give 60 and stop
        // load-more. If the count never lands exactly on the total, this check does not set the
        // flag.
        if (videos.size() == result.getTotal()) {
            refreshLayout.setNoMoreData(true);
        }
        showVideos(videos);
    }

    @Override
    public void onLoadError(int loadErrorType) {
        // On page 0 nothing is listed yet, so the state view shows type 2 as a network error, type
        // 3 as empty and any other type as a server error, and refresh is disabled. On later pages
        // the list stays, load-more is disabled and only a toast appears.
        if (page == 0) {
            refreshLayout.setRefreshEnabled(false);
            if (loadErrorType == 2) {
                stateView.showNetworkError();
            } else if (loadErrorType == 3) {
                stateView.showEmpty();
            } else {
                stateView.showServerError();
            }
        } else {
            refreshLayout.setLoadMoreEnabled(false);
            ToastUtil.show("网络异常");
        }
    }

    private void showVideos(List<Video> videos) {
        adapter.setData(videos);
    }

    @Override
    public void onRetry() {
        // Restarts from page 0 behind the loading view.
        stateView.showLoading();
        loadData(true);
    }
}
