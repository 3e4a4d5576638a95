/*
 * Delivers songs as a KwList of Music in a single callback.
 */
package app.callback;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface MusicListListener extends BaseListener {
    void onMusicList(KwList<Music> musicList);
}
