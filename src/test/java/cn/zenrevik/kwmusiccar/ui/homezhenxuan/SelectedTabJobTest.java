package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.HiResZoneFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

/**
 * The selected tab (job 4) from the app's start, in landscape: its four section entries (vinyl,
 * 5.1, Hi-Res, VIP song lists) open their pages; the VIP song list and 5.1 pages show the
 * stand-in's lists and albums, which open with their songs; the Hi-Res page shows the zone's albums,
 * and its zone title opens the zone's page, whose albums open with their songs. The vinyl entry is
 * VinylZoneJobTest's. A 5.1 album's page, in landscape and portrait, shows its back, name and songs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SelectedTabJobTest extends StandInTestBase {
    private ScreensApp app;
    private ViewGroup entries;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
        app.tap(R.id.fra_item_zhenxuan);
        entries = app.tab(HomeZhenxuanFragment.class).getView().findViewById(R.id.recycle_view);
        ScreensApp.texts(entries);
        // In portrait the header and the first section (vinyl) fill the screen.
        assertTrue(entries.getChildCount() == (ScreenUtils.isLandscape() ? 4 : 2));
    }

    @Test
    public void vipSongListsOpenWithTheirSongs() {
        entries.getChildAt(3).performClick();
        app.idle();
        assertTrue(app.page() instanceof VipSongListFragment);
        assertTrue("VIP lists " + ScreensApp.texts(app.page().getView()), app.waitFor(() ->
                ScreensApp.texts(app.page().getView()).containsAll(Arrays.asList("Road Trip", "Seaside", "Mornings"))));
        ScreensApp.row(app.page().getView(), "Seaside").performClick();
        app.idle();
        assertTrue(app.page() instanceof SongListDetailFragment);
        assertTrue("its songs", app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Harbour Lights")));
    }

    @Test
    public void fiveOneAlbumsOpenWithTheirSongs() {
        SkinManager.getInstance().changeSkin(false, true);
        entries.getChildAt(1).performClick();
        app.idle();
        assertTrue(app.page() instanceof FiveOneAlbumFragment);
        assertTrue("5.1 albums", app.waitFor(() ->
                ScreensApp.texts(app.page().getView()).containsAll(Arrays.asList("Open Highway", "Blue Shore"))));
        ScreensApp.row(app.page().getView(), "Blue Shore").performClick();
        albumShowsItsSongsAndGoesBack("Blue Shore", "Coastal Wind");
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port-mdpi")
    public void fiveOneAlbumsOpenWithTheirSongsInPortrait() {
        SkinManager.getInstance().changeSkin(false, true);
        ((RecyclerView) entries).scrollToPosition(2);
        app.idle();
        ScreensApp.row(entries, "5.1专辑").findViewById(R.id.fl_title).performClick();
        app.idle();
        assertTrue(app.page() instanceof FiveOneAlbumFragment);
        assertTrue("5.1 albums", app.waitFor(() -> ScreensApp.row(app.page().getView(), "Open Highway") != null));
        ScreensApp.row(app.page().getView(), "Open Highway").performClick();
        albumShowsItsSongsAndGoesBack("Open Highway", "Night Drive");
    }

    /**
     * The 5.1 album's page, in the light skin too, shows its back, name and songs, white on its
     * dark background; its back leaves.
     */
    private void albumShowsItsSongsAndGoesBack(String album, String songName) {
        app.idle();
        assertTrue(app.page() instanceof FiveOneMusicsFragment);
        View page = app.page().getView();
        assertTrue("its songs", app.waitFor(() -> ScreensApp.row(page, songName) != null));
        TextView song = ScreensApp.row(page, songName).findViewById(R.id.text);
        page.requestLayout();
        app.idle();
        TextView back = page.findViewById(R.id.tv_icon_back);
        TextView name = page.findViewById(R.id.text_name);
        for (TextView v : new TextView[]{back, name, song}) {
            assertTrue(v.getText() + " on screen", v.isShown() && v.getGlobalVisibleRect(new Rect()));
        }
        assertEquals("返回 " + album, back.getText() + " " + name.getText());
        View content = page.findViewById(R.id.ll_content);
        Rect area = new Rect();
        Rect row = new Rect();
        assertTrue("the songs on the page's background", content.getGlobalVisibleRect(area)
                && song.getGlobalVisibleRect(row) && area.contains(row));
        assertEquals(SkinManager.getInstance().getColor(R.color.deep_background), ((ColorDrawable) content.getBackground()).getColor());
        assertEquals(Color.WHITE, song.getCurrentTextColor());
        back.performClick();
        app.idle();
        assertTrue("back on the albums", app.page() instanceof FiveOneAlbumFragment);
    }

    @Test
    public void hiResZoneShowsItsAlbums() {
        entries.getChildAt(2).performClick();
        app.idle();
        assertTrue(app.page() instanceof HiResZoneFragment);
        assertTrue("Hi-Res albums", app.waitFor(() ->
                ScreensApp.texts(app.page().getView()).containsAll(Arrays.asList("Open Highway", "Blue Shore"))));
        // The zone's title opens the zone's page, whose albums open with their songs.
        app.page().getView().findViewById(R.id.fl_title).performClick();
        app.idle();
        assertTrue(app.page() instanceof HiResAlbumFragment);
        assertTrue("zone albums", app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Blue Shore")));
        ScreensApp.row(app.page().getView(), "Blue Shore").performClick();
        app.idle();
        assertTrue(app.page() instanceof AlbumMusicFragment);
        assertTrue("its songs", app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Coastal Wind")));
    }
}
