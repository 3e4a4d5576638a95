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
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import cn.zenrevik.base.util.AppConfig;

/**
 * A SpectrumView running the line style draws the zero level while no FFT data arrives, and
 * longer lines once the player hands it levels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpectrumViewTest {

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

        Bitmap silent = render(view);
        assertTrue("the zero level draws the ring of short lines", countDrawn(silent) > 0);

        double[] fft = new double[128];
        Arrays.fill(fft, 40);
        view.setSpectrumData(ParticleLayout.transform(fft));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Bitmap loud = render(view);
        assertFalse(loud.sameAs(silent));
        assertTrue("levels lengthen the lines", countDrawn(loud) > countDrawn(silent));
    }

    private static Bitmap render(SpectrumView view) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.drawRequested = true;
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
