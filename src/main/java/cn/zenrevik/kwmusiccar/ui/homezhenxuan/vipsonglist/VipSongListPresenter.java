package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioPresenter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumPresenter;
import cn.zenrevik.mvp.presenter.WeakViewHolder;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.FetchSongLitMusicType;

/**
 * Loads the VIP song lists page by page (the same catalogue as the selected tab's section) and,
 * for a play tap, the songs of one list. Pages since the last refresh are handed on together,
 * because the page shows them as one list.
 */
public class VipSongListPresenter extends WeakViewHolder<VipSongListView> {
    /** The user id the selected tab asks the VIP lists for. */
    private static final long VIP_LIST_USER = 101L;
    /** Songs fetched for a play tap. */
    private static final int PLAY_COUNT = 30;

    private final List<VipSongListInfo> loaded = new ArrayList<>();

    /**
     * Forgets the pages loaded so far; the next page 0 starts a new list.
     */
    public void reloadData() {
        loaded.clear();
    }

    public void loadSongList(final int page, int pageSize) {
        if (page == 0) {
            loaded.clear();
            if (getView() != null) {
                getView().showLoading();
            }
        }
        KwApiV2.fetchVipSongLists(VIP_LIST_USER, page, pageSize, result -> onPageLoaded(page, result));
    }

    private void onPageLoaded(int page, ApiResult<KwList<VipSongListInfo>> result) {
        VipSongListView view = getView();
        if (view == null) {
            return;
        }
        if (!result.isOk() || result.getData() == null) {
            view.onLoadFailed(HomeRadioPresenter.stateOf(result.getCode()));
            return;
        }
        List<VipSongListInfo> items = result.getData().getList();
        if (items == null || items.isEmpty()) {
            if (page == 0) {
                view.onLoadFailed(3);
            } else {
                view.onEmptyCallback();
            }
            return;
        }
        loaded.addAll(items);
        KwList<VipSongListInfo> all = new KwList<>();
        all.setList(new ArrayList<>(loaded));
        all.setTotal(result.getData().getTotal());
        view.onDataLoaded(all);
    }

    /**
     * The songs of songList from index start, marked with the page path, to be played.
     */
    public void playVipSong(final VipSongListInfo songList, int start, final String sourcePath) {
        KwApiV2.fetchMusicsByType(songList.getId(), start, PLAY_COUNT, FetchSongLitMusicType.NotFilter,
                new ResultCallback<KwList<Music>>() {
                    @Override
                    public void onResult(ApiResult<KwList<Music>> result) {
                        VipSongListView view = getView();
                        if (view == null) {
                            return;
                        }
                        int state = FiveOneAlbumPresenter.markSongs(result, sourcePath);
                        if (state != 0) {
                            view.showError(state);
                        } else {
                            view.onPlayStarted(result.getData(), songList);
                        }
                    }
                });
    }
}
