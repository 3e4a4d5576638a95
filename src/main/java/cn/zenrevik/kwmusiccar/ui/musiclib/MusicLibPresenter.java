package cn.zenrevik.kwmusiccar.ui.musiclib;

import java.util.List;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.mvp.presenter.WeakViewHolder;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.base.FetchSongLitMusicType;

/**
 * Loads the music library tab: song sheet categories, billboards and artist categories together
 * (shown once all three are in), the digital albums, and the songs of the item whose play button
 * was tapped. Songs to play carry the page path they were started from.
 */
public class MusicLibPresenter extends WeakViewHolder<MusicLibView> {
    /** Songs fetched for a play button. */
    private static final int PLAY_COUNT = 30;
    /** Billboard groups asked for; the tab shows the first. */
    private static final int BILLBOARD_COUNT = 20;

    private List<KwList<CategoryListInfo>> categories;
    private List<BillboardInfoV2> billboards;
    private KwList<ArtistCategoryInfo> artistCategories;
    /** Bumped by every requestMusicLib, so answers to an older request are dropped. */
    private int generation;
    private boolean failed;

    public void requestMusicLib() {
        final int current = ++generation;
        categories = null;
        billboards = null;
        artistCategories = null;
        failed = false;
        KwApiV2.fetchCategories(result -> {
            if (accept(current, result)) {
                categories = result.getData();
                deliverLibrary();
            }
        });
        KwApiV2.fetchBillboards(0, BILLBOARD_COUNT, result -> {
            if (accept(current, result)) {
                billboards = result.getData();
                deliverLibrary();
            }
        });
        KwApiV2.fetchArtistCategories(result -> {
            if (accept(current, result)) {
                artistCategories = result.getData();
                deliverLibrary();
            }
        });
    }

    public void requestDigitalAlbums() {
        KwApiV2.fetchRecommendDigitalAlbum(result -> {
            MusicLibView view = getView();
            if (view == null) {
                return;
            }
            if (result.isOk() && result.getData() != null) {
                view.onAlbumsLoaded(result.getData());
            } else {
                view.onDigitalAlbumFailed(result.getCode());
            }
        });
    }

    public void playBillboard(BillboardInfo billboard, final String path) {
        KwApiV2.fetchBillboardMusics(billboard, 0, PLAY_COUNT, result -> {
            MusicLibView view = getView();
            if (view == null) {
                return;
            }
            if (playable(result)) {
                markPath(result.getData(), path);
                view.onBillBoardMusicsLoaded(result.getData());
            } else {
                view.onRankMusicsFailed(result.getCode());
            }
        });
    }

    /** Plays the songs of the category's first song list. */
    public void playSongSheet(CategoryListInfo songSheet, final String path) {
        KwApiV2.fetchSongListsOf(songSheet.getId(), 0, 1, lists -> {
            MusicLibView view = getView();
            if (view == null) {
                return;
            }
            if (!playable(lists)) {
                view.onSongSheetMusicsFailed(lists.getCode());
                return;
            }
            long listId = lists.getData().getList().get(0).getId();
            KwApiV2.fetchMusicsByType(listId, 0, PLAY_COUNT, FetchSongLitMusicType.NotFilter, result -> {
                MusicLibView current = getView();
                if (current == null) {
                    return;
                }
                if (playable(result)) {
                    markPath(result.getData(), path);
                    current.onSongSheetMusicsLoaded(result.getData());
                } else {
                    current.onSongSheetMusicsFailed(result.getCode());
                }
            });
        });
    }

    public void playAlbum(AlbumInfo album, int page, int count) {
        KwApiV2.fetchAlbumMusics(album, page, count, result -> {
            MusicLibView view = getView();
            if (view == null) {
                return;
            }
            if (playable(result)) {
                view.onAlbumMusicsLoaded(result.getData());
            } else {
                view.onAlbumMusicsFailed(result.getCode());
            }
        });
    }

    /**
     * True for an answer to the current library request that arrived well; the first failure
     * reports the error once.
     */
    private boolean accept(int request, ApiResult<?> result) {
        if (request != generation || failed) {
            return false;
        }
        if (result.isOk() && result.getData() != null) {
            return true;
        }
        failed = true;
        MusicLibView view = getView();
        if (view != null) {
            view.onLoadError(result.getCode());
        }
        return false;
    }

    private void deliverLibrary() {
        MusicLibView view = getView();
        if (view != null && categories != null && billboards != null && artistCategories != null) {
            view.onMusicLibLoaded(categories, billboards, artistCategories);
        }
    }

    /** True for an answer that arrived well with at least one entry. */
    private static boolean playable(ApiResult<? extends KwList<?>> result) {
        return result.isOk() && result.getData() != null && result.getData().getList() != null
                && !result.getData().getList().isEmpty();
    }

    private static void markPath(KwList<Music> songs, String path) {
        for (Music music : songs.getList()) {
            if (music != null) {
                music.sourcePath = path;
            }
        }
    }
}
