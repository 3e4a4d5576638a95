package cn.zenrevik.unkeep.mod.scan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * A song already on the device's storage when the app starts is found by the scan the app
 * starts with, and shows on the local music page (mine -> local music).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartScanTest extends StandInTestBase {

    @Test
    public void aSongOnTheDeviceIsFoundAtStart() throws Exception {
        UsbScanJobTest.write(new File(Environment.getExternalStorageDirectory(), "Music/Song C.mp3"), 128 * 1024);
        ScreensApp app = new ScreensApp();
        shadowOf(app.host.application()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        app.tap(R.id.fra_item_mine);
        app.tapRow(app.tab(MineFragment.class).getView().findViewById(R.id.rv_content), "本地音乐");
        assertTrue(app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Song C.mp3")));
    }
}
