/*
 * Shows a paged, single-column list of books similar to the one received in the "bookBean"
 * argument. onCreate reads that book, onViewCreated builds the views and registers
 * subscribeListener with the Dispatcher, and onFirstShow binds this fragment as the presenter's
 * view and asks for page 0. The presenter answers through onBookCategory or onLoadError, and both
 * read pageIndex to tell a refresh from a load-more. Pull-to-refresh, load-more and retry all go
 * back through loadBooks. Most methods first test a switch bit; when it is set and the proxy
 * reports the call as supported, the method returns before running its own body.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.book.listener.BookListener;
import app.callback.BookCategoryListener;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.SimilarBookPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.adapter.SearchAlbumAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import dispatch.Dispatcher;
import dispatch.Priority2;
import decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results list of books similar to the book passed in under "bookBean". Rows open the album
 * detail page or subscribe to the book, and they mark the books reported as subscribed.
 */
public class SearchAlbumResultFragment extends BaseMvpFragment<BookCategoryListener, SimilarBookPresenter>
        implements BookCategoryListener, LoadStateView.RetryListener {
    private SearchAlbumAdapter adapter;
    private TextView playStateText; //播放状态
    private LoadStateView stateView;
    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NavController navController;
    private BookBean bookBean;
    private List<ChapterBean> chapters=new ArrayList<>();
    /**
     * Zero-based number of the page last requested; 0 marks a refresh, which decides how results
     * and errors are applied.
     */
    private int pageIndex = 0;
    /**
     * Sent with every request, so each page asks for up to 30 books.
     */
    private int pageSize = 30;
    /**
     * Every row shown so far, in adapter order; null until the first page arrives.
     */
    private List<BookBean> bookList;

    public SearchAlbumResultFragment() {
        // The layout is set here, before any view exists, so the base fragment can inflate it.
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    /**
     * Needs refreshLayout and scrollBar already looked up, which is why initViews calls it only
     * after finding them.
     */
    private void setupRefresh() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[822] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6581).isSupported) {
            return;
        }
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[770] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 6165).isSupported) {
                    return;
                }
                // A pull-to-refresh always restarts from page 0.
                loadBooks(true);
            }

            @Override
            public void onLoadMore() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[771] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 6169).isSupported) {
                    return;
                }
                // Load-more asks for the page after pageIndex.
                loadBooks(false);
            }
        });
    }
    /**
     * Looks up and configures the views, builds the adapter with its click and subscribe handlers,
     * then wires refresh and applies the current skin; the loading state stays up until the first
     * result or error.
     */
    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[821] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 6572).isSupported) {
            return;
        }
        navController = Navigation.findNavController(view);
        view.findViewById(R.id.ll_play).setVisibility(View.GONE);
        playStateText=view.findViewById(R.id.text_play_state);
        stateView = new LoadStateView(view, this);
        stateView.showLoading();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar=view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A grid with one span behaves as a plain vertical list.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        DividerDecoration dividerDecoration = new DividerDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(dividerDecoration);
        adapter = new SearchAlbumAdapter(this);
        recyclerView.setAdapter(adapter);

       // A row click opens the album detail page for that book; setPopUpTo with inclusive true
       // plus single-top removes any detail page already on the back stack instead of stacking a
       // second one.
       adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
           @Override
           public void onItemClick(BaseListAdapter adapter, int position) {
               byte[] switches1 = SwordSwitches.switches1;
               if (switches1 != null && (switches1[770] >> 7 & 1) > 0
                       && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 6168).isSupported) {
                   return;
               }
               BookBean book = (BookBean) adapter.getItem(position);
               String title = getResources().getString(R.string.album_detail);
               // The source type is this page's source type as root with the detail title appended
               // as a child.
               Bundle bundle = BaseFragment.buildArguments(title,SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title));
               bundle.putParcelable("bookBean", book);
               NavOptions navOptions = new NavOptions.Builder()
                       .setLaunchSingleTop(true)
                       .setPopUpTo(R.id.tingShuAlbumDetailFragment, true).build();
               NavControllerUtils.navigateToIdWithOptions(navController,R.id.action_tingShuAlbumDetailFragment_to_me,bundle,navOptions,R.id.tingShuAlbumDetailFragment);

           }
       });
        adapter.setOnItemSubscribeListener(new SearchAlbumAdapter.OnItemPlayListener() {
            @Override
            public void onItemSubscribe(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[770] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 6164).isSupported) {
                    return;
                }

                // Subscribing needs a valid account, otherwise a login dialog is shown; the row's
                // subscribed mark is not changed here but later, when subscribeListener receives
                // the change.
                if (UserInfoHelper.isAccountValid()){
                    presenter.subscribeBook(adapter.getItem(position));
                }else {
                    DialogUtils.showLoginDialog(getContext());
                }
            }
        });
        setupRefresh();
        ImageView playAllImageView=view.findViewById(R.id.img_play_all);
        playAllImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        // Applies the current skin once so the text colour matches before any skin change event
        // arrives.
        onSkinChanged(SkinManager.getInstance().isDarkMode());
    }

   /**
    * With clear true the request restarts at page 0, otherwise pageIndex moves forward one; e.g.
    * after pages 0 and 1 are loaded, a load-more requests page 2 with size 30. The presenter's
    * answer arrives in onBookCategory or onLoadError, which read this same pageIndex.
    */
   private void loadBooks(boolean clear){
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[822] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(clear, this, 6583).isSupported) {
            return;
        }
        if(clear){
            pageIndex=0;
            chapters.clear();
        }else{
            pageIndex++;
        }
       presenter.loadSimilarBooks(bookBean,pageIndex,pageSize);
   }

    /**
     * Left empty: the loading state is shown by initViews and onRetry instead.
     */
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadError(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[823] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(errorCode, this, 6588).isSupported) {
            return;
        }
        // Page 0 failures replace the whole list with a state view: 2 shows a network error, 3
        // shows empty, anything else shows a server error. Later pages keep the loaded rows, end
        // the load-more spinner with a toast and step pageIndex back, so the next load more asks
        // for the failed page again.
        if(pageIndex==0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                stateView.showNetworkError();
            } else if(errorCode==3){
                stateView.showEmpty();
            }else {
                stateView.showServerError();
            }
        }else{
            refreshLayout.finishLoadMore(false);
            // E.g. a failed load-more of page 2 leaves pageIndex at 1, so the next load-more again
            // asks for page 2.
            pageIndex--;
            ToastUtils.showToast("网络异常");
        }

    }

    /**
     * Called from the state view's retry action; shows loading again and restarts from page 0.
     */
    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[823] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6589).isSupported) {
            return;
        }
        stateView.showLoading();
        loadBooks(true);
    }

    /**
     * Returns the proxy's presenter when the proxy handles the call, otherwise a new
     * SimilarBookPresenter.
     */
    @Override
    public SimilarBookPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[808] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6468);
            if (result.isSupported) {
                return (SimilarBookPresenter) result.result;
            }
        }
        return new SimilarBookPresenter();
    }

    @Override
    public void onBookCategory(List<BookBean> dataList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[823] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(dataList, this, 6591).isSupported) {
            return;
        }
        // Any error or loading view is hidden once data arrives.
        stateView.hideState();
        if (pageIndex == 0) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadMore(true);
            // Later pages are appended to a new list built from bookList, so the adapter always
            // receives the full list; e.g. 30 loaded rows plus a 30-row page 1 gives 60 rows.
            List<BookBean> merged = new ArrayList<>();
            if (bookList != null) {
                merged.addAll(bookList);
            }
            merged.addAll(dataList);
            dataList = merged;
        }
        // Kept so subscribe events can find the row by book id.
        bookList=dataList;
        adapter.setData(dataList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[802] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 6421).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // If there are no arguments or no "bookBean" key, bookBean stays null and is still passed
        // to the presenter on each load.
        if(getArguments()!=null){
            Bundle bundle=getArguments();
            if(bundle.containsKey("bookBean")){
                bookBean=bundle.getParcelable("bookBean");
            }
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[820] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6564).isSupported) {
            return;
        }

        super.onDestroy();
        // refreshLayout is only set once initViews has run, so it is checked before release.
        if (refreshLayout!= null) {
            refreshLayout.release();
        }
        // Undoes the registration made in onViewCreated.
        Dispatcher.getInstance().unregisterService(Priority2.BACKGROUND, subscribeListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[772] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 6183).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Registered after initViews, so subscribe events find the adapter already set.
        Dispatcher.getInstance().registerService(Priority2.BACKGROUND, subscribeListener);
    }

    /**
     * Receives subscribe changes from the Dispatcher and updates the matching row's mark. The row
     * is found by comparing mBookId against bookList, whose indexes match adapter positions
     * because the adapter is given that same list; only the first match is updated, and a book not
     * in the list is ignored.
     */
    BookListener subscribeListener = new BookListener() {

        @Override
        public void onSubscribeChanged(BookBean book, boolean subscribed) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[770] >> 6 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{book, subscribed}, this, 6167).isSupported) {
                return;
            }
            if(bookList!=null) {
                int sourceIndex = -1;
                for (int i = 0; i < bookList.size(); i++) {
                    if (bookList.get(i).mBookId == book.mBookId) {
                        sourceIndex = i;
                        break;
                    }
                }

                if (sourceIndex >= 0) {
                    // Both branches pass the subscribed value on unchanged to the adapter.
                    if (subscribed) {
                        adapter.updateItemSubscribeState(sourceIndex, true);
                    } else {
                        adapter.updateItemSubscribeState(sourceIndex, false);
                    }
                }
            }
        }

        @Override
        public void onSubscribeListLoaded() {}
    };

    @Override
    public void onSkinChanged(boolean isDark) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[820] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(isDark, this, 6565).isSupported) {
            return;
        }
        // Dark mode gives the play state text the deep colour and light mode the shallow one.
        super.onSkinChanged(isDark);
        if(isDark){
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text),playStateText);
        }else{
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text),playStateText);
        }
        // The adapter can still be null if this runs before initViews; notifying it rebinds every
        // row so rows pick up the new skin.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onFirstShow(Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[823] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 6585).isSupported) {
            return;
        }
        super.onFirstShow(bundle);
        // The view is bound before the first request so the presenter has a target for its answer.
        presenter.setView(this);
        loadBooks(true);
    }
}
