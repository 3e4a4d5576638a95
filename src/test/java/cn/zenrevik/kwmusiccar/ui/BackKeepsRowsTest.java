/*
 * Drives the app's screens through ScreensApp on a landscape 1280x720 screen: it opens pages over
 * the library and radio tabs, closes them with Back, and checks that the rows below show again.
 * The paused looper runs posted work only when the test idles it, so each click is followed by
 * app.idle or a waitFor before the page is read. Every wait uses shows, which needs the view and
 * its parents to be visible and every given text to be in it. A fragment that is hidden but still
 * holds its rows therefore does not pass. The second test also checks that a page opened from the
 * now-playing page keeps the artists page hidden until Back.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import cn.zenrevik.kwmusiccar.ui.fragment.ArtistLetterFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;

/**
 * Pages load their rows once per fragment: after a page opened over them is closed with Back,
 * the library tab, a song sheet page and the radio tab show their rows again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BackKeepsRowsTest extends StandInTestBase {
    /**
     * Made fresh before each test, so the second test does not start from pages the first one left
     * open.
     */
    private ScreensApp app;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
    }

    @Test
    public void pagesShowTheirRowsAfterBack() {
        // The library must list all three rows before one is tapped; the wait gives the rows time
        // to arrive under the paused looper.
        app.tap(R.id.fra_item_music_lib);
        assertTrue("library", app.waitFor(() -> shows(app.tab(MusicLibFragment.class).getView(), "Travel", "Top Songs", "Western")));
        // The row is looked up by its text inside the song list's RecyclerView, not by position.
        app.tapRow(app.tab(MusicLibFragment.class).getView().findViewById(R.id.rv_song_list), "Travel");
        assertTrue(app.page() instanceof SongSheetFragment);
        assertTrue("the sheet's lists", app.waitFor(() -> shows(app.page().getView(), "Road Trip")));
        // A direct click on the row's view needs app.idle so the navigation runs before page() is
        // read.
        ScreensApp.row(app.page().getView(), "Road Trip").performClick();
        app.idle();
        assertTrue(app.page() instanceof SongListDetailFragment);
        // The first Back must land on the sheet page again, and its lists must show without a new
        // tap; this is the rule under test.
        app.back();
        assertTrue(app.page() instanceof SongSheetFragment);
        assertTrue("the sheet's lists after Back", app.waitFor(() -> shows(app.page().getView(), "Road Trip")));
        // The second Back returns to the library tab, whose three rows must still be there.
        app.back();
        assertTrue("library after Back", app.waitFor(() -> shows(app.tab(MusicLibFragment.class).getView(), "Travel", "Top Songs", "Western")));

        app.tap(R.id.fra_item_radio);
        assertTrue("stations", app.waitFor(() -> shows(app.tab(HomeRadioFragment.class).getView(), "Drive Radio", "Star Maps")));
        ScreensApp.row(app.tab(HomeRadioFragment.class).getView(), "Star Maps").performClick();
        // The book's page opens after posted work, so the test waits for it instead of checking at
        // once.
        assertTrue("the book's page", app.waitFor(() -> app.page() instanceof TingShuAlbumDetailFragment));
        app.back();
        // Back from the book's page must show both stations again.
        assertTrue("stations after Back", app.waitFor(() -> shows(app.tab(HomeRadioFragment.class).getView(), "Drive Radio", "Star Maps")));
    }

    @Test
    public void pageOpenedOverPopsShowsWithThePageBelowAfterBack() {
        app.tap(R.id.fra_item_music_lib);
        // The artist categories list is fetched once; the same view is reused for the wait and the
        // tap.
        View artists = app.tab(MusicLibFragment.class).getView().findViewById(R.id.rv_artist);
        assertTrue("artist categories", app.waitFor(() -> shows(artists, "Western")));
        app.tapRow(artists, "Western");
        assertTrue("artists", app.waitFor(() -> app.page() instanceof ArtistLetterFragment && shows(app.page().getView(), "Milo Grant")));
        // Keeps the artists page's view so that its visibility can be checked after other pages
        // cover it.
        View letters = app.page().getView();
        ScreensApp.row(letters, "Milo Grant").performClick();
        app.idle();
        assertTrue("the artist's songs", app.waitFor(() -> app.page() instanceof ArtistMusicFragment && shows(app.page().getView(), "Road Song")));
        ScreensApp.row(app.page().getView(), "Road Song").performClick();
        app.idle();
        // Tapping the vertical play control opens the now-playing page for the song just started.
        app.tap(R.id.layout_play_control_vertical);
        assertTrue(app.page() instanceof NowPlayingFragment);
        // The now-playing page's artist opens the artist page in place of the one below it
        // (pop up to it, inclusive).
        app.page().getView().findViewById(R.id.ll_artist).performClick();
        app.idle();
        assertTrue("the artist page: " + app.page(), app.page() instanceof ArtistMusicFragment);
        assertTrue("its songs", app.waitFor(() -> shows(app.page().getView(), "Road Song", "Quiet Morning")));
        // isShown is false if the view or any parent is hidden or detached, so this holds while
        // the artist page stands in its place.
        assertTrue("the artists page stays hidden under it", !letters.isShown());
        app.back();
        assertTrue("the artists after Back", app.waitFor(() -> app.page() instanceof ArtistLetterFragment && shows(app.page().getView(), "Milo Grant")));
    }

    /** The view is shown (it and its parents) and shows the texts. */
    private static boolean shows(View view, String... texts) {
        // containsAll ignores order and extra texts; with no texts given, only visibility is
        // checked.
        return view.isShown() && ScreensApp.texts(view).containsAll(Arrays.asList(texts));
    }
}
