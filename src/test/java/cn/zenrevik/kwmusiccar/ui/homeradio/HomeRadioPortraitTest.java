package cn.zenrevik.kwmusiccar.ui.homeradio;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * The home radio tab in portrait, from the app's start: the big play card heads the
 * stations, and shows the song a station's tap plays (a test class of its own: it plays).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w720dp-h1280dp-port-mdpi")
public class HomeRadioPortraitTest extends StandInTestBase {

    @Test
    public void playCardHeadsTheStations() throws Exception {
        ScreensApp app = new ScreensApp();
        app.tap(R.id.fra_item_radio);
        View tab = app.tab(HomeRadioFragment.class).getView();
        assertTrue("stations", app.waitFor(() -> ScreensApp.texts(tab).contains("Drive Radio")));
        View cover = tab.findViewById(R.id.iv_song_cover);
        assertTrue("the play card", cover != null && cover.isShown());
        // A station's tap plays it; the card shows the song it plays.
        ScreensApp.row(tab, "Calm Radio").performClick();
        TextView name = tab.findViewById(R.id.tv_song_name);
        assertTrue("the card shows what plays", app.waitFor(() -> {
            Music playing = ServiceLocator.getPlayController().getCurrentMusic();
            return PlayerStateManager.getInstance().isPlayingList(802) && playing != null
                    && playing.name.equals(name.getText().toString());
        }));
    }
}
