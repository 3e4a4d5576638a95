/*
 * Drives the app to the music library tab in a 720x1280 portrait configuration with native
 * graphics, and waits until the song-list section is shown and lists "Travel". It then paints the
 * section's background drawable into a small bitmap, samples its centre pixel, and compares that
 * colour with the title's text colour. The two colours go through sRGB relative luminance and a
 * contrast ratio, and the test needs a ratio of at least 3.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The music library tab in portrait, from the app's start: each section's title reads on
 * the ground the page gives the section (the dark skin's white text on a dark ground).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-port-mdpi")
public class MusicLibPortraitTest extends StandInTestBase {

    @Test
    public void sectionTitlesReadOnTheirGround() throws Exception {
        ScreensApp app = new ScreensApp();
        app.tap(R.id.fra_item_music_lib);
        View tab = app.tab(MusicLibFragment.class).getView();
        View section = tab.findViewById(R.id.rl_song_list);
        assertTrue("song sheets", app.waitFor(() -> section.isShown() && ScreensApp.texts(section).contains("Travel")));
        // The background is drawn scaled to 8x8 bounds and only pixel (4,4) is read, so edges or
        // corners of the drawable don't decide the sampled ground.
        Bitmap ground = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        section.getBackground().setBounds(0, 0, 8, 8);
        section.getBackground().draw(new Canvas(ground));
        int text = ((TextView) tab.findViewById(R.id.text_song_list_title)).getCurrentTextColor();
        double contrast = contrast(ground.getPixel(4, 4), text);
        assertTrue("title on its ground, contrast " + contrast, contrast >= 3);
    }

    /** WCAG contrast ratio of two colours. */
    private static double contrast(int a, int b) {
        // The 0.05 offset keeps the ratio finite when a colour is pure black; white on black gives
        // 1.05 / 0.05 = 21, the largest possible ratio.
        double la = luminance(a) + 0.05;
        double lb = luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    private static double luminance(int c) {
        double[] rgb = {Color.red(c) / 255.0, Color.green(c) / 255.0, Color.blue(c) / 255.0};
        for (int i = 0; i < 3; i++) {
            // Low channels are linear and the rest follow the sRGB curve; a channel of 128 gives
            // 0.502, then ((0.502 + 0.055) / 1.055)^2.4 ≈ 0.216.
            rgb[i] = rgb[i] <= 0.03928 ? rgb[i] / 12.92 : Math.pow((rgb[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
    }
}
