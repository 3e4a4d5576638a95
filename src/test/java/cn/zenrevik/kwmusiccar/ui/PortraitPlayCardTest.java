package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.service.PlayProxy;

/**
 * In portrait the pages that bind a play card show it (layout_play_small): with a song playing,
 * a song list's page, the mine tab and the recent page each show the song's name, and the card's
 * play/pause pauses the song and plays it again (a test class of its own: it plays).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-port-mdpi")
public class PortraitPlayCardTest extends StandInTestBase {

    @Test
    public void pagesShowTheSongPlayingAndPauseIt() throws Exception {
        ScreensApp app = new ScreensApp();
        app.readyToPlay();
        app.playFromHome("Road Trip", "Night Drive");
        String song = ServiceLocator.getPlayController().getCurrentMusic().name;

        cardPlaysOrPauses(app, app.page().getView(), song, PlayProxy.Status.PAUSE);
        app.back();
        app.tap(R.id.fra_item_mine);
        cardPlaysOrPauses(app, app.tab(MineFragment.class).getView(), song, PlayProxy.Status.PLAYING);
        app.host.screenshot(new File("target/portrait-play-card.png"));
        app.tapRow(app.tab(MineFragment.class).getView().findViewById(R.id.rv_content), "最近播放");
        assertTrue(app.page() instanceof RecentListFragment);
        cardPlaysOrPauses(app, app.page().getView(), song, PlayProxy.Status.PAUSE);
    }

    /** The page's card shows the song; its play/pause tap (not too soon after the last) brings the player to the status. */
    private static void cardPlaysOrPauses(ScreensApp app, View page, String song, PlayProxy.Status after) throws InterruptedException {
        app.idle();
        TextView name = page.findViewById(R.id.tv_song_name_small);
        assertTrue("the card shows the song on " + app.page(), name != null && name.isShown()
                && name.getGlobalVisibleRect(new android.graphics.Rect()) && song.contentEquals(name.getText()));
        page.findViewById(R.id.tv_play_pause_small).performClick();
        assertTrue("play/pause to " + after, comesTo(after));
    }

    /** Lets the app's threads work with the clock stopped until the player has the status (15 s at most). */
    private static boolean comesTo(PlayProxy.Status status) throws InterruptedException {
        for (int i = 0; i < 750 && ServiceLocator.getPlayController().getStatus() != status; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ServiceLocator.getPlayController().getStatus() == status;
    }
}
