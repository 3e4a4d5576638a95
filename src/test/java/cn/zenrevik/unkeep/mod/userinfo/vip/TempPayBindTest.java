package cn.zenrevik.unkeep.mod.userinfo.vip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import standin.AccountEndpoints;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * Binding the temporary pay account (VIP status) from the app's start, against the
 * stand-in server: the VIP refresh on a network change finds the car VIP bought before login,
 * and after the next login TempPayHelper binds it to the account (VipBindTask).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TempPayBindTest {
    private static final int UID = 4242;
    private static final int VUID = 9191;
    private static ServiceStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        standIn = new ServiceStandIn(Catalogue.load()).start(0);
        standIn.useAsHttpProxy();
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", UID);
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    /** The host's network goes away and comes back, as the system reports it to the app. */
    private static void networkDropsAndReturns(AndroidHost host) {
        ConnectivityManager manager = (ConnectivityManager) host.application().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(manager);
        Network network = manager.getActiveNetwork();
        NetworkInfo info = manager.getActiveNetworkInfo();
        shadow.setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
            callback.onLost(network);
        }
        host.run(Duration.ofMillis(500));
        shadow.setActiveNetworkInfo(info);
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        host.run(Duration.ofMillis(500));
    }

    /**
     * A car VIP bought on the pay page before login (on the temporary pay account the page got)
     * shows when the network returns, and is bound to the account after the next login.
     */
    @Test
    public void carVipOfTheTemporaryPayAccountIsBoundAfterLogin() {
        AccountEndpoints.addVirtualAccount(VUID, "v-session");
        AccountEndpoints.setVip(VUID, true);
        // What NologinPayMgr keeps of the temporary pay account.
        ConfigStore.putInt("", "temporary_pay_uid", VUID, false);
        ConfigStore.putString("", "temporary_pay_sid", "v-session", false);
        AndroidHost host = new AndroidHost();
        host.launch();
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));

        networkDropsAndReturns(host);
        assertTrue("bind waits", host.runUntil(TempPayHelper::isBindPending));
        assertTrue(UserInfoHelper.isCarVipUser());

        UserInfoHelper.login("driver", "secret");
        assertTrue("bind dialog", host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("bound", host.runUntil(() -> !TempPayHelper.isBindPending()
                && TempPayHelper.getTempPayUser() == null));
        assertTrue("the account is car VIP", host.runUntil(UserInfoHelper::isCarVipUser));
        assertTrue(UserInfoHelper.isAccountValid());
    }
}
