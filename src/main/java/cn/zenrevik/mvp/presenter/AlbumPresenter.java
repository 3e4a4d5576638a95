package cn.zenrevik.mvp.presenter;

import app.callback.AlbumDetailListener;
import app.model.AlbumPayInfo;
import app.model.CollectState;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.open.base.CollectStatusType;

/**
 * Requests of the album page: the album's details, its pay info, its collect state and the
 * collect / cancel action. Results reach the view only while it is attached.
 */
public class AlbumPresenter extends RequestListPresenter<AlbumDetailListener> {
    private ApiCall detailTask;
    private ApiCall payTask;
    private ApiCall collectTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ApiCall call : new ApiCall[]{detailTask, payTask, collectTask}) {
            if (call != null) {
                call.cancel();
            }
        }
    }

    /** Album name, cover, company, description and sold count (AlbumDetailParser). */
    public void loadAlbumDetail(AlbumInfo album) {
        detailTask = KwApiV2.fetchAlbumById(album.getId(), new ResultCallback<AlbumInfo>() {
            @Override
            public void onResult(ApiResult<AlbumInfo> result) {
                if (getView() != null && result != null && result.isOk() && result.getData() != null) {
                    getView().onAlbumDetail(result.getData());
                }
            }
        });
    }

    /**
     * The album's pay info; the track list itself is loaded by the child list page. Without pay
     * info the pay area is hidden (onCountLoaded).
     */
    public void loadAlbumPayInfo(AlbumInfo album) {
        if (getView() != null) {
            getView().onLoadStart();
        }
        payTask = KwApiV2.fetchAlbumDetail(album, new ResultCallback<AlbumPayInfo>() {
            @Override
            public void onResult(ApiResult<AlbumPayInfo> result) {
                if (getView() == null) {
                    return;
                }
                if (result != null && result.isOk() && result.getData() != null) {
                    getView().onAlbumSongs(result.getData(), null);
                } else {
                    getView().onCountLoaded(result == null ? -1 : result.getCode());
                }
            }
        });
    }

    /** Whether the user has collected the album; the message tells ("未收藏" when not). */
    public void queryCollectStatus(AlbumInfo album) {
        collectTask = KwApiV2.setCollectStatus(CollectStatusType.Album, album.getId(), new ResultCallback<CollectState>() {
            @Override
            public void onResult(ApiResult<CollectState> result) {
                if (getView() != null && result != null) {
                    getView().onCollectState(result.getData());
                }
            }
        });
    }

    /** type 1 collects the album (onCollectChanged), 2 cancels it (onCollectCancelled). */
    public void changeCollect(AlbumInfo album, final int type) {
        KwApiV2.setPraised(String.valueOf(album.getId()), type, new ResultCallback<Boolean>() {
            @Override
            public void onResult(ApiResult<Boolean> result) {
                if (getView() == null) {
                    return;
                }
                boolean ok = result != null && Boolean.TRUE.equals(result.getData());
                if (type == 1) {
                    getView().onCollectChanged(ok);
                } else {
                    getView().onCollectCancelled(ok);
                }
            }
        });
    }
}
