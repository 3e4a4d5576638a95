package cn.zenrevik.unkeep.mod.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccaryd.R;
import listmanager.ListManagerFactory;

/**
 * Local music from the app's start: when a disk holding audio files is mounted (the system's
 * ACTION_MEDIA_MOUNTED for its path), the running app scans it; its songs land in the local song
 * list and in a folder list, named from the files when the tag reader can't read them; files of
 * other kinds and very small ones are passed over. The local music page (from the Mine tab) shows
 * them in its songs, artists and folders tabs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UsbScanJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes a file of the size, as a song on a disk. */
    public static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        ScreensApp.startStandIn();
    }

    @Test
    public void aMountedDiskIsScannedIntoTheLocalLists() throws Exception {
        File disk = folder.newFolder("udisk");
        write(new File(disk, "Song A.mp3"), 128 * 1024);
        write(new File(disk, "albums/Song B.flac"), 128 * 1024);
        write(new File(disk, "notes.txt"), 128 * 1024);
        // Files under 100 KB (ring tones, voice clips) are passed over.
        write(new File(disk, "beep.mp3"), 2048);
        ScreensApp app = new ScreensApp();
        try {
            app.host.application().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(disk)));
            MusicList local = ListManagerFactory.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName());
            // The scan's worker fills the local list first, then rebuilds the folder lists.
            assertTrue("scanned", app.waitFor(() -> local.size() == 2
                    && LocalMusicScanner.getInstance().getPathLists().size() == 2));
            List<String> names = new ArrayList<>();
            for (Music music : local) {
                names.add(music.name);
            }
            Collections.sort(names);
            assertEquals("[Song A.mp3, Song B.flac]", names.toString());
            // One folder list per folder, holding the songs found in it.
            List<String> folders = new ArrayList<>();
            for (MusicList list : LocalMusicScanner.getInstance().getPathLists()) {
                assertEquals(1, list.size());
                folders.add(new File(list.getMusic(0).filePath).getParent());
            }
            Collections.sort(folders);
            assertEquals(Arrays.asList(disk.getPath(), new File(disk, "albums").getPath()), folders);
            // Mine -> local music shows them in its tabs: the songs, their artist, the folders.
            shadowOf(app.host.application()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            app.tap(R.id.fra_item_mine);
            app.tapRow(app.tab(MineFragment.class).getView().findViewById(R.id.rv_content), "本地音乐");
            ViewPager tabs = app.page().getView().findViewById(R.id.vp_local_page);
            String[] shown = {"Song B.flac", "未知歌手", "albums"};
            for (int i = 0; i < shown.length; i++) {
                tabs.setCurrentItem(i);
                Fragment tab = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(i);
                String text = shown[i];
                assertTrue(text, app.waitFor(() -> tab.getView() != null && ScreensApp.texts(tab.getView()).contains(text)));
            }
        } finally {
            ScreensApp.stopStandIn();
        }
    }
}
