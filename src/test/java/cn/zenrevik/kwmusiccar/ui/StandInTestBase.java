package cn.zenrevik.kwmusiccar.ui;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the screens' test classes that share one stand-in: it starts from @BeforeClass, which
 * Robolectric runs before it creates KwApp (ScreensApp.startStandIn), and stops after the class's
 * tests.
 */
public abstract class StandInTestBase {

    @BeforeClass
    public static void startStandIn() throws Exception {
        ScreensApp.startStandIn();
    }

    @AfterClass
    public static void stopStandIn() {
        ScreensApp.stopStandIn();
    }
}
