/*
 * Shows the song-list categories passed in under the "list" argument as a grid and opens a
 * category's song sheets when one is tapped. onCreate reads the category list from the arguments,
 * and onViewCreated then calls initViews. initViews builds the grid, hands the list to a new
 * adapter, reports scroll states and wires item clicks to navigation. The list must therefore be
 * read before the view is created. onDestroy releases the refresh layout if the view was ever
 * built.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.CategoryAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.statistics.SourceType;

import decoration.DividerDecoration;
import statistics.StatisticsHelper;

public class ClassifiedFragment extends DialogBaseFragment {
    private KwList<CategoryListInfo> categories;

    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;
    private CategoryAdapter adapter;
    private RecyclerView recyclerView;
    private NavController navController;

    public ClassifiedFragment() {
        this.categories = categories;
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Only attaches the scroll bar to the refresh layout; it runs at the end of initViews, after
     * both views have been looked up.
     */
    private void refreshData() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private void initViews(View view) {
        navController = NavHostFragment.findNavController(this);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        // Landscape uses 3 columns and portrait 4. The same count goes to the divider decoration
        // so its spacing lines up with the columns.
        int spanCount = ScreenUtils.isLandscape() ? 3 : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        DividerDecoration dividerDecoration = new DividerDecoration(spanCount, (int) getResources().getDimension(R.dimen.x35), true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(dividerDecoration);

        // categories is whatever onCreate read from the arguments, or null when the fragment was
        // created without arguments.
        adapter = new CategoryAdapter(this, categories);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is reported under the "SONGLIST_CATEGORY" tag, with 2
                // passed as the first value.
                StatisticsHelper.INSTANCE.reportScrollState(2, "SONGLIST_CATEGORY", newState);
            }
        });
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter baseListAdapter, int position) {
                // The cast relies on this adapter holding CategoryListInfo items, the type of the
                // list read in onCreate.
                CategoryListInfo categoryListInfo = (CategoryListInfo) baseListAdapter.getItem(position);
                String currShowName = SourceType.makeNoEmptyStr(categoryListInfo.getName());
                // The child source type is this page's root source with the category name
                // appended. Its path is logged as an "OPEN_PAGE" event once navigation has been
                // requested.
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(currShowName);
                Bundle args = BaseFragment.buildArguments(currShowName, sourceType);
                // The whole category object is added next to the title and source type that
                // buildArguments put in the bundle, so the song sheet page receives the category
                // it should load.
                args.putSerializable("categoryListInfo", categoryListInfo);
                NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_classifiedFragment_to_songSheetFragment, args, R.id.songListTypeDetailFragment);
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
            }
        });
        refreshData();
    }

    @Override
    public void onFragmentPause() {
        LogManager.debug("kuwolog",getClass().getSimpleName()+"@"+getTitle()+ " onFragmentPause");
        // getView is null when no view exists, so focus is moved to the root view only while the
        // layout is alive.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        LogManager.debug("kuwolog",getClass().getSimpleName()+"@"+getTitle() + " onFragmentResume");
    }

    @Override
    public void onRestoreArguments(Bundle args) {
        super.onRestoreArguments(args);
    }

    @Override
    public Bundle getExtraParams() {
        return super.getExtraParams();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // This is an unchecked cast. If the "list" key is absent, categories becomes null.
            categories = (KwList<CategoryListInfo>) args.getSerializable("list");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // refreshLayout is assigned only in initViews, so it stays null if the view was never
        // created.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // The page-in report fires only on first show and only when "index" is 0. A missing index
        // defaults to -1, so nothing is reported.
        if (getArguments() != null && getArguments().getInt("index", -1) == 0) {
            reportPageIn();
        }
    }
}
