/*
 * Same payload as ArtistListListener, delivered through onArtistPage as a separate listener type.
 */
package app.callback;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;

public interface ArtistPageListener extends BaseListener {
    void onArtistPage(KwList<ArtistInfo> artistInfoKwList);
}
