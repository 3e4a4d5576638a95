package cn.zenrevik.mod.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.kwmusiccaryd.R;

/**
 * Skin switching: one dark test under all its names, kept across starts, colours from the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void chosenSkinIsKeptAndEveryDarkTestAgrees() {
        SkinManager skin = SkinManager.getInstance();
        skin.changeSkin(true, true);
        assertEquals(1, SkinManager.currentSkin);
        assertTrue(skin.isDeepSkin() && skin.isDeepTheme() && skin.isDeepMode() && skin.isDeep()
                && skin.isNightMode() && skin.isDarkMode() && skin.isDarkTheme() && skin.isDarkSkin());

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
