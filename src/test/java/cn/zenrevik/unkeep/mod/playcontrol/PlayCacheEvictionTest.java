package cn.zenrevik.unkeep.mod.playcontrol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;

/** The play-while-download cache keeps no more songs than the count set; the oldest goes. */
@RunWith(RobolectricTestRunner.class)
public class PlayCacheEvictionTest extends PlaybackTestBase {

    @Test
    public void theOldestCachedSongGoesWhenTheCountIsReached() throws Exception {
        ConfigStore.setInt("", "KEY_PLAY_CACHE_SONG_COUNT", 1, false);
        // The pages' play call: the temporary list then holds just these songs, and a list of one
        // song prefetches no next song into the cache meanwhile.
        AudioPlayController.getInstance().replaceAndPlay(songs(1001), 0);
        await("first song cached", () -> playing(1001) && finishedCacheFiles() == 1 && cacheFiles(1001).length == 1);
        AudioPlayController.getInstance().replaceAndPlay(songs(1002), 0);
        await("the newer song stays, the older goes", () -> started.size() == 2 && playing(1002)
                && finishedCacheFiles() == 1 && cacheFiles(1002).length == 1 && cacheFiles(1001).length == 0);
    }

    /** The cache's finished song files; -1 while one is still being written. */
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
