/*
 * Shows a paged three-column grid of artists through ArtistListPresenter, using the category and
 * letter read from the arguments in onCreate. load() sets the page index and sends the request,
 * and the presenter answers with onArtistPage or onLoadError. Page 0 replaces the held artists and
 * later pages are appended to them. Load-more stays on while fewer artists are held than the
 * reply's total. The callbacks read page to tell a first-page reply from a load-more reply, so
 * page and artists are the state the request path and the callbacks share.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.callback.ArtistPageListener;
import app.core.ToastUtils;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.ArtistAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.ArtistListPresenter;
import cn.zenrevik.statistics.SourceType;
import decoration.DividerDecoration;

/**
 * One page of ArtistLetterFragment: the artists of a library category ("id") under one index
 * letter ("mIndex"), a paged grid; a tap opens the artist's page.
 */
public class ArtistListFragment extends BaseMvpFragment<ArtistPageListener, ArtistListPresenter>
        implements ArtistPageListener, LoadStateView.RetryListener {
    /**
     * Number of artists asked for per request.
     */
    private static final int PAGE_SIZE = 24;
    private LoadStateView stateView;
    private CommonRefreshLayout refreshLayout;
    private ArtistAdapter adapter;
    /**
     * All artists loaded so far, across pages; the list outlives a recreated view and is handed
     * whole to the adapter on each update.
     */
    private final List<ArtistInfo> artists = new ArrayList<>();
    private int categoryId;
    private String letter;
    /**
     * Index of the last requested page, counted from 0.
     */
    private int page;

    public ArtistListFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    @Override
    public ArtistListPresenter createPresenter() {
        return new ArtistListPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt without a default gives 0 when "id" is absent; a missing "mIndex" leaves
            // letter null.
            categoryId = args.getInt("id");
            letter = args.getString("mIndex");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page the pager lets go and makes again gets its own root view back (BaseFragment),
        // still set up and showing the artists it loaded once: it keeps them, and only takes back
        // its presenter, detached with the view, for its refresh and next pages. Its request went
        // with the view, so a page whose artists never came asks for them again.
        if (adapter != null) {
            presenter.attachView(this);
            if (artists.isEmpty()) {
                load(true);
            }
            return;
        }
        // Reached only on the first view; the adapter set below marks the setup as done.
        stateView = new LoadStateView(view, this);
        stateView.showLoading();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = view.findViewById(R.id.recycle);
        // The span of 3 has to match the DividerDecoration's column count on the next line, so
        // change both together.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerDecoration(3, (int) getResources().getDimension(R.dimen.x35), true));
        adapter = new ArtistAdapter(this);
        adapter.setOnItemClickListener((listAdapter, position) -> openArtist((ArtistInfo) listAdapter.getItem(position)));
        recyclerView.setAdapter(adapter);
        refreshLayout.init();
        refreshLayout.setScrollBar((CommonScrollBar) view.findViewById(R.id.scrollBar));
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                load(true);
            }

            @Override
            public void onLoadMore() {
                load(false);
            }
        });
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // The first attach and first load happen on first show; later views reattach in
        // onViewCreated instead.
        presenter.attachView(this);
        load(true);
    }

    private void load(boolean refresh) {
        // Refresh resets to 0, and load-more steps up, for example from 2 to 3; the presenter gets
        // the page index with PAGE_SIZE.
        page = refresh ? 0 : page + 1;
        presenter.requestArtistsByCategory(categoryId, letter, page, PAGE_SIZE);
    }

    private void openArtist(ArtistInfo info) {
        String name = SourceType.makeNoEmptyStr(info.getName());
        // The name is made non-empty, and the page path is rooted at this page's source type with
        // the artist's name appended.
        Bundle bundle = BaseFragment.buildArguments(name, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(name));
        // ArtistFragmentArgs2 requires this key and throws without it.
        bundle.putSerializable("artistInfo", info);
        NavControllerUtils.navigateToIdWithArgs(NavHostFragment.findNavController(this),
                R.id.action_artistFragment_to_artistMusicFragment, bundle, R.id.artistFragment);
    }

    /**
     * Left empty: the loading state is shown at setup and on retry instead.
     */
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadError(int errorType) {
        // A failed load-more rolls the index back, so the next load-more asks for the same page
        // again (page 3 fails, page becomes 2, the next try requests 3). The artists already shown
        // stay.
        if (page > 0) {
            page--;
            refreshLayout.finishLoadMore(false);
            ToastUtils.show("网络异常");
            return;
        }
        refreshLayout.finishRefresh(false);
        if (errorType == 2) {
            stateView.showNetworkError();
        } else if (errorType == 3) {
            artists.clear();
            adapter.updateData(artists);
            stateView.showEmpty();
        } else {
            stateView.showServerError();
        }
    }

    @Override
    public void onArtistPage(KwList<ArtistInfo> list) {
        // A reply can answer either a refresh or a load-more, so both are finished.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        if (page == 0) {
            artists.clear();
        }
        artists.addAll(list.getList());
        // For example, with a total of 50, holding 48 after two pages keeps load-more on, and the
        // third page reaching 50 turns it off.
        refreshLayout.setLoadMoreEnabled(artists.size() < list.getTotal());
        adapter.updateData(artists);
        stateView.hideState();
    }

    @Override
    public void onRetry() {
        // A retry always starts over from page 0.
        stateView.showLoading();
        load(true);
    }
}
