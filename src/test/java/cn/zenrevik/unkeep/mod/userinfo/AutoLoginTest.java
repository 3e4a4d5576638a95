package cn.zenrevik.unkeep.mod.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import standin.AccountEndpoints;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * Auto login at the app's start (issue 6): the account signed in at an earlier run is signed in
 * again by KwApp.onCreate, and its VIP state is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AutoLoginTest {
    private static final int UID = 4242;
    private static ServiceStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        standIn = new ServiceStandIn(Catalogue.load()).start(0);
        standIn.useAsHttpProxy();
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", UID);
        AccountEndpoints.addSession(UID, "earlier-session");
        AccountEndpoints.setVip(UID, true);
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @Test
    public void accountOfTheEarlierRunIsSignedInAtStart() throws Exception {
        // The device keeps the settings file of the earlier run (ConfigStore's default section);
        // the Application is created after it is in place.
        Path prefs = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("cn.zenrevik.kwmusiccaryd-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("kw_config.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n"
                + "    <string name=\"login_uid\">" + UID + "</string>\n"
                + "    <string name=\"login_sid\">earlier-session</string>\n"
                + "    <string name=\"login_username\">driver</string>\n"
                + "    <string name=\"login_nickname\">Driver</string>\n"
                + "</map>\n").getBytes(StandardCharsets.UTF_8));

        AndroidHost host = new AndroidHost();
        host.launch();
        assertTrue("signed in", host.runUntil(UserInfoHelper::isLoggedIn));
        assertEquals(UID, UserInfoHelper.getUserInfo().getUid());
        assertTrue("VIP loaded", host.runUntil(UserInfoHelper::isCarVipUser));
    }
}
