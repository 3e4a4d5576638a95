/*
 * Shows a paged song list for an artist, album, chart or song list and plays songs from it.
 * onCreate builds a presenter from the "keyInfo" argument, and onFirstShow registers the listeners
 * and starts the first load. Each page result arrives in onMusicPage, which updates the paging
 * flags and the count of songs needing payment, then rebinds the adapter. Scrolling to the last
 * row asks the presenter for the next page. Play-state, download and list events redraw the rows,
 * and onDestroy removes these listeners.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MusicPageListener;
import decoration.DividerDecoration;
import app.download.model.MusicDownloadItem;
import app.listener.empty.EmptyMusicListListener;
import app.listener.empty.EmptyPlayerListener;
import app.message.MessageManager;
import event.EventType;
import app.listener.MusicListener;
import app.listener.PlayListener;
import app.perflog.PageLoadLogger;
import statistics.StatisticsHelper;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.PayVipCountBar;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.DownloadListenerAdapter;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BaseMusicListPresenter;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

public class MusicListFragment extends DialogBaseFragment implements LoadStateView.RetryListener, MusicPageListener {
    
    private TextView operationText;
    private BaseMusicListPresenter presenter;
    private MusicListAdapter adapter;
    private LoadStateView statusView;
    private TextView operationIcon;
    private LinearLayout playLayout;
    private View batchLayout;
    private TextView textPlayAll;
    private MusicListPreferences preferences;
    /**
     * True while a next-page request is in flight, so repeated scroll events at the bottom do not
     * send duplicate requests; cleared when a page arrives or fails.
     */
    private boolean loadingMore;
    /**
     * Whether the first song plays as soon as page 0 arrives; set from the "key_autoS_play"
     * argument or the preferences.
     */
    private boolean autoPlay;
    /**
     * Cleared once the presenter holds as many songs as the reported total; reset to true by each
     * refreshing load.
     */
    private boolean hasMore = true;
    private PayVipCountBar searchHeader;
    private String searchKeyword;
    /**
     * Running count, across all loaded pages, of songs that are not free, not purchased and not
     * local files; reset to 0 by each refreshing load.
     */
    private int validSongCount;
    
    private static void onBatchClick(View v){
        
    }
    
    /**
     * Redraws every row when playback starts, pauses, continues, fails or goes back a song, so the
     * rows follow the current play state.
     */
    private PlayListener playStateListener = new EmptyPlayerListener() {
        @Override
        public void onPlayMusic(Music music) {
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
        }
    
        @Override
        public void onPaused() {
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
        }
        
        @Override
        public void onContinued() {
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
        }
        
        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
        }
    
        @Override
        public void onPrevMusic(Music release) {
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    };
    
    private EmptyMusicListListener listChangeListener = new EmptyMusicListListener(){
        @Override
        public void onListLoaded(String listId,
                List<Music> removedMusics, List<Music> insertedMusics) {
            // When the preferences ask for a refresh, any list change reloads from page 0;
            // otherwise only changes to the one fixed list id redraw the rows.
            if(preferences.isNeedRefresh()) {
                loadData(true);
            } else if(listId.equals("我喜欢听")){
                adapter.notifyDataSetChanged();
            }
        }
    };

    private MusicListener downloadObserver = new DownloadListenerAdapter() {
        @Override
        public void onItemSelected(MusicDownloadItem downLoadItem) {
            Log.e("IDownloadMgrObserver", downLoadItem.music.name
                    + " " + downLoadItem.state);
            // Each download event is logged, but rows are redrawn only when a download reaches the
            // Finished state.
            if (downLoadItem.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    
    public MusicListFragment() {
        // The layout is picked once, at construction, from the screen orientation at that moment.
        if(ScreenUtils.isLandscape()) {
            setLayoutRes(R.layout.fragment_base_music_list_ver);
        } else {
            setLayoutRes(R.layout.fragment_base_music_list);
        }
    }
    
    private void initRecyclerView(View container) {
        RecyclerView recyclerView = container.findViewById(R.id.recycle_view);
        // One span with orientation 1 (vertical) and no reversal, so the grid acts as a
        // single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, 1, false);
        DividerDecoration dividerDecoration = new DividerDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerDecoration);
        adapter = new MusicListAdapter(this);
        adapter.setPreferences(preferences);
        recyclerView.setAdapter(adapter);
    
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (preferences.isStatisticsEnabled()) {
                    StatisticsHelper.INSTANCE.reportScrollState(2, presenter.getListType(), newState);
                }
                if(hasMore) {
                    GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = lm.findLastVisibleItemPosition();
                    int itemCount = lm.getItemCount();
                    // Fires only when the very last row is visible, no load is running and the
                    // list is not empty; e.g. with 30 rows, last visible index 29 triggers page
                    // loading.
                    if (lastVisibleItem == itemCount - 1 && !loadingMore && itemCount > 0) {
                        loadingMore = true;
                        // Posted so the loading row is added after the scroll callback returns
                        // rather than while the RecyclerView is dispatching it.
                        recyclerView.post(() -> adapter.addLoadingItem());
                        loadData(false);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter listAdapter, int position) {
                playAt(position);
            }
        });
    }
    
    private void initViews(View container) {
        // Needs preferences from onCreate; the page starts in the loading state until the first
        // page or error arrives.
        statusView = new LoadStateView(container, preferences.isDarkTheme(), this);
        statusView.showLoading();
        // The pay-count header exists only when a keyword was set through setKeyword before the
        // view was created.
        if (StringUtils2.hasText(searchKeyword)) {
            searchHeader = new PayVipCountBar(container, this.searchKeyword);
        }
        RelativeLayout searchMusicRoot = container.findViewById(R.id.root_search_music);
        // Edits the existing layout params in place, only for a non-zero margin; the parent is
        // assumed to be a FrameLayout.
        if(preferences.getMarginLeft()!=0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)searchMusicRoot.getLayoutParams();
            params.leftMargin = preferences.getMarginLeft();
        }
        searchMusicRoot.setFitsSystemWindows(true);
        textPlayAll = container.findViewById(R.id.text_play_all);
        View layout = container.findViewById(R.id.layout_play_all);
        playLayout = container.findViewById(R.id.ll_play);
        playLayout.setOnClickListener(this::onPlayAllClick);
        ImageView imageView = container.findViewById(R.id.img_play_all);
        imageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        operationIcon = container.findViewById(R.id.iv_operation);
        operationText = container.findViewById(R.id.text_operation);
        batchLayout = container.findViewById(R.id.ll_batch);
        batchLayout.setOnClickListener(MusicListFragment::onBatchClick);
        layout.setVisibility(preferences.isPlayAllVisible() ? View.VISIBLE : View.GONE);
        batchLayout.setVisibility(preferences.isBatchVisible() ? View.VISIBLE : View.GONE);
        initRecyclerView(container);
        // Called after initRecyclerView so the new adapter gets the current theme.
        onSkinChanged(SkinManager.getInstance().isDeepSkin());
        if(getArguments()!=null){
            autoPlay  = getArguments().getBoolean("key_autoS_play");
        }
        // Either source is enough to turn auto play on.
        autoPlay = autoPlay || preferences.shouldAutoPlay();
    }
    
    private void onPlayAllClick(View v) {
        playAt(0);
    }
    
    private void loadData(boolean refresh) {
        // A refresh restarts paging, so the end-of-list flag and the paid-song count are reset
        // before the presenter reloads.
        if(refresh) {
            hasMore = true;
            validSongCount = 0;
        }
        presenter.refresh(refresh);
    }
    
    @Override
    public void onLoadStart() {
    
    }
    
    private void playAt(int index) {
        // Out-of-range indexes, including 0 on an empty list, are ignored.
        if(presenter.getMusics().size() > index) {
            // When VIP is required, playback starts only if checkLoginAndShowDialog returns true;
            // otherwise it is skipped.
            if (preferences.isVipRequired()) {
                if (checkLoginAndShowDialog(true, R.string.dialog_vip_open_listen_quality_tips, preferences.isDarkTheme(), "vipcontent_vipsong_play")) {
                    // Replaces the whole play queue with the presenter's songs and starts at the
                    // index, then records where the queue came from.
                    AudioPlayController.getInstance().replaceAndPlay(presenter.getMusics(), index);
                    presenter.savePlayListSource();
                }
            } else {
                AudioPlayController.getInstance().replaceAndPlay(presenter.getMusics(), index);
                presenter.savePlayListSource();
            }
        }
    }
    
    private void updateSongs() {
        // Page callbacks can arrive before the view and adapter exist; the data stays in the
        // presenter until then.
        if(adapter == null){
            return;
        }
        adapter.setData(presenter.getMusics());
    }
    
    private void updateCount(int count) {
        // A positive count is shown on the header, zero hides it, and nothing happens when there
        // is no header.
        if(searchHeader!=null && count >0) {
            searchHeader.updatePayCount(count);
        } else if(searchHeader!=null){
            searchHeader.hidePayCount();
        }
    }
    
    @Override
    public void onRetry() {
        statusView.showLoading();
        loadData(true);
    }
    
    /**
     * Must be called before the view is created and before the first show, since the header and
     * pay bar request read it then.
     */
    public void setKeyword(String keyword) {
        this.searchKeyword = keyword;
    }
    
    @Override
    public void onMusicPage(KwList<Music> list) {
        Log.e("kuwolog", "测试弱网：onSuccess");
        statusView.hideState();
        // The presenter's list already holds this page, so comparing its size to the total tells
        // if more remain; e.g. total 50 and 50 held clears hasMore.
        int total = list.getTotal();
        int size = presenter.getMusics().size();
        if (size >= total) {
            hasMore = false;
        }
        loadingMore = false;
        if(adapter!=null){
            adapter.removeLoadingItem();
        }
        // Auto play runs only for the first page, so loading later pages does not restart
        // playback.
        if(presenter.getPage() == 0) {
            if(autoPlay){
                playAt(0);
            }
        }
        List<Music> musics;
        if((musics = list.getList())!=null) {
            for(int i = 0; i < musics.size(); i++) {
                Music music = musics.get(i);
                // A song counts toward the header only when it is none of free, purchased or a
                // local file; the count keeps growing page by page.
                if(!(music.isFree()||music.isPurchased()||music.isLocalFile())) {
                    validSongCount++;
                }
            }
            updateCount(validSongCount);
        }
        // The load time is measured from onCreate and logged only once per fragment, guarded by
        // the loaded flag.
        if(preferences.isTimingEnabled()) {
            long duration = SystemClock.elapsedRealtime() - startTime2;
            if (!loaded && duration > 0) {
                PageLoadLogger.logPageLoad(new PageLoadLogger.PageLoadEvent("SONGLIST_DETAIL").setLoadTime(duration));
                loaded = true;
            }
        }
        // Rebinding comes last, after the flags and count are updated.
        updateSongs();
    }
    
    @Override
    public void onLoadError(int code) {
        Log.e("kuwolog", "测试弱网：fail");
        // On the first page the whole page switches to an error state: code 2 shows a network
        // error, code 3 the empty state, any other code a server error.
        if(presenter.getPage() == 0) {
            if (code == 2) {
                statusView.showNetworkError();
            } else if(code == 3){
                statusView.showEmpty();
            } else {
                statusView.showServerError();
            }
        } else {
            // For later pages the loaded rows stay; only the loading row is removed, paging is
            // allowed again and a toast is shown.
            loadingMore = false;
            if(adapter!=null){
                adapter.removeLoadingItem();
            }
            ToastUtils.showToast("网络异常");
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time for the page-load timing logged in onMusicPage.
        startTime2 = SystemClock.elapsedRealtime();
        if(getArguments() != null) {
            preferences = getArguments().getParcelable("KEY_ARGS");
            BaseQukuItem item = (BaseQukuItem) getArguments().getSerializable("keyInfo");
            // The item type picks the presenter; an item of no listed type leaves presenter null
            // for the createListPresenter fallback.
            if(item instanceof ArtistInfo) {
                presenter = new BaseMusicListPresenter.ArtistMusicPresenter((ArtistInfo) item);
            } else if(item instanceof FiveOneAlbumInfo) {
                presenter = new BaseMusicListPresenter.AlbumMusicPresenter((AlbumInfo) item);
            } else if(item instanceof AlbumInfo) {
                presenter = new BaseMusicListPresenter.AlbumDetailPresenter((AlbumInfo) item);
            } else if(item instanceof BillboardInfo) {
                presenter = new BaseMusicListPresenter.BillboardMusicPresenter((BillboardInfo) item);
            } else if(item instanceof SongListInfo) {
                // Song lists use a plain song presenter when the preferences ask for music only,
                // and a detail presenter otherwise.
                if(preferences.isMusicOnly()) {
                    presenter = new BaseMusicListPresenter.SongListMusicPresenter((SongListInfo) item);
                } else {
                    presenter = new BaseMusicListPresenter.SongListDetailPresenter((SongListInfo) item);
                }
            }
        }
        // Default preferences keep later calls such as isDarkTheme from failing when no arguments
        // were given.
        if(preferences == null) {
            preferences = new MusicListPreferences();
        }
        if(presenter == null) {
            presenter = createListPresenter();
        }
        presenter.setSourceType(getPageSourceType());
    }

    /**
     * The presenter of a page whose songs come from no "keyInfo" item (a subclass's own list).
     */
    protected BaseMusicListPresenter createListPresenter() {
        return null;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the three listeners registered in onFirstShow.
        MessageManager.getInstance().unregister(EventType.PLAY_STATE, playStateListener);
        MessageManager.getInstance().unregister(EventType.DOWNLOAD, downloadObserver);
        MessageManager.getInstance().unregister(EventType.MUSIC_LIST, listChangeListener);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
    
    @Override
    public void onSkinChanged(boolean deepTheme) {
        // A dark-theme preference forces the deep colours whatever skin is active.
        if(preferences.isDarkTheme() || deepTheme) {
            deepTheme = true;
        } else {
            deepTheme = false;
        }
        super.onSkinChanged(deepTheme);
        if(deepTheme) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), textPlayAll, operationIcon, operationText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), textPlayAll, operationIcon, operationText);
        }
        // These parts may not exist yet when the skin changes, hence the null checks.
        if(statusView!=null) {
            statusView.refreshTextColor();
        }
        if(adapter!=null) {
            adapter.setDeepTheme(deepTheme);
            adapter.notifyDataSetChanged();
        }
        if(searchHeader!=null) {
            searchHeader.applyTheme(deepTheme);
        }
    }
    
    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // Listeners are registered on the first show, not at creation, and stay registered until
        // onDestroy.
        MessageManager.getInstance().register(EventType.PLAY_STATE, playStateListener);
        MessageManager.getInstance().register(EventType.DOWNLOAD, downloadObserver);
        MessageManager.getInstance().register(EventType.MUSIC_LIST, listChangeListener);
        // The view is attached before loading so that onMusicPage and onLoadError reach this
        // fragment.
        presenter.setView(this);
        presenter.loadPayBarInfo(searchKeyword);
        loadData(true);
    }
}
