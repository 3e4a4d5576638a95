/*
 * Shows the books of one sub-classification in a paged grid and opens the album detail screen for
 * a tapped book. onCreate finds the NavController, and onViewCreated reads the SubClassifyBean
 * argument, builds the grid, adapter and refresh listeners, attaches the presenter and asks for
 * page 0. Pull-to-refresh, load-more and retry all go through loadData, which moves the page
 * counter and calls the presenter. The presenter answers through onBookList or onLoadError, which
 * append to the shared books list or show a load state. Most method bodies run only when the
 * matching SwordSwitches bit is unset or SwordProxy reports the call unsupported.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.BookListListener;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.toast.ToastUtil;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.SubClassifyBookPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.adapter.TsRankingAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import decoration.DividerDecoration;

public class TingShuClassifyFragment extends BaseMvpFragment<BookListListener, SubClassifyBookPresenter> implements BookListListener, LoadStateView.RetryListener {
    private TsRankingAdapter adapter;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private LoadStateView stateView;
    private SubClassifyBean subClassifyBean;
    /**
     * Every page received since the last refresh, in arrival order; the adapter is handed this
     * whole list, not the new page alone.
     */
    private List<BookBean> books = new ArrayList();
    /**
     * Set in onCreate and used by the item click listener to open the detail screen.
     */
    private NavController navController = null;
    /**
     * Zero-based index of the last page requested; loadData moves it, and onLoadError steps it
     * back after a failed load-more.
     */
    private int page = 0;
    /**
     * Books per request; a reply shorter than this is taken as the last page.
     */
    private int pageSize = 24;

    /**
     * Wires pull-to-refresh to a page-0 reload and load-more to the next page. It must run after
     * onViewCreated has looked up refreshLayout and scrollBar, since both are dereferenced here.
     */
    private void setupRefresh() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[792] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 6344).isSupported) {
            this.refreshLayout.init();
            this.refreshLayout.setScrollBar(this.scrollBar);
            this.refreshLayout.setRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh() {
                    if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[782] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 6261).isSupported) {
                        TingShuClassifyFragment.this.loadData(true);
                    }
                }

                @Override
                public void onLoadMore() {
                    if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[785] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 6288).isSupported) {
                        TingShuClassifyFragment.this.loadData(false);
                    }
                }
            });
        }
    }

    public TingShuClassifyFragment() {
        // Only sets the layout resource; the views inside it are looked up later in onViewCreated.
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * A refresh resets page to 0 and empties the accumulated books before the request goes out,
     * while a load-more only advances the page. For example, after the first load and two
     * load-mores, the presenter is asked for page 2 with 24 books per page. subClassifyBean is
     * still null here if the fragment was created without arguments.
     */
    private void loadData(boolean refresh) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[794] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(refresh), this, 6357).isSupported) {
            if (refresh) {
                this.page = 0;
                this.books.clear();
            } else {
                this.page++;
            }
            this.presenter.loadSubClassifyBooks(this.subClassifyBean, this.page, this.pageSize);
        }
    }

    @Override
    public void onRetry() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[798] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 6392).isSupported) {
            // Goes back to the loading state and starts over from page 0, dropping any books
            // already held.
            this.stateView.showLoading();
            loadData(true);
        }
    }

    @Override
    public SubClassifyBookPresenter createPresenter() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[786] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6296);
            if (proxyResult.isSupported) {
                return (SubClassifyBookPresenter) proxyResult.result;
            }
        }
        return new SubClassifyBookPresenter();
    }

    @Override
    public void onFragmentPause() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[800] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 6403).isSupported) {
            // Logs the pause with the class name and title, then moves focus to the root view
            // while one exists.
            LogManager.error("kuwolog", getClass().getSimpleName() + '@' + getTitle() + " onFragmentPause");
            if (getView() != null) {
                getView().requestFocus();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[785] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg(bundle, this, 6281).isSupported) {
            super.onCreate(bundle);
            // Looked up once here so that the click listener created in onViewCreated can
            // navigate.
            this.navController = NavHostFragment.findNavController(this);
        }
    }

    @Override
    public void onDestroy() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[786] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 6292).isSupported) {
            super.onDestroy();
            // refreshLayout stays null if no view was ever created, so it is checked before
            // release.
            if (this.refreshLayout != null) {
                this.refreshLayout.release();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[788] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{view, bundle}, this, 6307).isSupported) {
            super.onViewCreated(view, bundle);
            if (getArguments() != null) {
                // The argument is read on each view creation; with no arguments, the earlier
                // value, or null, is kept.
                this.subClassifyBean = (SubClassifyBean) getArguments().getSerializable("subClassifyBean");
            }
            // A fresh LoadStateView is made for each view and stays in the loading state until the
            // first reply or error arrives.
            this.stateView = new LoadStateView(view, this);
            this.stateView.showLoading();
            // Views are looked up and the grid is set up only while recyclerView is unset, so the
            // layout manager and divider are added once per fragment instance rather than stacking
            // on each call.
            if (this.recyclerView == null) {
                this.recyclerView = view.findViewById(R.id.recycle);
                this.refreshLayout = view.findViewById(R.id.refreshLayout);
                this.scrollBar = view.findViewById(R.id.scrollBar);
                // The grid has 3 columns in landscape and 4 in portrait, and the divider gets the
                // same count with x29 spacing.
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), ScreenUtils.isLandscape() ? 3 : 4, GridLayoutManager.VERTICAL, false);
                DividerDecoration dividerDecoration = new DividerDecoration(!ScreenUtils.isLandscape() ? 4 : 3, (int) getResources().getDimension(R.dimen.x29), true);
                this.recyclerView.setLayoutManager(layoutManager);
                this.recyclerView.addItemDecoration(dividerDecoration);
            }
            // The adapter is rebuilt on every view creation; onBookList then feeds it the
            // accumulated list.
            this.adapter = new TsRankingAdapter(this);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseListAdapter adapter, int position) {
                    if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[780] >> 4) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{adapter, Integer.valueOf(position)}, this, 6245).isSupported) {
                        // The tapped book names the next screen: its name, made non-empty by
                        // makeNoEmptyStr, becomes the title and is appended under this page's
                        // source type.
                        BookBean bookBean = (BookBean) adapter.getItem(position);
                        String title = SourceType.makeNoEmptyStr(bookBean.mName);
                        SourceType sourceType = SourceType.makeSourceTypeWithRoot(TingShuClassifyFragment.this.getPageSourceType()).appendChild(title);
                        Bundle arguments = BaseFragment.buildArguments(title, sourceType);
                        // Stored under "bookBean", the key that
                        // TingShuAlbumDetailFragmentArgs.fromBundle requires and rejects when
                        // missing or null.
                        arguments.putParcelable("bookBean", bookBean);
                        NavControllerUtils.navigateToIdWithArgs(TingShuClassifyFragment.this.navController, R.id.action_tingShuClassifyFragment_to_tingShuAlbumDetailFragment, arguments, R.id.tingShuClassifyFragment);
                        // Reports the opening with the path generated from the same source type
                        // passed to the next screen.
                        ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
                    }
                }
            });
            // Order matters here: the refresh listeners are set and the presenter is attached
            // before the first request, so its reply reaches this view.
            setupRefresh();
            this.presenter.attachView(this);
            loadData(true);
        }
    }

    @Override
    public void onBookList(List<BookBean> books) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[796] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg(books, this, 6369).isSupported) {
            Log.e("kuwolog", "onFragmentResume hideStateView");
            // Both indicators are finished first. A null or empty result ends the list and shows
            // the empty state only when no books are loaded; the accumulated list is left unchanged.
            this.refreshLayout.finishLoadMore(true);
            this.refreshLayout.finishRefresh(true);
            if (books == null || books.size() <= 0) {
                this.refreshLayout.setNoMoreData(true);
                if (this.books.isEmpty()) {
                    this.stateView.showEmpty();
                }
                return;
            }
            this.stateView.hideState();
            this.books.addAll(books);
            // A short page is the last one: with pageSize 24, a reply of 10 books turns load-more
            // off, while a full 24 leaves it on.
            if (books.size() < this.pageSize) {
                this.refreshLayout.setNoMoreData(true);
            } else {
                this.refreshLayout.setNoMoreData(false);
            }
            // The adapter receives the whole accumulated list each time, not just the new page.
            this.adapter.setBooks(this.books);
        }
    }

    @Override
    public void onLoadError(int error) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[797] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(error), this, 6383).isSupported) {
            // Page 0 means the initial or refreshed load failed, so the whole screen shows a
            // state: 2 shows network error, 3 shows empty, and anything else shows server error. A
            // failed later page finishes load-more and shows a toast; page steps back so the next
            // load-more asks for the failed page again.
            if (this.page == 0) {
                // Only the refresh indicator is finished here; the chosen state view then covers
                // the list.
                this.refreshLayout.finishRefresh(false);
                if (error == 2) {
                    this.stateView.showNetworkError();
                    return;
                } else if (error == 3) {
                    this.stateView.showEmpty();
                    return;
                } else {
                    this.stateView.showServerError();
                    return;
                }
            }
            this.refreshLayout.finishLoadMore(false);
            // For example, a failed request for page 3 leaves page at 2, and the next load-more
            // asks for 3 again.
            this.page--;
            ToastUtil.show("网络异常");
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onSkinChanged(boolean deep) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[799] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(deep), this, 6395).isSupported) {
            super.onSkinChanged(deep);
            if (this.adapter != null) {
                // Every cell is rebound on each skin change; the adapter is null until the
                // first view is created.
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[787] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(savedInstanceState, this, 6300).isSupported) {
            // Only defers to the base class.
            super.onFirstShow(savedInstanceState);
        }
    }
}
