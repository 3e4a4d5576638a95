/*
 * Declares the album requests as two calls that each take a TypedCallback for the typed result and
 * return an ApiCall handle.
 */
package app.music;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.TypedCallback;
import cn.zenrevik.open.base.ApiCall;

/**
 * The 5.1 album requests behind KwFiveOneApi.
 */
public interface AlbumApi {

    ApiCall getAlbumMusic(AlbumInfo album, TypedCallback<KwList<Music>> callback);

    ApiCall getAlbumList(TypedCallback<KwList<AlbumInfo>> callback);
}
