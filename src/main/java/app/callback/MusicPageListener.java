/*
 * Same KwList of Music payload as MusicListListener, delivered under a separate page callback.
 */
package app.callback;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface MusicPageListener extends BaseListener {
    void onMusicPage(KwList<Music> pagerList);
}
