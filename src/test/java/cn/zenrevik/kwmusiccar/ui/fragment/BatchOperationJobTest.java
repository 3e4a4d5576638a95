/*
 * Each test starts the app, puts three songs (rids 1001, 1003 and 1005) into the local.all list,
 * and opens Mine -> 本地音乐. The batch page is then entered through the ll_batch view of that page's
 * MusicListFragment2 child. The first test follows the 已选n/3首歌曲 selection count through a row tap
 * and two select-all taps. The second deselects the first row, deletes and confirms, then reads
 * local.all back from the list manager.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The batch page of the local songs (mine -> local music -> batch): it opens with every song
 * selected, a tap on a row takes it out of the selection, select-all toggles all of them; a confirmed
 * delete takes the selected songs out of the local list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BatchOperationJobTest extends StandInTestBase {
    private ScreensApp app;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
        shadowOf(app.host.application()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        List<Music> songs = new ArrayList<>();
        for (long rid : new long[]{1001, 1003, 1005}) {
            Music m = new Music();
            m.rid = rid;
            m.name = "song " + rid;
            songs.add(m);
        }
        // The songs are inserted at position 0 before the Mine tab opens, so the local music page
        // loads these three songs.
        ServiceLocator.getListMgr().insertMusics("local.all", songs, 0);
        app.tap(R.id.fra_item_mine);
        app.tapRow(app.tab(MineFragment.class).getView().findViewById(R.id.rv_content), "本地音乐");
    }

    @Test
    public void selectionCountFollowsTheTaps() {
        Fragment allSongs = null;
        // The all-songs list is the MusicListFragment2 among the local page's children; if there
        // were several, the last one found is used.
        for (Fragment f : app.page().getChildFragmentManager().getFragments()) {
            if (f instanceof MusicListFragment2) {
                allSongs = f;
            }
        }
        allSongs.getView().findViewById(R.id.ll_batch).performClick();
        app.idle();
        assertTrue(app.page() instanceof BatchOperationFragment);
        View page = app.page().getView();
        assertTrue(ScreensApp.texts(page).toString(), ScreensApp.texts(page).contains("已选3/3首歌曲"));
        ViewGroup rows = page.findViewById(R.id.recycle_view);
        // texts measures and lays out the RecyclerView, which creates its rows so that
        // getChildAt(0) is not null.
        ScreensApp.texts(rows);
        rows.getChildAt(0).performClick();
        app.idle();
        assertTrue(ScreensApp.texts(page).contains("已选2/3首歌曲"));
        // With 2 of 3 selected, select-all selects every song (3/3); pressed again with all
        // selected, it clears them (0/3).
        page.findViewById(R.id.selectAll).performClick();
        app.idle();
        assertTrue(ScreensApp.texts(page).contains("已选3/3首歌曲"));
        page.findViewById(R.id.selectAll).performClick();
        app.idle();
        assertTrue(ScreensApp.texts(page).contains("已选0/3首歌曲"));
    }

    @Test
    public void deleteTakesTheSelectedSongsOutOfTheLocalList() {
        for (Fragment f : app.page().getChildFragmentManager().getFragments()) {
            if (f instanceof MusicListFragment2) {
                f.getView().findViewById(R.id.ll_batch).performClick();
            }
        }
        app.idle();
        View page = app.page().getView();
        ViewGroup rows = page.findViewById(R.id.recycle_view);
        ScreensApp.texts(rows);
        rows.getChildAt(0).performClick();
        app.idle();
        page.findViewById(R.id.btn_delete).performClick();
        app.idle();
        // The delete asks for confirmation in an AlertDialog, and its positive button carries out
        // the delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        MusicList local = ServiceLocator.getListMgr().findList("local.all");
        assertEquals(1, local.size());
        // Row 0 was deselected, so 1003 and 1005 were deleted and only 1001 remains, which also
        // shows that row 0 held song 1001.
        assertEquals(1001, local.getMusic(0).rid);
    }
}
