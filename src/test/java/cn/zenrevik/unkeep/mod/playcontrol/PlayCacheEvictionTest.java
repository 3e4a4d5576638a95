package cn.zenrevik.unkeep.mod.playcontrol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;

/** The play-while-download cache keeps no more songs than the count set. */
@RunWith(RobolectricTestRunner.class)
public class PlayCacheEvictionTest extends PlaybackTestBase {

    @Test
    public void theCacheKeepsNoMoreSongsThanTheSetCount() throws Exception {
        ConfigStore.setInt("", "KEY_PLAY_CACHE_SONG_COUNT", 1, false);
        player().setPrefetch(false);
        // One song a list, so no next song is prefetched into the cache meanwhile.
        AudioPlayController.getInstance().playList(songs(1001), 0);
        await("first song cached", () -> playing(1001) && cacheFiles(1001).length == 1);
        AudioPlayController.getInstance().playList(songs(1002), 0);
        await("the cache holds the set count", () -> started.size() == 2 && playing(1002) && finishedCacheFiles() == 1);
    }

    private static int finishedCacheFiles() {
        String[] names = new java.io.File(cn.zenrevik.base.util.PathUtils.getDirPath(7)).list();
        int finished = 0;
        for (String name : names == null ? new String[0] : names) {
            if (name.endsWith(".dat")) {
                return -1;
            }
            finished += name.endsWith(".song") ? 1 : 0;
        }
        return finished;
    }
}
