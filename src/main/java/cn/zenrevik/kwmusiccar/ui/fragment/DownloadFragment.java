/*
 * Shows the download list, one MusicState per download task from the download module, in a
 * single-column RecyclerView. onCreate registers three listeners with MessageManager for play
 * control, download and music list events, and onDestroy removes the same objects. onViewCreated
 * attaches a play control card and then builds the list through initViews. Download events go
 * through refreshList, which either redraws one row or reloads every task and updates the empty
 * state, while play events only redraw the adapter. A tap pauses or resumes an enabled row and
 * starts playback for a disabled one.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import decoration.DividerDecoration;
import app.download.model.MusicDownloadItem;
import app.message.MessageManager;
import event.EventType;
import app.listener.MusicListener;
import app.listener.PlayListener;
import app.listener.empty.EmptyMusicListListener;
import app.listener.empty.EmptyPlayerListener;
import app.model2.MusicState;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadMusicAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.DownloadListenerAdapter;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayDelegate;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends DialogBaseFragment implements LoadStateView.RetryListener {
    private PlayControlCard playControlBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private DownloadMusicAdapter adapter;
    /**
     * Created in initViews and null before the view exists, which is why onSkinChanged checks it.
     */
    protected LoadStateView listStateController = null;
    /**
     * Shared with the adapter through setItems. loadDownloadItems clears and refills it, so its
     * order follows getTaskList.
     */
    private List<MusicState> downloadItems = new ArrayList<MusicState>();

    public DownloadFragment() {
        // Sets the layout that must contain the refreshLayout, scrollBar and recycle views that
        // initViews looks up.
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Handles list-load events, which may arrive before or after the view exists, hence the
     * adapter null check.
     */
    private EmptyMusicListListener musicListListener = new EmptyMusicListListener() {
        @Override
        public void onListLoaded(String listName, List<Music> removedMusics, List<Music> insertedMusics) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[264] >> 1 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{listName, removedMusics, insertedMusics}, this, 2114).isSupported) {
                return;
            }
            Log.e("updateMusic", "listName:" + listName);
            // listName must be non-null. "download.finish" causes a full reload through
            // refreshList(null), the list named 我喜欢听 only redraws the rows, and any other name is
            // just logged.
            if (listName.equals("download.finish")) {
                refreshList(null);
            } else if (listName.equals("我喜欢听")) {
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }

    };
    /**
     * Turns each download event into a fresh MusicState and passes it to refreshList, which
     * decides between a single-row redraw and a full reload.
     */
    private MusicListener downloadListener = new DownloadListenerAdapter() {
        @Override
        public void onItemChanged(MusicDownloadItem item) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[266] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 2129).isSupported) {
                return;
            }
            // The state is a new object, so refreshList finds its row only as far as
            // MusicState.equals matches it against the stored entries.
            MusicState state = new MusicState();
            state.setDownloadItem(item);
            // A finished item is marked disabled, and refreshList reloads the whole list for
            // finished items instead of redrawing one row.
            if (item.state == DownloadState.Finished) {
                state.setEnabled(false);
            } else {
                state.setEnabled(true);
            }
            refreshList(state);
        }

        @Override
        public void onItemSelected(MusicDownloadItem item) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[266] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 2134).isSupported) {
                return;
            }
            // A selection always yields an enabled state, so an unfinished selected item is
            // redrawn in place if its row is found.
            MusicState state = new MusicState();
            state.setDownloadItem(item);
            state.setEnabled(true);
            refreshList(state);
        }
    };

    /**
     * Every play control event here only redraws all rows. The adapter null check covers events
     * that arrive after onCreate but before initViews.
     */
    private PlayListener playStateListener = new EmptyPlayerListener() {
        @Override
        public void onMusicChanged(Music music, boolean isPlay) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[266] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 2135).isSupported) {
                return;
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        /**
         * 播放数据发生变化时更新显示。
         */
        @Override
        public void onContinued() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[267] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 2142).isSupported) {
                return;
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onListChanged() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[268] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 2147).isSupported) {
                return;
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[269] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(errorCode, this, 2153).isSupported) {
                return;
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayMusic(Music curPlay) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[267] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(curPlay, this, 2139).isSupported) {
                return;
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    };

    private void refreshScrollBar() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[281] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2249).isSupported) {
            return;
        }
        // This needs both views that initViews has just looked up, so it must not run earlier.
        refreshLayout.setScrollBar(scrollBar);
    }

    private void loadDownloadItems() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[284] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2273).isSupported) {
            return;
        }
        // Clearing first keeps repeated reloads from duplicating rows. Each task then gets an
        // enabled state, whatever its download state.
        downloadItems.clear();
        List<MusicDownloadItem> items = ServiceLocator.getDownloadModule().getTaskList();
        for (int i = 0; i < items.size(); ++i) {
            MusicState state = new MusicState();
            state.setDownloadItem(items.get(i));
            state.setEnabled(true);
            downloadItems.add(state);
        }
    }

    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[278] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 2226).isSupported) {
            return;
        }
        listStateController = new LoadStateView(view, this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        // With no item animator, the frequent notifyItemChanged calls from download progress
        // redraw rows without the default change animation.
        recyclerView.setItemAnimator(null);

        // A one-span vertical grid lays rows out as a plain list. The x1 dimension is cast to
        // whole pixels before it reaches the divider.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        DividerDecoration divider = new DividerDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(divider);
        adapter = new DownloadMusicAdapter();
        adapter.setListType(ListType.LIST_DOWNLOAD_UNFINISHED);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(DownloadFragment::onItemClick);
        // Order matters here: the adapter is set before refreshList(null) because updateEmptyState
        // returns early while the adapter is null. The skin is applied last so the state view and
        // rows take the current theme.
        refreshScrollBar();
        refreshList(null);
        onSkinChanged(SkinManager.getInstance().isNightMode());
    }

    /**
     * Being static, this handler reaches data only through the adapter it is given and through
     * ServiceLocator.
     */
    private static void onItemClick(BaseListAdapter baseAdapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[284] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{baseAdapter, position}, null, 2280).isSupported) {
            return;
        }
        DownloadMusicAdapter adapter = (DownloadMusicAdapter) baseAdapter;
        MusicState state = adapter.getItem(position);
        // Enabled rows are tasks. A paused or failed task restarts if the network is connected,
        // with a toast otherwise, and any other state pauses. A disabled row plays the download
        // playlist at position minus the task count: with 3 tasks, a tap at position 5 plays
        // playlist index 2.
        if (state.isEnabled()) {
            MusicDownloadItem item = state.getDownloadItem();
            if (item.state == DownloadState.Paused || item.state == DownloadState.Failed) {
                if (!NetworkStateUtil.isConnected()) {
                    ToastUtils.show("没有网络无法操作");
                    return;
                }
                ServiceLocator.getDownloadModule().startTask(item, true);
            } else {
                ServiceLocator.getDownloadModule().pauseTask(item);
            }
        } else {
            // 已下载的歌曲排在未完成的任务之后
            AudioPlayController.getInstance().playList(ServiceLocator.getDownloadModule().getPlaylist().getMusics(),
                    position - ServiceLocator.getDownloadModule().getTaskList().size());
            // All rows are redrawn so the new playing state shows at once.
            baseAdapter.notifyDataSetChanged();
        }
    }

    private void refreshList(MusicState musicItem) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[281] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(musicItem, this, 2255).isSupported) {
            return;
        }
        // A null item means a full reload, which is how initViews and the "download.finish" list
        // event rebuild the rows.
        if (musicItem == null) {
            loadDownloadItems();
            updateEmptyState();
            return;
        }
        int vIndex = downloadItems.indexOf(musicItem);
        // A known, unfinished item redraws only its row. A finished item or one not found in
        // downloadItems reloads everything. For example, progress on the task at index 2 redraws
        // row 2, while its completion triggers a reload from getTaskList.
        if (vIndex > -1 && musicItem.getDownloadItem().state != DownloadState.Finished) {
            // 如果未下载完成，直接通知进度改变
            adapter.notifyItemChanged(vIndex);
        } else {
            loadDownloadItems();
            updateEmptyState();
        }
    }

    private void updateEmptyState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[282] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2264).isSupported) {
            return;
        }
        // Before initViews there is no adapter, so only downloadItems is refreshed and the rows
        // are pushed later by the call in initViews.
        if (adapter == null) return;
        // A non-empty list hides the state view and hands downloadItems to the adapter, while an
        // empty one shows the empty state.
        if (downloadItems != null && downloadItems.size() > 0) {
            listStateController.hideState();
            adapter.setItems(downloadItems);
        } else {
            listStateController.showEmpty();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[274] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2199).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, not with the view, so events are received for the
        // whole fragment lifetime. Each handler therefore checks for a missing adapter.
        MessageManager.getInstance().register(EventType.PLAY_CONTROL, playStateListener);
        MessageManager.getInstance().register(EventType.DOWNLOAD, downloadListener);
        MessageManager.getInstance().register(EventType.MUSIC_LIST, musicListListener);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[276] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2213).isSupported) {
            return;
        }
        super.onDestroy();
        // Removes the same three listener objects registered in onCreate, so MessageManager no
        // longer calls into this fragment.
        MessageManager.getInstance().unregister(EventType.PLAY_CONTROL, playStateListener);
        MessageManager.getInstance().unregister(EventType.DOWNLOAD, downloadListener);
        MessageManager.getInstance().unregister(EventType.MUSIC_LIST, musicListListener);
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[277] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2221).isSupported) {
            return;
        }
        super.onDestroyView();
        // The card is created for each view in onViewCreated, so its listeners are released with
        // the view. The null check covers a view that never reached onViewCreated.
        if (playControlBar != null) {
            playControlBar.unregisterListeners();
            playControlBar = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[274] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2195).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The play control card is attached to the new view before the list is built on the same
        // view.
        playControlBar = new PlayControlCard(view);
        initViews(view);
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[283] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 2267).isSupported) {
            return;
        }
        // This runs from initViews and on theme changes. The null checks cover a theme change that
        // arrives while no view exists.
        super.onSkinChanged(deepTheme);
        if (listStateController != null) listStateController.refreshTextColor();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[282] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2263).isSupported) {
            return;
        }
        // Adds nothing beyond the base class behaviour apart from the proxy check.
        super.onFirstShow(savedInstanceState);
    }

    @Override
    public void onRetry() {

    }
}
