/*
 * Lazily builds the single MusicPlayer as a PlayControlImpl under the class lock, calling reset
 * once before returning it.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;

public class MusicPlayerHolder {
    private static MusicPlayer sInstance;

    public synchronized static MusicPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new PlayControlImpl();
            sInstance.reset();
        }
        return sInstance;
    }
}
