/*
 * Search results arrive in two separate callbacks: a List of SearchDirectInfo entries and a KwList
 * of Music.
 */
package app.callback;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;

import java.util.List;

public interface SearchResultListener extends BaseListener {
    void onDirectResults(List<SearchDirectInfo> directInfoList);

    void onMusicResults(KwList<Music> musicList);
}
