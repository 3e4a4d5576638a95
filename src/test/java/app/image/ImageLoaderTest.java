package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * Images through KwRequestManager over Glide, and the sizes of ImageLoader's options.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void drawableLoadsIntoImageView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        ImageLoader.managerForContext(RuntimeEnvironment.getApplication())
                .load(R.drawable.start_logo_deep).apply(ImageLoader.optionsForSize(4)).into(view);
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void optionSizesAreSampleSizesNotErrorImages() {
        KwRequestOptions large = ImageLoader.optionsForSize(1);
        assertEquals(1000, large.getOptions().getOverrideWidth());
        assertEquals(0, large.getOptions().getErrorId());
        assertEquals(160, ImageLoader.defaultOptions().getOptions().getOverrideWidth());
        assertEquals(-1, ImageLoader.optionsForSize(9).getOptions().getOverrideWidth());
    }
}
