/*
 * Downloads one song from the app's start, deletes it through the download manager's batch mode,
 * and checks that it is gone from the disk, the download list and the local music. The `MusicList`
 * fetched from the download module before the delete is read again afterwards, so the removal
 * check only passes if that same list object is updated.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * A downloaded song deleted on the download page's batch page (mine -> download manager ->
 * batch) leaves the device, as a delete on its row does: its file goes, and it leaves the
 * downloaded list and the local music.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DownloadBatchDeleteTest extends StandInTestBase {

    @Test
    public void batchDeleteOnTheDownloadPageDeletesTheFile() throws Exception {
        ScreensApp app = new ScreensApp();
        // Storage is mounted and write permission is granted before the download starts, because
        // the downloaded file is checked on disk further down.
        app.host.mountStorage();
        shadowOf(app.host.application()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Music music = new Music();
        music.rid = 1002;
        music.name = "Night Drive";
        // The song's rid 1002 is the id that every later `indexOfId` lookup searches for; a result
        // of -1 means the song is absent.
        MusicActionHelper.download(music, 0);
        MusicList finished = ServiceLocator.getDownloadModule().getPlaylist();
        // The download finishes asynchronously, so the test waits for the id to appear instead of
        // asserting right away.
        assertTrue("downloaded", app.waitFor(() -> finished.indexOfId(1002) != -1));
        // The path is taken from the list entry itself, so the later existence check looks at the
        // exact file the download wrote.
        File file = new File(finished.getMusic(finished.indexOfId(1002)).filePath);
        assertTrue(file.exists());

        app.tap(R.id.fra_item_mine);
        app.tapRow(app.tab(MineFragment.class).getView().findViewById(R.id.rv_content), "下载管理");
        app.page().getView().findViewById(R.id.ll_batch).performClick();
        app.idle();
        // With one downloaded song, batch mode reads 已选1/1首歌曲, so `btn_delete` below acts on that
        // single song.
        assertTrue(ScreensApp.texts(app.page().getView()).contains("已选1/1首歌曲"));
        app.page().getView().findViewById(R.id.btn_delete).performClick();
        // Idling lets the paused main looper run the queued work, so the confirm dialog exists
        // before `getLatestDialog` reads it.
        app.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        // After the confirm has run, all three places are checked: the download list, the file on
        // disk, and the local list.
        assertEquals(-1, finished.indexOfId(1002));
        assertFalse("the file is deleted", file.exists());
        assertEquals("and not in the local music", -1,
                ServiceLocator.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName()).indexOfId(1002));
    }
}
