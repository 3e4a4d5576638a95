/*
 * Loads the Hi-Res zones, and fetches the tracks of one song list or album to play, reporting back
 * through HiResView. Each network call's ApiCall is kept so onDestroy can cancel them all. Every
 * callback checks getView() first and drops the result when no view is attached. Failures go to
 * showLoadState when loading the zones and to showError when loading tracks to play. Track fetches
 * ask for 30 items from the given position and tag them with the source path before passing them
 * to playMusicList.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.mvp.presenter.RequestListPresenter;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hi-Res 专区 Presenter。
 */
class HiResZonePresenter extends RequestListPresenter<HiResView> {
    /**
     * Every request adds one entry. Entries are removed only in onDestroy, after they are
     * cancelled.
     */
    private final List<ApiCall> requests = new ArrayList<>();

    /**
     * 请求 Hi-Res 专区列表（模块列表）。
     */
    public void requestZones() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[446] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3569).isSupported) {
            return;
        }
        // Without an attached view nothing is requested, so setView must come first; the fragment
        // calls it in onFirstShow.
        if (getView() == null) return;
        getView().hideLoading();
        // The result goes to handleZonesResult. The returned call is stored only so it can be
        // cancelled.
        ApiCall call = KwApiV2.fetchHiResZones(this::handleZonesResult);
        requests.add(call);
    }

    /**
     * 请求专辑下的全部歌曲并播放。
     *
     * @param albumId  专辑 ID
     * @param position 起始位置
     * @param from     来源
     */
    public void playAlbum(long albumId, int position, SourceType from) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[448] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{albumId, position, from}, this, 3589).isSupported) {
            return;
        }
        // The only field set on the AlbumInfo passed to the fetch is the id.
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(String.valueOf(albumId));
        // The lambda carries albumId and from, so handleAlbumResult can tag the tracks and pass
        // the id on as the replay marker.
        ApiCall call = KwApiV2.fetchAlbumMusics(albumInfo, position, 30, result -> handleAlbumResult(from, albumId, result));
        requests.add(call);
    }

    /**
     * 请求歌单下的全部歌曲并播放。
     *
     * @param id       歌单 ID
     * @param position 起始位置
     * @param from     来源
     */
    public void playSongList(long id, int position, SourceType from) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[447] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{id, position, from}, this, 3579).isSupported) {
            return;
        }
        // Same flow as playAlbum, but for a song list with no filtering (NotFilter). The result is
        // handled in this inline callback instead of a named method.
        ApiCall call = KwApiV2.fetchMusicsByType(id, position,30, FetchSongLitMusicType.NotFilter, new ResultCallback<KwList<Music>>() {
            @Override
            public void onResult(ApiResult<KwList<Music>> result) {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[441] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 3533).isSupported) {
                    return;
                }
                if (getView() == null) return;
                if (result.isOk()) {
                    KwList<Music> data = result.getData();
                    // A successful but empty page passes 3 straight to showError, which the
                    // fragment shows as a data-empty toast. Failures go through mapErrorCode
                    // first.
                    if (data == null || data.size() == 0) {
                        getView().showError(3);
                        return;
                    }
                    // Each track is tagged with the source path before the fragment queues the
                    // list.
                    MusicActionHelper.applySourceType(data.getList(), from, true);
                    getView().playMusicList(data.getList(), id);
                } else {
                    getView().showError(mapErrorCode(result.getCode()));
                }
            }
        });
        requests.add(call);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[449] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3598).isSupported) {
            return;
        }
        super.onDestroy();
        // Each stored call is cancelled and removed. A null entry is skipped and stays in the
        // list.
        for (Iterator<ApiCall> iterator = requests.iterator(); iterator.hasNext(); ) {
            ApiCall request = iterator.next();
            if (request != null) {
                request.cancel();
                iterator.remove();
            }
        }
    }

    // -------------------------------------------------------------------------
    // 回调处理
    // -------------------------------------------------------------------------

    private void handleZonesResult(ApiResult<List<HiResZone>> result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[451] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(result, this, 3616).isSupported) {
            return;
        }
        if (getView() == null) return;
        // Success here means code 0, while the play callbacks use isOk().
        if (result.getCode() == 0) {
            List<HiResZone> data = result.getData();
            if (data == null || data.size() == 0) {
                // An empty zone list passes 3 through mapErrorCode before it reaches
                // showLoadState.
                getView().showLoadState(mapErrorCode(3));
                return;
            }
            getView().showZones(data);
        } else {
            getView().showLoadState(mapErrorCode(result.getCode()));
        }
    }

    private void handleAlbumResult(SourceType from, long albumId, ApiResult<KwList<Music>> result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[450] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{from, albumId, result}, this, 3602).isSupported) {
            return;
        }
        // Mirrors the song-list callback, but takes albumId and from from the lambda in playAlbum.
        if (getView() == null) return;
        if (result.isOk()) {
            KwList<Music> data = result.getData();
            if (data == null || data.size() == 0) {
                getView().showError(3);
                return;
            }
            MusicActionHelper.applySourceType(data.getList(), from, true);
            getView().playMusicList(data.getList(), albumId);
        } else {
            getView().showError(mapErrorCode(result.getCode()));
        }
    }
}
