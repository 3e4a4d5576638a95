package cn.zenrevik.kwmusiccar.ad;

import static org.junit.Assert.assertEquals;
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
        long now = System.currentTimeMillis() / 1000;
        catalogue.all("ads").get(0).put("from", now + 3600).put("to", now + 7200);
        standIn = new ServiceStandIn(catalogue).start(0);
        standIn.useAsHttpProxy();
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @Test
    public void adNotStartedYetIsCachedButNotShown() {
        AndroidHost host = new AndroidHost();
        host.launch();
        assertTrue("picture cached ahead", host.runUntil(() -> new File(SplashAdManager.getCachePath("http://ads.example/res/ad.png")).exists()));

        WelcomeActivity.mainStarted = false;
        Activity welcome = host.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        View centre = welcome.findViewById(R.id.welcome_ad_centre);
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));
        assertNotEquals("not shown before its start", View.VISIBLE, centre.getVisibility());
    }
}
