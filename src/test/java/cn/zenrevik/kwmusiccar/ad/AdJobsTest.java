package cn.zenrevik.kwmusiccar.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.zenrevik.base.util.OnlineSwitcher;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusiccaryd.R;
import standin.AccountEndpoints;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * The ad jobs from the app's start, against the stand-in server: the ad switches that
 * KwApp loads (ShieldManager), the splash ad on WelcomeActivity, the pendant ad on MainActivity
 * and their show and click logs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AdJobsTest {
    private static final String PICTURE = "http://ads.example/res/ad.png";
    private static ServiceStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        standIn = new ServiceStandIn(Catalogue.load()).start(0);
        standIn.useAsHttpProxy();
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @Before
    public void newProcess() {
        AccountEndpoints.reset();
    }

    /** Whether the stand-in received a log or tracking request holding all the parts. */
    private static boolean logged(String... parts) {
        for (String log : AccountEndpoints.receivedLogs()) {
            boolean all = true;
            for (String part : parts) {
                all &= log.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /**
     * One run of the app: KwApp loads the ad switches as it is created; the first start after
     * they say so shows the pendant ad on the main page and caches the splash ad's picture; the
     * next start shows the splash ad on WelcomeActivity.
     */
    @Test
    public void pendantAndSplashAdsShowFromTheStartAndLogShowsAndClicks() {
        AndroidHost host = new AndroidHost();
        // WelcomeActivity reads the splash switch once, when it starts.
        assertTrue("splash ad switched on", host.runUntil(OnlineSwitcher::isShowWelcomeAd));
        host.launch();
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));
        Activity main = host.front();
        View pendant = main.findViewById(R.id.layout_ad);
        assertTrue("pendant shown", host.runUntil(() -> pendant.getVisibility() == View.VISIBLE));
        assertTrue("pendant show log", host.runUntil(() -> logged("/g.real?", "aid=7001", "type=show")));
        main.findViewById(R.id.ad_current_icon_layout).performClick();
        assertTrue("ad page", host.runUntil(() -> host.front() instanceof AdOpenActivity));
        assertEquals("http://ads.example/offer/7001", host.front().getIntent().getStringExtra("url"));
        assertTrue("pendant click log", host.runUntil(() -> logged("/g.real?", "aid=7001", "type=click")));

        // The start cached the splash ad's picture.
        assertTrue("picture cached", host.runUntil(() -> new File(SplashAdManager.getCachePath(PICTURE)).exists()));

        // The next start (a new process: the flag lives as long as the process) shows it.
        WelcomeActivity.mainStarted = false;
        Activity welcome = host.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        ImageView centre = welcome.findViewById(R.id.welcome_ad_centre);
        assertTrue("splash ad shown", host.runUntil(() -> centre.getVisibility() == View.VISIBLE
                && centre.getDrawable() != null));
        View skip = welcome.findViewById(R.id.welcome_ad_skip);
        assertTrue("skip button", host.runUntil(() -> skip.getVisibility() == View.VISIBLE));
        skip.performClick();
        assertTrue("splash show log", host.runUntil(() -> logged("/track?", "e=show", "action=view")));
        assertTrue("splash skip log", host.runUntil(() -> logged("/track?", "e=show", "action=skip")));
        assertTrue("main page after the ad", host.runUntil(() -> host.front() instanceof MainActivity));
    }
}
