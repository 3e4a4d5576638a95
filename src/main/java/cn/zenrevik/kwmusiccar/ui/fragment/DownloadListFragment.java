/*
 * Lists every download task with its chapter in a single-column list, where tapping a row pauses
 * or resumes that task and the delete control removes it. items holds one ChapterState per task
 * from the download manager. loadDownloads rebuilds items from scratch and updateAdapter hands it
 * to the adapter, switching the state view between hidden and empty. initView builds the list and
 * shows the first snapshot. onViewCreated then registers downloadListener with Dispatcher at IDLE
 * priority, and onDestroy removes it, so manager events can reload or rebind rows while the
 * fragment lives.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.DividerDecoration;
import dispatch.Dispatcher;
import dispatch.Priority2;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;
import app.book.listener.ChapterListener;
import app.manager.ManagerHub;
import app.model2.ChapterState;
import app.model2.MusicState;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import app.toast.ToastUtil;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadListFragment extends DialogBaseFragment implements LoadStateView.RetryListener {
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;

    private DownloadAdapter adapter;
    protected LoadStateView stateView = null;
    /**
     * One row per download task, in manager order; toggleDownload indexes it by adapter position,
     * so it must match the order the adapter was given.
     */
    private List<ChapterState> items = new ArrayList<>();

    /**
     * Most events rebuild the whole list. A progress change only rebinds the rows, and a state
     * change rebuilds only once the task has finished.
     */
    private ChapterListener downloadListener = new ChapterListener() {

        @Override
        public void onTaskProgressChanged(DownloadTask downloadTask) {
            // Progress does not change which tasks exist, so rows are only rebound from the
            // current items, not reloaded from the manager.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onTaskStateChanged(DownloadTask downloadTask) {
            // Only Finished triggers a reload; other state changes leave items untouched until
            // some other event arrives.
            if (downloadTask.state == DownloadState.Finished) {
                refreshList(null);
            }
        }

        @Override
        public void onChapterAddResult(ChapterBean chapterBean, int errorcode, String errorMsg) {
            refreshList(null);
        }

        @Override
        public void onTaskDeleted(DownloadTask downloadTask) {
            refreshList(null);
        }

        @Override
        public void onTasksDeleted(List<DownloadTask> downloads) {
            refreshList(null);
        }
    };

    {
        // Runs in the constructor, before any lifecycle callback; initView later looks up
        // refreshLayout, scrollBar and recycle inside this layout.
        setContentLayoutRes(R.layout.only_recycleview);
    }

    private void initScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private void loadDownloads() {
        // Cleared first so each call is a full snapshot; a null or empty task list leaves items
        // empty, which updateAdapter shows as the empty state.
        items.clear();
        List<DownloadTask> tasks = ManagerHub.getDownloadMgr().getAllTasks();
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                ChapterState chapterState = new ChapterState();
                DownloadTask task = tasks.get(i);
                chapterState.setDownloadTask(task);
                // The chapter is fetched per task and stored as returned, null included.
                ChapterBean chapterBean = ManagerHub.getDownloadMgr().getTaskChapter(task);
                chapterState.setChapter(chapterBean);
                items.add(chapterState);
            }
        }
        updateAdapter();
    }

    private void initView(View view) {
        // Created before refreshList runs below, because updateAdapter calls hideState or
        // showEmpty on it.
        stateView = new LoadStateView(view, this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        // With no item animator, the frequent notifyDataSetChanged calls from progress events
        // redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        // A one-column grid behaves as a vertical list; the divider is given the same column count
        // of 1 and the x1 dimension as spacing.
        GridLayoutManager manager =
                new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        DividerDecoration itemDecoration = new DividerDecoration(1,
                (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, position) -> toggleDownload(adapter1, position));
        adapter.setOnDeleteListener(new DownloadAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The task comes from the adapter's row; on success the whole list is reloaded
                // from the manager rather than removing one row, and on failure nothing changes
                // but the toast.
                ChapterState chapterState = adapter.getItem(position);
                DownloadTask downloadTask = chapterState.getDownloadTask();
                boolean success = ManagerHub.getDownloadMgr().deleteTask(downloadTask);
                if (success) {
                    ToastUtil.show("已删除");
                    refreshList(null);
                } else {
                    ToastUtil.show("删除失败");
                }
            }
        });
        initScrollBar();
        // The adapter exists by now, so updateAdapter does not return early and the first snapshot
        // is shown.
        refreshList(null);

        // Applies the current skin once at startup, which rebinds the rows.
        onSkinChanged(SkinManager.getInstance().isNightMode());
    }

    /**
     * A Downloading task is paused; a task in any other state is passed to startTask with true.
     */
    private void toggleDownload(BaseListAdapter adapter1, int position) {
        ChapterState chapterState = items.get(position);
        if (chapterState != null) {
            DownloadTask downloadTask = chapterState.getDownloadTask();
            if (downloadTask.state == DownloadState.Downloading) {
                ManagerHub.getDownloadMgr().pauseTask(downloadTask);
            } else {
                ManagerHub.getDownloadMgr().startTask(downloadTask, true);
            }
        }
    }

    /**
     * Null means reload everything; otherwise the state is looked up in items by equals and only
     * its row is rebound, falling back to a reload if absent. Every call in this class passes
     * null, so each one reloads.
     */
    private void refreshList(MusicState musicState) {
        if (musicState == null) {
            loadDownloads();
        } else {
            int idx = items.indexOf(musicState);
            if (idx > -1) {
                adapter.notifyItemChanged(idx);
            } else {
                loadDownloads();
            }
        }
    }

    private void updateAdapter() {
        // Guards calls made before initView has created the adapter.
        if (adapter == null) {
            return;
        }
        if (items != null && items.size() > 0) {
            stateView.hideState();
        } else {
            stateView.showEmpty();
        }
        adapter.setData(items);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same priority and listener instance as the registration in onViewCreated.
        Dispatcher.getInstance().unregisterService(Priority2.IDLE, downloadListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Registered after initView, so callbacks find the adapter and state view already set.
        Dispatcher.getInstance().registerService(Priority2.IDLE, downloadListener);
    }

    @Override
    public void onSkinChanged(boolean deep) {
        super.onSkinChanged(deep);
        if (adapter != null) {
            // Rebinds rows so they redraw with the new skin; skipped before the view exists.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
    }

    /**
     * Retry does nothing; the list reloads only on download events and view creation.
     */
    @Override
    public void onRetry() {

    }
}
