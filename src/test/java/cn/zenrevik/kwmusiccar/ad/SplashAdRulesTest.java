/*
 * Checks which splash ad WelcomeActivity shows. Each test starts the app twice through
 * AndroidHost: the first start caches the ad picture, and the second, with mainStarted reset as in
 * a new process, is the one that may show it. The class server gets a catalogue whose first ad
 * opens an hour in the future. The second test builds its own server from the catalogue file with
 * an extra ad, then points the proxy back at the class server. The @Before and @After methods
 * clear the static state (mainStarted and the shield module) that outlives a single test.
 */
package cn.zenrevik.kwmusiccar.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.ModuleRegistry;
import cn.zenrevik.base.util.OnlineSwitcher;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusiccaryd.R;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * The splash ad's time window (SplashAdManager): an ad that has not started yet is cached ahead
 * of time but not shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SplashAdRulesTest {
    private static ServiceStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        Catalogue catalogue = Catalogue.load();
        // Time in whole seconds. For example, with now = 1,000,000 the window is 1,003,600 to
        // 1,007,200: it opens one hour after the test starts and closes two hours after.
        long now = System.currentTimeMillis() / 1000;
        // Only the first ad in the "ads" list gets the future window.
        catalogue.all("ads").get(0).put("from", now + 3600).put("to", now + 7200);
        standIn = new ServiceStandIn(catalogue).start(0);
        standIn.useAsHttpProxy();
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    /** Each test starts as a new process, where main has not been started yet. */
    @Before
    public void newProcess() {
        WelcomeActivity.mainStarted = false;
    }

    /** The shield module outlives a test in its static field; a new process holds no switches. */
    @After
    public void endProcess() {
        ModuleRegistry.getShieldModule().release();
    }

    @Test
    public void adNotStartedYetIsCachedButNotShown() {
        AndroidHost host = new AndroidHost();
        // WelcomeActivity reads the splash switch once, when it starts.
        assertTrue("splash ad switched on", host.runUntil(OnlineSwitcher::isShowWelcomeAd));
        // The first start goes on to the main page and caches the picture even though the ad's
        // window has not opened.
        host.launch();
        assertTrue("picture cached ahead", host.runUntil(() -> new File(SplashAdManager.getCachePath("http://ads.example/res/ad.png")).exists()));

        // Reset again, so the second launch is treated as a fresh start and stays on
        // WelcomeActivity.
        WelcomeActivity.mainStarted = false;
        Activity welcome = host.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        View centre = welcome.findViewById(R.id.welcome_ad_centre);
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));
        // Visibility is checked only once WelcomeActivity has handed on to MainActivity.
        assertNotEquals("not shown before its start", View.VISIBLE, centre.getVisibility());
    }

    /**
     * Two ads inside their window whose picture is cached: only the first is shown, so a click
     * on the splash opens the first ad's page.
     */
    @Test
    public void ofTwoAdsInTheirWindowTheFirstIsShown() throws Exception {
        // Reads the catalogue JSON from the standin.catalogue property or the default path, so
        // this server's ads are built from the file and not from the copy startServer shifted into
        // the future.
        String path = System.getProperty("standin.catalogue", "stubs/standin/catalogue.json");
        JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        // The added ad 7002 comes after the existing ones and has no from or to fields.
        root.getJSONArray("ads").put(new JSONObject().put("id", 7002).put("title", "Spring Service")
                .put("advertiser", "Road Ready").put("link", "http://ads.example/offer/7002")
                .put("duration", 3).put("skip", 1));
        ServiceStandIn twoAds = new ServiceStandIn(new Catalogue(root)).start(0);
        // This server replaces the class server as the proxy for this test only.
        twoAds.useAsHttpProxy();
        try {
            AndroidHost host = new AndroidHost();
            assertTrue("splash ad switched on", host.runUntil(OnlineSwitcher::isShowWelcomeAd));
            host.launch();
            assertTrue("picture cached", host.runUntil(() -> new File(SplashAdManager.getCachePath("http://ads.example/res/ad.png")).exists()));

            WelcomeActivity.mainStarted = false;
            Activity welcome = host.launch();
            ImageView centre = welcome.findViewById(R.id.welcome_ad_centre);
            assertTrue("splash ad shown", host.runUntil(() -> centre.getVisibility() == View.VISIBLE
                    && centre.getDrawable() != null));
            centre.performClick();
            assertTrue("ad page", host.runUntil(() -> host.front() instanceof AdOpenActivity));
            // The url is ad 7001's, showing that the first ad in the list was the one shown.
            assertEquals("http://ads.example/offer/7001", host.front().getIntent().getStringExtra("url"));
        } finally {
            // Runs even when an assertion fails, so later tests reach the class server again.
            twoAds.stop();
            standIn.useAsHttpProxy();
        }
    }
}
