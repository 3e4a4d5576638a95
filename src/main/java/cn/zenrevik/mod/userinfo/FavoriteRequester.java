/*
 * Declares one paged favorites fetch that reports through a QukuListListener and returns a Cache.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.open.Cache;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;

public interface FavoriteRequester {

	Cache fetchFavorites(FavoriteType type, int page, int pageSize, KwApi.QukuListListener listener);
}
