/*
 * Starts FM playback of a list at index i through the play manager; null, empty or out-of-range
 * input returns false without calling it.
 */
package app.core;

import cn.zenrevik.base.bean.fm.FMContent;

import java.util.List;

public class FmPlayer {
    public static boolean playFmAt(List<FMContent> list, int i) {
        if (list == null || list.isEmpty() || i < 0 || i >= list.size()) {
            return false;
        }
        return ServiceLocator.getPlayManager().playList(list, i);
    }
}
