/*
 * Builds the music library page, which shows song sheets, billboards, artists and, when the layout
 * has it, digital albums in grids, and lets the user open or play each entry. The fragment is the
 * view half of a presenter pair: onFirstShow asks the presenter for the library and the albums.
 * The presenter answers through onMusicLibLoaded, onAlbumsLoaded or the failure callbacks, which
 * fill the adapters or show an error state. A play tap records the tapped index and item, then
 * asks the presenter for that entry's songs; the matching on...MusicsLoaded callback replaces the
 * play queue and starts at the first song. Player events clear the recorded indices on pause, or
 * when the previous track is outside the selected list. Every open or play is logged with a path
 * built from the page's source type.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import app.listener.empty.EmptyPlayerListener;
import app.perflog.PageLoadLogger;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.DimenUtil;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.AlbumListAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.ArtistAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.BillBoardAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.SongSheetAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import decoration.DividerDecoration;

import event.EventType;
import app.message.MessageManager;
import app.listener.IndexListener;

/**
 * 音乐库页面。
 */
public class MusicLibFragment extends BaseMvpFragment<MusicLibView, MusicLibPresenter> implements MusicLibView, View.OnClickListener, LoadStateView.RetryListener {

    /**
     * Shared by every instance. The constructor sets it to 4 in landscape and back to 2 in
     * portrait, so each new instance uses the count of its own orientation.
     */
    private static int spanCount = 2;

    private RecyclerView songSheetRecyclerView; // 歌单
    private RecyclerView billBoardRecyclerView; // 榜单
    private RecyclerView artistRecyclerView;    // 歌手

    private RecyclerView albumRecyclerView; // 数字专辑

    private SongSheetAdapter songSheetAdapter;   // 歌单
    private BillBoardAdapter billBoardAdapter;  // 榜单

    private ArtistAdapter artistAdapter;    // 歌手

    private AlbumListAdapter albumAdapter;  // 数字专辑

    /**
     * Category lists exactly as the presenter delivered them. They are kept whole so the
     * more-song-sheets page gets every category, while songSheetList holds the same sheets
     * flattened.
     */
    private List<KwList<CategoryListInfo>> songSheetCategories;

    private List<CategoryListInfo> songSheetList = new ArrayList<>();   // 歌单
    private List<BillboardInfoV2> billBoardList = new ArrayList<>();    // 榜单
    private KwList<ArtistCategoryInfo> artistCategories;    // 歌手

    private BillboardInfo selectedBillBoard; // 当前选中的榜单
    private List<Music> billBoardMusics;    // 当前榜单歌曲列表

    private AlbumInfo selectedAlbum;    // 当前选中的数字专辑
    private List<Music> albumMusics;    // 当前数字专辑歌曲列表

    private CategoryListInfo selectedSongSheet; // 当前选中的歌单
    private List<Music> songSheetMusics;    // 当前选中的歌单歌曲列表

    /**
     * Each index is -1 when nothing in that row is selected. A play tap on the index already set
     * pauses instead of reloading, and a pause event sets all three back to -1.
     */
    private int selectedBillBoardIndex = -1;    // 当前选中的榜单离下标
    private int selectedSongSheetIndex = -1;    // 当前选中的歌单离下标
    private int selectedAlbumIndex = -1;    // 当前选中的数字专辑离下标

    /**
     * Created in onViewCreated and released in onDestroyView, so it exists only while the view
     * does.
     */
    private PlayControlCard playControlHelper;

    private RelativeLayout billBoardLayout; // 榜单布局
    private RelativeLayout songSheetLayout; // 歌单布局
    private View artistLayout;  // 歌手布局
    private TextView billBoardTitle;    // 榜单标题
    private TextView songSheetTitle;    // 歌单标题
    private TextView artistTitle;   // 歌手标题
    private TextView albumTitle;    // 数字专辑标题

    private LoadStateView layoutHelper;

    private IconFontTextView moreBillBoardIcon; // 进入更多榜单项

    private IconFontTextView moreSongSheetIcon; // 进入更多歌单项

    private IconFontTextView moreAlbumIcon; // 进入更多数字专辑项

    private AutoSplitTextView moreBillBoardText; // 进入更多榜单项

    private AutoSplitTextView moreSongSheetText; // 进入更多歌单项

    private AutoSplitTextView moreAlbumText; // 进入更多数字专辑项

