/*
 * Shows a paged, single-column list of books for one tag and opens the album detail screen for a
 * tapped book. onCreate reads the tag, the child tag list and a 1-based preselected position from
 * the arguments, and onViewCreated builds the list and refresh listeners, attaches the presenter
 * and asks for page 1. Refresh, load-more and retry all go through loadData. The presenter answers
 * either with onBookPage, which appends to the shared books list and uses the page total to decide
 * whether more can load, or with onLoadError. Most method bodies run only when the matching
 * SwordSwitches bit is unset or SwordProxy reports the call unsupported.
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

import app.callback.BookListPageListener;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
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
import cn.zenrevik.mvp.presenter.TagBookPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.adapter.TsRankingAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import decoration.DividerDecoration;

public class TsRankingFragment extends BaseMvpFragment<BookListPageListener, TagBookPresenter> implements BookListPageListener, LoadStateView.RetryListener {
    private TsRankingAdapter adapter;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private LoadStateView stateView;
    private TSChildTagListInfo tChildTagListInfo;
    private TSTagInfo tagInfo;
    /**
     * 1-based position to scroll to once the first page arrives; 0, the value when the argument is
     * absent, means no scroll.
     */
    private int selectIndex = 0;
    /**
     * Every book received since the last refresh, in arrival order; onBookPage compares its size
     * with the server total.
     */
    private List<BookBean> books = new ArrayList();
    private NavController navController = null;
    /**
     * One-based page index: 1 is the first page, and both loadData and onLoadError test against 1.
     */
    private int page = 1;
    /**
     * Books asked for per request.
     */
    private int pageSize = 24;

    /**
     * Wires pull-to-refresh to a page-1 reload and load-more to the next page. It must run after
     * onViewCreated has looked up refreshLayout and scrollBar, since both are dereferenced here.
     */
    private void setupRefresh() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[878] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 7032).isSupported) {
            this.refreshLayout.init();
            this.refreshLayout.setScrollBar(this.scrollBar);
            this.refreshLayout.setRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh() {
                    if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[797] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 6378).isSupported) {
                        TsRankingFragment.this.loadData(true);
                    }
                }

                @Override
                public void onLoadMore() {
                    if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[797] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 6384).isSupported) {
                        TsRankingFragment.this.loadData(false);
                    }
                }
            });
        }
    }

    public TsRankingFragment() {
        // Landscape uses only_recycleview_ver and portrait uses only_recycleview; the choice is
        // fixed when the fragment is constructed.
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.only_recycleview_ver);
        } else {
            setContentLayoutRes(R.layout.only_recycleview);
        }
    }

    /**
     * A refresh sets page back to 1 and clears books, while a load-more only advances the page.
     * tagInfo must have been supplied under "tsTagInfo", because its id is read on every request.
     * For example, the first load asks for page 1, and two load-mores then ask for pages 2 and 3,
     * 24 books each.
     */
    private void loadData(boolean refresh) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[880] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(refresh), this, 7042).isSupported) {
            if (refresh) {
                this.page = 1;
                this.books.clear();
            } else {
                this.page++;
            }
            this.presenter.loadTagBooks(this.tChildTagListInfo, this.tagInfo.getId(), this.page, this.pageSize);
        }
    }

    @Override
    public void onRetry() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[885] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 7088).isSupported) {
            // Goes back to the loading state and starts over from page 1, dropping any books
            // already held.
            this.stateView.showLoading();
            loadData(true);
        }
    }

    @Override
    public TagBookPresenter createPresenter() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[863] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6908);
            if (proxyResult.isSupported) {
                return (TagBookPresenter) proxyResult.result;
            }
        }
        return new TagBookPresenter();
    }

    @Override
    public void onFragmentPause() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[887] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 7099).isSupported) {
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
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[809] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(bundle, this, 6478).isSupported) {
            super.onCreate(bundle);
            // Looked up once here so that the click listener created in onViewCreated can
            // navigate.
            this.navController = NavHostFragment.findNavController(this);
            // Arguments are read only once, at creation; selectIndex stays 0 when "select" is
            // absent because getInt then returns 0.
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.tagInfo = (TSTagInfo) arguments.getSerializable("tsTagInfo");
                this.tChildTagListInfo = (TSChildTagListInfo) arguments.getSerializable("tSChildTagListInfo");
                this.selectIndex = arguments.getInt("select");
            }
        }
    }

    @Override
    public void onDestroy() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[843] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 6747).isSupported) {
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
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[869] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{view, bundle}, this, 6955).isSupported) {
            super.onViewCreated(view, bundle);
            // A fresh LoadStateView is made for each view and stays in the loading state until the
            // first reply or error arrives.
            this.stateView = new LoadStateView(view, this);
            this.stateView.showLoading();
            // Views are looked up and the list is set up only while recyclerView is unset, so the
            // layout manager and divider are added once per fragment instance rather than stacking
            // on each call.
            if (this.recyclerView == null) {
                this.recyclerView = view.findViewById(R.id.recycle);
                this.refreshLayout = view.findViewById(R.id.refreshLayout);
                this.scrollBar = view.findViewById(R.id.scrollBar);
                // One span per row, so the books scroll as a single column.
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
                DividerDecoration dividerDecoration = new DividerDecoration(4, (int) getResources().getDimension(R.dimen.x29), true);
                this.recyclerView.setLayoutManager(layoutManager);
                this.recyclerView.addItemDecoration(dividerDecoration);
            }
            // The adapter is rebuilt on every view creation; onBookPage then feeds it the
            // accumulated list.
            this.adapter = new TsRankingAdapter(this);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseListAdapter adapter, int position) {
                    if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[798] >> 0) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{adapter, Integer.valueOf(position)}, this, 6385).isSupported) {
                        // The tapped book names the next screen: its name, made non-empty by
                        // makeNoEmptyStr, becomes the title and is appended under this page's
                        // source type.
                        BookBean bookBean = (BookBean) adapter.getItem(position);
                        String title = SourceType.makeNoEmptyStr(bookBean.mName);
                        SourceType sourceType = SourceType.makeSourceTypeWithRoot(TsRankingFragment.this.getPageSourceType()).appendChild(title);
                        Bundle arguments = BaseFragment.buildArguments(title, sourceType);
                        // Stored under "bookBean", the key that
                        // TingShuAlbumDetailFragmentArgs.fromBundle requires and rejects when
                        // missing or null.
                        arguments.putParcelable("bookBean", bookBean);
                        NavControllerUtils.navigateToIdWithArgs(TsRankingFragment.this.navController, R.id.action_tsRankFragment_to_tingShuAlbumDetailFragment, arguments, R.id.tsRankingFragment);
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
    public void onBookPage(KwList<BookBean> page) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[881] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(page, this, 7054).isSupported) {
            Log.e("kuwolog", "onFragmentResume hideStateView");
            // Every reply hides the state view, including one that carries no books.
            this.stateView.hideState();
            this.refreshLayout.finishLoadMore(true);
            this.refreshLayout.finishRefresh(true);
            List<BookBean> books = page.getList();
            this.books.addAll(books);
            // More is offered while the accumulated count is below the server's total. For
            // example, a total of 50 with pages of 24 gives 24 and then 48 (more), and finally 50
            // (no more).
            if (this.books.size() < page.getTotal()) {
                this.refreshLayout.setNoMoreData(false);
            } else {
                this.refreshLayout.setNoMoreData(true);
            }
            this.adapter.setBooks(this.books);
            // Scroll to the entry preselected by the caller (1-based)
            if (this.selectIndex > 0 && this.page == 1) {
                // The scroll happens only when page is 1, so a load-more does not jump back,
                // though each refresh scrolls there again; select 5 scrolls to position 4.
                this.recyclerView.scrollToPosition(this.selectIndex - 1);
            }
        }
    }

    @Override
    public void onLoadError(int error) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[884] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(error), this, 7073).isSupported) {
            // Page 1 means the initial or refreshed load failed, so the whole screen shows a
            // state: 2 shows network error, 3 shows empty, and anything else shows server error. A
            // failed later page keeps the loaded list and shows a toast; page steps back so the
            // next load-more asks for the failed page again.
            if (this.page == 1) {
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
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[886] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(deep), this, 7092).isSupported) {
            super.onSkinChanged(deep);
            if (this.adapter != null) {
                // Every row is rebound on each skin change.
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[865] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(savedInstanceState, this, 6927).isSupported) {
            // Only defers to the base class.
            super.onFirstShow(savedInstanceState);
        }
    }
}
