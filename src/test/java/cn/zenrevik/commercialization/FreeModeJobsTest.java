/*
 * Launches the app under Robolectric against a ServiceStandIn that serves the catalogue and the
 * account endpoints, then checks the free-mode state that FreeModeManager keeps in static fields.
 * The server is started once for the class and set as the HTTP proxy. It holds one account, whose
 * uid both tests share, and setVip on that uid changes what the server answers. Each test hands
 * KEY to KwApi before launching, then waits with runUntil for pay switches, free-mode type or
 * cached values.
 */
package cn.zenrevik.commercialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApi;
import standin.AccountEndpoints;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * The free mode (pay pages) from the app's start, against the stand-in server: the
 * service's pay switches turn it on, it stays closed without free time, and it is hidden for a
 * VIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FreeModeJobsTest {
    /**
     * Links the account added in startServer to the setVip calls in both tests.
     */
    private static final int UID = 4242;
    /**
     * Set on the server with setCgiKey and passed to KwApi.reportEvent, so the app and the server
     * hold the same key.
     */
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    private static ServiceStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        standIn = new ServiceStandIn(Catalogue.load()).start(0);
        standIn.setCgiKey(KEY);
        standIn.useAsHttpProxy();
        // Clears account state before the single account is added.
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", UID);
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @Test
    public void freeModeIsClosedWithoutFreeTimeAndHiddenForAVip() {
        // The host app hands over its keys the way KwApi documents it.
        KwApi.reportEvent("test-app", "", KEY);
        AndroidHost host = new AndroidHost();
        host.launch();
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));
        assertTrue("pay switch loaded", host.runUntil(() -> PaySwitchUtil.getInstance().isPayEnabled()));
        // Checked only after the pay switch has loaded. The mode is CLOSE with zero remaining
        // seconds.
        assertTrue("free mode closed", host.runUntil(() -> FreeModeManager.freeModeType == FreeModeType.CLOSE));
        assertEquals(0, FreeModeManager.remainingSeconds);

        // The server marks the uid as VIP before login, so the login answer makes UserInfoHelper
        // report a VIP, after which the type turns HIDDEN.
        AccountEndpoints.setVip(UID, true);
        UserInfoHelper.login("driver", "secret");
        assertTrue("VIP", host.runUntil(UserInfoHelper::isVipUser));
        assertTrue("free mode hidden for a VIP", host.runUntil(() -> FreeModeManager.freeModeType == FreeModeType.HIDDEN));
    }

    @Test
    public void freeModeTipsStopAtTheServiceMaximum() {
        // Clears VIP explicitly, since the other test leaves it on and JUnit's test order is not
        // fixed.
        AccountEndpoints.setVip(UID, false);
        KwApi.reportEvent("test-app", "", KEY);
        AndroidHost host = new AndroidHost();
        host.launch();
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));
        // The home page's tips bubble has been shown freeMax (3) times today already.
        String shown = "ad_showtipsnum_MainFragment";
        CacheManager.getInstance().save("AD_CACHE", 3600, 24, shown, "3");
        assertTrue("free mode closed", host.runUntil(() -> FreeModeManager.freeModeType == FreeModeType.CLOSE));
        // Runs two seconds past the tips delay, so the bubble would have been due by then.
        host.run(Duration.ofSeconds(FreeModeManager.tipsDelaySeconds + 2));

        // The count read back is still the "3" written before the delay.
        assertEquals("not shown again", "3", CacheManager.getInstance().getCachedText("AD_CACHE", shown));
    }
}
