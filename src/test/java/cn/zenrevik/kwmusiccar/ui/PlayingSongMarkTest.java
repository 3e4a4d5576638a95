package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.service.PlayProxy;

/**
 * A list that shows the song playing marks its row with the running playing animation: an
 * artist's song tapped on the artist page plays, and the playing song's row shows the animation
 * in place of its number.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingSongMarkTest extends StandInTestBase {
    private ScreensApp app;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
        app.readyToPlay();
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
        // The row of the song playing (the next of the artist's songs once the first has ended).
        boolean animates = app.waitFor(() -> {
            Music now = ServiceLocator.getPlayController().getCurrentMusic();
            View row = now == null ? null : ScreensApp.row(app.page().getView(), now.name);
            ImageView mark = row == null ? null : row.findViewById(R.id.img_play);
            return ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING && mark != null
                    && mark.isShown() && mark.getDrawable() instanceof AnimationDrawable
                    && ((AnimationDrawable) mark.getDrawable()).isRunning();
        });
        assertTrue("the playing row animates: page " + app.page() + ", status " + ServiceLocator.getPlayController().getStatus()
                + ", song " + ServiceLocator.getPlayController().getCurrentMusic(), animates);
    }
}
