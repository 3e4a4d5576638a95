/*
 * Delivers one KwList of AlbumInfo results, besides the inherited load start and error callbacks.
 */
package app.callback;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;

public interface AlbumListListener extends BaseListener {
    void onAlbumList(KwList<AlbumInfo> infoKwList);
}
