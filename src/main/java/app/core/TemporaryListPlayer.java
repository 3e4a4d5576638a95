/*
 * Loads the given songs into the list named list.temporary and starts playback at index i: an
 * existing list is cleared, the list is created, the songs are inserted from position 0, and the
 * list is fetched again for playback.
 */
package app.core;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;

import java.util.List;

public class TemporaryListPlayer {
    public static void playTemporaryList(List<Music> list, int i) {
        // Null or empty input does nothing; i must be a valid index into list, as list.get(i) is
        // read after the old list is cleared.
        if (list != null && list.size() > 0) {
            MusicList findList = ServiceLocator.getListMgr().findList("list.temporary");
            if (findList != null) {
                ServiceLocator.getListMgr().clearList(findList.getDescription());
            }
            Music music = list.get(i);
            ServiceLocator.getListMgr().createList(ListType.LIST_TEMPORARY, "list.temporary");
            ServiceLocator.getListMgr().insertMusics("list.temporary", list, 0);
            findList = ServiceLocator.getListMgr().findList("list.temporary");
            // The rebuilt list may order the songs differently; look the chosen one up again.
            if (!findList.getMusic(i).equals(music)) {
                i = findList.indexOfMusic(music);
            }
            ((PlayControlImpl) ServiceLocator.getPlayController()).playMusicListAt(findList, i);
        }
    }
}
