/*
 * Shows the song results of a music search, with a horizontal row of direct hits (MV, artist,
 * playlist or album) above them. The search key comes from the fragment arguments. SearchPresenter
 * is asked for paged songs and for direct hits, and it answers through the SearchResultListener
 * callbacks, which append to musicList and hand that list to the adapter. Pull-to-refresh and
 * load-more both go through loadData, which keeps page in step with musicList, and a failed
 * load-more rolls page back. Play, download and list events are registered on first show,
 * unregistered in onDestroy, and only redraw the rows.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import androidx.navigation.NavDirections;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.SearchResultListener;
import app.core.ServiceLocator;
import decoration.DividerDecoration;
import app.download.model.MusicDownloadItem;
import app.listener.empty.EmptyMusicListListener;
import app.listener.empty.EmptyPlayerListener;
import app.listener.MusicListener;
import app.listener.PlayListener;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicAdapter2;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchDirectAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.DownloadListenerAdapter;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.SearchPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import app.message.MessageManager;
import event.EventType;

/**
 * Acts as both the presenter's view and the retry target of the full-page load state, so the
 * presenter and LoadStateView call back into this instance.
 */
public class SearchMusicResultFragment extends BaseMvpFragment<SearchResultListener,SearchPresenter> implements SearchResultListener, LoadStateView.RetryListener {

    /**
     * Starts at -1 and is passed unchanged to the presenter; the value 16 sends loading to the
     * list manager instead of the presenter.
     */
    private int searchType = -1;
    private NavController navController;
    private String searchKey;
    /**
     * The one list that is appended to, cleared on refresh, given to the adapter and given to the
     * player, so rows and playback indexes refer to the same items.
     */
    private List<Music> musicList = new ArrayList<>();
    /**
     * Zero-based page index; page 0 means the first page, which decides both error handling and
     * auto-play.
     */
    private int page = 0;
    private int pageSize = 30;
    private TextView playStateText;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private MusicAdapter2 musicAdapter;
    private LoadStateView stateController;
    private LinearLayout playLayout;
    /**
     * Read from the "key_autoS_play" argument; when true, each successful first page starts
     * playback from its first song.
     */
    private boolean autoPlay;
    private BannerRecyclerView bannerView;

    private View directLayout;
    private RecyclerView directRecyclerView;
    private SearchDirectAdapter directAdapter;


