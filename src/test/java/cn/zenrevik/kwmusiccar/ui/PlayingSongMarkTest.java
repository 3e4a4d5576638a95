package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.service.PlayProxy;

/**
 * A list that shows the song playing marks its row with the running playing animation: an
 * artist's song tapped on the artist page plays, and its row shows the animation in place of its
 * number.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingSongMarkTest {
    private ScreensApp app;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
        app.host.mountStorage();
        app.host.setMediaDurations(address -> 180000);
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theRowOfTheSongPlayingAnimates() {
        app.tap(R.id.fra_item_music_lib);
        View artists = app.tab(MusicLibFragment.class).getView().findViewById(R.id.rv_artist);
        assertTrue("artist categories", app.waitFor(() -> ScreensApp.texts(artists).contains("Western")));
        app.tapRow(artists, "Western");
        assertTrue("artists", app.waitFor(() -> ScreensApp.row(app.page().getView(), "Milo Grant") != null));
        ScreensApp.row(app.page().getView(), "Milo Grant").performClick();
        app.idle();
        assertTrue(app.page() instanceof ArtistMusicFragment);
        assertTrue("the artist's songs", app.waitFor(() -> ScreensApp.row(app.page().getView(), "Road Song") != null));
        ScreensApp.row(app.page().getView(), "Road Song").performClick();
        assertTrue("plays", app.waitFor(() -> ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING));
        boolean animates = app.waitFor(() -> {
            ImageView mark = ScreensApp.row(app.page().getView(), "Road Song").findViewById(R.id.img_play);
            return mark.isShown() && mark.getDrawable() instanceof AnimationDrawable
                    && ((AnimationDrawable) mark.getDrawable()).isRunning();
        });
        ImageView mark = ScreensApp.row(app.page().getView(), "Road Song").findViewById(R.id.img_play);
        assertTrue("the row animates: page " + app.page() + ", status " + ServiceLocator.getPlayController().getStatus()
                + ", shown " + mark.isShown() + ", mark " + mark.getDrawable(), animates);
    }
}
