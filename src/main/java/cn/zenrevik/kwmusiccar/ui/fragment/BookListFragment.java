/*
 * Shows a paged grid of BookBean items loaded through BookListPresenter. It supports
 * pull-to-refresh, load-more and a load-state view for loading, empty and error screens. Once the
 * view exists, initView wires the grid, the refresh layout and click navigation. onFirstShow
 * registers for collection events, attaches the presenter and requests the first page. loadData
 * keeps the page counter and the accumulated bookList in step: a refresh resets both, a load more
 * advances the page, and the presenter answers through onBookRecommend or onLoadError. Any
 * collection change reloads the list from page 0.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseView;
import app.message.MessageManager;
import app.callback.BookRecommendListener;
import decoration.DividerDecoration;
import event.EventType;
import app.listener.QukuItemListener;
import statistics.StatisticsHelper;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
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
import cn.zenrevik.mvp.presenter.BookListPresenter;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class BookListFragment extends BaseMvpFragment<BookRecommendListener, BookListPresenter>
        implements BookRecommendListener, LoadStateView.RetryListener {

    /**
     * Shows the loading, empty, network-error and server-error states over the list. It is created
     * in initView, so it is null until the view exists.
     */
    private LoadStateView stateLayout;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recycleView;
    private TsRankingAdapter bookListAdapter;
    /**
     * Books from all loaded pages together. Refresh clears it, each successful page is appended to
     * it, and the whole list is handed to the adapter.
     */
    private List<BookBean> bookList = new ArrayList<>();

    /**
     * Read from the "key_musiclist_type" argument in onCreate, and -1 when that argument is
     * absent. It is sent with every request.
     */
    private int listType = -1;
    private String keyword;
    /**
     * Zero-based index of the last requested page. onLoadError treats 0 as a failed refresh, and
     * any other value as a failed load more that must be stepped back.
     */
    private int page = 0;
    /**
     * Serves as both the request size and the end-of-data test. A page shorter than this marks
     * that no more data remains.
     */
    private int pageSize = 30;

    /**
     * Registered for COLLECT_EVENT in onFirstShow and unregistered in onDestroy. Both calls use
     * this one stored instance, so the unregister matches the register.
     */
    private BaseView collectListener = (QukuItemListener) this::onCollectChanged;

    /**
     * Only picks the layout here. All view lookups wait for onViewCreated.
     */
    public BookListFragment() {
        setContentLayoutRes(R.layout.local_only_recycleview);
    }

    /**
     * Runs at the end of initView, after refreshLayout and scrollBar have been found. A pull down
     * maps to a refresh from page 0, and a pull up maps to the next page.
     */
    private void initRefresh() {
        // If this bit of SwordSwitches.switches1 is set and SwordProxy reports the call as
        // supported, the method returns without running its body. The same guard, each with its
        // own bit and id, opens the other methods and listeners in this file.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[272] >> 1) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2178);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[247] >> 3) & 1) > 0) {
                    SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 1980);
                    if (swordProxyResult.isSupported) {
                        return;
                    }
                }
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[247] >> 4) & 1) > 0) {
                    SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 1981);
                    if (swordProxyResult.isSupported) {
                        return;
                    }
                }
                loadData(false);
            }
        });
    }

    /**
     * Builds the list UI inside the inflated root and shows the loading state until the first page
     * answers.
     */
    private void initView(View rootView) {
        int spanCount;
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[267] >> 3) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(rootView, this, 2140);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        stateLayout = new LoadStateView(rootView, this);
        stateLayout.showLoading();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recycleView = rootView.findViewById(R.id.recycle);
        bookListAdapter = new TsRankingAdapter(this);
        // Landscape uses 3 columns and portrait uses 6. The same count goes to the divider
        // decoration, so the spacing follows the columns.
        if (ScreenUtils.isLandscape()) {
            spanCount = 3;
        } else {
            spanCount = 6;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        DividerDecoration itemDecoration = new DividerDecoration(spanCount, (int) getResources().getDimension(R.dimen.x10), true);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(itemDecoration);
        recycleView.setAdapter(bookListAdapter);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[246] >> 1) & 1) > 0) {
                    Object[] proxyArgs = new Object[2];
                    proxyArgs[0] = recyclerView;
                    proxyArgs[1] = Integer.valueOf(newState);
                    SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(proxyArgs, this, 1970);
                    if (swordProxyResult.isSupported) {
                        return;
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Passes each scroll state to the inherited itemSelectedListener when one is set,
                // then reports it to statistics under CHANGTING_COLLECT.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(newState);
                }
                StatisticsHelper.INSTANCE
                        .reportScrollState(2, "CHANGTING_COLLECT", newState);
            }
        });
        bookListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[247] >> 1) & 1) > 0) {
                    Object[] proxyArgs = new Object[2];
                    proxyArgs[0] = adapter;
                    proxyArgs[1] = Integer.valueOf(position);
                    SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(proxyArgs, this, 1978);
                    if (swordProxyResult.isSupported) {
                        return;
                    }
                }
                BookBean bookBean = (BookBean) adapter.getItem(position);
                // The book name becomes a child segment of this page's source type. The arguments
                // carry the title, the source type and the book itself under "bookBean" for the
                // detail page.
                String title = SourceType.makeNoEmptyStr(bookBean.mName);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title);
                Bundle args = BaseFragment.buildArguments(title, sourceType);
                args.putParcelable("bookBean", bookBean);
                // Follows the action to the album detail page, passing MyCollectionFragment's id
                // to the helper along with the arguments.
                NavControllerUtils.navigateToIdWithArgs(Navigation.findNavController(rootView),
                        R.id.action_collect_to_tsAlbumDetailFragment, args, R.id.MyCollectionFragment);
            }
        });
        initRefresh();
    }

    /**
     * Neither the changed item nor the added flag is inspected: every collection event reloads
     * from page 0.
     */
    private void onCollectChanged(BaseQukuItem item, boolean isAdded) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[285] >> 2) & 1) > 0) {
            Object[] proxyArgs = new Object[2];
            proxyArgs[0] = item;
            proxyArgs[1] = Boolean.valueOf(isAdded);
            SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(proxyArgs,
                    this, 2283);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        loadData(true);
    }

    /**
     * Example: with pages 0 and 1 shown (60 books), a refresh sets page to 0 and empties bookList
     * before asking for page 0. A load more instead asks for page 2 and keeps the 60 books.
     */
    private void loadData(boolean isRefresh) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[273] >> 3) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(Boolean.valueOf(isRefresh),
                    this, 2188);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        if (isRefresh) {
            page = 0;
            bookList.clear();
        } else {
            page += 1;
        }
        // The answer comes back through onBookRecommend on success or onLoadError on failure.
        presenter.loadBookList(listType, keyword, page, pageSize);
    }

    /**
     * Pushes the whole bookList to the adapter and reports its size to the inherited
     * itemChangedListener. It returns early when called before initView has built the adapter.
     */
    private void refreshAdapter() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[279] >> 4) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this,
                    2237);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        if (bookListAdapter == null) {
            return;
        }
        bookListAdapter.setBooks(bookList);
        if (itemChangedListener != null) {
            itemChangedListener.onItemChanged(bookList.size());
        }
    }

    /**
     * Called by the load-state view's retry. It shows loading again and restarts from page 0.
     */
    @Override
    public void onRetry() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[280] >> 4) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null,
                    this, 2245);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        stateLayout.showLoading();
        loadData(true);
    }

    /**
     * Builds a new presenter unless the proxy supplies one as its result.
     */
    @Override
    public BookListPresenter createPresenter() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[253] >> 2) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this,
                    2027);
            if (swordProxyResult.isSupported) {
                return (BookListPresenter) swordProxyResult.result;
            }
        }
        return new BookListPresenter();
    }

    /**
     * Reads the list type before the view exists, so the first request already uses it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[253] >> 6) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(savedInstanceState,
                    this, 2031);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            listType = arguments.getInt("key_musiclist_type", -1);
        }
    }

    /**
     * Releases the refresh layout only if initView has run. It then unregisters the same
     * collectListener instance that onFirstShow registered.
     */
    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[254] >> 2) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this,
                    2035);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        MessageManager.getInstance().unregister(EventType.COLLECT_EVENT, collectListener);
    }

    /**
     * initView looks up its views inside this root, so it runs only after the base class has
     * finished creating the view.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[255] >> 1) & 1) > 0) {
            Object[] proxyArgs = new Object[2];
            proxyArgs[0] = view;
            proxyArgs[1] = savedInstanceState;
            SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(proxyArgs, this,
                    2042);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * page still holds the requested index here. At 0 the refresh indicator stops, and code 2
     * shows a network error. Code 3 pushes the list that the refresh already emptied to the
     * adapter and shows the empty state. Any other code does the same push and shows a server
     * error. A failed load more stops the footer and steps page back, so the next pull asks for
     * that page again (page 1 fails, drops to 0, next pull asks for 1). It also shows a toast.
     */
    @Override
    public void onLoadError(int errCode) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[275] >> 1) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(errCode,
                    this, 2202);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (errCode == 2) {
                stateLayout.showNetworkError();
            } else if (errCode == 3) {
                refreshAdapter();
                stateLayout.showEmpty();
            } else {
                refreshAdapter();
                stateLayout.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            page -= 1;
            ToastUtils.showToast("网络异常");
        }
    }

    /**
     * Rebinds every item so the list redraws in the new skin. The adapter is null before initView.
     */
    @Override
    public void onSkinChanged(boolean deep) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[281] >> 3) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(Boolean.valueOf(deep),
                    this, 2252);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        super.onSkinChanged(deep);
        if (bookListAdapter != null) {
            bookListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registration, presenter attach and the first load happen on first show, with attachView
     * placed before loadData so the presenter has its view when the request goes out.
     */
    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[257] >> 3) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(savedInstanceState,
                    this, 2060);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        super.onFirstShow(savedInstanceState);
        MessageManager.getInstance().register(EventType.COLLECT_EVENT, collectListener);
        presenter.attachView(this);
        loadData(true);
    }

    /**
     * Left empty: initView and onRetry already show the loading state.
     */
    @Override
    public void onLoadStart() {
    }

    /**
     * Hides the state overlay and stops whichever of the refresh or load-more indicators was
     * running. With pageSize 30, a page of 30 books keeps load more enabled, while a page of 12
     * marks no more data. The new books are appended to those already held before the adapter is
     * refreshed.
     */
    @Override
    public void onBookRecommend(List<BookBean> books) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[278] >> 3) & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(books, this,
                    2228);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        stateLayout.hideState();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        refreshLayout.setNoMoreData(books.size() < pageSize);
        bookList.addAll(books);
        refreshAdapter();
    }
}
