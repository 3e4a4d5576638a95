/*
 * Shows one category's song sheets as a paged grid and opens a sheet's detail page when it is
 * tapped. onViewCreated reads the category from the arguments, sets up the grid and adapter, and
 * asks the presenter for page 0. Results arrive in onSongListCategories, which appends them to
 * songSheets and redraws the list. onLoadError either shows a full-screen state or rolls the page
 * back. Scrolling to the last item requests the next page while hasMore is set. The page, loading
 * and hasMore fields are shared between these callbacks, and the presenter is attached to this
 * view in onFirstShow.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.SongListCategoryListener;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.SongSheetAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.CategorySongPresenter;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import statistics.StatisticsHelper;

public class SongSheetFragment extends BaseMvpFragment<SongListCategoryListener, CategorySongPresenter>
        implements SongListCategoryListener, View.OnClickListener, LoadStateView.RetryListener {

    private CategoryListInfo categoryInfo;
    private NavController navController;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private SongSheetAdapter adapter;
    private LoadStateView statusView;
    /**
     * loading is set when a scroll-triggered request starts and cleared by both the success and
     * the error callback. It stops overlapping page requests.
     */
    private boolean loading;
    private boolean hasMore;
    private int page = 0;
    /**
     * A returned page with fewer than 20 items ends paging.
     */
    private int pageSize = 20;
    private List<SongListInfo> songSheets = new ArrayList<>();

    public SongSheetFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_songsheet);
    }

    private void initAdapter() {
        adapter = new SongSheetAdapter(this);
        // The method reference receives the adapter and the tapped position.
        adapter.setOnItemClickListener(this::openSongSheet);
    }

    private void openSongSheet(BaseListAdapter baseListAdapter, int position) {
        SongListInfo songListInfo = (SongListInfo) baseListAdapter.getItem(position);
        String currShowName = SourceType.makeNoEmptyStr(songListInfo.getName());
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(currShowName);
        // The generated action carries the sheet itself, its display name and the child source
        // type to the detail page.
        SongSheetFragmentDirections.ToSongListDetailAction action = SongSheetFragmentDirections.toSongListDetail(songListInfo, currShowName, sourceType);

        NavControllerUtils.navigateToDirectionIfDestination(navController, action, R.id.songSheetFragment);
        ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
    }

    /**
     * A first load resets page to 0 and empties the accumulated list. Later loads advance page
     * before the request, so page always holds the index being fetched; for example, page 0
     * loaded, then the first scroll fetches page 1.
     */
    private void loadData(boolean firstLoad) {
        if (firstLoad) {
            page = 0;
            songSheets.clear();
        } else {
            page++;
        }
        presenter.loadCategorySongs(categoryInfo, page, pageSize);
    }

    private void showSongSheets(List<SongListInfo> songSheets) {
        // The adapter always gets the whole accumulated list, not just the newest page.
        adapter.setData(songSheets);
    }

    @Override
    public void onRetry() {
        // The same page is requested again without changing page, because onLoadError has already
        // rolled back any failed increment beyond page 0.
        statusView.showLoading();
        presenter.loadCategorySongs(categoryInfo, page, pageSize);
    }

    @Override
    public CategorySongPresenter createPresenter() {
        return new CategorySongPresenter();
    }

    @Override
    public void onSongListCategories(List<SongListInfo> songListInfos) {
        if (adapter != null) {
            // Clears the loading state the adapter shows for load-more, before the new items are
            // added.
            adapter.clearLoadingState();
        }
        statusView.hideState();
        songSheets.addAll(songListInfos);
        // For example, 20 items leave hasMore true and 7 set it false. A final page of exactly 20
        // leads to one more request.
        hasMore = songListInfos.size() < pageSize ? false : true;
        loading = false;
        showSongSheets(songSheets);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_home:
                // Launches the home screen as a new task rather than navigating inside this app.
                Intent it = new Intent(Intent.ACTION_MAIN, null);
                it.addCategory(Intent.CATEGORY_HOME);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                break;
            case R.id.tv_icon_back:
                navController.popBackStack();
                break;
            case R.id.iv_search:
                SearchFragment.navigateToSearch(v);
                break;
            case R.id.iv_top_relax:
                RelaxFragment.navigate(v, getPageSourceType());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up in onCreate because both opening a sheet and the back button depend on it.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InputMethodLeakFixer.fixInputMethodLeak(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The category must be set before the title is filled in and before loadData passes it to
        // the presenter.
        categoryInfo = SongSheetFragmentArgs.fromBundle(getArguments()).getCategoryListInfo();
        recyclerView = super.initRecyclerView(view, R.id.recycle_view);
        statusView = new LoadStateView(view, this);

        RelativeLayout rlMain = view.findViewById(R.id.rl_content);
        // This cast expects initRecyclerView to have installed a GridLayoutManager; any other
        // manager throws ClassCastException.
        layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items the adapter marks as full-span fill the whole row, and every other item
                // takes one cell.
                if (adapter != null && adapter.isFullSpanItem(position)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StatisticsHelper.INSTANCE.reportScrollState(2, "SONGLIST_CATEGORY_LIST", newState);
                // The check runs only on scroll state changes. For example, with 40 items and
                // position 39 visible, the next page is requested.
                if (hasMore) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // 判断是否滚动到底部
                    if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
                        if (!loading) {
                            // Set before the request so that further scroll events cannot start a
                            // duplicate load.
                            loading = true;
                            adapter.showLoadMore();
                            loadData(false);
                        }
                    }
                }
            }
        });

        ((AutoSplitTextView) view.findViewById(R.id.text_title)).setText(categoryInfo.getName());
        initAdapter();

        recyclerView.setAdapter(adapter);
        loadData(true);
        // The loading view appears after the first request is issued and is hidden in
        // onSongListCategories.
        statusView.showLoading();
        onSkinChanged(SkinManager.getInstance().isNightMode());
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadError(int error) {
        // A first-page failure shows a full-screen state chosen by error code: 2 shows the network
        // error, 3 shows the empty state, and any other code shows the server error. A later-page
        // failure shows a toast and steps page back, so the next scroll retries the same page; for
        // example, page 2 fails, page becomes 1, and the next trigger fetches 2 again.
        if (page == 0) {
            if (error == 2) {
                statusView.showNetworkError();
            } else if (error == 3) {
                statusView.showEmpty();
            } else {
                statusView.showServerError();
            }
        } else {
            ToastUtils.show("网络异常");
            page--;
        }
        // Clearing the flag lets a later scroll to the bottom retry.
        loading = false;
        if (adapter != null) {
            adapter.clearLoadingState();
        }
    }

    @Override
    public void onSkinChanged(boolean isNight) {
        super.onSkinChanged(isNight);
        // The root background follows night mode, and the adapter is redrawn so its items pick up
        // the new skin.
        if (isNight) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // After this the presenter delivers its results to this fragment's callbacks.
        presenter.attachView(this);
    }
}
