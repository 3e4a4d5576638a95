package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.UrlStreamFetcher;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * Images from the app's start: a home tab row's picture, fetched from the stand-in through
 * ImageLoader (KwRequestManager over Glide, set up by KwGlideModule), ends up in the row's
 * ImageView; the sizes of ImageLoader's options; the circle crop of a wide picture; and a load
 * from a server that never answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ImageLoaderTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        ScreensApp.startStandIn();
    }

    @Test
    public void homeRowShowsItsPictureFromTheServer() throws Exception {
        ScreensApp app = new ScreensApp();
        try {
            android.view.View tab = app.tab(HomeRecommendFragment.class).getView();
            assertTrue("row picture drawn", app.waitFor(() -> ScreensApp.showsStandInPicture(tab, "Road Trip", R.id.iv_tab_cover)));
        } finally {
            ScreensApp.stopStandIn();
        }
    }

    @Test
    public void optionSizesAreSampleSizesNotErrorImages() {
        KwRequestOptions large = ImageLoader.optionsForSize(1);
        assertEquals(1000, large.getOptions().getOverrideWidth());
        assertEquals(0, large.getOptions().getErrorId());
        assertEquals(160, ImageLoader.defaultOptions().getOptions().getOverrideWidth());
        assertEquals(-1, ImageLoader.optionsForSize(9).getOptions().getOverrideWidth());
    }

    @Test
    public void circleCropOfAWidePictureShowsItsCentre() {
        // 300x100: the left third red, the middle third blue, the right third green.
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                wide.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
            }
        }
        Bitmap circle = new CircleCropTransformation(RuntimeEnvironment.getApplication())
                .transform(new BitmapPoolAdapter(), wide, 100, 100);
        assertEquals(Color.BLUE, circle.getPixel(50, 50));
    }

    /** A server that takes the connection and never answers fails the load instead of holding its thread. */
    @Test
    public void aServerThatNeverAnswersFailsTheLoad() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            UrlStreamFetcher fetcher = new UrlStreamFetcher(new GlideUrl("https://127.0.0.1:" + silent.getLocalPort() + "/cover.jpg"));
            CountDownLatch failed = new CountDownLatch(1);
            Thread loader = new Thread(() -> fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
                @Override
                public void onDataReady(InputStream data) {
                }

                @Override
                public void onLoadFailed(Exception e) {
                    failed.countDown();
                }
            }));
            loader.setDaemon(true);
            loader.start();
            assertTrue("load failed", failed.await(15, TimeUnit.SECONDS));
            fetcher.cleanup();
        }
    }
}
