package cn.zenrevik.unkeep.vinyl;

import java.util.List;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.Cache;
import cn.zenrevik.open.QukuCallback;
import cn.zenrevik.open.QukuErrorListener;
import cn.zenrevik.open.VinylAlbumListListener;
import cn.zenrevik.open.VinylCollectAction;
import cn.zenrevik.unkeep.mod.quku.OnlineListener;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.mod.quku.OnlineUrls;
import cn.zenrevik.unkeep.vinyl.runnable.VinylRunnable;

/**
 * Runs the collection requests as VinylRunnables that need a signed-in user; their local checks
 * (VIN code, expiry, the device's vinyl feature, login) answer before any request is sent.
 */
public class VinylCollectServiceImpl implements VinylCollectService {

    /**
     * Adds the album to or removes it from the collection; the listener gets the request state.
     */
    @Override
    public Cache editAlbumCollect(String albumId, VinylCollectAction action, final QukuErrorListener errorListener) {
        Cache<QukuCallback<Long>> cache = new Cache.StrongCache<>();
        cache.setValue(new QukuCallback<Long>() {
            @Override
            public void onQukuResult(QukuRequestState state, String message, Long code) {
                errorListener.onQukuError(state, message);
            }

            @Override
            public void onLoadStart() {
                errorListener.onLoadStart();
            }

            @Override
            public void onLoadError(int errorCode) {
                errorListener.onLoadError(errorCode);
            }
        });
        OnlineListener params = OnlineListener.create(0, null, OnlineType.VINYL_ALBUM_EDIT_COLLECT);
        params.setCollectIds(albumId);
        String url = OnlineUrls.buildVinylUrl(params, action.getOp(), 0, 0);
        start(new VinylRunnable<Long>(App.getInstance().getMainHandler(), url, cache,
                new VinylParserRequest(3, albumId)));
        return cache;
    }

    /**
     * The user's collected albums, never taken from the cache (they change with each edit).
     */
    @Override
    public Cache fetchCollectedAlbumList(final VinylAlbumListListener listener) {
        Cache<QukuCallback<List<VinylAlbumInfo>>> cache = new Cache.StrongCache<>();
        cache.setValue(vinyl.VinylAlbumRepository.toCallback(listener));
        OnlineListener params = OnlineListener.create(0, null, OnlineType.VINYL_ALBUM_COLLECTED_LIST);
        String url = OnlineUrls.buildVinylUrl(params, null, 0, 0);
        start(new VinylRunnable<List<VinylAlbumInfo>>(App.getInstance().getMainHandler(), url, cache,
                new VinylParserRequest(2, null)));
        return cache;
    }

    private static void start(VinylRunnable<?> task) {
        task.setNeedLogin(true);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }
}
