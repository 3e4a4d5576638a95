/*
 * Writes two audio files into a temporary folder, announces the folder as a mounted disk, and
 * opens the scanned songs from the mine tab's local music page. One file sits at the folder's root
 * and one under `albums/`, and the test waits until `LocalMusicScanner` reports two path lists.
 * Pager item 2 of `vp_local_page` opens the `albums` folder as a `MusicListFragment2`, where
 * tapping a row starts playback. After going back, item 1 opens the 未知歌手 row, which must list both
 * songs.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.Arrays;

import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.unkeep.mod.scan.UsbScanJobTest;

/**
 * The list page opened by (type, index), from the app's start: after a disk is scanned,
 * mine -> local music -> a folder opens the folder's songs, a local artist opens the artist's
 * songs, and a tap on a song plays it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ListPageJobTest extends StandInTestBase {
    /**
     * `TemporaryFolder` gives each run a fresh directory and deletes it after the test, so the
     * written files never carry over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFolderAndAnArtistOpenTheirSongs() throws Exception {
        File disk = folder.newFolder("udisk");
        // Both files are written with the same size, 128 * 1024 = 131072 bytes.
        UsbScanJobTest.write(new File(disk, "Song A.mp3"), 128 * 1024);
        UsbScanJobTest.write(new File(disk, "albums/Song B.flac"), 128 * 1024);
        ScreensApp app = new ScreensApp();
        // The `ACTION_MEDIA_MOUNTED` broadcast carries the folder's file URI, which is what starts
        // the scan of that folder.
        app.host.application().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(disk)));
        // The scan is asynchronous; the test waits for exactly two path lists, matching the two
        // directories that each hold one file.
        assertTrue("scanned", app.waitFor(() -> LocalMusicScanner.getInstance().getPathLists().size() == 2));
        shadowOf(app.host.application()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        app.tap(R.id.fra_item_mine);
        app.tapRow(app.tab(MineFragment.class).getView().findViewById(R.id.rv_content), "本地音乐");
        // The folders tab: a folder opens its songs; a tap plays the song.
        ((ViewPager) app.page().getView().findViewById(R.id.vp_local_page)).setCurrentItem(2);
        // The folders tab fills in later, so the test waits for the `albums` row before clicking
        // it.
        assertTrue(app.waitFor(() -> ScreensApp.texts(app.tab(LocalMusicListFragment.class).getView()).contains("albums")));
        ScreensApp.row(app.tab(LocalMusicListFragment.class).getView(), "albums").performClick();
        app.idle();
        // The message includes `app.page()`, so a failure names the page that opened instead.
        assertTrue("list page " + app.page(), app.page() instanceof MusicListFragment2);
        View page = app.page().getView();
        // The page must show both the folder name and the file name; on failure the message prints
        // every text found on the page.
        assertTrue(ScreensApp.texts(page).toString(), ScreensApp.texts(page).containsAll(Arrays.asList("albums", "Song B.flac")));
        ScreensApp.row(page.findViewById(R.id.recycle_view), "Song B.flac").performClick();
        // `getCurrentMusic` can be null until playback begins, so it is checked before its name is
        // compared.
        assertTrue("plays", app.waitFor(() -> ServiceLocator.getPlayController().getCurrentMusic() != null
                && "Song B.flac".equals(ServiceLocator.getPlayController().getCurrentMusic().name)));
        // Back returns to the local page, and the same pager is reused to switch to the artists
        // tab.
        app.back();

        // The artists tab of the local page shown again: the artist opens both songs.
        ((ViewPager) app.page().getView().findViewById(R.id.vp_local_page)).setCurrentItem(1);
        // The artists tab also loads later; both songs are expected under the single 未知歌手 row.
        assertTrue(app.waitFor(() -> ScreensApp.texts(app.tab(ArtistListFragment2.class).getView()).contains("未知歌手")));
        ScreensApp.row(app.tab(ArtistListFragment2.class).getView(), "未知歌手").performClick();
        app.idle();
        assertTrue(app.page() instanceof MusicListFragment2);
        View artistPage = app.page().getView();
        assertTrue(ScreensApp.texts(artistPage).toString(),
                ScreensApp.texts(artistPage).containsAll(Arrays.asList("Song A.mp3", "Song B.flac")));
    }
}
