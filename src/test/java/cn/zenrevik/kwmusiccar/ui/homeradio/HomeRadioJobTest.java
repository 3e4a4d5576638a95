package cn.zenrevik.kwmusiccar.ui.homeradio;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The home radio tab (job 3) from the app's start: the stand-in's radio stations; a tap on a
 * station plays its stream (the player gets the station's songs from the radio feed). The
 * audiobook section shows the hot books; a tap on a book opens its page with its chapters.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeRadioJobTest {
    private ScreensApp app;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
        app.tap(R.id.fra_item_radio);
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        ScreensApp.startStandIn();
    }

    @AfterClass
    public static void stopStandIn() {
        ScreensApp.stopStandIn();
    }

    @Test
    public void stationTapPlaysItsStream() {
        View tab = app.tab(HomeRadioFragment.class).getView();
        assertTrue("stations: " + ScreensApp.texts(tab), app.waitFor(() ->
                ScreensApp.texts(tab).containsAll(Arrays.asList("Drive Radio", "Calm Radio"))));
        ScreensApp.row(tab, "Calm Radio").performClick();
        assertTrue("plays the station", app.waitFor(() -> {
            MusicList playing = ServiceLocator.getPlayController().getCurrentList();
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
        assertTrue("the book's page", app.waitFor(() -> app.page() instanceof TingShuAlbumDetailFragment));
        Fragment book = app.page();
        assertTrue("its chapters: " + ScreensApp.texts(book.getView()), app.waitFor(() ->
                ScreensApp.texts(book.getView()).containsAll(Arrays.asList("Part 1: North", "Part 2: South"))));
    }
}
