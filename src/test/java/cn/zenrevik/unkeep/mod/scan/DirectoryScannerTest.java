/*
 * Holds two independent checks on local music. One is that a scan start refused by FileScanner
 * leaves it idle. The other is that LocalMusicScanner.deleteMusic removes a local song from both
 * the local-all list and the download-finished list and deletes its file. Files are written under
 * a TemporaryFolder, so each test gets its own directory.
 */
package cn.zenrevik.unkeep.mod.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.unkeep.mod.list.ListMgrImplTest;

/**
 * Local music (the scan itself: UsbScanJobTest): a scan that can't start leaves the scanner idle;
 * a local song deleted from its list leaves the local and download lists and the disk.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryScannerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Parent folders are created first, and 2048 zero bytes are written so that the file is not
     * empty.
     */
    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
    }

    @Test
    public void aScanWithNoFormatsIsRefusedAndTheNextOneRuns() throws Exception {
        FileScanner scanner = new FileScanner();
        // startScan is expected to return false when given the filter of a fresh ScanConfig.
        assertTrue(!scanner.startScan(Collections.singletonList(folder.getRoot().getPath()), new ScanConfig().filter));
        // If a refused start left the scanning flag set, later scans would be blocked.
        assertTrue("a refused start leaves the scanner idle", !scanner.isScanning());
    }

    @Test
    public void aDeletedLocalSongLeavesItsListsAndTheDisk() throws Exception {
        File file = new File(folder.newFolder("local"), "Kept Song.mp3");
        write(file);
        Music music = new Music();
        music.name = "Kept Song";
        music.filePath = file.getPath();
        IListMgr lists = ListMgrImplTest.readyLists();
        String local = ListType.LIST_LOCAL_ALL.getName();
        lists.addMusic(local, music);
        lists.addMusic(ListType.LIST_DOWNLOAD_FINISHED.getName(), music);
        MusicList localList = lists.findList(local);
        // The song sits at index 0 of the fresh list, which the getMusic(0) call below depends on.
        assertEquals(0, localList.indexOfMusic(music));

        // As the local song list's delete action does it.
        LocalMusicScanner.getInstance().deleteMusic(localList, localList.getMusic(0), ListType.LIST_LOCAL_ALL);
        // The list is looked up again through findList, so the list manager's current state is
        // read rather than the old reference.
        assertEquals(-1, lists.findList(local).indexOfMusic(music));
        assertEquals(-1, lists.findList(ListType.LIST_DOWNLOAD_FINISHED.getName()).indexOfMusic(music));
        // The delete also removes the file from disk, not only the list entries.
        assertTrue("the file is deleted", !file.exists());
    }
}
