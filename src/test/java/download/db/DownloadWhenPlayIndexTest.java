/*
 * Checks the play-cache index end to end: songs are recorded through DownloadWhenPlayMgr's single
 * instance, looked up by rid through its DownloadChecker side, read back from storage with
 * DownloadDbUtils, and trimmed by age once the count setting is passed.
 */
package download.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadRecorder;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgr;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;
import downloadcheck.DownloadChecker;

/**
 * The download-when-play index, from the app's start: songs cached while playing are recorded in
 * download_when_play_list (through the app's content provider), found again by rid, kept across
 * a reload, and the oldest is dropped with its file once the cache holds more songs than the
 * setting allows.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadWhenPlayIndexTest {

    /**
     * Writes a 1 KB file named after the rid into PathUtils directory 7 and returns a record for
     * it; time and last-use time get the same value, so the smallest value marks the oldest song.
     */
    private static DownloadedItem cached(long rid, long time) throws Exception {
        File file = new File(PathUtils.getDirPath(7), rid + ".song");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        DownloadedItem item = new DownloadedItem();
        item.setRid(rid);
        item.setFilePath(file.getPath());
        item.setSize(file.length());
        item.setTime(time);
        item.setLastUseTime(time);
        return item;
    }

    private static Music music(long rid) {
        Music music = new Music();
        music.rid = rid;
        return music;
    }

    @Test
    public void playedSongsAreIndexedAndTheOldestGoesBeyondTheLimit() throws Exception {
        // Limit of two songs: 1001 and 1002 fill the cache, then 1003 makes three, so 1001 (time
        // 100, the smallest) has to go.
        ConfigStore.setInt("", "KEY_PLAY_CACHE_SONG_COUNT", 2, true);
        DownloadRecorder recorder = DownloadWhenPlayMgr.getInstance();
        // The same instance serves as recorder and as checker; this cast fails if the manager
        // stops implementing DownloadChecker.
        DownloadChecker checker = (DownloadChecker) recorder;
        DownloadedItem first = cached(1001, 100);
        recorder.addRecord(first);
        recorder.addRecord(cached(1002, 200));
        assertTrue(checker.isDownloaded(music(1001)));
        assertFalse(checker.isDownloaded(music(1003)));

        Map<Long, DownloadedItem> byRid = new HashMap<>();
        // Fills the first map from the stored records, keyed by rid; the second map is not checked
        // here.
        DownloadDbUtils.listItems(byRid, new HashMap<>());
        assertEquals(2, byRid.size());
        assertEquals(first.getFilePath(), byRid.get(1001L).getFilePath());

        recorder.addRecord(cached(1003, 300));
        assertTrue(checker.isDownloaded(music(1003)));
        assertFalse("the oldest is dropped", checker.isDownloaded(music(1001)));
        // Dropping a record removes its cached file as well, not only its index entry.
        assertFalse("with its file", new File(first.getFilePath()).exists());
    }
}
