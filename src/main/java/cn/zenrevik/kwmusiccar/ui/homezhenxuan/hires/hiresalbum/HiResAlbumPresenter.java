/*
 * Fetches up to 30 songs of a Hi-Res song list or album from a start position and passes both
 * kinds of request to deliver. deliver maps a failed or empty result to an error type, or tags the
 * songs with the source path and hands them to the view with the list or album id. A result that
 * arrives when getView() is null is dropped.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.mvp.presenter.WeakViewHolder;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

/**
 * Fetches the songs of a Hi-Res song list or album for the play button (30 from position), marks
 * them with the page path and hands them to the view to play.
 */
public class HiResAlbumPresenter extends WeakViewHolder<HiResAlbumView> {
    private static final int PLAY_COUNT = 30;

    public void playSongList(final long id, int position, final SourceType from) {
        KwApiV2.fetchMusicsByType(id, position, PLAY_COUNT, FetchSongLitMusicType.NotFilter,
                result -> deliver(result, id, from));
    }

    public void playAlbum(final long albumId, int position, final SourceType from) {
        // The album request takes an AlbumInfo, so one is made with only its id set, from the long
        // as a string.
        AlbumInfo album = new AlbumInfo();
        album.setId(String.valueOf(albumId));
        KwApiV2.fetchAlbumMusics(album, position, PLAY_COUNT, result -> deliver(result, albumId, from));
    }

    private void deliver(ApiResult<KwList<Music>> result, long id, SourceType from) {
        HiResAlbumView view = getView();
        if (view == null) {
            return;
        }
        if (!result.isOk()) {
            // Code 1000 maps to the network error 2; any other failure to 4.
            view.showError(result.getCode() == 1000 ? 2 : 4);
        } else if (result.getData() == null || result.getData().size() == 0) {
            // No data or a list of size 0 is the empty error 3.
            view.showError(3);
        } else {
            // Songs are tagged with the path before the view plays them.
            MusicActionHelper.applySourceType(result.getData().getList(), from, true);
            view.playMusicList(result.getData().getList(), id);
        }
    }
}
