/*
 * Drives the home radio tab through a ScreensApp built fresh for each test, with the radio tab
 * already tapped in setup. Each test reads the tab's view and polls with waitFor until the
 * expected texts show. It then clicks a row or a matching text view, and checks the player's
 * current list or the page on top. The looper is paused, so posted work runs only inside the app's
 * idle or waitFor calls.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.tingshu.fragment.TSClassifyFragment;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The home radio tab from the app's start: the stand-in's radio stations; a tap on a
 * station plays its stream (the player gets the station's songs from the radio feed). The
 * audiobook section shows the hot books; a tap on a book opens its page with its chapters. Each
 * section's "more" opens its page: all the stations, which play on a tap; the book categories,
 * whose books open on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeRadioJobTest extends StandInTestBase {
    /**
     * Shared by the tests and replaced before each one, so no test sees another's pages or taps.
     */
    private ScreensApp app;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
        app.tap(R.id.fra_item_radio);
    }

    @Test
    public void stationTapPlaysItsStream() {
        View tab = app.tab(HomeRadioFragment.class).getView();
        // The failure message is built before waitFor runs, so it lists the texts seen before any
        // waiting.
        assertTrue("stations: " + ScreensApp.texts(tab), app.waitFor(() ->
                ScreensApp.texts(tab).containsAll(Arrays.asList("Drive Radio", "Calm Radio"))));
        ScreensApp.row(tab, "Calm Radio").performClick();
        assertTrue("plays the station", app.waitFor(() -> {
            MusicList playing = ServiceLocator.getPlayController().getCurrentList();
            // The list check is tied to the title and a nonzero size, so a matching list with no
            // songs, or another list, does not pass.
            return PlayerStateManager.getInstance().isPlayingList(802) && playing != null
                    && "Calm Radio".equals(playing.getTitle()) && playing.size() > 0;
        }));
    }

    @Test
    public void bookTapOpensTheBookWithItsChapters() {
        View tab = app.tab(HomeRadioFragment.class).getView();
        assertTrue("books: " + ScreensApp.texts(tab), app.waitFor(() ->
                ScreensApp.texts(tab).containsAll(Arrays.asList("The Long Harbour", "Star Maps", "Kitchen Physics"))));
        ScreensApp.row(tab, "Star Maps").performClick();
        // The page change happens on posted work, so it is polled rather than checked at once.
        assertTrue("the book's page", app.waitFor(() -> app.page() instanceof TingShuAlbumDetailFragment));
        // Read only after the wait has shown the top page is the book's page.
        Fragment book = app.page();
        assertTrue("its chapters: " + ScreensApp.texts(book.getView()), app.waitFor(() ->
                ScreensApp.texts(book.getView()).containsAll(Arrays.asList("Part 1: North", "Part 2: South"))));
    }

    @Test
    public void moreOpensAllStationsAndOnePlays() {
        View tab = app.tab(HomeRadioFragment.class).getView();
        assertTrue(app.waitFor(() -> ScreensApp.texts(tab).contains("Drive Radio")));
        // Clicks the text view whose whole text matches, found depth first under the tab.
        shown(tab, "查看更多精选音乐").performClick();
        // Runs the click's queued work so the new page is on top before the plain check below,
        // which does not wait.
        app.idle();
        assertTrue("the stations page", app.page() instanceof RadioMusicFragment);
        View page = app.page().getView();
        assertTrue("stations: " + ScreensApp.texts(page), app.waitFor(() ->
                ScreensApp.texts(page).containsAll(Arrays.asList("音乐电台", "Drive Radio", "Calm Radio"))));
        // Searching only under the recycle view means a matching text elsewhere on the page is not
        // clicked.
        ScreensApp.row(page.findViewById(R.id.recycle), "Drive Radio").performClick();
        assertTrue("plays the station", app.waitFor(() -> PlayerStateManager.getInstance().isPlayingList(801)
                && ServiceLocator.getPlayController().getCurrentList().size() > 0));
    }

    @Test
    public void bookMoreOpensTheCategoriesAndABook() {
        View tab = app.tab(HomeRadioFragment.class).getView();
        assertTrue(app.waitFor(() -> ScreensApp.texts(tab).contains("Star Maps")));
        shown(tab, "查看更多听书推荐").performClick();
        app.idle();
        assertTrue("the categories page", app.page() instanceof TSClassifyFragment);
        View page = app.page().getView();
        // The first category (Fiction) shows its sub-category's books.
        assertTrue("categories and books: " + ScreensApp.texts(page), app.waitFor(() ->
                ScreensApp.texts(page).containsAll(Arrays.asList("Fiction", "Science", "Sea stories", "The Long Harbour", "Star Maps"))));
        // The search is kept inside the view pager, so the row clicked is a book in the category
        // pages.
        ScreensApp.row(page.findViewById(R.id.viewpager), "Star Maps").performClick();
        assertTrue("the book's page", app.waitFor(() -> app.page() instanceof TingShuAlbumDetailFragment));
        Fragment book = app.page();
        assertTrue("its chapters", app.waitFor(() -> ScreensApp.texts(book.getView()).contains("Part 1: North")));
    }

    /** The text view under root that shows text. */
    private static View shown(View root, String text) {
        // Matching needs the exact text; a view whose text only contains it is passed over.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // A view that is not a ViewGroup runs the loop zero times, and the first match in child
        // order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Reached when neither root nor any view under it shows the text.
        return null;
    }
}
