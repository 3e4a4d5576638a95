package cn.zenrevik.kwmusiccar.ui.musiclib;

import java.util.List;

import base.BaseView;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

/**
 * The music library tab as MusicLibPresenter sees it: the catalogue sections and the songs of a
 * section item that is to play.
 */
public interface MusicLibView extends BaseView {
    void onMusicLibLoaded(List<KwList<CategoryListInfo>> categories, List<BillboardInfoV2> billBoards,
                          KwList<ArtistCategoryInfo> artistCategories);

    void onLoadError(int errorCode);

    void hideLoadingOnError();

    void onAlbumsLoaded(List<AlbumInfo> albums);

    void onDigitalAlbumFailed(int errorCode);

    void onBillBoardMusicsLoaded(KwList<Music> musicKwList);

    void onRankMusicsFailed(int errorCode);

    void onSongSheetMusicsLoaded(KwList<Music> musicKwList);

    void onSongSheetMusicsFailed(int errorCode);

    void onAlbumMusicsLoaded(KwList<Music> musicKwList);

    void onAlbumMusicsFailed(int errorCode);
}
