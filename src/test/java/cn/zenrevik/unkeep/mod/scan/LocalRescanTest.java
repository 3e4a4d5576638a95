package cn.zenrevik.unkeep.mod.scan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.List;

import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import listmanager.ListManagerFactory;

/**
 * The scan button of the local music page (mine -> local music), from the app's start: a rescan
 * drops the songs whose files are gone and keeps the others, those of a disk scanned when it was
 * mounted among them (the rescan walks the device's own storage); the button shows the scan under
 * way, then its idle picture again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LocalRescanTest extends StandInTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRescanKeepsTheSongsWhoseFilesAreThere() throws Exception {
        UsbScanJobTest.write(new File(Environment.getExternalStorageDirectory(), "Music/Song C.mp3"), 128 * 1024);
        File disk = folder.newFolder("udisk");
        UsbScanJobTest.write(new File(disk, "Song A.mp3"), 128 * 1024);
        UsbScanJobTest.write(new File(disk, "Song B.mp3"), 128 * 1024);
        ScreensApp app = new ScreensApp();
        // The device's storage is scanned first; a disk mounted during a scan would wait.
        app.host.mountStorage();
        assertTrue(app.waitFor(() -> !LocalMusicScanner.getInstance().isScanning()));
        app.host.application().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(disk)));
        assertTrue("scanned", app.waitFor(() -> ListManagerFactory.getListMgr().findList("local.all").size() == 3));
        shadowOf(app.host.application()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        app.tap(R.id.fra_item_mine);
        app.tapRow(app.tab(MineFragment.class).getView().findViewById(R.id.rv_content), "本地音乐");

        assertTrue(new File(disk, "Song B.mp3").delete());
        View page = app.page().getView();
        ImageView scan = page.findViewById(R.id.img_scan);
        scan.performClick();
        // The button shows its scanning picture until the scan's result comes.
        int idle = SkinManager.getInstance().isDeepMode() ? R.drawable.local_scan_deep : R.drawable.local_scan;
        assertTrue("rescanned", app.waitFor(() -> !ScreensApp.texts(page).contains("Song B.mp3")
                && shadowOf(scan.getDrawable()).getCreatedFromResId() == idle));
        List<String> shown = ScreensApp.texts(page);
        assertTrue(shown.toString(), shown.contains("Song A.mp3") && shown.contains("Song C.mp3"));
    }
}
