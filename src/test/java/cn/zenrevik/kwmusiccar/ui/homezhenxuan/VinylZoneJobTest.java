package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylZoneFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.MusicPlayer;
import cn.zenrevik.service.PlayProxy;

/**
 * The selected tab's vinyl entry from the app's start, in landscape: the vinyl zone shows
 * the vinyl albums, which open their album's page with its songs; a tap on one plays it. It plays,
 * so it has a class of its own: each class runs in its own JVM, and the app's singletons (the play
 * control among them) start fresh, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VinylZoneJobTest extends StandInTestBase {

    /** The selected tab's first entry opens the vinyl zone, with its albums. */
    static void openZone(ScreensApp app) {
        app.tap(R.id.fra_item_zhenxuan);
        ViewGroup entries = app.tab(HomeZhenxuanFragment.class).getView().findViewById(R.id.recycle_view);
        ScreensApp.texts(entries);
        entries.getChildAt(0).performClick();
        app.idle();
        assertTrue(app.page() instanceof VinylZoneFragment);
        assertTrue("vinyl albums " + ScreensApp.texts(app.page().getView()), app.waitFor(() ->
                ScreensApp.texts(app.page().getView()).containsAll(Arrays.asList("黑胶专区", "Open Highway - Lina Park", "Milestones - Milo Grant"))));
    }

    @Test
    public void vinylZoneShowsItsAlbumsWhichOpen() throws Exception {
        ScreensApp app = new ScreensApp();
        app.readyToPlay();
        openZone(app);
        ScreensApp.row(app.page().getView(), "Milestones - Milo Grant").performClick();
        app.idle();
        // The album's page, with the album tapped.
        assertTrue(app.page() instanceof VinylMusicFragment);
        assertTrue(ScreensApp.texts(app.page().getView()).containsAll(Arrays.asList("Milestones", "Milo Grant")));
        // Its songs show (the album details), and a tap on one plays it.
        assertTrue("its songs " + ScreensApp.texts(app.page().getView()), app.waitFor(() ->
                ScreensApp.texts(app.page().getView()).containsAll(Arrays.asList("Road Song", "Quiet Morning"))));
        ScreensApp.row(app.page().getView(), "Quiet Morning").performClick();
        // The app's threads fetch the song and start it with the clock stopped, as the playback
        // tests wait (PlaybackTestBase.await): with the clock running, a loaded machine's fetch
        // falls behind the song's position and the player moves on, as on a slow network.
        MusicPlayer player = ServiceLocator.getPlayController();
        boolean plays = false;
        for (int i = 0; i < 750 && !plays; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            plays = player.getStatus() == PlayProxy.Status.PLAYING && player.getCurrentMusic().rid == 1006;
        }
        assertTrue("plays " + player.getCurrentMusic() + ", status " + player.getStatus(), plays);
    }
}
