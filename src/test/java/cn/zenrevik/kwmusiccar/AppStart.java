package cn.zenrevik.kwmusiccar;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.open.KwApi;
import standin.ServiceStandIn;

/**
 * The start command (README, "Start the app"): runs the stand-in server, lets Robolectric play
 * Android (the manifest's Application, the LAUNCHER activity, the services the app starts or
 * binds), runs the main looper for a while, saves a screenshot of the screen in front to
 * target/start-screen.png and prints what was started.
 *
 * <pre>mvn test -Dtest=AppStart</pre>
 *
 * Its name keeps it out of the plain test run; -Dkw.start.seconds=N runs the looper N seconds
 * (default 15).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppStart {
    private static ServiceStandIn standIn;

    /**
     * The stand-in runs, and the proxy points at it, before Robolectric creates KwApp, so
     * KwApp.onCreate's own requests (the ad shield and pay switches, auto login) reach it.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = ScreensApp.startStandIn();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void start() throws Exception {
        AndroidHost host = new AndroidHost();
        // KwApp's own key strings are hidden in the tree; the host hands in the stand-in's key.
        KwApi.reportEvent("start", "", standIn.cgiKey());
        System.out.println("[start] application: " + host.application().getClass().getName());
        System.out.println("[start] stand-in server: 127.0.0.1:" + standIn.port());
        host.mountStorage();
        host.launch();
        host.run(Duration.ofSeconds(Long.getLong("kw.start.seconds", 15L)));
        for (String line : host.log()) {
            System.out.println("[start] " + line);
        }
        Activity front = host.front();
        System.out.println("[start] in front: " + (front == null ? "nothing" : front.getClass().getName()));
        if (front != null) {
            File png = host.screenshot(new File(System.getProperty("kw.start.screenshot", "target/start-screen.png")));
            System.out.println("[start] screenshot: " + png.getAbsolutePath());
        }
    }
}
