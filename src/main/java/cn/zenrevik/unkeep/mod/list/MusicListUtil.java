package cn.zenrevik.unkeep.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

/**
 * What kind of list a music list is.
 */
public final class MusicListUtil {

    private MusicListUtil() {
    }

    /**
     * A list of the songs on this device: the local lists and the downloaded songs' list.
     */
    public static boolean isLocalList(MusicList list) {
        if (list == null) {
            return false;
        }
        ListType type = list.getType();
        return type == ListType.LIST_LOCAL_ALL || type == ListType.LIST_LOCAL_ARTIST
                || type == ListType.LIST_LOCAL_DISK || type == ListType.LIST_LOCAL_PATH
                || type == ListType.LIST_DOWNLOAD_FINISHED;
    }

    /**
     * A list the user keeps (opened from its own page), as against the temporary play list and
     * the radio.
     */
    public static boolean isDetailList(MusicList list) {
        if (list == null) {
            return false;
        }
        ListType type = list.getType();
        return type != ListType.LIST_TEMPORARY && type != ListType.LIST_RADIO && type != ListType.LIST_ERROR_TYPE;
    }
}
