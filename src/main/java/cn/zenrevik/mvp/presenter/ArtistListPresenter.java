/*
 * Loads one page of artists for the artist view from one of four sources: keyword search and
 * library category through the v2 API, the user's favorites through the favorite requester, and
 * the scanner's local artist groups. Each request first calls onRequestStart. Every successful
 * source leads to handleArtists, which turns a null or empty page into error 3. The two v2 API
 * calls are registered with addCall; the favorite request is not registered, and the local list is
 * built on the calling thread.
 */
package cn.zenrevik.mvp.presenter;

import java.util.ArrayList;
import java.util.List;

import app.callback.ArtistPageListener;
import app.core.ServiceLocator;
import app.online.model.OnlineRootInfo;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.open.base.ArtistTypeV2;

/**
 * Loads one page of artists into the view: searched artists (type -1, key is the keyword), the
 * user's collected artists (type 16) or the artists of the scanned local songs (type 19). A page
 * with total 0 reaches the view as error 3 (empty).
 */
public class ArtistListPresenter extends RequestListPresenter<ArtistPageListener> {

    /**
     * 加载歌手
     *
     * @param type     -1-搜索歌手 16-收藏歌手 19-本地歌手
     * @param key      搜索关键字
     * @param page     页码
     * @param pageSize 页大小
     */
    public void requestArtistList(int type, String key, int page, int pageSize) {
        // Runs before the type check, so an unknown type starts a request and then does nothing.
        onRequestStart();
        switch (type) {
            case -1:
                ApiCall call = KwApiV2.searchArtists(key, page, pageSize, new ResultCallback<KwList<ArtistInfo>>() {
                    @Override
                    public void onResult(ApiResult<KwList<ArtistInfo>> result) {
                        // The callback reads the result without a null check, so it depends on the
                        // API always passing one.
                        if (result.isOk()) {
                            handleArtists(result.getData());
                        } else {
                            showError(result.getCode());
                        }
                    }
                });
                addCall(call);
                break;
            case 16:
                // Only onQukuList reports back; the start and error callbacks do nothing, so any
                // error must arrive as a non-success state.
                ServiceLocator.getFavoriteRequester().fetchFavorites(FavoriteType.Artist, page, pageSize, new KwApi.QukuListListener() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadError(int errorCode) {
                    }

                    @Override
                    public void onQukuList(QukuRequestState state, String error, OnlineRootInfo data) {
                        // Any state other than SUCCESS, or missing data, is reported through
                        // notifyStateError instead of an error code.
                        if (state != QukuRequestState.SUCCESS || data == null) {
                            notifyStateError(state);
                            return;
                        }
                        List<ArtistInfo> artists = new ArrayList<>();
                        // Flattens every section and keeps only ArtistInfo items; other item kinds
                        // are skipped.
                        for (BaseOnlineSection section : data.getSections()) {
                            for (BaseQukuItem item : section.getItems()) {
                                if (item instanceof ArtistInfo) {
                                    artists.add((ArtistInfo) item);
                                }
                            }
                        }
                        KwList<ArtistInfo> list = new KwList<>();
                        // The total is the count of this page's artists, so a page without artists
                        // ends up as error 3.
                        list.setTotal(artists.size());
                        list.setItems(artists);
                        handleArtists(list);
                    }
                });
                break;
            case 19:
                // The local artists: one per artist group of the scanned songs, in the scanner's
                // order (a tap opens the group by this position).
                List<ArtistInfo> local = new ArrayList<>();
                // Locks the scanner object, so the groups are read while no other code holding
                // that lock changes them.
                synchronized (LocalMusicScanner.getInstance()) {
                    for (MusicList group : LocalMusicScanner.getInstance().getArtistLists()) {
                        ArtistInfo artist = new ArtistInfo();
                        // Only the name is filled, taken from the group title.
                        artist.setName(group.getTitle());
                        local.add(artist);
                    }
                }
                KwList<ArtistInfo> localList = new KwList<>();
                localList.setTotal(local.size());
                localList.setItems(local);
                // page and pageSize are ignored for local artists: every group comes back as a
                // single page.
                handleArtists(localList);
                break;
            default:
                break;
        }
    }

    /**
     * One page of the artists of a library category (its id is the type's code) under an index
     * letter.
     */
    public void requestArtistsByCategory(int categoryId, String letter, int page, int pageSize) {
        onRequestStart();
        // An id that matches no code falls back to All. The loop has no break, so if several codes
        // match, the last one wins.
        ArtistTypeV2 type = ArtistTypeV2.All;
        for (ArtistTypeV2 t : ArtistTypeV2.values()) {
            if (t.getCode() == categoryId) {
                type = t;
            }
        }
        addCall(KwApiV2.fetchArtistsByType(type, letter, page, pageSize, new ResultCallback<KwList<ArtistInfo>>() {
            @Override
            public void onResult(ApiResult<KwList<ArtistInfo>> result) {
                if (result.isOk()) {
                    handleArtists(result.getData());
                } else {
                    showError(result.getCode());
                }
            }
        }));
    }

    private void handleArtists(KwList<ArtistInfo> artists) {
        // Error 3 goes through showError even with no view attached; a non-empty page is dropped
        // when no view is attached.
        if (artists == null || artists.getTotal() == 0) {
            showError(3);
        } else if (getView() != null) {
            getView().onArtistPage(artists);
        }
    }
}
