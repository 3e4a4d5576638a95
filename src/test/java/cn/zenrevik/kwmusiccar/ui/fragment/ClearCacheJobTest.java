package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.format.Formatter;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.unkeep.mod.list.ListMgrImplTest;
import listmanager.ListManagerFactory;

/**
 * Cache cleaning from the app's start: the clear-cache page (Mine, "清除缓存") lists each kind of
 * cache with its size; checking "downloaded songs" and deleting removes the song files and empties
 * the finished-download list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ClearCacheJobTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        ScreensApp.startStandIn();
    }

    @Test
    public void clearingDownloadedSongsDeletesThemAndEmptiesTheirList() throws Exception {
        ScreensApp app = new ScreensApp();
        try {
            shadowOf(app.host.application()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            File song = new File(PathUtils.getPath(2), "Night Drive.mp3");
            song.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(song)) {
                out.write(new byte[4096]);
            }
            String finished = ListType.LIST_DOWNLOAD_FINISHED.getName();
            ListManagerFactory.getListMgr().addMusic(finished, ListMgrImplTest.song(1002, "Night Drive"));

            app.tap(R.id.fra_item_mine);
            app.tapRow(app.tab(MineFragment.class).getView().findViewById(R.id.rv_content), "清除缓存");
            View page = app.page().getView();
            View rows = page.findViewById(R.id.rv_content);
            assertTrue("rows", app.waitFor(() -> ScreensApp.texts(rows).contains("已下载歌曲")));
            // The expected text is the formatted size of the single 4096-byte file, so any other
            // downloaded file would change it.
            String size = " - " + Formatter.formatFileSize(app.activity(), 4096);
            assertTrue(ScreensApp.texts(ScreensApp.row(rows, "已下载歌曲")).contains(size));

            // tapRow clicks the row to check it before the delete button is pressed.
            app.tapRow(rows, "已下载歌曲");
            page.findViewById(R.id.btn_delete).performClick();
            // The test waits for the file to be gone, then expects the finished-download list to
            // be empty as well.
            assertTrue("the song file is deleted", app.waitFor(() -> !song.exists()));
            assertEquals(0, ListManagerFactory.getListMgr().findList(finished).size());
        } finally {
            ScreensApp.stopStandIn();
        }
    }
}
