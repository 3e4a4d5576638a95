/*
 * Shows a book's chapters in a paged, pull-to-refresh list where the user can play them, download
 * them, or delete downloaded ones. loadChapters sets pageIndex and calls
 * presenter.requestChapters. The reply arrives in onChapterListInfo, which either shows it
 * directly (download mode) or passes it to presenter.processChapterInfo, which answers through
 * onChapters. Both paths end in showChapters, which appends to the shared chapters list. Arguments
 * are read in onCreate, views and the two Dispatcher observers are set up in onViewCreated, and
 * the first load waits for onFirstShow, which attaches the presenter.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ChapterListListener;

import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.changtingkit.service.PlayDelegate;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.ChapterListPresenter;
import cn.zenrevik.tingshu.adapter.ChapterAdapter;

import decoration.DividerDecoration;

import dispatch.Dispatcher;
import dispatch.Priority2;

import java.util.ArrayList;
import java.util.List;

import app.manager.ManagerHub;

import app.book.listener.ChapterListener;

import bookapi.BookOrderRequest;

import playback.PlayObserver;

import cn.zenrevik.changtingkit.db.entity.DownloadTask;

/**
 * Acts as the presenter's view callback and as the retry target of the load-state view.
 */
public class ChapterListFragment extends BaseMvpFragment<ChapterListListener, ChapterListPresenter> implements ChapterListListener, LoadStateView.RetryListener {
    /**
     * Zero-based index of the most recently requested page; reset on refresh, raised on load-more
     * and lowered again when a load-more fails.
     */
    private int pageIndex = 0;
    /**
     * Page size passed to every requestChapters call.
     */
    private int pageSize = 30;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private LinearLayout playLayout;
    private LoadStateView statusView;
    private TextView playStateText;
    /**
     * Accumulates every loaded page in order; the same instance is handed to the adapter and to
     * playBook, so adapter positions index straight into it.
     */
    private List<ChapterBean> chapters = new ArrayList<>();
    private BookBean bookBean;
    private ChapterAdapter adapter;
    /**
     * Taken from the "isDownload" argument; it puts the adapter in download mode, is passed to
     * requestChapters, and makes onChapterListInfo skip presenter processing.
     */
    private boolean isDownload;

