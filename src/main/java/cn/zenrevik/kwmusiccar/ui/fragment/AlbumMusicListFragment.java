/*
 * Shows the tracks of one album as a paged list and plays them on tap or through a play-all row.
 * Album data comes from the fragment arguments; onFirstShow binds the presenter and asks for page
 * 0, and each reply arrives in onMusicList or onLoadError, which append to the shared musicList,
 * update the paging flags and hand the list to MusicAdapter2. Scrolling to the last row asks for
 * the next page, while loadingMore blocks repeat requests. Play, download and list events from
 * MessageManager only trigger adapter refreshes; they are registered in onViewCreated and removed
 * in onDestroy. Most methods first check a bit in SwordSwitches.switches1 and return early when
 * SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.DownloadListenerAdapter;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.AlbumMusicDetailPresenter;
import cn.zenrevik.service.PlayDelegate;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import event.EventType;
import app.callback.MusicListListener;
import decoration.DividerDecoration;
import app.download.model.MusicDownloadItem;
import app.message.MessageManager;
import app.listener.IndexListener;
import app.listener.MusicListener;
import app.listener.PlayListener;
import app.listener.empty.EmptyMusicListListener;
import app.listener.empty.EmptyPlayerListener;

public class AlbumMusicListFragment extends BaseMvpFragment<MusicListListener, AlbumMusicDetailPresenter> implements MusicListListener, LoadStateView.RetryListener {

    private RecyclerView recyclerView;
    private MusicAdapter2 adapter;
    private LinearLayout playAllLayout;
    private AlbumInfo albumInfo = new AlbumInfo();
    /**
     * Holds every loaded page, in order. It is shared by reference with the adapter through
     * refreshAdapter and handed to the player on taps, and it is cleared only when page 0 is
     * requested.
     */
    private List<Music> musicList = new ArrayList<>();
    private TextView playAllText;

    /**
     * Zero-based index of the page requested last; with pageSize 30, page 2 covers tracks 60 to
     * 89. loadSongs moves it forward, and onLoadError moves it back when a later page fails.
     */
    private int pageIndex = 0;
    private int pageSize = 30;
    private boolean loadingMore;
    private LoadStateView stateView;
    /**
     * Set from the autoplay argument; the first successful onMusicList uses it and then clears it.
     */
    private boolean autoPlayPending;
    /**
     * Running count of loaded tracks that are neither downloaded, local nor cached; onMusicList
     * only ever adds to it, so it sums over every page received.
     */
    private int undownloadedCount = 0;
    private boolean alwaysDeep; //背景是否一直保持黑色
    private EmptyMusicListListener musicLikeListener = new EmptyMusicListListener() {
        @Override
        public void onListLoaded(String sign, List<Music> removedMusics, List<Music> insertedMusics) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[221] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{sign, removedMusics, insertedMusics}, this, 1772).isSupported) {
                return;
            }
            // Redraws rows only when the changed list carries the sign "我喜欢听"; changes to any
            // other list are ignored.
            if (sign.equals("我喜欢听"))
                adapter.notifyDataSetChanged();
        }
    };

    /**
     * Logs every download event but redraws rows only when a task reaches Finished, so the list is
     * refreshed once a download completes.
     */
    private MusicListener downloadObserver = new DownloadListenerAdapter() {
        @Override
        public void onItemSelected(MusicDownloadItem task) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[221] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(task, this, 1774).isSupported) {
                return;
            }
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Becomes false once musicList holds list.getTotal() tracks; after that the scroll listener
     * requests no more pages.
     */
    private boolean hasMore = true;

    /**
     * Each playback event redraws all rows, so the list follows the player's current track and
     * state.
     */
    private PlayListener playListener = new EmptyPlayerListener() {
        @Override
        public void onPlayMusic(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[223] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 1785).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPaused() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[223] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 1791).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPrevMusic(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[223] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 1788).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onContinued() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[224] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 1795).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[224] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(error, this, 1799).isSupported) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * The layout must contain text_play_all, ll_play, img_play_all and recycle_view, which
     * initViews looks up.
     */
    public AlbumMusicListFragment() {
        setContentLayoutRes(R.layout.fragment_base_music_list);
    }

    @Override
    public AlbumMusicDetailPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[235] >> 5 & 1) > 0) {
            // When the proxy supports the call, its result is used as the presenter instead of a
            // new one.
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 1886);
            if (swordProxyResult.isSupported) {
                return (AlbumMusicDetailPresenter) swordProxyResult.result;
            }
        }
        return new AlbumMusicDetailPresenter();
    }

    @Override
    public void onSkinChanged(boolean isDark) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[236] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(isDark, this, 1892).isSupported) {
            return;
        }
        super.onSkinChanged(isDark);
        // The text colour follows the requested theme; callers pass alwaysDeep || isDeepSkin(), so
        // alwaysDeep forces the deep colour.
        if (isDark) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), playAllText);
        }else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), playAllText);
        }
        // stateView and adapter exist only after initViews, but this method also runs from
        // onCreate, hence the null checks.
        if(stateView != null)
            stateView.refreshTextColor();

        if (adapter != null) {
            adapter.setDarkTheme(isDark);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[234] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 1873).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // Arguments must be set before onCreate, since getArguments() is used here without a null
        // check; alwaysDeep keeps its false default when the key is absent.
        if (getArguments().containsKey("key_always_deep")){
            alwaysDeep = getArguments().getBoolean("key_always_deep");
        }
        onSkinChanged(alwaysDeep || SkinManager.getInstance().isDeepSkin());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[230] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 1845).isSupported) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getSerializable can yield null, while a missing key leaves the default empty
            // AlbumInfo; AlbumArgsParser is tried only when the field is null.
            if (bundle.containsKey("key_songlist_info"))
                albumInfo = (AlbumInfo) bundle.getSerializable("key_songlist_info");
            if (bundle.containsKey("key_always_deep")){
                alwaysDeep = bundle.getBoolean("key_always_deep");
            }
            if (albumInfo == null) {
                albumInfo = AlbumArgsParser.fromBundle(bundle).getAlbumInfo();
            }
            if (bundle.containsKey("key_album_autoplay")) {
                autoPlayPending = bundle.getBoolean("key_album_autoplay");
            }
            if (albumInfo == null) {
                albumInfo = AlbumArgsParser.fromBundle(bundle).getAlbumInfo();
            }
            if (bundle.containsKey("key_album_autoplay")) {
                autoPlayPending = bundle.getBoolean("key_album_autoplay");
            }
            if (bundle.containsKey("key_always_deep")){
                alwaysDeep = bundle.getBoolean("key_always_deep");
            }
        }
        // Arguments are read before the base class builds the view and before initViews, which
        // passes alwaysDeep to LoadStateView.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // These three registrations are paired with the unregister calls in onDestroy.
        MessageManager.getInstance().register(EventType.PLAY, playListener);
        MessageManager.getInstance().register(EventType.DOWNLOAD, downloadObserver);
        MessageManager.getInstance().register(EventType.MUSIC_LIST, musicLikeListener);
        onSkinChanged(alwaysDeep || SkinManager.getInstance().isDeepSkin());
    }

    private void initListeners() {

    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[241] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 1930).isSupported) {
            return;
        }
        super.onFirstShow(savedInstanceState);
        // The view is bound before the first request so the presenter has a listener to answer.
        presenter.setView(this);
        loadSongs(true);
    }

    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[237] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 1904).isSupported) {
            return;
        }
        playAllText = view.findViewById(R.id.text_play_all);
        // The loading state stays visible until the first page answers.
        stateView = new LoadStateView(view,alwaysDeep, this);
        stateView.showLoading();
        playAllLayout = view.findViewById(R.id.ll_play);
        playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[221] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 1776).isSupported) {
                    return;
                }
                // Plays from the first track of the pages loaded so far; with an empty list the
                // tap does nothing.
                if (musicList.size() > 0) {
                    AudioPlayController.getInstance().replaceAndPlay(musicList, 0);
                }
            }
        });
        recyclerView = view.findViewById(R.id.recycle_view);
        // A grid with one span lays the rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        DividerDecoration decoration = new DividerDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);

        adapter = new MusicAdapter2(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[222] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 1784).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);

                // The next page is requested only when hasMore is true, the last row is visible,
                // no request is pending and the list is non-empty. Example: with 30 rows loaded
                // and last visible position 29, page 1 is requested.
                if (hasMore) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    if (lastVisibleItem == (totalItemCount - 1) && !loadingMore && totalItemCount > 0) {
                        loadingMore = true;
                        // The loading footer is added in a posted task, so the adapter changes
                        // after this scroll callback returns; loadSongs(false) advances pageIndex
                        // and sends the request at once.
                        recyclerView.post(() -> loadMore());
                        loadSongs(false);
                    }
                }
            }

            private void loadMore() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[224] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 1796).isSupported) {
                    return;
                }
                adapter.addLoadingItem();
            }
        });

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter baseAdapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[222] >> 2 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{baseAdapter, position}, this, 1779).isSupported) {
                    return;
                }
                // The tapped adapter position indexes straight into musicList, and the album id is
                // saved as a string under key_pre_play_list_from.
                AudioPlayController.getInstance().replaceAndPlay(musicList, position);
                ConfigStore.setString("appconfig", "key_pre_play_list_from", albumInfo.getId() + "", true);
            }

        });
        initListeners();

        ((ImageView) view.findViewById(R.id.img_play_all)).setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        onSkinChanged(alwaysDeep || SkinManager.getInstance().isDeepSkin());

    }

    /**
     * first=true restarts at page 0 and empties musicList; otherwise the next page is requested.
     * Either way the album, the page index and the page size of 30 go to the presenter.
     */
    private void loadSongs(boolean first) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[240] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(first, this, 1925).isSupported) {
            return;
        }
        if (first) {
            pageIndex = 0;
            musicList.clear();
        } else {
            pageIndex++;
        }

        presenter.loadAlbumMusic(albumInfo, pageIndex, pageSize);
    }

    @Override
    public void onMusicList(KwList<Music> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[242] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(list, this, 1943).isSupported) {
            return;
        }
        // A reply ends any pending request: the state view, the loadingMore flag and the footer
        // are all reset before new rows are added.
        stateView.hideState();
        loadingMore = false;
        if (adapter != null) {
            adapter.removeLoadingItem();
        }
        List<Music> data = list.getList();
        // Tracks are tagged with this page's source type before they join musicList.
        MusicActionHelper.applySourceType(data, getPageSourceType(), true);
        musicList.addAll(data);
        // Paging stops once every track of the album is shown.
        hasMore = musicList.size() < list.getTotal();
        // Example: in a page of 30 where 7 tracks are downloaded, local or cached, 23 are added to
        // the count.
        for (int i = 0; i < data.size(); i++) {
            Music music = data.get(i);
            if (!music.isDownloaded()
                    && !music.isLocalFile()
                    && !music.isCached()
            ) {
                undownloadedCount++;
            }
        }
        // The running count is sent to INDEX listeners only while it is above zero; each listener
        // receives it through onIndexChanged.
        if (undownloadedCount > 0)
            MessageManager.getInstance().send(EventType.INDEX, new MessageManager.MessageTask<IndexListener>() {
                @Override
                public void handle() {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[222] >> 6 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 1783).isSupported) {
                        return;
                    }
                    current.onIndexChanged(undownloadedCount);
                }
            });
        // The adapter receives the whole list, not just the new page.
        refreshAdapter();
        // Autoplay plays only the page just received, from its first track, and runs once.
        if (autoPlayPending) {
            AudioPlayController.getInstance().playList(data, 0);
            autoPlayPending = false;
        }


    }

    /**
     * Hands musicList itself to the adapter; before initViews the adapter is null and the call is
     * skipped.
     */
    private void refreshAdapter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[244] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1954).isSupported) {
            return;
        }
        if (adapter != null) {
            adapter.setMusicList(musicList);
        }
    }

    @Override
    public void onLoadError(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[241] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(errorCode, this, 1933).isSupported) {
            return;
        }
        // A failed first page replaces the list with a state view: error code 2 shows the network
        // error, 3 the empty state, and any other value the server error.
        if (pageIndex == 0) {
            if (errorCode == 2) {
                stateView.showNetworkError();
            } else if (errorCode == 3) {
                stateView.showEmpty();
            } else {
                stateView.showServerError();
            }
        } else {
            // A later page failing keeps the rows already shown. It drops the footer, steps the
            // page index back so the same page is requested again, and shows a toast.
            pageIndex--;
            loadingMore = false;
            if (adapter != null) {
                adapter.removeLoadingItem();
            }
            ToastUtils.show("网络异常");
        }
    }

    @Override
    public void onLoadStart() {


    }

    /**
     * Removes the three listeners registered in onViewCreated, so MessageManager stops calling
     * into this fragment.
     */
    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[236] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1890).isSupported) {
            return;
        }
        super.onDestroy();
        MessageManager.getInstance().unregister(EventType.PLAY, playListener);
        MessageManager.getInstance().unregister(EventType.DOWNLOAD, downloadObserver);
        MessageManager.getInstance().unregister(EventType.MUSIC_LIST, musicLikeListener);

    }

    /**
     * Retrying from the state view shows the loading state again and restarts at page 0 with an
     * empty list.
     */
    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[244] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1958).isSupported) {
            return;
        }
        stateView.showLoading();
        loadSongs(true);
    }
}
