/*
 * Searches books by the "key" argument in pages of 24, adding each page's results to one list
 * shown in a grid. `loadData` sets the page index and asks the presenter, and the presenter
 * answers through the `BookSearchListener` callbacks `onSearchBook` or `onLoadError`.
 * Pull-to-refresh and the retry action restart from page 0. Load-more moves to the next page, and
 * a failed load-more moves the index back. The presenter is attached in `onFirstShow` before the
 * first request, so results have a view to reach.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.tingshu.adapter.TsRankingAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.SearchBookPresenter;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import app.callback.BookSearchListener;
import decoration.DividerDecoration;

public class SearchBookFragment extends BaseMvpFragment<BookSearchListener, SearchBookPresenter> implements BookSearchListener, LoadStateView.RetryListener {
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private LoadStateView pageStateHelper;
    private TsRankingAdapter bookAdapter;
    /**
     * Stays null when no arguments were given and is passed to the presenter unchanged.
     */
    private String searchKey;
    private List<BookBean> books = new ArrayList<>();
    /**
     * Zero-based index of the last requested page; `onLoadError` uses it to tell a first-page
     * failure from a load-more failure.
     */
    private int page = 0;
    private int pageSize = 24;

    public SearchBookFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    @Override
    public SearchBookPresenter createPresenter() {
        return new SearchBookPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchKey = bundle.getString("key");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view){
        pageStateHelper = new LoadStateView(view, this);
        pageStateHelper.showLoading();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        bookAdapter = new TsRankingAdapter(this);
        int spanCount;
        // Uses 3 columns in landscape and 4 in portrait; the divider below takes the same count so
        // spacing matches the columns.
        if (ScreenUtils.isLandscape()) {
            spanCount = 3;
        } else {
            spanCount = 4;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        DividerDecoration divider = new DividerDecoration(spanCount, (int) getResources().getDimension(R.dimen.x13), true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(bookAdapter);
        bookAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                BookBean bookBean = (BookBean) adapter.getItem(position);
                String title = SourceType.makeNoEmptyStr(bookBean.mName);
                Bundle bundle = BaseFragment.buildArguments(title, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title));
                bundle.putParcelable("bookBean", bookBean);
                NavControllerUtils.navigateToIdWithArgs(Navigation.findNavController(view), R.id.action_searchFragment_to_tingShuAlbumDetailFragment, bundle, R.id.searchFragment);
            }
        });
        initRefresh();
    }

    private void initRefresh() {
        // Initialises the layout before the scroll bar and listener are attached to it.
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }

            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    /**
     * For example, with pages 0 and 1 loaded (48 books), load-more sets page to 2 and requests
     * page 2 with size 24, while a refresh sets page to 0 and starts a new list.
     */
    private void loadData(boolean startFromHead) {
        if (startFromHead) {
            page = 0;
            // The adapter keeps showing the old rows until the next `onSearchBook` pushes the
            // rebuilt list.
            books.clear();
        } else {
            page++;
        }
        presenter.searchBooks(searchKey, page, pageSize);
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // Attaching before `loadData` lets the first response reach `onSearchBook`.
        presenter.attachView(this);
        loadData(true);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onSearchBook(SearchBookInfo searchBookInfo) {
        pageStateHelper.hideState();
        // Both the refresh and the load-more are finished because this callback does not know
        // which one started the request.
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<BookBean> books = searchBookInfo.getBooks();
        this.books.addAll(books);
        // For example, if the total is 50, pages of 24, 24 and 2 bring the list to 50 and turn
        // load-more off; at 48 it stays on.
        if (this.books.size() == searchBookInfo.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        // Passes the whole accumulated list, not just the newest page.
        showBooks(this.books);
        if (itemChangedListener != null) {
            // Reports the total number of books loaded so far, not the size of the latest page.
            itemChangedListener.onItemChanged(this.books.size());
        }
    }

    private void showBooks(List<BookBean> books) {
        if (bookAdapter != null) {
            bookAdapter.setBooks(books);
        }
    }

    @Override
    public void onLoadError(int errorCode) {
        // Page 0 means a refresh or first load failed, which replaces the page with a full-screen
        // state; otherwise only a toast is shown.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            // 2: network error, 3: empty result
            if (errorCode == 2) {
                pageStateHelper.showNetworkError();
            } else if (errorCode == 3) {
                pageStateHelper.showEmpty();
            } else {
                pageStateHelper.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            // For example, a failed request for page 2 moves the index back to 1, so the next
            // load-more asks for page 2 again.
            page--;
            ToastUtils.show("网络异常");
        }

    }

    @Override
    public void onRetry() {
        // Shows the loading state again and restarts from page 0 with a cleared list.
        pageStateHelper.showLoading();
        loadData(true);
    }

    @Override
    public void onSkinChanged(boolean deep) {
        super.onSkinChanged(deep);
        if (bookAdapter != null) {
            // Rebinds every item after a skin change.
            bookAdapter.notifyDataSetChanged();
        }
    }
}
