/*
 * Starts a ServiceStandIn whose first adSwitches entry sets CarKaipingAd to 0 and CarPlaylistNum
 * to 5, and sends HTTP through it. The app is then launched twice in one test. The first launch
 * waits until the switches reach ConfigStore. The second goes through the welcome screen and
 * checks that the ad view is not shown, that MainActivity follows, and that no picture was cached
 * for the ad URL.
 */
package cn.zenrevik.mod.shield;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.OnlineSwitcher;
import cn.zenrevik.kwmusiccar.ad.SplashAdManager;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusiccaryd.R;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * The ad switches (ShieldManager -> ShieldLoadTask) from the app's start: with the splash ad
 * switched off by the service, no splash ad is fetched or shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AdSwitchTest {
    /**
     * Shared by the whole class; it is started before all tests and stopped after them.
     */
    private static ServiceStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        Catalogue catalogue = Catalogue.load();
        // CarPlaylistNum 5 serves as a marker: ConfigStore reads 0 until the switches arrive, so
        // seeing 5 proves they were loaded.
        catalogue.all("adSwitches").get(0).put("CarKaipingAd", 0).put("CarPlaylistNum", 5);
        standIn = new ServiceStandIn(catalogue).start(0);
        standIn.useAsHttpProxy();
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @Test
    public void splashAdSwitchedOffIsNeitherFetchedNorShown() {
        AndroidHost host = new AndroidHost();
        host.launch();
        assertTrue("switches loaded", host.runUntil(() -> ConfigStore.getInt("ad", "CarPlaylistNum", 0) == 5));
        assertFalse(OnlineSwitcher.isShowWelcomeAd());

        // Static state lives on between the two launches, so this flag is cleared before the
        // second one.
        WelcomeActivity.mainStarted = false;
        Activity welcome = host.launch();
        // Passes for both INVISIBLE and GONE.
        assertNotEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_ad_centre).getVisibility());
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));
        assertFalse("no splash picture fetched",
                new File(SplashAdManager.getCachePath("http://ads.example/res/ad.png")).exists());
    }
}
