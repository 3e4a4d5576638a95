/*
 * Delivers song list categories as a plain List of SongListInfo.
 */
package app.callback;

import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

public interface SongListCategoryListener extends BaseListener {
    void onSongListCategories(List<SongListInfo> songListInfoList);
}
