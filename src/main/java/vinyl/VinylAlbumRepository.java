package vinyl;

import java.util.List;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.Cache;
import cn.zenrevik.open.QukuCallback;
import cn.zenrevik.open.VinylAlbumListListener;
import cn.zenrevik.unkeep.mod.quku.OnlineListener;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.mod.quku.OnlineUrls;
import cn.zenrevik.unkeep.vinyl.VinylParserRequest;
import cn.zenrevik.unkeep.vinyl.runnable.VinylRunnable;

/**
 * The vinyl albums of the selected tab. The request runs as a VinylRunnable: its local checks (VIN
 * code, expiry, the device's vinyl feature) answer first, and an answer is kept in the cache under
 * CacheKeyUtils' vinyl key for use without network.
 */
public class VinylAlbumRepository {

    public static Cache fetchAlbums(VinylAlbumListListener listener) {
        Cache<QukuCallback<List<VinylAlbumInfo>>> cache = new Cache.StrongCache<>();
        cache.setValue(toCallback(listener));
        OnlineListener params = OnlineListener.create(0, null, OnlineType.VINYL_ALBUM_FROM_KW_LIST);
        String url = OnlineUrls.buildVinylUrl(params, null, 0, 0);
        VinylRunnable<List<VinylAlbumInfo>> task = new VinylRunnable<>(App.getInstance().getMainHandler(), url,
                cache, new VinylParserRequest(1, null));
        task.setTraceId(CacheKeyUtils.getVinylKey(url, params, "fetchAlbums", 0, 0));
        task.setCancelable(true);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        return cache;
    }

    /**
     * Hands a vinyl album list result on to the listener.
     */
    public static QukuCallback<List<VinylAlbumInfo>> toCallback(final VinylAlbumListListener listener) {
        return new QukuCallback<List<VinylAlbumInfo>>() {
            @Override
            public void onQukuResult(QukuRequestState state, String message, List<VinylAlbumInfo> albums) {
                listener.onVinylAlbumList(state, message, albums);
            }

            @Override
            public void onLoadStart() {
                listener.onLoadStart();
            }

            @Override
            public void onLoadError(int errorCode) {
                listener.onLoadError(errorCode);
            }
        };
    }
}
