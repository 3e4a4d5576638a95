package cn.zenrevik.base.uilib;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The now-playing progress bar: its progress line runs in the gradient colors the page sets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KwRangeSeekBarTest {

    /** First drawn at progress 0, then at half: the line starts in the start color, not the end color. */
    @Test
    public void progressDrawnAfterAStartAtZeroRunsFromTheStartColor() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        KwRangeSeekBar bar = new KwRangeSeekBar(activity, null);
        bar.setMax(1000);
        bar.setGradientColors(Color.RED, Color.BLUE);
        bar.setPadding(0, 0, 0, 0);
        bar.layout(0, 0, 500, 20);
        bar.onDraw(new Canvas(Bitmap.createBitmap(500, 20, Bitmap.Config.ARGB_8888)));

        bar.setProgress(500);
        Bitmap shown = Bitmap.createBitmap(500, 20, Bitmap.Config.ARGB_8888);
        bar.onDraw(new Canvas(shown));
        int pixel = shown.getPixel(10, 10);
        assertTrue("start of the line: " + Integer.toHexString(pixel), Color.red(pixel) > Color.blue(pixel));
    }
}
