package cn.zenrevik.unkeep.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.playback.listener.PlayStateListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;
import standin.CopyrightEndpoints;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * The copyright region check, from the app's start: the app asks the service where it is
 * (CopyRightUtils -> CopyrightIpChecker), and a caller the service places abroad may not play
 * songs (OverseaCopyrightUtils, asked by the charge check before play).
 */
@RunWith(RobolectricTestRunner.class)
public class CopyrightRegionTest {
    private static ServiceStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        standIn = new ServiceStandIn(Catalogue.load()).start(0);
        standIn.useAsHttpProxy();
        // Set before the test runs, so the region check the app makes at start-up can already get
        // this answer.
        CopyrightEndpoints.setRegion("127.0.0.1", 7, "abroad");
    }

    @AfterClass
    public static void stopServer() {
        CopyrightEndpoints.reset();
        standIn.stop();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms each round (about 10 s),
     * and returns the final check so the caller's assertTrue reports a timeout.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void aCallerAbroadMayNotPlay() throws Exception {
        // Comparing from the literal side keeps this false, not throwing, while the location id is
        // still null before the check answers.
        assertTrue("the start-up check answered", await(() -> "7".equals(CopyrightIpChecker.getLocationId())));
        assertEquals("abroad", CopyRightUtils.getInstance().getClientArea());
        assertEquals("127.0.0.1", CopyRightUtils.getInstance().getClientIp());
        assertFalse(CopyRightUtils.getInstance().isAllowed());

        Music music = new Music();
        music.rid = 1001;
        music.name = "Morning Road";
        // A one-element array, since the anonymous listener can only capture effectively final
        // locals; it holds "start" or the error code, and stays null until a callback runs.
        final Object[] outcome = new Object[1];
        MusicChargeManager.checkMusicBeforePlay(Collections.singletonList(music), 0, new PlayStateListener() {
            @Override
            public void onStart() {
                outcome[0] = "start";
            }

            @Override
            public void onError(PlayDelegate.ErrorCode errorCode) {
                outcome[0] = errorCode;
            }
        });
        // Waits for either callback; the next line then requires the error, not "start".
        assertTrue(await(() -> outcome[0] != null));
        assertEquals(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION, outcome[0]);
    }
}
