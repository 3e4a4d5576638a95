/*
 * The first test goes through ScreensApp to the mine tab's skin picker, taps the shallow then the
 * deep switch, and checks the title and background colours. It then stops the server and checks
 * SkinManager alone: currentSkin is 1, every dark predicate agrees, the choice comes back after
 * init, and changeSkin(false, true) followed by init leaves 0. The second test calls changeSkin
 * directly: (true, false) gives -1 with a dark answer, (false, false) gives a light one, and
 * getColor returns the app's own colour. SkinManager.currentSkin is a static the tests set and
 * read directly.
 */
package cn.zenrevik.mod.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SkinPickerFragment;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * Skin switching: the mine page's skin picker (from the app's start) switches the one dark test
 * that all its names ask, kept across starts, and every page takes the new look; colours from the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        ScreensApp.startStandIn();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void skinChosenOnThePickerIsKeptAndEveryDarkTestAgrees() throws Exception {
        ScreensApp app = new ScreensApp();
        try {
            app.tap(R.id.fra_item_mine);
            // The row is found by its label 皮肤 in the mine page's list; its click opens the page
            // that is cast to the picker below.
            app.tapRow(app.tab(MineFragment.class).getView().findViewById(R.id.rv_content), "皮肤");
            SkinPickerFragment picker = (SkinPickerFragment) app.page();
            TextView title = picker.getView().findViewById(R.id.text_title);
            // Each choice reaches the pages: the picker's own title bar takes the look it chose.
            picker.getView().findViewById(R.id.rl_shallow_switch).performClick();
            // Idling after each click lets the skin change reach the views before their colours
            // are read.
            app.idle();
            assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.shallow_text), title.getCurrentTextColor());
            picker.getView().findViewById(R.id.rl_deep_switch).performClick();
            app.idle();
            assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.deep_text), title.getCurrentTextColor());
            assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.deep_background),
                    ((ColorDrawable) picker.getRootView().getBackground()).getColor());
        } finally {
            // Stopped in finally so that a failed check still shuts the server down; the checks
            // after it need only SkinManager.
            ScreensApp.stopStandIn();
        }
        SkinManager skin = SkinManager.getInstance();
        assertEquals(1, SkinManager.currentSkin);
        assertTrue(skin.isDeepSkin() && skin.isDeepTheme() && skin.isDeepMode() && skin.isDeep()
                && skin.isNightMode() && skin.isDarkMode() && skin.isDarkTheme() && skin.isDarkSkin());

        // Clearing the in-memory choice makes init read the kept one, and getting 1 back shows the
        // choice was stored.
        SkinManager.currentSkin = -1;
        skin.init(RuntimeEnvironment.getApplication());
        assertEquals(1, SkinManager.currentSkin);

        skin.changeSkin(false, true);
        skin.init(RuntimeEnvironment.getApplication());
        assertEquals(0, SkinManager.currentSkin);
        assertFalse(skin.isDeepSkin() || skin.isNightSkin() || skin.isDeepTheme());
    }

    @Test
    public void autoSkinFollowsTheClockAnswerAndColoursComeFromTheApp() {
        SkinManager skin = SkinManager.getInstance();
        skin.changeSkin(true, false);
        assertEquals(-1, SkinManager.currentSkin);
        assertTrue(skin.isDeepSkin());
        skin.changeSkin(false, false);
        assertFalse(skin.isDeepSkin());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.deep_background),
                skin.getColor(R.color.deep_background));
    }
}