    private RelativeLayout albumLayout; // 数字专辑布局

    private ImageView albumButton;  // 数字专辑右侧相关

    /**
     * Fetched once in onCreate. Every navigation in this class goes through it, with
     * R.id.mainFragment passed along to NavControllerUtils.
     */
    private NavController navController;

    /**
     * The layout and span count are fixed when the instance is made, so a change of orientation
     * takes effect only in a new instance. Example: landscape gives 4 columns with
     * fragment_musiclib_vertical.
     */
    public MusicLibFragment() {
        if (ScreenUtils.isLandscape()) {
            spanCount = 4;
            setLayoutRes(R.layout.fragment_musiclib_vertical);
        } else {
            spanCount = 2;
            setLayoutRes(R.layout.fragment_musiclib);
        }
    }

    /**
     * 初始化各个列表
     */
    private void setupAdapters() {
        // 歌单
        songSheetAdapter = new SongSheetAdapter(this);
        // Both this adapter and the billboard adapter get the shared span count. In portrait, the
        // grids themselves are built with one column in initViews.
        songSheetAdapter.setSpanCount(spanCount);
        songSheetAdapter.setOnItemClickListener((adapter, position) -> {
            openSongSheet(adapter, position);
        });

        // 榜单
        billBoardAdapter = new BillBoardAdapter(this, 1);
        billBoardAdapter.setSpanCount(spanCount);

        // 歌手
        artistAdapter = new ArtistAdapter(this);
        // Artists always use four columns, matching the four-column grid built for rv_artist in
        // initViews.
        artistAdapter.setColumnCount(4);
        artistAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                // Falls back to "unknown" when the row has no item. The same string is the page
                // argument and the last element of the logged path.
                String data = "unknown";
                ArtistCategoryInfo artistInfo = (ArtistCategoryInfo) adapter.getItem(position);
                if (artistInfo != null) {
                    data = SourceType.makeNoEmptyStr(artistInfo.getName());
                }
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                sourceType.appendChild(getString(R.string.text_artist));
                Bundle bundle = BaseFragment.buildArguments(data, sourceType);
                bundle.putSerializable("artistcategory", artistInfo);

                NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_mainFragment_to_artistFragment, bundle, R.id.mainFragment);
                // The logged path is made from sourceType with the artist name appended as a
                // further child. The bundle carries sourceType as it stood before that.
                ServiceLogReporter.logCustomEvent(SourceType.makeSourceTypeWithRoot(sourceType).appendChild(data).generatePath(), "OPEN_PAGE");
            }
        });

        // 榜单的播放事件
        billBoardAdapter.setOnPlayClickListener(new BillBoardAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(BillBoardAdapter adapter, View view, int position) {
                // The path is the page root, the billboard label, then the item name or "unknown".
                // It is built before the branch, so pause and play log the same path.
                BaseQukuItemList billBoardInfo = adapter.getItem(position);
                String id = getString(R.string.text_bill_board);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                sourceType.appendChild(id);
                if (billBoardInfo != null) {
                    String name = billBoardInfo.getName();
                    sourceType.appendChild(SourceType.makeNoEmptyStr(name));
                } else {
                    sourceType.appendChild("unknown");
                }

                // Tapping the row already recorded as selected pauses playback. The onPaused
                // listener then resets the index to -1, so the next tap on that row plays it
                // again.
                if (selectedBillBoardIndex == position) {
                    ServiceLocator.getPlayController().pause();
                    ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "PAUSE");
                } else {
                    // The index and item are stored before the request, so the pause and
                    // previous-track handlers can compare against them. The songs arrive later in
                    // onBillBoardMusicsLoaded.
                    selectedBillBoardIndex = position;

                    selectedBillBoard = adapter.getItem(position);
                    String path = sourceType.generatePath();
                    presenter.playBillboard(selectedBillBoard, path);
                    ServiceLogReporter.logCustomEvent(path, "PLAY");
                }
            }
        });

        // 歌单的播放事件
        songSheetAdapter.setOnPlayClickListener(new SongSheetAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(SongSheetAdapter adapter, View view, int position) {
                // Same toggle as the billboard play handler. The same index pauses, and any other
                // index records the sheet and asks the presenter for its songs, which come back
                // through onSongSheetMusicsLoaded.
                String name = SourceType.makeNoEmptyStr(adapter.getItem(position).getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                sourceType.appendChild(getString(R.string.song_sheet)).appendChild(name);

                if (selectedSongSheetIndex == position) {
                    ServiceLocator.getPlayController().pause();
                    ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "PAUSE");
                } else {
                    selectedSongSheetIndex = position;
                    selectedSongSheet = (CategoryListInfo) adapter.getItem(position);
                    String path = sourceType.generatePath();
                    presenter.playSongSheet(selectedSongSheet, path);
                    ServiceLogReporter.logCustomEvent(path, "PLAY");
                }
            }
        });

        // 榜单的点击事件
        billBoardAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                // Opens the billboard detail page with the item under "billboardInfo". The page
                // argument is the billboard label; the item name goes only into the path.
                BaseQukuItemList billBoardInfo = (BillboardInfo) adapter.getItem(position);
                String id = getString(R.string.text_bill_board);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                sourceType.appendChild(id);
                if (billBoardInfo != null) {
                    String name = billBoardInfo.getName();
                    sourceType.appendChild(SourceType.makeNoEmptyStr(name));
                } else {
                    sourceType.appendChild("unknown");
                }

                Bundle bundle = BaseFragment.buildArguments(id, sourceType);
                bundle.putSerializable("billboardInfo", billBoardInfo);
                NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_mainFragment_to_billboardDetailFragment, bundle, R.id.mainFragment);
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
            }
        });

        // albumRecyclerView is set by initViews, which onViewCreated runs before this method. When
        // it is null, no album adapter is made, and every later use of albumAdapter outside its
        // own listeners checks for null first.
        if (albumRecyclerView != null) {
            albumAdapter = new AlbumListAdapter(this);
            albumAdapter.setPlayClickListener(new AlbumListAdapter.OnPlayClickListener() {
                @Override
                public void onPlayClick(AlbumListAdapter adapter, View view, int position) {
                    // The name feeds only the logged path. The request passes the album with the
                    // arguments 0 and 10, and its songs come back through onAlbumMusicsLoaded.
                    String name = SourceType.makeNoEmptyStr(albumAdapter.getItem(position).getName());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                    sourceType.appendChild(getString(R.string.num_album)).appendChild(name);

                    if (selectedAlbumIndex == position) {
                        ServiceLocator.getPlayController().pause();
                        ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "PAUSE");
                    } else {
                        selectedAlbumIndex = position;
                        selectedAlbum = adapter.getItem(position);
                        String path = sourceType.generatePath();
                        presenter.playAlbum(selectedAlbum, 0, 10);
                        ServiceLogReporter.logCustomEvent(path, "PLAY");
                    }
                }
            });

            albumAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseListAdapter adapter, int position) {
                    // Opens the album song page with the album under "album" and "type" set to 1.
                    // No OPEN_PAGE event is logged on this path, unlike the other item clicks.
                    AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
                    String data = SourceType.makeNoEmptyStr(albumInfo.getName());
                    Bundle bundle = BaseFragment.buildArguments(data, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(data));
                    bundle.putSerializable("album", albumInfo);
                    bundle.putInt("type", 1);
                    NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_mainFragment_to_albumMusicFragment, bundle, R.id.mainFragment);
                }
            });
        }
    }

    /**
     * Finds and configures every view. It must run before setupAdapters and before the skin and
     * visibility updates at its end, since they read the fields it sets.
     */
    private void initViews(View root) {

        layoutHelper = new LoadStateView(root, this);

        // Landscape uses this class's own grid builder with spanCount columns. Portrait calls the
        // base class builder with a single column.
        if (ScreenUtils.isLandscape()) {
            songSheetRecyclerView = initGridRecyclerView(root, R.id.rv_song_list, spanCount, -1);
            billBoardRecyclerView = initGridRecyclerView(root, R.id.rv_bill_board, spanCount, -1);
        } else {
            songSheetRecyclerView = super.initGridRecyclerView(root, R.id.rv_song_list, 1, -1);
            billBoardRecyclerView = super.initGridRecyclerView(root, R.id.rv_bill_board, 1, -1);
        }

        albumRecyclerView = super.initVerticalGridRecyclerView(root, R.id.rv_num_album, 1, -1);
        // Each call here passes -1 as spacing, so the override adds no divider decoration.
        artistRecyclerView = initGridRecyclerView(root, R.id.rv_artist, 4, -1);

        BannerRecyclerView banner = root.findViewById(R.id.music_lib_ad);

        moreAlbumIcon = root.findViewById(R.id.itv_more_num_album);
        moreAlbumText = root.findViewById(R.id.text_more_num_album);

        albumLayout = root.findViewById(R.id.rl_num_album);
        albumTitle = root.findViewById(R.id.text_num_album_title);

        // The content container is made focusable and takes focus, so the page starts with focus
        // on it. onFragmentPause later moves focus to the root view.
        View llContent = root.findViewById(R.id.ll_content);
        llContent.setFocusable(true);
        llContent.setFocusableInTouchMode(true);
        llContent.requestFocus();

        moreBillBoardIcon = root.findViewById(R.id.itv_more_bill);
        moreSongSheetIcon = root.findViewById(R.id.itv_more_songlist);

        moreBillBoardText = root.findViewById(R.id.text_more_bill_board);
        moreSongSheetText = root.findViewById(R.id.text_more_song_list);

        billBoardLayout = root.findViewById(R.id.rl_bill_bord);
        songSheetLayout = root.findViewById(R.id.rl_song_list);
        artistLayout = root.findViewById(R.id.ll_artist);
        billBoardTitle = root.findViewById(R.id.text_bill_board_title);
        songSheetTitle = root.findViewById(R.id.text_song_list_title);

        artistTitle = root.findViewById(R.id.text_artist_title);

        // For song lists and billboards only the text labels get click handlers. For albums, both
        // the icon and the text are wired below.
        root.findViewById(R.id.text_more_song_list).setOnClickListener(this);
        root.findViewById(R.id.text_more_bill_board).setOnClickListener(this);

        albumButton = root.findViewById(R.id.img_num_album_btn);
        // These album views are null-checked before a listener is attached, and onClick handles
        // all three of their ids.
        if (albumButton != null) {
            albumButton.setOnClickListener(this);
        }

        if (moreAlbumIcon != null) {
            moreAlbumIcon.setOnClickListener(this);
        }

        if (moreAlbumText != null) {
            moreAlbumText.setOnClickListener(this);
        }

        // 加载默认的主题样式
        onSkinChanged(SkinManager.getInstance().isDeepMode());

        // The album pay button shows only when PaySwitchUtil reports SVip support. payListener
        // calls this again in onCleared.
        updateAlbumButtonVisibility();

        // Only a fixed pixel width is widened, since WRAP_CONTENT and MATCH_PARENT are negative
        // flag values that adding to would corrupt. Example: a width of 600 plus an extra of 40
        // becomes 640.
        ViewGroup.LayoutParams layoutParams = artistLayout.getLayoutParams();
        if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT
                && layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.width += DimenUtil.getDimensionPixelOffset2(getContext(), R.dimen.musiclib_artist_width_extra);
            artistLayout.setLayoutParams(layoutParams);
        }


    }

    /**
     * Handler for song sheet item clicks. It puts the sheet under "categoryListInfo" and logs
     * OPEN_PAGE with the path root, song sheet label, sheet name.
     */
    private void openSongSheet(BaseListAdapter adapter, int position) {
        CategoryListInfo info = (CategoryListInfo) adapter.getItem(position);
        String id = SourceType.makeNoEmptyStr(info.getName());

        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(getString(R.string.song_sheet)).appendChild(id);

        Bundle bundle = BaseFragment.buildArguments(id, sourceType);
        bundle.putSerializable("categoryListInfo", info);
        NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_mainFragment_to_songSheetFragment, bundle, R.id.mainFragment);
        ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
    }

    private void refreshAdapters() {
        if (songSheetAdapter != null) {
            songSheetAdapter.setData(songSheetList);
        }

        // Only the first billboard group is shown. If that group or its list is missing or empty,
        // setData is skipped and the adapter keeps whatever it held before.
        if (billBoardList != null && billBoardList.size() > 0) {
            List<BillboardInfo> billboardInfos = billBoardList.get(0).getBillboards();
            if (billboardInfos != null && billboardInfos.size() > 0) {
                billBoardAdapter.setData(billboardInfos);
            }
        }

        if (artistAdapter != null) {
            // artistCategories is dereferenced without a check, so the presenter must deliver a
            // non-null artist list.
            artistAdapter.updateData(artistCategories.getList());
        }
    }

    private void updateAlbumButtonVisibility() {
        if (PaySwitchUtil.getInstance().isSupportSVip()) {
            ViewUtils.setVisibility(View.VISIBLE, albumButton);
        } else {
            ViewUtils.setVisibility(View.GONE, albumButton);
        }
    }

    @Override
    public void onBillBoardMusicsLoaded(KwList<Music> musicKwList) {
        // Called by the presenter after playBillboard. The list is kept so onPrevMusic can tell
        // whether a track belongs to this billboard, then the queue is replaced starting at index
        // 0.
        this.billBoardMusics = musicKwList.getList();
        AudioPlayController.getInstance().replaceAndPlay(billBoardMusics, 0);
    }

    @Override
    public void onRetry() {
        // Repeats both first-show requests after putting the state view into loading.
        layoutHelper.showLoading();
        presenter.requestMusicLib();
        presenter.requestDigitalAlbums();
    }

    @Override
    public void onDigitalAlbumFailed(int errorCode) {
        ToastUtils.show("请求数字专辑失败");
    }

    @Override
    public void onMusicLibLoaded(List<KwList<CategoryListInfo>> categories,
                                 List<BillboardInfoV2> billBoards,
                                 KwList<ArtistCategoryInfo> artistCategories) {
        // Success hides the state view and shows again the four sections that onLoadError hides.
        layoutHelper.hideState();
        ViewUtils.setVisibility(View.VISIBLE, billBoardLayout, songSheetLayout, artistLayout, albumLayout);


        // 解析歌单列表
        songSheetCategories = categories;
        songSheetList.clear();
        // All category lists are flattened in order into one list. For example, categories holding
        // 3 and 2 sheets yield 5 items. The list is cleared first, so a reload does not repeat them.
        for (int i = 0; i < categories.size(); i++) {
            KwList<CategoryListInfo> listInfo = categories.get(i);
            for (int j = 0; j < listInfo.getList().size(); j++) {
                CategoryListInfo c = listInfo.getList().get(j);
                songSheetList.add(c);
            }
        }

        // 解析榜单列表
        this.billBoardList = billBoards;

        // 解析艺术家列表
        this.artistCategories = artistCategories;
        refreshAdapters();

        // startTime2 is stamped in onFirstShow. The load time is logged only while loaded is false
        // and only when it is positive, and loaded is then set so later reloads are not logged.
        long endTime2 = SystemClock.elapsedRealtime();
        long time = endTime2 - startTime2;

        if (!loaded && time > 0) {
            PageLoadLogger.logPageLoad(new PageLoadLogger.PageLoadEvent("MAIN_MUSICLIB")
                    .setLoadTime(time));
            loaded = true;
        }
    }

    /**
     * Builds a vertical grid with spanCount columns. A DividerDecoration, with 4 as its first
     * argument, is added only when space is positive.
     */
    @Override
    public RecyclerView initGridRecyclerView(View parent, int id, int spanCount, int space) {
        RecyclerView view = parent.findViewById(id);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        if (space > 0) {
            view.addItemDecoration(new DividerDecoration(4, space, false));
        }

        view.setLayoutManager(gridLayoutManager);
        return view;
    }

    @Override
    public void onSongSheetMusicsLoaded(KwList<Music> musicKwList) {
        // Kept for the previous-track check in playStateListener. The queue is replaced and
        // playback starts at the first song.
        this.songSheetMusics = musicKwList.getList();
        AudioPlayController.getInstance().replaceAndPlay(songSheetMusics, 0);
    }

    @Override
    public void hideLoadingOnError() {
        // Clears the state view without showing an error or changing section visibility.
        layoutHelper.hideState();
    }

    @Override
    public void onSongSheetMusicsFailed(int errorCode) {
        ToastUtils.show("请求分类歌单下歌曲失败");
    }

    @Override
    public void onAlbumMusicsFailed(int errorCode) {
        ToastUtils.show("请求数字专辑歌曲失败");
    }

    @Override
    public void onRankMusicsFailed(int errorCode) {
        ToastUtils.show("请求排行榜歌曲失败");
    }

    @Override
    public void onFragmentPause() {
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getTitle() + " onFragmentPause");
        // Moves focus to the root view when the page pauses. getView is null once the view is
        // gone, hence the check.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onAlbumMusicsLoaded(KwList<Music> musicKwList) {
        // Kept for the previous-track check, as with the other song lists, then the album replaces
        // the queue from the first song.
        this.albumMusics = musicKwList.getList();
        AudioPlayController.getInstance().replaceAndPlay(albumMusics, 0);
    }

    @Override
    public void onFragmentResume() {
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getTitle() + " onFragmentResume");
    }

    @Override
    public MusicLibPresenter createPresenter() {
        return new MusicLibPresenter();
    }

    @Override
    public void onClick(View v) {
        // Each case returns at once. Ids without a case, such as the billboard and song-list
        // icons, do nothing.
        switch (v.getId()) {
            case R.id.img_num_album_btn: {
                // The album button opens the super VIP pay flow from the active activity, passing
                // its fixed source string.
                JumpUtils.openSuperVipPayDefault(MainActivity.getActiveActivity(),
                        "svipcontent_digitalalbum_play");
                return;
            }
            case R.id.itv_more_num_album:
            case R.id.text_more_num_album: {
                JumpUtils.openRecordStore(MainActivity.getActiveActivity());
                return;
            }
            case R.id.text_more_bill_board: {
                String data = getString(R.string.text_bill_board);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(data);

                NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_mainFragment_to_billBoardFragment, BaseFragment.buildArguments(data, sourceType), R.id.mainFragment);
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
                return;
            }
            case R.id.text_more_song_list: {
                // Before the library has loaded, songSheetCategories is null and the tap does
                // nothing. The target page receives every category under "categoryList".
                if (songSheetCategories != null && songSheetCategories.size() > 0) {
                    SongListTypeDetailData data = new SongListTypeDetailData();
                    data.setCategories(songSheetCategories);

                    String id = getString(R.string.song_sheet);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(id);
                    Bundle bundle = BaseFragment.buildArguments(id, sourceType);
                    bundle.putSerializable("categoryList", data);
                    NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_mainFragment_to_songListTypeDetailFragment, bundle, R.id.mainFragment);
                    ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
                }
                return;
            }
        }
    }

    /**
     * Registered for PAY_SWITCH in onViewCreated. Only onCleared acts: it refreshes the pay button
     * and redraws the album rows.
     */
    private IndexListener payListener = new IndexListener() {
        @Override
        public void onIndexChanged(int index) {

        }

        @Override
        public void onCleared() {
            LogManager.info("Tag", "PaySwitchUtil IPaySwitchInfoOb_Success");
            updateAlbumButtonVisibility();

            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registered for PLAYER events in onViewCreated. It touches the billboard and song sheet
     * adapters directly, so it must not be registered before setupAdapters has made them.
     */
    private EmptyPlayerListener playStateListener = new EmptyPlayerListener() {
        @Override
        public void onPaused() {
            // A pause clears all three selections, so a later tap on the same item loads and
            // plays it again rather than pausing.
            selectedBillBoardIndex = -1;
            billBoardAdapter.setPlayingIndex(selectedBillBoardIndex);
            selectedSongSheetIndex = -1;
            songSheetAdapter.setPlayingIndex(selectedSongSheetIndex);
            selectedAlbumIndex = -1;
            if (albumAdapter != null) {
                albumAdapter.setPlayingPosition(selectedAlbumIndex);
            }
        }

        @Override
        public void onPrevMusic(Music prev) {
            // A billboard selection survives only if nothing is selected, its song list is missing
            // or empty, or the list contains prev. Example: with index 2 selected and prev not in
            // billBoardMusics, the index becomes -1 and the adapter clears its marker.
            boolean billBoardContainedMusic = (selectedBillBoardIndex == -1)
                    || billBoardMusics == null
                    || billBoardMusics.isEmpty()
                    || billBoardMusics.contains(prev);
            if (!billBoardContainedMusic) {
                selectedBillBoardIndex = -1;
            }
            // The adapter is updated whether or not the index changed, so its marker matches the
            // field.
            billBoardAdapter.setPlayingIndex(selectedBillBoardIndex);
            // The same survival check as for billboards, applied to the song sheet selection and
            // its songs.
            boolean songSheetContainedMusic = (selectedSongSheetIndex == -1)
                    || songSheetMusics == null
                    || songSheetMusics.isEmpty()
                    || songSheetMusics.contains(prev);
            if (!songSheetContainedMusic) {
                selectedSongSheetIndex = -1;
            }
            songSheetAdapter.setPlayingIndex(selectedSongSheetIndex);
            // The same check for albums. The adapter update is skipped when the layout has no
            // album grid.
            boolean albumContainedMusic = (selectedAlbumIndex == -1)
                    || albumMusics == null
                    || albumMusics.isEmpty()
                    || albumMusics.contains(prev);
            if (!albumContainedMusic) {
                selectedAlbumIndex = -1;
            }
            if (albumAdapter != null) {
                albumAdapter.setPlayingPosition(selectedAlbumIndex);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the controller is ready for every listener set up later.
        this.navController = NavHostFragment.findNavController(this);
        // Starts loading the pay switch info before the view is built.
        PaySwitchUtil.getInstance().loadSwitchInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the two listeners that onViewCreated registered.
        MessageManager.getInstance().unregister(EventType.PLAYER, playStateListener);
        MessageManager.getInstance().unregister(EventType.PAY_SWITCH, payListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the play control card's listeners together with the view it was built on.
        if (playControlHelper != null) {
            playControlHelper.unregisterListeners();
            playControlHelper = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters. initViews sets albumRecyclerView, which setupAdapters checks, and the
        // adapters must exist before they are attached and before playStateListener, which calls
        // them, is registered.
        initViews(view);
        presenter.attachView(this);

        // 初始化音乐库列表
        setupAdapters();
        if (albumRecyclerView != null) {
            albumRecyclerView.setNestedScrollingEnabled(false);
            albumRecyclerView.setAdapter(albumAdapter);
        }
        songSheetRecyclerView.setAdapter(songSheetAdapter);
        billBoardRecyclerView.setAdapter(billBoardAdapter);
        artistRecyclerView.setAdapter(artistAdapter);

        // The card is built on this view and tagged with the page source type.
        playControlHelper = new PlayControlCard(view);
        playControlHelper.setSourceType(getPageSourceType());

        MessageManager.getInstance().register(EventType.PLAYER, playStateListener);
        MessageManager.getInstance().register(EventType.PAY_SWITCH, payListener);
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> albums) {
        // Albums are dropped when the layout has no album grid.
        if (albumAdapter != null) {
            albumAdapter.setAlbums(albums);
        }
    }

    @Override
    public void onLoadError(int errorCode) {
        // Hides all four sections, so only the error view remains.
        ViewUtils.setVisibility(View.GONE, billBoardLayout, songSheetLayout, artistLayout, albumLayout);

        // Error code 1000 shows the network error view. Any other code shows the server error
        // view.
        if (errorCode == 1000) {
            layoutHelper.showNetworkError();
        } else {
            layoutHelper.showServerError();
        }
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        // Backgrounds change only in portrait, while text colours change in both orientations.
        // Deep mode uses shape_bg_white with the deep colours; otherwise it uses shape_bg_night
        // with the shallow colours.
        if (deepTheme) {
            if (!ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_white),
                        songSheetLayout, billBoardLayout);
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_white),
                        artistLayout);
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_white),
                        albumLayout);
            }

            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                    billBoardTitle, songSheetTitle, artistTitle, albumTitle);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2),
                    moreBillBoardIcon, moreSongSheetIcon, moreSongSheetText,
                    moreBillBoardText, moreAlbumIcon, moreAlbumText);
        } else {
            if (!ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_night),
                        songSheetLayout, billBoardLayout);
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_night),
                        artistLayout);
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_night),
                        albumLayout);
            }

            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                    billBoardTitle, songSheetTitle, artistTitle, albumTitle);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2),
                    moreBillBoardIcon, moreSongSheetIcon, moreSongSheetText,
                    moreBillBoardText, moreAlbumIcon, moreAlbumText);
        }

        // These null checks cover the first call from initViews. That call comes before
        // setupAdapters, so albumAdapter is still null then.
        if (layoutHelper != null) {
            layoutHelper.refreshTextColor();
        }

        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs visibility changes at error level under the same tag as the pause and resume logs.
        Log.e("kuwolog", " MusicLibFragment setUserVisibleHint" + isVisibleToUser);
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // Data is requested on first show, not when the view is created. startTime2 is set right
        // after the requests are issued, and onMusicLibLoaded measures the load time from it.
        presenter.requestMusicLib();
        presenter.requestDigitalAlbums();
        startTime2 = SystemClock.elapsedRealtime();
    }
}
