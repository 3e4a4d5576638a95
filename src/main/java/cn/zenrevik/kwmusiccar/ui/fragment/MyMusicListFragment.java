/*
 * Lists the playlists the user created, read from ServiceLocator's list manager, in a grid with a
 * refresh layout and a scroll bar, and opens a playlist when it is tapped. onViewCreated runs
 * initViews, which builds the views and loads the lists. It then registers a login-state listener
 * that reloads the lists after login. onDestroyView unregisters that listener and releases the
 * play card. navController is taken in onCreate and used by the item click and the back button.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import app.listener.ToggleListener;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicListAdapter3;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import image.ImageUtils;

import app.message.MessageManager;
import event.EventType;

import statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的歌单列表，用于显示用户创建的歌单
 */
public class MyMusicListFragment extends DialogBaseFragment implements LoadStateView.RetryListener {
    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Created in initViews; it shows the list's empty state and sends retry callbacks to this
     * fragment.
     */
    protected LoadStateView listHeaderHelper = null;

    private MusicListAdapter3 adapter;
    /**
     * Reused across loads: loadUserLists clears it and refills it in place rather than replacing
     * it.
     */
    private List<MusicList> musicLists = new ArrayList<>();
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    /**
     * Created only in portrait, so it stays null in landscape.
     */
    private PlayControlCard playControlBar;
    private View playSmallLayout;//播放小卡片

    private NavController navController;

    public MyMusicListFragment() {
        if (ScreenUtils.isLandscape()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.fragment_music_list_vertical);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.fragment_music_list);
        }
    }

    /**
     * Both refreshLayout and scrollBar must already be found; initViews calls this only after
     * looking up both views.
     */
    private void attachScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private void initViews(View view) {
        playSmallLayout = view.findViewById(R.id.layout_play_small);
        TextView title = view.findViewById(R.id.text_title);
        title.setText(getString(R.string.text_mylist));
        // listHeaderHelper must exist before loadUserLists at the end of this method, because
        // refreshList calls it on both paths.
        listHeaderHelper = new LoadStateView(view, this);

        if (!ScreenUtils.isLandscape()) {
            //小播放卡片
            playControlBar = new PlayControlCard(view);
            playControlBar.setSourceType(getPageSourceType());
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        int spanCount;
        // Landscape uses 3 grid columns and portrait uses 6.
        if (ScreenUtils.isLandscape()) {
            spanCount = 3;
        } else {
            spanCount = 6;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MusicListAdapter3(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change is reported to StatisticsHelper with the fixed
                // arguments 2 and MINE_USER_SONGLIST before the play card is toggled.
                StatisticsHelper.INSTANCE.reportScrollState(2, "MINE_USER_SONGLIST", newState);
                // The small play card is shown only once scrolling stops (idle), and it is hidden
                // while the list is dragging or settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageUtils.showView(playSmallLayout);
                } else {
                    ImageUtils.hideView(playSmallLayout);
                }
            }
        });
        adapter.setOnItemClickListener((BaseListAdapter baseQuickAdapter, int position) -> {
            openMusicList(baseQuickAdapter, position);
        });
        attachScrollBar();
        // re_btn starts hidden, and refreshList keeps it hidden on the empty path. The empty state
        // itself comes from listHeaderHelper.
        emptyView = view.findViewById(R.id.re_btn);
        emptyView.setVisibility(View.GONE);
        view.findViewById(R.id.tv_icon_back).setOnClickListener((View v) -> {
            goBack(v);
        });
        view.findViewById(R.id.iv_search).setOnClickListener((View v) -> {
            openSearch(v);
        });
        // Loading runs after the adapter is set, so refreshList does not take its early return
        // here.
        loadUserLists();
        onSkinChanged(SkinManager.getInstance().isDeepSkin()); // 根据当前皮肤设置背景颜色
    }

    private void openMusicList(BaseListAdapter baseQuickAdapter, int position) {
        // The clicked item is cast to MusicList. Its description, passed through
        // SourceType.makeNoEmptyStr, fills both title arguments and is appended as the child of
        // this page's source type, along with the fixed value 13 and the clicked position.
        MusicList musicList = (MusicList) baseQuickAdapter.getItem(position);
        String title = SourceType.makeNoEmptyStr(musicList.getDescription());
        LocalFragmentDirections.ToListDirections args = LocalFragmentDirections.toList(13, position, title, title, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title));
        // Uses the navController taken in onCreate, with R.id.MyMusicListFragment as the
        // destination to check.
        NavControllerUtils.navigateToDirectionIfDestination(navController, args, R.id.MyMusicListFragment);
    }

    private void goBack(View v) {
        navController.navigateUp();
    }

    /**
     * 打开搜索页
     */
    private static void openSearch(View view) {
        SearchFragment.navigateToSearch(view);
    }

    /**
     * 加载用户创建的歌单
     */
    private void loadUserLists() {
        // The list is cleared first, so repeated calls, such as one after each login, replace the
        // contents rather than append to them.
        musicLists.clear();
        List<MusicList> userCreate = (List) ServiceLocator.getListMgr().getListsByType(ListType.LIST_USER_CREATE);
        musicLists.addAll(userCreate);
        refreshList();
    }

    private void refreshList() {
        // Returns early when called before initViews has created the adapter.
        if (adapter == null) {
            return;
        }
        // A null or empty list shows the empty state; otherwise the empty state is hidden and the
        // adapter receives the list.
        if (musicLists != null && musicLists.size() > 0) {
            listHeaderHelper.hideState();
            adapter.setMusicLists(musicLists);
        } else {
            emptyView.setVisibility(View.GONE);
            listHeaderHelper.showEmpty();
        }
    }

    /**
     * Reloads only on login; logging out leaves the current list on screen, and onReset does
     * nothing.
     */
    private ToggleListener loginStateListener = new ToggleListener() {
        @Override
        public void onToggle(boolean isLogin) {
            if (isLogin) {
                loadUserLists();
            }
        }

        @Override
        public void onReset() {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here, before any view exists, so the click and back handlers built in initViews
        // can use it.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onViewCreated, so the listener is not
        // left registered once its views are gone.
        MessageManager.getInstance().unregister(EventType.LOGIN_STATE, loginStateListener);
        // Null in landscape, where initViews creates no play card.
        if (playControlBar != null) {
            playControlBar.unregisterListeners();
            playControlBar = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Registered after initViews, so a login event finds the adapter and the state view
        // already built.
        MessageManager.getInstance().register(EventType.LOGIN_STATE, loginStateListener);
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        if (deepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        // The state view and the adapter exist only after initViews. These checks let an earlier
        // skin change update only the background, and afterwards all rows are rebound.
        if (null != listHeaderHelper) {
            listHeaderHelper.refreshTextColor();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
    }

    @Override
    public void onRetry() {

    }
}
