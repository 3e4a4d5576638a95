/*
 * Shows the sub-folders of one local-disk folder as a one-column list and lets the user open them.
 * The view is built in initViews, which onViewCreated calls. It reads the title, tab index and
 * list id from the navigation arguments, looks up this folder's MusicList in LocalMusicScanner,
 * and builds the RecyclerView. It then calls refreshList, which keeps every scanner path list
 * whose getImage() path is this folder or one of its sub-folders. Observers registered in onCreate
 * and removed in onDestroy redraw the rows on playback and finished-download events, and rebuild
 * them when a list loads. Tapping a row calls openMusicList, which opens either another folder
 * page or a song list page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.model.MusicDownloadItem;
import app.message.MessageManager;
import event.EventType;
import decoration.DividerDecoration;
import app.listener.MusicListener;
import app.listener.PlayListener;
import app.listener.empty.EmptyMusicListListener;
import app.listener.empty.EmptyPlayerListener;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.LocalListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.kwmusiccar.util.DownloadListenerAdapter;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathListFragment extends DialogBaseFragment implements LoadStateView.RetryListener {


    /**
     * Mini player card built in initViews and tied to the current view, so onDestroyView
     * unregisters it and sets it to null.
     */
    private PlayControlCard miniPlayer;
    /**
     * The folder this page lists, found by id among LIST_LOCAL_DISK lists. If it is null,
     * refreshList returns before it touches the adapter or the state view.
     */
    private MusicList musicList;

    /**
     * Assigned only in initViews, but the observers and onSkinChanged call notifyDataSetChanged on
     * it.
     */
    private LocalListAdapter adapter = null;

    private View reButton;
    private RecyclerView recyclerView;
    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;

    protected LoadStateView stateView = null;

    /**
     * Tab index from the arguments, passed unchanged to whichever page openMusicList opens.
     */
    private int tabIndex;

    /**
     * Mini-player area, hidden while the list scrolls and shown again once scrolling stops.
     */
    private View playSmallLayout;
    // 操作按钮
    private TextView operationText;
    // 播放全部
    private TextView playAllText;
    // 操作按钮
    private TextView operationIcon;


    public PathListFragment() {
        // The layouts are chosen in the constructor, so they are known before any view is created.
        setTopLayoutRes(R.layout.fragment_title);//共有的Title, 自有内容的Layout
        setContentLayoutRes(R.layout.fragment_music_list);

    }

    /**
     * Rebuilds the rows from the scanner's current path lists when a music list loads. The removed
     * and inserted songs it receives are not used.
     */
    private EmptyMusicListListener musicListObserver = new EmptyMusicListListener() {
        @Override
        public void onListLoaded(String listTitle, List<Music> removedMusics, List<Music> insertedMusics) {
            // When this bit of SwordSwitches.switches1 is set and the proxy reports the call as
            // supported, the method returns without running its own body. The same guard opens
            // every method in this file, each with its own bit and id.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[314] >> 1 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{listTitle, removedMusics, insertedMusics}, this, 2514).isSupported) {
                return;
            }
            Log.e("IListObserversbl", "IListObserver_updateMusic");
            refreshList();
        }
    };

    /**
     * Redraws the rows only when a download reaches Finished; every other download state is
     * ignored.
     */
    private MusicListener downloadObserver = new DownloadListenerAdapter() {
        @Override
        public void onItemSelected(MusicDownloadItem task) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[316] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(task, this, 2531).isSupported) {
                return;
            }
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            // Comparing with == works because DownloadState values are checked by identity, which
            // assumes it is an enum or constant.
            if (task.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Each playback change it handles (play, pause, resume, error, previous track) redraws every
     * row so they match the new playback state.
     */
    private PlayListener playObserver = new EmptyPlayerListener() {
        @Override
        public void onPlayMusic(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[315] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 2522).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPaused() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[317] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 2537).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onContinued() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[318] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 2545).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[317] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(error, this, 2539).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPrevMusic(Music lastMusic) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[316] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(lastMusic, this, 2533).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    };

    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[326] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 2614).isSupported) {
            return;
        }
        playSmallLayout = view.findViewById(R.id.layout_play_small);

        // The load-state view is created before refreshList runs, because refreshList calls
        // showEmpty on it when nothing matches.
        stateView = new LoadStateView(view, this);

        TextView title = view.findViewById(R.id.text_title);

        // A missing or empty title is only logged, and the title view keeps its layout text.
        String titleStr = PathListFragmentArgs.fromBundle(getArguments()).getTitle();
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        } else {
            LogManager.info("LocalMusicListFragment", "no title");
        }

        tabIndex = PathListFragmentArgs.fromBundle(getArguments()).getTabIndex();
        String listId = PathListFragmentArgs.fromBundle(getArguments()).getListId();
        // The lookup is limited to the local-disk list type. An unknown id leaves musicList null
        // and the page shows no rows.
        musicList = LocalMusicScanner.getInstance().findList(listId, ListType.LIST_LOCAL_DISK);

        miniPlayer = new PlayControlCard(view);
        miniPlayer.setSourceType(getPageSourceType());

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);

        recyclerView = view.findViewById(R.id.recycle_view);
        // A grid with span count 1 in the vertical direction lays the rows out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        DividerDecoration decoration = new DividerDecoration(
                LinearLayout.VERTICAL, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new LocalListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[314] >> 5 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 2518).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // The mini player shows only when the list is idle; dragging or settling hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playSmallLayout.setVisibility(View.VISIBLE);
                } else {
                    playSmallLayout.setVisibility(View.GONE);
                }
            }
        });
        // Row taps receive the adapter and the row position, and go to openMusicList.
        adapter.setOnItemClickListener((adapter1, position) -> openMusicList(adapter1, position));
        bindScrollBar();

        reButton = view.findViewById(R.id.re_btn);
        // The re button starts hidden, and refreshList hides it again when the folder has no
        // matches.
        reButton.setVisibility(View.GONE);
        operationText = view.findViewById(R.id.text_operation);
        playAllText = view.findViewById(R.id.text_play_all);
        operationIcon = view.findViewById(R.id.iv_operation);

        // 返回按钮
        view.findViewById(R.id.tv_icon_back).setOnClickListener(v -> navigateBack(v));

        // 搜索按钮
        view.findViewById(R.id.iv_search).setOnClickListener(v -> openSearch(v));
        // 放松按钮
        view.findViewById(R.id.iv_top_relax).setOnClickListener(v -> openRelax(view, v));
        // 首页按钮
        view.findViewById(R.id.iv_top_home).setOnClickListener(v -> goHome(v));

        // Must run after adapter, reButton and stateView are assigned, because refreshList uses
        // all three.
        refreshList();

        // Applies the current skin once, after the adapter exists, because onSkinChanged calls
        // notifyDataSetChanged on it.
        onSkinChanged(SkinManager.getInstance().isDeepSkin());
    }

    private void bindScrollBar() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[332] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2658).isSupported) {
            return;
        }
        refreshLayout.setScrollBar(scrollBar);
    }

    private void openMusicList(BaseListAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[340] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2726).isSupported) {
            return;
        }
        // The clicked row's folder. Inside this method it shadows the musicList field.
        MusicList musicList = ((LocalListAdapter) adapter).getItem(position);
        // The folder title, passed through makeNoEmptyStr, becomes both the next page's title
        // argument and the child node of the statistics source type.
        pageName = SourceType.makeNoEmptyStr(musicList.getTitle());
        SourceType st = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(pageName);
        // Local-disk entries other than the one titled "本地音乐" drill down into another folder page
        // and pass along their getImage() value. Everything else opens its song list.
        if (musicList.getType() == ListType.LIST_LOCAL_DISK && !musicList.getTitle().equals("本地音乐")) {
            // getImage() holds the folder path, which the next folder page uses as its parent
            // path.
            LocalFragmentDirections.ToLocalDiskDirections action = LocalFragmentDirections.toLocalDisk(tabIndex, musicList.getImage(), pageName, pageName, st);
            NavHostFragment.findNavController(this).navigate(action);
        } else {
            // The list page indexes the scanner's unfiltered path lists, not this page's rows.
            int index = LocalMusicScanner.getInstance().getPathLists().indexOf(musicList);
            // If the entry is not among the scanner's path lists, indexOf gives -1 and that value
            // is passed on as the list index.
            LocalFragmentDirections.ToListDirections action = LocalFragmentDirections.toList(tabIndex, index, pageName, pageName, st);
            NavHostFragment.findNavController(this).navigate(action);
        }
    }

    /**
     * 返回按钮
     */
    private static void navigateBack(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[340] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(v, null, 2722).isSupported) {
            return;
        }
        // Goes up one level in the navigation graph from the clicked view.
        Navigation.findNavController(v).navigateUp();
    }

    /**
     * 搜索按钮
     */
    private static void openSearch(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[339] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(v, null, 2716).isSupported) {
            return;
        }
        SearchFragment.navigateToSearch(v);
    }

    /**
     * 放松界面
     */
    private void openRelax(View root, View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[338] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{root, v}, this, 2711).isSupported) {
            return;
        }
        // Uses the root view rather than the clicked icon, with a source type whose root is this
        // page.
        RelaxFragment.navigate(root, SourceType.makeSourceTypeWithRoot(getPageSourceType()));
    }

    /**
     * 首页
     */
    private static void goHome(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[337] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(v, null, 2703).isSupported) {
            return;
        }
        // Returning home does nothing when there is no active MainActivity.
        MainActivity activity = MainActivity.getActiveActivity();
        if (activity != null) {
            activity.goHome();
        }
    }

    /**
     * 子项目刷新
     */
    private void refreshList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[332] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2663).isSupported) {
            return;
        }
        // A new list is built on every call, so updateData replaces the adapter's rows with a
        // fresh set.
        List<MusicList> listArray = new ArrayList<>();
        if (musicList == null) {
            return;
        }
        // The folder path is stored in getImage(); each candidate list's path is compared with it.
        String parentPath = musicList.getImage();
        List<? extends MusicList> pathLists = LocalMusicScanner.getInstance().getPathLists();
        for (MusicList musicList : pathLists) {
            String childPath = musicList.getImage();
            // Example with parent "/sdcard/Music": "/sdcard/Music/Rock" leaves "/Rock", which
            // starts with the separator, so it is kept; "/sdcard/MusicOld" leaves "Old", so it is
            // skipped; "/sdcard/Music" leaves "", so it is kept and the folder itself becomes a
            // row.
            if (!TextUtils.isEmpty(childPath) && !TextUtils.isEmpty(parentPath) && childPath.startsWith(parentPath)) {
                String sub = childPath.substring(parentPath.length());
                if (!TextUtils.isEmpty(sub) && !sub.startsWith(File.separator)) {
                    continue;
                }
                listArray.add(musicList);
            }
        }
        // When nothing matches, the adapter is not updated; the empty state is shown instead.
        if (listArray.size() > 0) {
            adapter.updateData(listArray);
        } else {
            reButton.setVisibility(View.GONE);
            stateView.showEmpty();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[322] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2584).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // These registrations match the unregistrations in onDestroy, so the observers last as
        // long as the fragment, even when its view is re-created.
        MessageManager.getInstance().register(EventType.PLAY, playObserver);
        MessageManager.getInstance().register(EventType.DOWNLOAD, downloadObserver);
        MessageManager.getInstance().register(EventType.MUSIC_LIST, musicListObserver);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[323] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2588).isSupported) {
            return;
        }
        super.onDestroy();
        MessageManager.getInstance().unregister(EventType.PLAY, playObserver);
        MessageManager.getInstance().unregister(EventType.DOWNLOAD, downloadObserver);
        MessageManager.getInstance().unregister(EventType.MUSIC_LIST, musicListObserver);
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[336] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2694).isSupported) {
            return;
        }
        super.onDestroyView();
        // The null check lets onDestroyView run safely when initViews returned early and never
        // built the card.
        if (miniPlayer != null) {
            miniPlayer.unregisterListeners();
            miniPlayer = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[322] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2581).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Everything view-related happens here, because initViews needs the inflated view and the
        // navigation arguments.
        initViews(view);
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[323] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 2591).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        // A deep skin uses deep background and text colours; otherwise the main background and
        // shallow text colours are used for the play-all and operation labels.
        if (deepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), playAllText, operationText, operationIcon);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), playAllText, operationText, operationIcon);
        }

        // stateView may still be null if the skin changes before the view is built; adapter has no
        // such check.
        if (stateView != null)
            stateView.refreshTextColor();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFirstShow(Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[336] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 2690).isSupported) {
            return;
        }
        super.onFirstShow(bundle);
    }

    /**
     * Retry requests from the load-state view have no effect on this page.
     */
    @Override
    public void onRetry() {

    }
}
