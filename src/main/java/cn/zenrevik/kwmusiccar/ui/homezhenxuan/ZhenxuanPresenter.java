/*
 * Loads the data for a home section: VIP song lists, featured albums, hi-res zones and vinyl
 * albums, plus the track lists opened from them. Results are pushed to a ZhenxuanView. The section
 * loaders first show a loading state, then start an asynchronous request whose callback turns the
 * response into either a show call or an error call on the view. Every loader except the vinyl one
 * stores the returned ApiCall in pendingRequests, so onDestroy can cancel it. Callbacks check
 * getView() again because the view may have detached before the response arrives. Every method
 * first lets SwordProxy take over when its switch bit is set and the proxy reports the call as
 * supported.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.presenter.RequestListPresenter;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwFiveOneApi;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.VinylAlbumListListener;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ZhenxuanPresenter extends RequestListPresenter<ZhenxuanView> {
    /**
     * Handles for the requests this presenter started. Loaders only append to it. Entries are
     * cancelled and removed only in onDestroy, so finished calls also stay here until then.
     */
    private List<ApiCall> pendingRequests = new ArrayList<>();

    public void loadDefaultSongs() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[467] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3741).isSupported) {
            return;
        }
        // With no view attached nothing could be shown, so no loading state is set and no request
        // is made.
        if (getView() == null) {
            return;
        }

        getView().showSongsLoading();

        // The callback is a method reference, so handleSongList runs with the response when the
        // request completes.
        ApiCall songListApiCall = KwApiV2.fetchVipSongLists(
                101L,
                0,
                30,
                this::handleSongList
        );

        // Kept so that onDestroy can cancel the request if the presenter is destroyed before the
        // response arrives.
        pendingRequests.add(songListApiCall);
    }

    public void loadFeaturedAlbums() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[465] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3724).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }

        getView().showFeaturedLoading();

        // Fetches the albums through KwFiveOneApi without a filter; the reduction to featured
        // albums happens in filterAndShuffleAlbums once the response is in.
        ApiCall ApiCall = KwFiveOneApi.fetchFiveOneAlbums(this::filterAndShuffleAlbums);

        pendingRequests.add(ApiCall);
    }

    public void loadHiResZones() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[466] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3733).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }

        getView().showHiResLoading();

        // The response is routed to handleHiResZones.
        ApiCall ApiCall = KwApiV2.fetchHiResZones(
                this::handleHiResZones
        );

        pendingRequests.add(ApiCall);
    }

    private void handleHiResZones(ApiResult response) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[483] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(response, this, 3871).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }

        // Code 0 counts as success. Any other code goes through mapErrorCode before reaching the
        // view.
        if (response.getCode() == 0) {
            // Unchecked cast: a success payload is assumed to be a List of HiResZone. An empty
            // list is reported as error mapErrorCode(3), so showHiResZones only ever receives at
            // least one zone.
            List<HiResZone> zoneList = (List<HiResZone>) response.getData();
            if (zoneList.size() == 0) {
                getView().showHiResError(mapErrorCode(3));
            } else {
                getView().showHiResZones(zoneList);
            }
        } else {
            getView().showHiResError(mapErrorCode(response.getCode()));
        }
    }

    private void handleSongList(ApiResult response) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[481] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(response, this, 3851).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }

        // Same shape as handleHiResZones: code 0 is success, and an empty result is reported
        // through mapErrorCode(3) instead of being shown.
        if (response.getCode() == 0) {
            KwList<VipSongListInfo> result = (KwList<VipSongListInfo>) response.getData();

            // Emptiness is judged by the KwList's total, not by the size of the list it carries.
            if (result.getTotal() == 0) {
                getView().showSongsError(mapErrorCode(3));
            } else {
                getView().showSongs(result);
            }
        } else {
            getView().showSongsError(mapErrorCode(response.getCode()));
        }
    }

    /**
     * Unlike the section loaders, this sets no loading state and does not check the view before
     * the request. The view is consulted only when the response arrives.
     */
    public void loadVipSongList(VipSongListInfo songlist, int pageIndex, String sourcePath) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[469] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{songlist, pageIndex, sourcePath}, this, 3756).isSupported) {
            return;
        }
        // Requests page pageIndex of the song list's tracks, 30 per page, with
        // FetchSongLitMusicType.NotFilter.
        ApiCall ApiCall = KwApiV2.fetchMusicsByType(
                songlist.getId(),
                pageIndex,
                30,
                FetchSongLitMusicType.NotFilter,
                new ResultCallback<KwList<Music>>() {

                    @Override
                    public void onResult(ApiResult<KwList<Music>> response) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[447] >> 7 & 1) > 0
                                && SwordProxy.proxyOneArg(response, this, 3584).isSupported) {
                            return;
                        }
                        if (getView() == null) {
                            return;
                        }

                        // Success is judged by isOk() here, not by comparing the code with 0.
                        if (response.isOk()) {
                            KwList<Music> kwList = response.getData();
                            // Emptiness uses getCount() in this callback. An empty page sends 3
                            // straight to showTracksError without passing it through mapErrorCode.
                            if (kwList.getCount() == 0) {
                                if (getView() != null) {
                                    getView().showTracksError(3);
                                }
                            } else {
                                // Each track is mutated in place and collected into a new list,
                                // which then replaces the KwList's list. The tracks shown are the
                                // same Music objects that arrived in the response.
                                List<Music> results = new ArrayList<>();
                                List<Music> list = kwList.getList();
                                for (int i = 0; i < list.size(); i++) {
                                    Music music = list.get(i);
                                    // Every track is set to PERFECT quality with the UP_COMPATIBLE
                                    // limit mode, whatever quality it arrived with.
                                    music.setQuality(MusicQuality.PERFECT);
                                    music.setLimitQualityMode(Music.LimitQualityMode.UP_COMPATIBLE);
                                    // One chained assignment gives source and statSource the same
                                    // sourcePath.
                                    music.statSource = music.source = sourcePath;
                                    results.add(music);
                                }
                                kwList.setList(results);
                                if (getView() != null) {
                                    // The song list's own id is passed as showTracks' second
                                    // argument.
                                    getView().showTracks(kwList.getList(), songlist.getId());
                                }
                            }
                        } else {
                            if (getView() != null) {
                                final int i = mapErrorCode(response.getCode());
                                getView().showTracksError(i);
                            }
                        }
                    }
                }
        );

        pendingRequests.add(ApiCall);
    }

    /**
     * Loads a page of tracks by a bare id, then lets MusicActionHelper tag them with sourceType.
     * It shows no loading state beforehand.
     */
    public void loadSongsById(final long id, final int pageIndex, final SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[470] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{id, pageIndex, sourceType}, this, 3765).isSupported) {
            return;
        }
        ApiCall ApiCall = KwApiV2.fetchMusicsByType(
                id,
                pageIndex,
                30,
                FetchSongLitMusicType.NotFilter,
                new ResultCallback<KwList<Music>>() {

                    @Override
                    public void onResult(ApiResult<KwList<Music>> response) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[447] >> 0 & 1) > 0
                                && SwordProxy.proxyOneArg(response, this, 3577).isSupported) {
                            return;
                        }
                        if (getView() == null) {
                            return;
                        }

                        if (response.isOk()) {
                            KwList<Music> kwList = response.getData();
                            // Unlike loadVipSongList, a null payload is handled here; a null
                            // payload or a total of 0 both show track error 3.
                            if (kwList == null || kwList.getTotal() == 0) {
                                getView().showTracksError(3);
                            } else {
                                // applySourceType is applied to the received list itself before it
                                // goes to the view.
                                MusicActionHelper.applySourceType(kwList.getList(), sourceType, true);
                                getView().showTracks(kwList.getList(), id);
                            }
                        } else {
                            getView().showTracksError(mapErrorCode(response.getCode()));
                        }
                    }
                }
        );

        pendingRequests.add(ApiCall);
    }

    public void loadVinylAlbums() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[464] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3719).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }

        // The vinyl fetch goes through VinylAlbumRepository with a listener and returns no
        // ApiCall. It is therefore not added to pendingRequests, and onDestroy does not cancel it.
        getView().showVinylLoading();

        vinyl.VinylAlbumRepository.fetchAlbums(new VinylAlbumListListener() {
            @Override
            public void onLoadStart() {
                // Listener methods can run after the view has detached, so each one checks
                // getView() before touching it.
                if (getView() != null) {
                    getView().showVinylLoading();
                }
            }

            @Override
            public void onLoadError(int errorCode) {
                if (getView() != null) {
                    // Errors reported through onLoadError go through mapErrorCode. Non-success
                    // states in onVinylAlbumList use errorCodeOf(state) instead.
                    getView().showVinylError(mapErrorCode(errorCode));
                }
            }

            @Override
            public void onVinylAlbumList(QukuRequestState state, String msg, List<VinylAlbumInfo> results) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[446] >> 1 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{state, msg, results}, this, 3570).isSupported) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                // LOADING shows the loading state again, and SUCCESS shows the albums. Any other
                // state becomes an error whose code is derived from the state.
                switch (state) {
                    case LOADING:
                        getView().showVinylLoading();
                        break;
                    case SUCCESS:
                        // An empty SUCCESS list is reported as error mapErrorCode(3), so
                        // showVinylAlbums never gets an empty list.
                        if (results.size() == 0) {
                            getView().showVinylError(mapErrorCode(3));
                        } else {
                            // Shuffles the listener's list in place, so each successful load shows
                            // the albums in a new random order.
                            Collections.shuffle(results);
                            getView().showVinylAlbums(results);
                        }
                        break;
                    default:
                        getView().showVinylError(errorCodeOf(state));
                        break;
                }
            }
        });
    }

    public void loadAlbumTracks(final AlbumInfo info, final String sourcePath) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[468] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{info, sourcePath}, this, 3752).isSupported) {
            return;
        }

        // The lambda captures sourcePath and info, so handleAlbumTracks can tag each track and
        // report the album's id.
        ApiCall ApiCall = KwFiveOneApi.fetchFiveOneMusics(
                info,
                response -> handleAlbumTracks(sourcePath, info, response)
        );

        pendingRequests.add(ApiCall);
    }

    public void loadAlbumSongsById(final long id, final int pageIndex, final SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[472] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{id, pageIndex, sourceType}, this, 3777).isSupported) {
            return;
        }
        // A fresh AlbumInfo with only its id set is all fetchAlbumMusics receives. The numeric id
        // is turned into its decimal string, for example 12345L becomes "12345".
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(String.valueOf(id));
        // Requests page pageIndex of the album's tracks, 30 per page; the lambda passes sourceType
        // and id on to handleAlbumSongs.
        ApiCall ApiCall = KwApiV2.fetchAlbumMusics(
                albumInfo,
                pageIndex,
                30,
                response -> handleAlbumSongs(sourceType, id, response)
        );

        pendingRequests.add(ApiCall);
    }

    private void handleAlbumSongs(SourceType sourceType, long id, ApiResult response) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[474] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{sourceType, id, response}, this, 3798).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }

        // Same handling as the loadSongsById callback: a null payload or a total of 0 shows error
        // 3, and a non-empty list is tagged with sourceType before showTracks.
        if (response.isOk()) {
            KwList<Music> kwList = (KwList<Music>) response.getData();
            if (kwList == null || kwList.getTotal() == 0) {
                getView().showTracksError(3);
            } else {
                MusicActionHelper.applySourceType(kwList.getList(), sourceType, true);
                // The numeric id the caller passed is reported, not the string stored in the
                // AlbumInfo.
                getView().showTracks(kwList.getList(), id);
            }
        } else {
            getView().showTracksError(mapErrorCode(response.getCode()));
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[473] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3788).isSupported) {
            return;
        }
        // The base class is torn down before the requests are cancelled. Removal goes through the
        // iterator so the list is not changed under the loop; null entries are skipped and stay in
        // the list.
        super.onDestroy();
        // cancel all pending request
        Iterator<ApiCall> iterator = pendingRequests.iterator();
        while (iterator.hasNext()) {
            ApiCall ApiCall = iterator.next();
            if (ApiCall != null) {
                ApiCall.cancel();
                iterator.remove();
            }
        }
    }

    private void filterAndShuffleAlbums(ApiResult response) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[486] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(response, this, 3896).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }

        // Code 0 is success; an empty response total is reported as error mapErrorCode(3) before
        // any filtering.
        if (response.getCode() == 0) {
            KwList<AlbumInfo> list = (KwList<AlbumInfo>) response.getData();
            if (list.getTotal() == 0) {
                getView().showFeaturedError(mapErrorCode(3));
            } else {
                final String findkey = "精选";
                // The literal contains no '|', so keys holds a single element. An album is kept
                // only when its trimmed tag equals that key exactly; for example, tags " 精选 " and
                // "精选" both match, and any other tag is dropped.
                String[] keys = findkey.split("\\|");
                List<AlbumInfo> resultList = new ArrayList<>();
                List<AlbumInfo> items = list.getList();
                for (AlbumInfo item : items) {
                    // Albums that are not FiveOneAlbumInfo have no getTag and are always dropped.
                    if (item instanceof FiveOneAlbumInfo) {
                        final String title = ((FiveOneAlbumInfo) item).getTag().trim();
                        for (String k : keys) {
                            //查询内容按“|”分割，相互或的关系匹配
                            if (k.trim().equals(title)) {
                                resultList.add(item);
                            }
                        }
                    }
                }
                //随机排序
                Collections.shuffle(resultList);
                // The filtered, shuffled list replaces the original inside the same KwList, so its
                // other fields, such as the total, are passed on as received.
                list.setList(resultList);
                if (getView() != null) {
                    getView().showFeaturedAlbums(list);
                }
            }
        } else {
            // Response codes other than 0 reach the view only after mapErrorCode.
            if (getView() != null)
                getView().showFeaturedError(mapErrorCode(response.getCode()));
        }
    }

    private void handleAlbumTracks(String sourcePath, AlbumInfo parent, ApiResult response) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[477] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{sourcePath, parent, response}, this, 3821).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (response.isOk()) {
            KwList<Music> kwList = (KwList<Music>) response.getData();
            // An empty page shows 3 directly, without mapErrorCode, matching the loadVipSongList
            // callback.
            if (kwList.getCount() == 0) {
                if (getView() != null) {
                    getView().showTracksError(3);
                }
            } else {
                // Only source and statSource are set to sourcePath. Quality is left as delivered,
                // unlike loadVipSongList, which forces PERFECT.
                List<Music> results = new ArrayList<>();
                List<Music> list = kwList.getList();
                for (int i = 0; i < list.size(); i++) {
                    Music music = list.get(i);
                    music.source = sourcePath;
                    music.statSource = sourcePath;
                    results.add(music);
                }
                kwList.setList(results);
                if (getView() != null) {
                    // The parent album passed to loadAlbumTracks provides the id that is reported
                    // along with the tracks.
                    getView().showTracks(kwList.getList(), parent.getId());
                }
            }
        } else {
            if (getView() != null) {
                final int i = mapErrorCode(response.getCode());
                getView().showTracksError(i);
            }
        }
    }
}
