package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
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
                if (!result.isOk() || result.getData() == null) {
                    view.onLoadError(stateOf(result.getCode()));
                } else if (result.getData().getList() == null || result.getData().getList().isEmpty()) {
                    view.onLoadError(3);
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
                if (!result.isOk() || result.getData() == null) {
                    view.showErrorMessage(stateOf(result.getCode()));
                } else if (result.getData().getList() == null || result.getData().getList().isEmpty()) {
                    view.showErrorMessage(3);
                } else {
                    for (Music music : result.getData().getList()) {
                        music.sourcePath = sourcePath;
                    }
                    view.onPlayListLoaded(result.getData(), album);
                }
            }
        });
    }

    /**
     * Request codes as page states: 1000 (no network) is 2, 1002 and 3000 (no data) are 3, the
     * rest 4.
     */
    private static int stateOf(int code) {
        switch (code) {
            case 1000:
                return 2;
            case 1002:
            case 3000:
                return 3;
            default:
                return 4;
        }
    }
}
