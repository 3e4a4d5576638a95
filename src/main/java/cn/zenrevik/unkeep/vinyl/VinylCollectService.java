package cn.zenrevik.unkeep.vinyl;

import cn.zenrevik.open.Cache;
import cn.zenrevik.open.QukuErrorListener;
import cn.zenrevik.open.VinylAlbumListListener;
import cn.zenrevik.open.VinylCollectAction;

/**
 * The signed-in user's vinyl album collection. Each call returns the Cache that holds its listener.
 */
public interface VinylCollectService {
    Cache editAlbumCollect(String albumId, VinylCollectAction action, QukuErrorListener errorListener);

    Cache fetchCollectedAlbumList(VinylAlbumListListener listener);
}
