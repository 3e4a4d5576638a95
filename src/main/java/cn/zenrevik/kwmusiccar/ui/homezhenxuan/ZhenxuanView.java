/*
 * The callbacks that ZhenxuanPresenter drives. Song lists, featured albums, hi-res zones and vinyl
 * albums each have loading, data and error entry points. Tracks have only data and error. Every
 * error value is an int code, and the presenter passes most of them through mapErrorCode first.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;

import java.util.List;

import app.callback.BaseListener;

interface ZhenxuanView extends BaseListener {
    void showSongsError(int errMsg);

    void showSongs(KwList<VipSongListInfo> list);

    void showSongsLoading();

    void showFeaturedLoading();

    void showFeaturedAlbums(KwList<AlbumInfo> list);

    void showFeaturedError(int errMsg);

    void showHiResLoading();

    void showHiResError(int errMsg);

    void showHiResZones(List<HiResZone> zones);

    void showTracksError(int errMsg);

    /**
     * albumid receives the id that the track request used: a VIP song list's id, an id given to
     * loadSongsById or loadAlbumSongsById, or the parent album's id.
     */
    void showTracks(List<Music> list, long albumid);

    void showVinylAlbums(List<VinylAlbumInfo> list);

    void showVinylError(int errMsg);

    void showVinylLoading();
}
