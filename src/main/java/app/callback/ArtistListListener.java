/*
 * Receives a KwList of ArtistInfo, plus the inherited load start and error callbacks.
 */
package app.callback;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;

public interface ArtistListListener extends BaseListener {
    void onArtistList(KwList<ArtistInfo> artistInfoKwList);
}
