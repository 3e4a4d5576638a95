/*
 * Portrait tests of the play list opened from the recommend tab's big play card. Each test starts
 * the app, plays "Night Drive" from the "Road Trip" list and goes back to the recommend tab. The
 * first test checks the list's songs, that a row tap plays its song, and that the back button or
 * another tab closes the panel. It then plays a book chapter from the radio tab and reopens the
 * list to see the book's chapters. The second test checks that no row shows a VIP badge. openList
 * opens the panel for both tests and returns its list view.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.Arrays;

import app.manager.ManagerHub;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;

/**
 * In portrait the recommend page's big play card opens its play list: the playing list's songs
 * (a row's tap plays it), closed by its back and by another tab; with a book playing, its
 * chapters (a test class of its own: it plays).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-port-mdpi")
public class PortraitPlayListTest extends StandInTestBase {

    @Test
    public void theCardsPlayListShowsWhatPlays() throws Exception {
        ScreensApp app = new ScreensApp();
        app.readyToPlay();
        app.playFromHome("Road Trip", "Night Drive");
        // Leaves the song list's page, so the recommend tab with its big card is in front.
        app.back();
        View home = app.tab(HomeRecommendFragment.class).getView();

        // The panel is kept so its visibility can be read after each close. Those reads follow the
        // click with no idle, so the panel must be GONE as soon as the click returns.
        View panel = home.findViewById(R.id.layout_big_player_list);
        View list = openList(app, home);
        app.host.screenshot(new File("target/portrait-play-list.png"));
        // These are the "Road Trip" songs, the list the playing song came from.
        assertTrue("the playing list", ScreensApp.texts(list).containsAll(Arrays.asList("Morning Road", "Night Drive", "Road Song")));
        app.tapRow(list, "Road Song");
        assertTrue("the row's song plays", app.waitFor(() -> ScreensApp.playing("Road Song")));
        home.findViewById(R.id.tv_big_playlist_back).performClick();
        assertEquals("back closes it", View.GONE, panel.getVisibility());
        // Reopened so that switching tabs is tested as a second way to close it.
        openList(app, home);
        app.tap(R.id.fra_item_mine);
        assertEquals("another tab closes it", View.GONE, panel.getVisibility());

        app.tap(R.id.fra_item_radio);
        View radio = app.tab(HomeRadioFragment.class).getView();
        // The books are the tab's last row, under the card and the stations.
        RecyclerView rows = radio.findViewById(R.id.recycle_view);
        // A RecyclerView binds only rows near the screen, so the last position is scrolled to
        // before its book row can be found.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        assertTrue("books", app.waitFor(() -> ScreensApp.row(radio, "The Long Harbour") != null));
        ScreensApp.row(radio, "The Long Harbour").performClick();
        assertTrue("its chapters", app.waitFor(() -> app.page() instanceof TingShuAlbumDetailFragment
                && ScreensApp.row(app.page().getView(), "Chapter 2: The Storm") != null));
        ScreensApp.row(app.page().getView(), "Chapter 2: The Storm").performClick();
        // Book playback is read from ManagerHub's play control, whose Status type comes from
        // changtingkit, not from the song player.
        assertTrue("the chapter plays", app.waitFor(() -> ManagerHub.getPlayControlMgr().getStatus()
                == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING));
        app.back();
        // With the book now playing, the reopened list holds its chapters, not the songs.
        app.tap(R.id.fra_item_recomment);
        assertTrue("the book's chapters", ScreensApp.texts(openList(app, home)).containsAll(Arrays.asList(
                "Chapter 1: The Lamp", "Chapter 2: The Storm", "Chapter 3: The Ship")));
    }

    @Test
    public void freeSongsShowNoVipBadgeInThePlayList() throws Exception {
        ScreensApp app = new ScreensApp();
        app.readyToPlay();
        app.playFromHome("Road Trip", "Night Drive");
        app.back();
        RecyclerView list = (RecyclerView) openList(app, app.tab(HomeRecommendFragment.class).getView());
        assertTrue("the playing list", ScreensApp.texts(list).containsAll(Arrays.asList("Morning Road", "Night Drive", "Road Song")));
        // The list's songs are all free (pay 0), so no row shows the VIP badge.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue("a VIP badge on " + ScreensApp.texts(row), !row.findViewById(R.id.img_vip).isShown());
        }
    }

    /** Taps the card's play list button; the list, its panel shown. */
    private static View openList(ScreensApp app, View page) {
        // The button must be shown, not just present in the layout, before it is clicked.
        View button = page.findViewById(R.id.iv_player_play_list);
        assertTrue("the play list button", button != null && button.isShown());
        button.performClick();
        app.idle();
        assertTrue("the panel opens", page.findViewById(R.id.layout_big_player_list).isShown());
        // Returns the RecyclerView inside the panel, not the panel itself.
        return page.findViewById(R.id.rv_big_player_playlist);
    }
}
