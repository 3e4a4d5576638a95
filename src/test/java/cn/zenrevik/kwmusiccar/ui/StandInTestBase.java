package cn.zenrevik.kwmusiccar.ui;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the test classes that share one stand-in: it starts from @BeforeClass, which
 * Robolectric runs before it creates KwApp (ScreensApp.startStandIn), and stops after the class's
 * tests, when the JVM's proxy setting that led to it is cleared.
 */
public abstract class StandInTestBase {

    @BeforeClass
    public static void startStandIn() throws Exception {
        ScreensApp.startStandIn();
    }

    @AfterClass
    public static void stopStandIn() {
        ScreensApp.stopStandIn();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
