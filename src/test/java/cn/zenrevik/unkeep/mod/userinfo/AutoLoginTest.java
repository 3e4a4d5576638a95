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

import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import standin.AccountEndpoints;

/**
 * Auto login at the app's start: the account signed in by SMS at an earlier run is
 * signed in again by KwApp.onCreate, its VIP state is loaded, and the mine tab names it by its
 * number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AutoLoginTest {
    private static final int UID = 4242;
    private static final String NUMBER = "13800000000";

    @BeforeClass
    public static void startServer() throws Exception {
        ScreensApp.startStandIn();
        AccountEndpoints.reset();
        AccountEndpoints.addMobileAccount(NUMBER, "2468", UID);
        AccountEndpoints.addSession(UID, "earlier-session");
        AccountEndpoints.setVip(UID, true);
    }

    @AfterClass
    public static void stopServer() {
        ScreensApp.stopStandIn();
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
                + "    <string name=\"login_nickname\">" + NUMBER + "</string>\n"
                + "</map>\n").getBytes(StandardCharsets.UTF_8));

        ScreensApp app = new ScreensApp();
        assertTrue("signed in", app.waitFor(UserInfoHelper::isLoggedIn));
        assertEquals(UID, UserInfoHelper.getUserInfo().getUid());
        assertTrue("VIP loaded", app.waitFor(UserInfoHelper::isCarVipUser));
        app.tap(R.id.fra_item_mine);
        assertTrue("the mine tab names the account by its number", app.waitFor(() -> ScreensApp.texts(
                app.tab(MineFragment.class).getView().findViewById(R.id.rv_content)).contains(NUMBER)));
    }
}
