package cn.zenrevik.ui.spectrum;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * From the app's start: while a song plays, the now-playing page's SpectrumView draws. A
 * SpectrumView running the line style draws the zero level while no FFT data arrives, and longer
 * lines once the player hands it levels (the stand-in player sends none).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SpectrumViewTest extends PlaybackTestBase {

    @Test
    public void theNowPlayingPageDrawsItsSpectrumWhileASongPlays() throws Exception {
        host.launch();
        host.runUntil(() -> host.front() instanceof MainActivity);
        AudioPlayController.getInstance().playList(songs(1001, 1002), 0);
        await("plays", () -> playing(1001));
        // The play bar at the bottom of the main screen opens the page.
        assertTrue(host.front().findViewById(R.id.layout_play_control_vertical).performClick());
        assertTrue("the page's spectrum draws", host.runUntil(() -> {
            SpectrumView view = host.front().findViewById(R.id.disk_cover_delegate_spectrum);
            return view != null && view.isShown() && countDrawn(render(view)) > 0;
        }));
    }

    @Test
    public void drawsTheLevelsItIsGiven() {
        // The display density, which MainActivity reads from the screen on a device.
        AppConfig.density = 1f;
        SpectrumView view = new SpectrumView(RuntimeEnvironment.getApplication(), null);
        // Render on the main looper, so the test drives the frames.
        view.threadMode = 1;
        view.setListener(controller -> controller.start());
        SpectrumConfig config = new SpectrumConfig();
        config.setStyleId("pdfmdx14");
        view.setConfig(config);
        view.layout(0, 0, 400, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        view.drawRequested = true;
        Bitmap silent = render(view);
        assertTrue("the zero level draws the ring of short lines", countDrawn(silent) > 0);

        double[] fft = new double[128];
        Arrays.fill(fft, 40);
        view.setSpectrumData(ParticleLayout.transform(fft));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        view.drawRequested = true;
        Bitmap loud = render(view);
        assertFalse(loud.sameAs(silent));
        assertTrue("levels lengthen the lines", countDrawn(loud) > countDrawn(silent));
    }

    private static Bitmap render(SpectrumView view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int countDrawn(Bitmap bitmap) {
        int drawn = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    drawn++;
                }
            }
        }
        return drawn;
    }
}
