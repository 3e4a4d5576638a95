package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import java.util.List;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioPresenter;
import cn.zenrevik.mvp.presenter.WeakViewHolder;
import cn.zenrevik.open.KwFiveOneApi;
import cn.zenrevik.open.TypedCallback;

/**
 * Loads the 5.1 albums and, for a play tap, an album's songs marked with the page path.
 */
public class FiveOneAlbumPresenter extends WeakViewHolder<FiveOneAlbumView> {

    public void loadAlbums() {
        if (getView() != null) {
            getView().showLoading();
        }
        KwFiveOneApi.fetchFiveOneAlbums(new TypedCallback<KwList<AlbumInfo>>() {
            @Override
            public void onResult(ApiResult<KwList<AlbumInfo>> result) {
                FiveOneAlbumView view = getView();
                if (view == null) {
                    return;
                }
                int state = listState(result);
                if (state != 0) {
                    view.onLoadError(state);
                } else {
                    view.onAlbumsLoaded(result.getData());
                }
            }
        });
    }

    public void playAlbum(final AlbumInfo album, final String sourcePath) {
        KwFiveOneApi.fetchFiveOneMusics(album, new TypedCallback<KwList<Music>>() {
            @Override
            public void onResult(ApiResult<KwList<Music>> result) {
                FiveOneAlbumView view = getView();
                if (view == null) {
                    return;
                }
                int state = markSongs(result, sourcePath);
                if (state != 0) {
                    view.showErrorMessage(state);
                } else {
                    view.onPlayListLoaded(result.getData(), album);
                }
            }
        });
    }

    /**
     * 0 when result holds a list with items, else the page state to show (see
     * HomeRadioPresenter.stateOf; an empty list is 3).
     */
    public static int listState(ApiResult<? extends KwList<?>> result) {
        if (!result.isOk() || result.getData() == null) {
            return HomeRadioPresenter.stateOf(result.getCode());
        }
        List<?> items = result.getData().getList();
        return items == null || items.isEmpty() ? 3 : 0;
    }

    /**
     * listState of fetched songs to be played; when there are songs, each is marked with the
     * page path.
     */
    public static int markSongs(ApiResult<KwList<Music>> result, String sourcePath) {
        int state = listState(result);
        if (state == 0) {
            for (Music music : result.getData().getList()) {
                music.sourcePath = sourcePath;
            }
        }
        return state;
    }
}
