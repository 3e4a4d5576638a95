/*
 * Drives the vinyl album page. setAlbumInfo must come before onViewReady, loadData or
 * toggleCollect, since each reads the album's id. loadData builds the album detail URL, runs a
 * VinylRunnable on the network pool with the main handler, and its callback maps the request state
 * to onAlbumLoaded or an error type. toggleCollect reads the current collect state, asks for the
 * opposite edit, and on success fetches the collected list again; on failure it puts the view back
 * to the state read before the edit. Results that arrive when getView() is null are dropped.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.Vinyl.VinylManager;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.presenter.WeakViewHolder;
import cn.zenrevik.open.Cache;
import cn.zenrevik.open.QukuCallback;
import cn.zenrevik.open.QukuErrorListener;
import cn.zenrevik.open.VinylCollectAction;
import cn.zenrevik.unkeep.mod.quku.OnlineListener;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.mod.quku.OnlineUrls;
import cn.zenrevik.unkeep.vinyl.VinylParserRequest;
import cn.zenrevik.unkeep.vinyl.runnable.VinylRunnable;
import vinyl.VinylCollectApi;

/**
 * The vinyl album page: the album's songs (the vinyl album detail request), its collect state
 * and the collect toggle. After an edit the collected list is fetched again, which tells the
 * vinyl listeners (the page re-reads its state).
 */
public class VinylMusicPresenter extends WeakViewHolder<VinylMusicView> {
    /**
     * Null until setAlbumInfo; every other method dereferences it.
     */
    private VinylAlbumInfo albumInfo;

    public void setAlbumInfo(VinylAlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    /** The page's views exist: show whether the album is collected. */
    public void onViewReady() {
        VinylManager.getInstance().queryCollectState(albumInfo.getId(), state -> {
            if (getView() != null) {
                getView().updateCollectState(state == VinylManager.STATE_FAVORITE);
            }
        });
    }

    public void loadData() {
        // The task reaches the result callback through this holder.
        Cache<QukuCallback<VinylAlbumDetailInfo>> cache = new Cache.StrongCache<>();
        cache.setValue(new QukuCallback<VinylAlbumDetailInfo>() {
            @Override
            public void onQukuResult(QukuRequestState state, String message, VinylAlbumDetailInfo detail) {
                VinylMusicView view = getView();
                if (view == null) {
                    return;
                }
                // Success with a detail shows the album.
                if (state == QukuRequestState.SUCCESS && detail != null) {
                    view.onAlbumLoaded(detail);
                } else if (state == QukuRequestState.NET_UNAVAILABLE) {
                    // No network is error type 2.
                    view.onLoadFailed(2);
                } else if (state == QukuRequestState.SUCCESS) {
                    // Success without a detail counts as empty, type 3.
                    view.onLoadFailed(3);
                } else {
                    // Any other state is type 4.
                    view.onLoadFailed(4);
                }
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadError(int errorCode) {
                if (getView() != null) {
                    // Unlike onQukuResult, the raw errorCode is passed on as the error type
                    // without mapping.
                    getView().onLoadFailed(errorCode);
                }
            }
        });
        // Only the album id and the detail type are set; the URL builder gets null and zeros for
        // its other arguments.
        OnlineListener params = OnlineListener.create(albumInfo.getId(), null, OnlineType.VINYL_ALBUM_DETAIL);
        String url = OnlineUrls.buildVinylUrl(params, null, 0, 0);
        VinylRunnable<VinylAlbumDetailInfo> task = new VinylRunnable<>(App.getInstance().getMainHandler(), url, cache,
                new VinylParserRequest(5, String.valueOf(albumInfo.getId())));
        // Runs on the network pool, off the calling thread.
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }

    /** Adds the album to the collection, or takes it out when it is in. */
    public void toggleCollect() {
        // The edit request takes the id as a string, while queryCollectState takes it as it is.
        final String albumId = String.valueOf(albumInfo.getId());
        VinylManager.getInstance().queryCollectState(albumInfo.getId(), state -> {
            // A collected album is deleted; any other state adds it.
            VinylCollectAction action = state == VinylManager.STATE_FAVORITE ? VinylCollectAction.DELETE : VinylCollectAction.ADD;
            VinylCollectApi.editCollect(albumId, action, new QukuErrorListener() {
                @Override
                public void onQukuError(QukuRequestState result, String message) {
                    if (result == QukuRequestState.SUCCESS) {
                        // The view is not updated here; only the collected list is requested
                        // again.
                        VinylManager.getInstance().requestAlbumList();
                    } else if (getView() != null) {
                        // On failure the view gets back the state read before the edit.
                        getView().updateCollectState(state == VinylManager.STATE_FAVORITE);
                    }
                }

                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadError(int errorCode) {
                    if (getView() != null) {
                        // A load error restores the same earlier state as a failed edit.
                        getView().updateCollectState(state == VinylManager.STATE_FAVORITE);
                    }
                }
            });
        });
    }
}
