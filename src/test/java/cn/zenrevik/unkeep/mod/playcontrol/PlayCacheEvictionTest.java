package cn.zenrevik.unkeep.mod.playcontrol;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;

/** The play-while-download cache keeps the newest songs, up to the count set. */
@RunWith(RobolectricTestRunner.class)
public class PlayCacheEvictionTest extends PlaybackTestBase {

    @Test
    public void theCacheKeepsTheNewestSongsUpToTheSetCount() throws Exception {
        ConfigStore.setInt("", "KEY_PLAY_CACHE_SONG_COUNT", 1, false);
        player().setPrefetch(false);
        AudioPlayController.getInstance().playList(songs(1001, 1002), 0);
        await("first song cached", () -> playing(1001) && cacheFiles(1001).length == 1);
        assertTrue(player().playNext());
        await("second song cached", () -> started.size() == 2 && playing(1002) && cacheFiles(1002).length == 1);
        await("oldest evicted", () -> cacheFiles(1001).length == 0);
    }
}
