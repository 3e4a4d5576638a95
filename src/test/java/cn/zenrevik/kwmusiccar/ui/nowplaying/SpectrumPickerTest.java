/*
 * Launches the app, plays a two-song list, opens the now-playing page through the base class's
 * helper, and taps the spectrum button. It then polls until the picker's list shows in one of the
 * process's windows.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * From the app's start: the now-playing page's spectrum button opens the spectrum picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SpectrumPickerTest extends PlaybackTestBase {

    /** Whether a window shows the spectrum picker (a popup window of its own). */
    private static boolean pickerShown() {
        // The picker's content isn't under the activity's decor view, so the search covers every
        // window root. The first root holding a shown list ends the search.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View list = window.findViewById(R.id.rv_select_spectrum);
            // isShown also needs every ancestor to be visible, so a list inside a hidden or
            // detached window doesn't count.
            if (list != null && list.isShown()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSpectrumPickerOpens() throws Exception {
        host.launch();
        host.runUntil(() -> host.front() instanceof MainActivity);
        Activity main = host.front();
        AudioPlayController.getInstance().playList(songs(1002, 1001), 0);
        await("plays", () -> playing(1002));
        View root = openNowPlaying(main);
        root.findViewById(R.id.iv_spectrum).performClick();
        assertTrue("the spectrum picker shows", host.runUntil(SpectrumPickerTest::pickerShown));
    }
}
