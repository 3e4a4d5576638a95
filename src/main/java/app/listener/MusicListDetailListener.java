/*
 * Adds one callback to the MusicListLoadListener set, which delivers a whole MusicList.
 */
package app.listener;

import cn.zenrevik.base.bean.MusicList;

public interface MusicListDetailListener extends MusicListLoadListener {
    void onMusicList(MusicList musicList);
}