    /**
     * Registered with Dispatcher at IDLE priority; only task state changes and chapter-add results
     * do anything here.
     */
    ChapterListener downloadObserver = new ChapterListener() {

        @Override
        public void onTasksDeleted(List<DownloadTask> tasks) {
        }

        @Override
        public void onTaskProgressChanged(DownloadTask task) {
        }

        @Override
        public void onTaskStateChanged(DownloadTask task) {
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onTaskDeleted(DownloadTask task) {
        }

        @Override
        public void onChapterAddResult(ChapterBean chapterBean, int errorCode, String msg) {
            LogManager.debug("kuwolog", "IChangTingDownloadObserver_SingleAddResult:" + errorCode + "msg:" + msg);
            if (adapter != null) adapter.notifyDataSetChanged();
            // The purchase prompt appears only while the album detail fragment is the top
            // fragment, so add results arriving elsewhere just refresh the list.
            if (NavControllerUtils.getTopFragment() instanceof TingShuAlbumDetailFragment) {
                // Applies only to chapters with mPayType 0 that failed with one of these three
                // codes; the book's charge info is then fetched to choose the prompt.
                if (chapterBean.mPayType == 0 && (errorCode == -5 || errorCode == -6 || errorCode == -7)) {
                    BookOrderRequest req = new BookOrderRequest();
                    req.setBookId(chapterBean.mBookId);
                    BookChargeApi.requestChargeInfo(req, new BookChargeCallback<BookChargeInfo>() {
                        @Override
                        public void onResponse(BookChargeRequest call, BookChargeInfo result) {
                            if (result != null) {
                                // VIP books open the audiobook pay page on the active activity;
                                // other books only show a toast asking the user to buy the book. A
                                // null result shows nothing.
                                if (result.isVIP) {
                                    JumpUtils.openAudioBookPay(MainActivity.getActiveActivity());
                                } else {
                                    ToastUtils.show(getResources().getString(R.string.tips_need_buy_book));
                                }
                            }
                        }
                    });
                }
            }
        }
    };
    /**
     * Registered at CRITICAL priority; every playback event redraws the whole list so each row's
     * play indicator follows the player.
     */
    private PlayObserver playStateObserver = new PlayObserver() {
        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode errorCode, long bookId, long chapterId) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRealPlay() {
            super.onRealPlay();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPause() {
            super.onPause();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onContinue() {
            super.onContinue();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayStop(boolean finished) {
            super.onPlayStop(finished);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onWaitForBuffering() {
            super.onWaitForBuffering();
            adapter.notifyDataSetChanged();
        }
    };

    public ChapterListFragment() {
        // The layout is chosen in the constructor so the base fragment can inflate it when the
        // view is created.
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    /**
     * Pull-to-refresh reloads from page 0, and load-more fetches the next page. This must run
     * after refreshLayout and scrollBar are looked up.
     */
    private void initRefreshLayout() {
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadChapters(true);
            }

            @Override
            public void onLoadMore() {
                loadChapters(false);
            }
        });
    }

    private void initViews(View view) {
        playStateText = view.findViewById(R.id.text_play_state);
        statusView = new LoadStateView(view, this);
        // The loading state stays up until showChapters hides it or onLoadError replaces it.
        statusView.showLoading();
        playLayout = view.findViewById(R.id.ll_play);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play-all starts at chapter 0 of what is loaded so far and does nothing while the
                // list is empty.
                if (chapters.size() > 0) {
                    AudioPlayController.getInstance().playBook(bookBean, chapters, 0);
                }
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A one-column vertical grid, so it behaves as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        DividerDecoration decoration = new DividerDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        adapter = new ChapterAdapter(this);
        // Download mode is set before the adapter is attached, so the first layout already uses
        // the right row mode.
        adapter.setDownloadMode(isDownload);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter baseListAdapter, int position) {
                // The clicked position indexes the shared chapters list, so playback starts at
                // that chapter with the whole loaded list as its queue.
                AudioPlayController.getInstance().playBook(bookBean, chapters, position);
            }
        });
        adapter.setDownloadClickListener(new ChapterAdapter.PlayClickListener() {
            @Override
            public void onClick(int position) {
                // Without a connection nothing is queued or retried; only the network error toast
                // is shown.
                if (!NetworkStateUtil.isConnected()) {
                    ToastUtils.show(getString(R.string.network_error));
                    return;
                }
                ChapterBean chapter = adapter.getItem(position);
                // Download tasks are keyed by the chapter's mRid.
                DownloadTask task = ManagerHub.getDownloadMgr().getTaskById(chapter.mRid);
                // A chapter with no task is queued with checkAndDownload, and the toast appears
                // only when it returns 0. An existing task is retried if it failed; otherwise the
                // user is told it is already downloaded.
                if (task == null) {
                    downloadChapter(bookBean, chapter);
                    int result = ManagerHub.getDownloadMgr().checkAndDownload(bookBean, chapter, true);
                    if (result == 0) {
                        ToastUtils.show("已添加到下载列表");
                    }
                } else {
                    if (task.state != DownloadState.Failed)
                        ToastUtils.show("该章节已经下载");
                    else
                        ManagerHub.getDownloadMgr().startTask(task, true);

                }
            }
        });
        adapter.setDeleteClickListener(new ChapterAdapter.DeleteClickListener() {
            @Override
            public void onClick(int position) {
                // Delete looks up the task by mRid. On success it reloads from page 0, so the list
                // is rebuilt without the removed chapter.
                ChapterBean chapter = adapter.getItem(position);
                DownloadTask task = ManagerHub.getDownloadMgr().getTaskById(chapter.mRid);
                boolean result = ManagerHub.getDownloadMgr().deleteTask(task);
                if (result) {
                    ToastUtils.show("已删除");
                    loadChapters(true);
                } else {
                    ToastUtils.show("删除失败");
                }
            }
        });
        // Called only here, after refreshLayout and scrollBar have been assigned above.
        initRefreshLayout();
        ImageView playAll = view.findViewById(R.id.img_play_all);
        playAll.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        // Applies the current skin at once, so the play text has the right color before any
        // skin-change event arrives.
        onSkinChanged(SkinManager.getInstance().isDeep());
    }

    @Override
    public ChapterListPresenter createPresenter() {
        return new ChapterListPresenter();
    }

    /**
     * A refresh resets to page 0 and empties chapters before the request, so the next showChapters
     * starts fresh. A load-more increments first: after pages 0 and 1, it asks for page 2.
     */
    private void loadChapters(boolean isRefresh) {

        if (isRefresh) {
            pageIndex = 0;
            chapters.clear();
        } else {
            pageIndex++;
        }
        presenter.requestChapters(bookBean, pageIndex, pageSize, isDownload);
    }


    @Override
    public void onChapterListInfo(ChapterListInfo info) {
        // In download mode the returned chapter beans are shown as they are; otherwise the
        // presenter processes them and replies through onChapters.
        if (isDownload) {

            List<ChapterBean> chapterBeans = info.getChapterBeans();
            showChapters(info, chapterBeans);
        } else {
            presenter.processChapterInfo(bookBean, info);
        }
    }

    private void showChapters(ChapterListInfo info, List<ChapterBean> beans) {
        // With no adapter the views were never built, so the response is dropped.
        if (adapter == null) return;
        statusView.hideState();
        // Both the refresh and the load-more indicators are closed, since either could have
        // started this load.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        chapters.addAll(beans);
        // Load-more stays on while the total is larger than what is held. Example: total 75 with
        // 60 loaded keeps it on; once all 75 are held it turns off.
        if (info.getTotal() > chapters.size()) {
            refreshLayout.setLoadMoreEnabled(true);
        } else {
            refreshLayout.setLoadMoreEnabled(false);
        }
        // The same list instance is passed on each page, so the adapter always sees the full
        // accumulated list.
        adapter.setData(chapters);
        // The empty state appears only when no chapter has been loaded at all.
        if (chapters.isEmpty()) {
            statusView.showEmpty();
        }
    }

    @Override
    public void onRetry() {
        // Retrying from the state view always restarts from the first page.
        statusView.showLoading();
        loadChapters(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument key is optional; if "bookBean" is absent, bookBean stays null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("bookBean")) {
                bookBean = bundle.getParcelable("bookBean");
            }
            if (bundle.containsKey("bookChargeInfo")) {
                BookChargeInfo bcif = (BookChargeInfo) bundle.getSerializable("bookChargeInfo");
            }

            if (bundle.containsKey("isDownload")) {
                isDownload = bundle.getBoolean("isDownload");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These unregister calls match the registrations in onViewCreated, using the same
        // priorities.
        Dispatcher.getInstance().unregisterService(Priority2.CRITICAL, playStateObserver);
        Dispatcher.getInstance().unregisterService(Priority2.IDLE, downloadObserver);
        // refreshLayout is still null if the view was never created.
        if (refreshLayout != null)
            refreshLayout.release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Registration happens after initViews, so the adapter exists when the play observer,
        // which does not null-check it, starts receiving events.
        Dispatcher.getInstance().registerService(Priority2.CRITICAL, playStateObserver);
        Dispatcher.getInstance().registerService(Priority2.IDLE, downloadObserver);
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // The presenter is attached before the first loadChapters, because requestChapters reports
        // back to this view.
        presenter.attachView(this);
        loadChapters(true);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadError(int errorCode) {
        // Only the first page switches the state view; later pages stop loading more and step
        // pageIndex back, so the next load-more asks for the failed page again.
        if (pageIndex == 0) {
            refreshLayout.finishRefresh(false);
            // Codes 2 and 3 both show the empty state; any other first-page error shows the
            // network error state.
            if (errorCode == 2) {
                statusView.showEmpty();
            } else if (errorCode == 3) {
                statusView.showEmpty();
            } else {
                statusView.showNetworkError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            pageIndex--;
            ToastUtils.show("网络异常");
        }
    }

    @Override
    public void onSkinChanged(boolean deep) {
        super.onSkinChanged(deep);
        // Deep skins use deep_text and others use shallow_text. The adapter redraw lets rows pick
        // up the new skin, and its null check covers calls that arrive before initViews creates
        // the adapter.
        if (deep) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), playStateText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), playStateText);
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }


    @Override
    public void onChapters(ChapterListInfo chapterListInfo, List<ChapterBean> arrayList) {
        showChapters(chapterListInfo, arrayList);
    }

    private void downloadChapter(BookBean bookBean, ChapterBean chapterBean) {
    }
}