    /**
     * Chooses the layout once, at construction: landscape gets
     * fragment_search_music_result_vertical, any other orientation gets
     * fragment_search_music_result.
     */
    public SearchMusicResultFragment() {
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_search_music_result_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_search_music_result);
        }
    }



    @Override
    public SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is taken here, before any view exists, and is used later by
        // openSearchDirect for every navigation.
        navController = NavHostFragment.findNavController(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments searchKey stays null, and null is then passed to both presenter
            // searches.
            searchKey = bundle.getString("key");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // The loading state stays up until onMusicResults hides it or onLoadError replaces it.
        stateController = new LoadStateView(view, this);
        stateController.showLoading();

        playStateText = (TextView) view.findViewById(R.id.text_play_state);
        bannerView = (BannerRecyclerView) view.findViewById(R.id.search_music_banner);
        playLayout = (LinearLayout) view.findViewById(R.id.ll_play);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play-all button does nothing while no results have arrived; otherwise it
                // replaces the play queue with musicList and starts at index 0.
                if (musicList.size() > 0) {
                    AudioPlayController.getInstance().replaceAndPlay(musicList, 0);
                }
            }
        });

        ImageView imgPlayAll = (ImageView) view.findViewById(R.id.img_play_all);
        imgPlayAll.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));

        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayout);
        scrollBar = (CommonScrollBar) view.findViewById(R.id.scrollBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        // A grid with a span count of 1 lays rows out like a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1,

                RecyclerView.VERTICAL, false);
        int divide = (int) getResources().getDimension(R.dimen.x1);
        DividerDecoration itemDecoration = new DividerDecoration(1, divide);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        musicAdapter = new MusicAdapter2(this);
        recyclerView.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                // The clicked position doubles as the start index in musicList, which holds
                // because the adapter is fed from that same list.
                AudioPlayController.getInstance().replaceAndPlay(musicList, position);
            }
        });
        setupRefresh();
        // Applies the current theme right away; the null checks in onSkinChanged matter when it is
        // called before initViews has built the views.
        onSkinChanged(SkinManager.getInstance().isDarkMode());
        if (getArguments() != null) {
            autoPlay = getArguments().getBoolean("key_autoS_play");
        }



        directLayout = view.findViewById(R.id.layout_search_direct);
        directRecyclerView = (RecyclerView) view.findViewById(R.id.rv_search_direct);
        LinearLayoutManager directLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        directRecyclerView.setLayoutManager(directLayoutManager);
        // The same divider instance that is used for the song list also spaces the horizontal
        // direct-hit row.
        directRecyclerView.addItemDecoration(itemDecoration);
        directAdapter = new SearchDirectAdapter(this);
        directRecyclerView.setAdapter(directAdapter);
        directAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                SearchDirectInfo directInfo = directAdapter.getItem(position);
                openSearchDirect(directInfo);
            }
        });

    }

    /**
     * Turns a direct hit into a destination by its type string; an unlisted type does nothing, and
     * a null type makes the string switch throw a NullPointerException.
     */
    private void openSearchDirect(SearchDirectInfo searchDirectInfo) {
        String type = searchDirectInfo.getType();
        switch (type) {
            case "mv":
                // An MV becomes a KwMusic of type 3 carrying a one-item video list with index 0,
                // so the player screen opens on that single video.
                KwMusic music = new KwMusic();
                Video video = new Video();
                video.setId(searchDirectInfo.getId());
                video.setCover(searchDirectInfo.getImageUrl());
                video.setAlbum(searchDirectInfo.getName());
                video.setTitle(searchDirectInfo.getName());
                video.setType(8);
                List<Video> videos = new ArrayList<>();
                videos.add(video);
                music.setType(3);
                music.setVideoList(videos);
                music.setIndex(0);
                NavDirections musicDirections = SongListNavigator.musicDirections(music);
                // R.id.searchFragment is passed as the destination the controller must be on for
                // the navigation to go ahead.
                NavControllerUtils.navigateToDirectionIfDestination(navController,musicDirections,R.id.searchFragment);
                break;
            case "artist":
                // Declared as BaseQukuItem and cast back for setImageUrl, which the base type does
                // not offer here.
                BaseQukuItem artistInfo = new ArtistInfo();
                artistInfo.setId(String.valueOf(searchDirectInfo.getId()));
                artistInfo.setName(String.valueOf(searchDirectInfo.getName()));
                ((ArtistInfo) artistInfo).setImageUrl(searchDirectInfo.getImageUrl());
                String name = SourceType.makeNoEmptyStr(artistInfo.getName());
                // The source path is this page's root with the artist name appended;
                // makeNoEmptyStr supplies the name used for both the title and the path.
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(name);
                Bundle bundle = BaseFragment.buildArguments(name, sourceType);
                bundle.putSerializable("artistInfo", artistInfo);
                NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_searchFragment_to_artistMusicFragment, bundle, R.id.searchFragment);
                // The open-page event is logged with the same path that was put into the
                // arguments.
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(),"OPEN_PAGE");
                break;
            case "playlist":
                SongListInfo songListInfo = new SongListInfo();
                songListInfo.setName(searchDirectInfo.getName());
                songListInfo.setId(String.valueOf(searchDirectInfo.getId()));
                songListInfo.setImageUrl(searchDirectInfo.getImageUrl());
                String sonListName = SourceType.makeNoEmptyStr(songListInfo.getName());
                // Playlists get the same root-plus-name source type as artists, but it is passed
                // through the navigator rather than in a bundle.
                NavDirections songListDirections = SongListNavigator.songListDirections(songListInfo, sonListName, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(sonListName));
                NavControllerUtils.navigateToDirectionIfDestination(navController,songListDirections,R.id.searchFragment);
                break;

            case "album":
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.setName(searchDirectInfo.getName());
                albumInfo.setId(String.valueOf(searchDirectInfo.getId()));
                albumInfo.setImageUrl(searchDirectInfo.getImageUrl());
                // Albums are opened without a source type or page log.
                NavDirections albumDirections = SongListNavigator.albumDirections(albumInfo);
                NavControllerUtils.navigateToDirectionIfDestination(navController,albumDirections,R.id.searchFragment);
                break;
        }
    }



    private void setupRefresh() {
        refreshLayout.init();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 0; load-more asks for the next page.
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            // A refresh empties musicList before the request, so the rows shown are replaced
            // rather than extended when the first page arrives.
            page = 0;
            musicList.clear();
        } else {
            // The counter moves forward before the request; onLoadError moves it back if the
            // request fails.
            page += 1;
        }

        //类型16由列表管理器加载“我喜欢听”列表
        if (searchType == 16) {
            ServiceLocator.getListMgr().findList("我喜欢听");
        } else {
            Log.e("kuwolog","测试弱网：mPresenter.load");
            // Requests pageSize songs; for page 2 with 30 per page the presenter is asked for the
            // third block of 30.
            presenter.searchMusics(searchType, searchKey, page, pageSize);
        }

    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // The view is attached before the first load so the presenter's callbacks have a target.
        presenter.setView(this);

        //第一次进入界面时加载数据
        loadData(true);
        //搜索音乐上方的直接搜索
        presenter.searchDirect(searchKey);
        // Listeners are registered here rather than in onViewCreated, so they live from first show
        // until onDestroy.
        placeholder();
        MessageManager.getInstance().register(EventType.OBSERVER_PLAY, playListener);
        MessageManager.getInstance().register(EventType.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().register(EventType.OBSERVER_LIST, musicListListener);
    }


    @Override
    public void onSkinChanged(boolean darkMode) {
        super.onSkinChanged(darkMode);

        // Dark mode uses the deep text colour for the play-all label and light mode uses the
        // shallow one.
        if (darkMode) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), playStateText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), playStateText);
        }
        if (stateController != null) {
            stateController.refreshTextColor();
        }


        if (musicAdapter != null) {
            musicAdapter.setDarkTheme(darkMode);
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onMusicResults(KwList<Music> pageInfo) {
        Log.e("kuwolog","测试弱网：onSuccess");
        // Both finish calls are made whichever action started the load, because one success
        // handler serves refresh and load-more alike.
        stateController.hideState();
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        List<Music> list = pageInfo.getList();
        // Source info is stamped before the songs join musicList, so every item in the list
        // already carries its path and search key.
        attachSourceInfo(list);
        musicList.addAll(list);
        // Load-more is turned off once the accumulated count reaches the reported total. For a
        // total of 75, pages of 30, 30 and 15 reach 30, 60 and 75, and it stops after the third.
        if (musicList.size() >= pageInfo.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        }
        // Only a first-page result auto-plays, so load-more never interrupts playback; a refresh
        // or retry with autoPlay set starts playback again.
        if (page == 0 && autoPlay) {
            AudioPlayController.getInstance().replaceAndPlay(musicList, 0);
        }
        refreshMusicAdapter();
    }

    @Override
    public void onLoadError(int errorCode) {
        Log.e("kuwolog","测试弱网：fail");
        // A failure on the first page replaces the list with a full-page state. A failure while
        // loading more keeps the shown rows, steps the page counter back and shows a toast.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            // Error code 2 shows the network-error state, 3 shows the empty state, and any other
            // code shows the server-error state.
            if (errorCode == 2) {
                stateController.showNetworkError();
            } else if (errorCode == 3) {
                stateController.showEmpty();
            } else {
                stateController.showServerError();
            }
        } else {
            // With page 2 failing, page goes back to 1 and the next load-more asks for page 2
            // again, so no page is skipped.
            page -= 1;
            refreshLayout.finishLoadMore(false);
            ToastUtils.show("网络异常");
        }
    }

    private void refreshMusicAdapter() {
        if (musicAdapter != null) {
            // The adapter always gets the whole accumulated list, not only the page just loaded.
            musicAdapter.setMusicList(musicList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each unregister matches a register call in onFirstShow.
        MessageManager.getInstance().unregister(EventType.OBSERVER_PLAY, playListener);
        MessageManager.getInstance().unregister(EventType.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().unregister(EventType.OBSERVER_LIST, musicListListener);
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onDirectResults(List<SearchDirectInfo> list) {
        // Empty or null results leave the direct-hit section as the layout defines it; this method
        // only ever makes it visible.
        if (list != null && list.size() > 0) {
            ViewUtils.setVisibility(View.VISIBLE, directRecyclerView, directLayout);
            directAdapter.setItems(list);
        }
    }

    @Override
    public void onRetry() {
        // Retry shows loading again and reloads from page 0, discarding any rows already loaded.
        stateController.showLoading();
        loadData(true);
    }

    @Override
    public void reportPageIn() {
        super.reportPageIn();
        // The banner is told the page is visible whenever the page reports itself in, and hidden
        // when it reports out.
        setBannerVisible(true);
    }

    @Override
    public void reportPageOut() {
        super.reportPageOut();
        setBannerVisible(false);
    }

    private void setBannerVisible(boolean isVisible) {
        if (bannerView != null) {
            bannerView.setPageVisible(isVisible);
        }
    }

    private void placeholder() {
    }


    /**
     * Every non-null song is tagged with this page's source path (used for both path fields), the
     * current search key and the current search number; null entries are skipped.
     */
    private void attachSourceInfo(List<Music> musics) {
        if (musics != null) {
            String pageSourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).generatePath();
            for (Music music : musics) {
                if (music != null) {
                    music.sourcePath = pageSourceType;
                    music.statSourcePath = pageSourceType;
                    music.searchKey = searchKey;
                    music.snum = SearchConvertLog.getInstance().getSnum();
                }
            }
        }
    }

    private EmptyMusicListListener musicListListener = new EmptyMusicListListener() {
        @Override
        public void onListLoaded(String name, List<Music> removedMusics, List<Music> insertedMusics) {
            // Redraws only for the list that loadData asks the list manager for when searchType is
            // 16; every other list name is ignored.
            if (name.equals("我喜欢听")) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    //下载完成更新UI
    private MusicListener downloadObserver = new DownloadListenerAdapter() {

        @Override
        public void onItemSelected(MusicDownloadItem downloadItem) {
            Log.e("IDownloadMgrObserver", downloadItem.music.name + " " + downloadItem.state);
            // Only a finished download redraws the rows; other state changes are logged and
            // skipped.
            if (downloadItem.state == DownloadState.Finished) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Every playback change redraws the whole list so each row's play-state look follows the
     * player.
     */
    private PlayListener playListener = new EmptyPlayerListener() {

        @Override
        public void onPlayMusic(Music music) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onPrevMusic(Music music) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPaused() {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onContinued() {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

}
