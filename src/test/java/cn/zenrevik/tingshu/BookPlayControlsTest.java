package cn.zenrevik.tingshu;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.manager.ManagerHub;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayController;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;

/**
 * A book's chapter played from its page is driven by the play bar's buttons, as a song
 * is, and the book's now-playing page follows the chapter that plays. It plays, so it has a class
 * of its own (fresh singletons in its own JVM).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BookPlayControlsTest extends StandInTestBase {

    @Test
    public void thePlayBarDrivesTheBookAndItsNowPlayingPageFollows() throws Exception {
        ScreensApp app = new ScreensApp();
        // The chapter files last as long as the catalogue says, as the device's player reads them.
        app.host.setMediaDurations(address -> address.contains("90012") ? 60000 : 3000);
        app.tap(R.id.fra_item_radio);
        View tab = app.tab(HomeRadioFragment.class).getView();
        assertTrue(app.waitFor(() -> ScreensApp.texts(tab).contains("The Long Harbour")));
        ScreensApp.row(tab, "The Long Harbour").performClick();
        assertTrue("the book's chapters", app.waitFor(() -> app.page() instanceof TingShuAlbumDetailFragment
                && ScreensApp.texts(app.page().getView()).contains("Chapter 1: The Lamp")));
        ScreensApp.row(app.page().getView(), "Chapter 2: The Storm").performClick();
        PlayController player = ManagerHub.getPlayControlMgr();
        assertTrue("the chapter plays", app.waitFor(() -> player.getStatus() == PlayProxy.Status.PLAYING
                && player.getCurChapter().mRid == 90012));

        View bar = app.activity().findViewById(R.id.layout_play_control_vertical);
        bar.performClick();
        assertTrue(app.waitFor(() -> app.page() instanceof TSNowPlayingFragment));
        TextView title = app.page().getView().findViewById(R.id.book_name_tv);
        assertTrue(app.waitFor(() -> "Chapter 2: The Storm".equals(title.getText().toString())));

        View playPause = bar.findViewById(R.id.iv_play_pause);
        assertTrue(playPause.isShown());
        playPause.performClick();
        boolean paused = app.waitFor(() -> player.getStatus() == PlayProxy.Status.PAUSE);
        assertTrue("the bar's play/pause pauses it, status " + player.getStatus(), paused);
        // The bar takes one tap in 500 ms.
        app.host.run(Duration.ofSeconds(1));
        bar.findViewById(R.id.iv_pre).performClick();
        // The first chapter lasts 3 s (the catalogue's length), then the next one plays.
        boolean previous = app.waitFor(() -> player.getCurChapter().mRid == 90011
                && player.getStatus() == PlayProxy.Status.PLAYING && "Chapter 1: The Lamp".equals(title.getText().toString()));
        assertTrue("the bar's previous plays the first chapter (" + player.getCurChapter().mName
                + "), and the page shows it: " + title.getText(), previous);
    }
}
