/*
 * Has two callbacks: a List of SongListInfo, and a List of Music passed together with a
 * BaseQukuItem.
 */
package app.callback;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

public interface SongListListener extends BaseListener {
    void onSongListList(List<SongListInfo> songListInfoList);

    void onSongsLoaded(List<Music> musicList, BaseQukuItem bean);
}
