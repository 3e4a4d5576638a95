/*
 * Paged variant delivering SongListInfo entries as a KwList, unlike the plain List in
 * SongListListener.
 */
package app.callback;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

public interface SongListPageListener extends BaseListener {
    void onSongListPage(KwList<SongListInfo> songListInfoKwList);
}
