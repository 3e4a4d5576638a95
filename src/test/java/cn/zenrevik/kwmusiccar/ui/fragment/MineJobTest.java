/*
 * Opens the mine tab before each test and checks, through its menu RecyclerView, what each entry
 * opens or shows. `start()` builds the app, grants write permission, taps the tab and keeps the
 * menu view in a field that every test reads rows from by their text. The tests reach pages with
 * `tapRow` and return with `back`, identify pages by the fragment class `app.page()` reports, and
 * read the latest dialog for the login and confirm prompts. The download-when-play entry is
 * checked both in its row text and in the setting module.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * Mine from the app's start: the tab's menu, and its entries opening their
 * pages (skin, clear cache, local music, downloads, about, recently played); my lists asks for a
 * login first; the download-when-play switch shows whether it is on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MineJobTest extends StandInTestBase {
    /**
     * A fresh app is assigned by `start()` before every test, so no test sees another test's
     * navigation.
     */
    private ScreensApp app;
    /**
     * The menu RecyclerView of the mine tab; every row lookup and tap in these tests goes through
     * it.
     */
    private View menu;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
        shadowOf(app.host.application()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        app.tap(R.id.fra_item_mine);
        // The menu is looked up only after the mine tab has been tapped, because the tab's view is
        // what holds `rv_content`.
        menu = app.tab(MineFragment.class).getView().findViewById(R.id.rv_content);
    }

    @Test
    public void menuEntriesOpenTheirPages() {
        assertTrue(ScreensApp.texts(menu).containsAll(java.util.Arrays.asList("本地音乐", "皮肤", "下载管理", "清除缓存", "关于我们")));
        app.tapRow(menu, "皮肤");
        assertTrue(app.page() instanceof SkinPickerFragment);
        app.back();
        app.tapRow(menu, "清除缓存");
        assertTrue(app.page() instanceof ClearCacheFragment);
        app.back();
        app.tapRow(menu, "本地音乐");
        assertTrue(app.page() instanceof LocalHomeFragment);
        app.back();
        app.tapRow(menu, "下载管理");
        // The download entry passes if it opens either of the two download fragment classes.
        assertTrue(app.page() instanceof DownloadFragment || app.page() instanceof DownloadManageFragment);
        app.back();
        app.tapRow(menu, "关于我们");
        assertTrue(app.page() instanceof CheckUpdateFragment);
        app.back();
        // The recent entry is found by its string resource, not a literal, so the row's label and
        // the lookup come from the same source.
        app.tapRow(menu, app.activity().getString(R.string.text_recently));
        assertTrue(app.page() instanceof RecentListFragment);
    }

    @Test
    public void recentEntryShowsItsNameAndOpensTheRecentPage() {
        View recent = ScreensApp.row(menu, app.activity().getString(R.string.text_recently));
        // Checks that `text_recently` resolves to 最近播放 and that this text is what the row's
        // `tv_menu_name` displays.
        assertEquals("最近播放", ((TextView) recent.findViewById(R.id.tv_menu_name)).getText().toString());
        app.tapRow(menu, "最近播放");
        assertTrue(app.page() instanceof RecentListFragment);
    }

    @Test
    public void myListsAskForLoginFirst() {
        app.tapRow(menu, app.activity().getString(R.string.text_mylist));
        // Tapping the entry must not open the list page; a showing dialog must appear in its
        // place.
        assertFalse(app.page() instanceof MyMusicListFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("login dialog", dialog != null && dialog.isShowing());
    }

    @Test
    public void downloadWhenPlayEntryShowsItsState() {
        // On by default; a tap turns it off, and turning it on asks first.
        assertTrue(ScreensApp.texts(ScreensApp.row(menu, "边听边存")).contains("已开启"));
        app.tapRow(menu, "边听边存");
        // The first tap turns the setting off at once, with no dialog, and the row text follows it
        // to 已关闭.
        assertFalse(ServiceLocator.getSettingModule().isDownloadWhenPlay());
        assertTrue(ScreensApp.texts(ScreensApp.row(menu, "边听边存")).contains("已关闭"));
        app.tapRow(menu, "边听边存");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.idle();
        assertTrue(ServiceLocator.getSettingModule().isDownloadWhenPlay());
        assertTrue(ScreensApp.texts(ScreensApp.row(menu, "边听边存")).contains("已开启"));
    }

    @Test
    public void recentSongsShowTheBatchBarOnceTheListGetsASong() {
        // Empty at first, the recently played list shows no batch bar; a song added to the list
        // brings a row and the bar with it.
        app.tapRow(menu, "最近播放");
        assertTrue(app.page() instanceof RecentListFragment);
        // Among the recent page's child fragments, the loop keeps the `MusicListFragment2` whose
        // `key_musiclist_type` argument is 1; if several match, the last one wins.
        androidx.fragment.app.Fragment recent = null;
        for (androidx.fragment.app.Fragment f : app.page().getChildFragmentManager().getFragments()) {
            if (f instanceof MusicListFragment2 && f.getArguments().getInt("key_musiclist_type") == 1) {
                recent = f;
            }
        }
        View batch = recent.getView().findViewById(R.id.ll_batch);
        // While the recent list is empty, its batch bar is `GONE`.
        assertEquals(View.GONE, batch.getVisibility());
        cn.zenrevik.base.bean.Music song = new cn.zenrevik.base.bean.Music();
        song.rid = 1001;
        song.name = "Morning Road";
        // The song is inserted at position 0 of the 最近播放 list through the list manager, not
        // through the page, so the page must pick up the change from the list itself.
        ServiceLocator.getListMgr().insertMusics("最近播放", java.util.Collections.singletonList(song), 0);
        app.idle();
        assertTrue(ScreensApp.texts(recent.getView()).contains("Morning Road"));
        // The same batch view fetched earlier must now be `VISIBLE`, showing that the page updated
        // in place.
        assertEquals(View.VISIBLE, batch.getVisibility());
    }
}
