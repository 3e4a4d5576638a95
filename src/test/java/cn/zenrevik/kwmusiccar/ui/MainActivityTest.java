/*
 * Starts the whole app through AndroidHost before each test, with the user signed out and a key
 * reported through KwApi, then drives MainActivity's buttons, dialogs and pages. Results are read
 * from Robolectric's dialog, toast and activity shadows. Each click is followed by host.run with a
 * Duration or by host.runUntil with a condition before anything is checked. host.front gives the
 * activity on top and host.log what the host recorded. Several tests get the web pages' JavaScript
 * bridge registered as "KuwoInterface" and hand it JSON text as a page's script would. Static
 * state that a test reads or sets is reset in startApp or right after its check: the user store,
 * WelcomeActivity.mainStarted and FreeModeManager.accessToken.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;
import app.core.ServiceLocator;
import app.listener.PlayListener;
import app.message.MessageManager;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;
import cn.zenrevik.unkeep.vip.web.KwJavaScriptInterfaceEx;
import event.EventType;
import cn.zenrevik.kwmusiccaryd.R;
import standin.AccountEndpoints;

/**
 * From the app's start: MainActivity's exit dialog, the top bar's entries, the quality, VIP
 * and login dialogs with the pay pages (QR and SMS login on the login dialog), the VIP-only song's
 * dialog, and the feedback page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInTestBase {
    /**
     * The key handed to KwApi.reportEvent as the host app's, in startApp.
     */
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    private AndroidHost host;
    /**
     * Cast from what host.startApp returns; the cast fails if the app does not come up on
     * MainActivity.
     */
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        // mainStarted is static, so a value left by an earlier test would carry over into this
        // start.
        WelcomeActivity.mainStarted = false;
        // The user store is a process-wide singleton: each test starts signed out.
        UserInfoProvider.getUserInfoStore().setUserInfo(new AppSettings());
        host = new AndroidHost();
        // The host app hands in its key, then KwApp fetches the service's pay switches.
        KwApi.reportEvent("test-app", "", KEY);
        main = (MainActivity) host.startApp();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void applyingTheScreenOrientationKeepsTheLandscapeInUse() {
        // Under the landscape qualifiers the activity must request SCREEN_ORIENTATION_LANDSCAPE.
        main.applyScreenOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
    }

    @Test
    public void backOnTheHomeScreenAsksAndMovesToBackground() {
        // onKeyDown must return true, consuming Back on the home screen, and the exit dialog must
        // be the latest dialog shown.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(main.getString(R.string.enter_background),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button, labelled with enter_background, must close the dialog, move the
        // task to the back and leave the activity alive.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void topBarSearchOpensTheSearchPageAndBackLeavesAPage() {
        // The top bar's search icon navigates the nav host to searchFragment.
        main.findViewById(R.id.iv_search).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(R.id.searchFragment, main.navHostFragment.getNavController().getCurrentDestination().getId());

        // The back of a page's top bar leads back to the home screen.
        main.navHostFragment.getNavController().popBackStack();
        // The pop first returns to mainFragment, since the action is looked up from the current
        // destination.
        main.navHostFragment.getNavController().navigate(R.id.action_mainFragment_to_myCheckUpdateFragment);
        host.run(Duration.ofMillis(300));
        // The nav host's primary navigation fragment is the page on top, which holds the back
        // button tapped next.
        android.view.View page = main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment().getView();
        page.findViewById(R.id.tv_icon_back).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(R.id.mainFragment, main.navHostFragment.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void topBarHomeLeavesForTheHomeScreenAndTheFreeModeEntryOpensItsPage() {
        main.findViewById(R.id.iv_top_home).performClick();
        host.run(Duration.ofMillis(200));
        // The home button leaves for the launcher; the host logs the request, and the log is
        // printed if no line names CATEGORY_HOME.
        assertTrue(host.log().toString(), host.log().stream().anyMatch(line ->
                line.startsWith("outside activity asked for") && line.contains(Intent.CATEGORY_HOME)));

        // The service's pay switches turn the free mode on: a user with no VIP sees its entry
        // once the minute ticks.
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.run(Duration.ofMillis(300));
        // After the tick the free mode entry must be visible to a user with no VIP.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_free_mode).getVisibility());
        // The click on rl_free_mode_close must open TranslucentWebPayActivity with pay_vip_type
        // "free_mode".
        main.findViewById(R.id.rl_free_mode_close).performClick();
        host.run(Duration.ofMillis(300));
        assertTrue("in front: " + host.front(), host.front() instanceof TranslucentWebPayActivity);
        assertEquals("free_mode", host.front().getIntent().getStringExtra("pay_vip_type"));

        // The scan page's script hands in the free mode's token, then tells of the phone's login:
        // the page closes and the pages wait (loading) for the free mode's state.
        TranslucentWebPayActivity scan = (TranslucentWebPayActivity) host.front();
        // The pay page's WebView has the bridge registered as "KuwoInterface"; the shadow hands it
        // back for direct calls.
        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) shadowOf((WebView) scan.webView.getView())
                .getJavascriptInterface("KuwoInterface");
        // Two actions in order: first the token, then the login notice.
        bridge.jsCallNative("{\"action\":\"get_free_mode_token\",\"token\":\"free-token\"}");
        bridge.jsCallNative("{\"action\":\"free_mode_login\"}");
        host.run(Duration.ofMillis(300));
        assertEquals("free-token", FreeModeManager.accessToken);
        // accessToken is static, so it is cleared right after the check and later tests do not see
        // the token.
        FreeModeManager.accessToken = "";
        assertTrue(scan.isFinishing());
        // The loading state shows as a ProgressDialog that is the latest dialog and still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vinylNeedsLoginAsksToLogInAndOpensTheLoginDialog() {
        // The player reports the error as PlayControlImpl does when a vinyl track needs a login.
        MessageManager.getInstance().send(EventType.PLAY_CONTROL, new MessageManager.MessageTask<PlayListener>() {
            @Override
            public void handle() {
                current.onPlayError(PlayDelegate.ErrorCode.VINYL_NEED_LOGIN);
            }
        });
        host.run(Duration.ofMillis(300));
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // The tip's positive button must be labelled dialog_login; clicking it closes the tip and
        // opens the LoginDialog.
        assertEquals(main.getString(R.string.dialog_login), tip.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofMillis(300));
        assertFalse(tip.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());

        // The dialog's QR page: the page's script hands the phone's login reply to its bridge.
        JsInterface bridge = (JsInterface) shadowOf((WebView) login.findViewById(R.id.webview))
                .getJavascriptInterface("KuwoInterface");
        bridge.jsCallNative("{\"ret\":0,\"sid\":\"qr-session\",\"userInfo\":{\"uid\":4242,"
                + "\"name\":\"driver\",\"nickName\":\"Driver\"}}");
        // runUntil returns true once the dialog is closed; a false result fails with "dialog
        // closes".
        assertTrue("dialog closes", host.runUntil(() -> !login.isShowing()));
        assertTrue(UserInfoHelper.isLoggedIn());
        assertEquals(4242, UserInfoHelper.getUserInfo().getUid());
        assertEquals("qr-session", UserInfoHelper.getUserInfo().getSid());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void smsLoginOnTheMinePagesLoginDialogSignsIn() {
        // The number, code and uid registered here are the ones typed below and checked after
        // login.
        AccountEndpoints.addMobileAccount("13800000000", "2468", 4242);
        main.findViewById(R.id.fra_item_mine).performClick();
        host.run(Duration.ofMillis(300));
        // The mine menu's row with the text "登录" opens the LoginDialog.
        ScreensApp.row(mineMenu(), "登录").performClick();
        host.run(Duration.ofMillis(300));
        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());

        // The dialog's third page ("快捷登录"): number, its SMS code, the agreement, login.
        ((ViewPager) login.findViewById(R.id.viewPager)).setCurrentItem(2);
        host.run(Duration.ofMillis(300));
        ((EditText) login.findViewById(R.id.phoneNum)).setText("13800000000");
        login.findViewById(R.id.btnGetCode).performClick();
        ((EditText) login.findViewById(R.id.msgCode)).setText("2468");
        // The agreement box checkAccept is ticked before btnRegist is pressed.
        login.findViewById(R.id.checkAccept).performClick();
        login.findViewById(R.id.btnRegist).performClick();
        assertTrue("dialog closes", host.runUntil(() -> !login.isShowing()));
        assertTrue(UserInfoHelper.isLoggedIn());
        assertEquals(4242, UserInfoHelper.getUserInfo().getUid());
        // No toast with this text may have been shown, so the code request must not have failed.
        assertFalse(ShadowToast.showedToast("验证码发送失败，请稍后重试"));

        // The first row now names the user, with the VIP state under the name.
        host.run(Duration.ofMillis(300));
        // After one more run the first row must show the number and "未开通会员", and "登录" must be
        // gone.
        List<String> row = ScreensApp.texts(mineMenu());
        assertTrue(row.toString(), row.contains("13800000000") && row.contains("未开通会员"));
        assertFalse(row.contains("登录"));
    }

    /**
     * A VIP-only song played by a user with no VIP is refused as unpaid: MainActivity asks the user
     * to become a VIP, and the answer opens the pay page.
     */
    @Test
    public void vipOnlySongAsksToBecomeVipAndOpensThePayPage() {
        // The song as a list hands it to the player (the service marks it "pay").
        Music song = new Music();
        // setPay(1) marks the song as pay; playList gets a one-song list and starts at index 0.
        song.rid = 1004;
        song.name = "Harbour Lights";
        song.setPay(1);
        AudioPlayController.getInstance().playList(Collections.singletonList(song), 0);
        // Waits until the latest dialog is a showing AlertDialog whose message is
        // dialog_vip_open_down_music_tips.
        assertTrue("VIP dialog", host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && main.getString(R.string.dialog_vip_open_down_music_tips).equals(
                        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofMillis(300));
        assertTrue("in front: " + host.front(), host.front() instanceof WebPayActivity);
        // The pay page's key_url must carry the vipcontent_vipsong_ source.
        assertTrue(host.front().getIntent().getStringExtra("key_url").contains("from=vipcontent_vipsong_"));
    }

    /** The mine tab's menu list. */
    private View mineMenu() {
        // The tabs are children of the nav host's page on top, not of the nav host itself; null is
        // returned if no MineFragment is among them.
        for (Fragment tab : main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments()) {
            if (tab instanceof MineFragment) {
                return tab.getView().findViewById(R.id.rv_content);
            }
        }
        return null;
    }

    @Test
    public void eighthTapOnTheVersionOpensTheFeedbackPageWithTheDeviceReport() {
        main.navHostFragment.getNavController().navigate(R.id.action_mainFragment_to_myCheckUpdateFragment);
        host.run(Duration.ofMillis(300));
        android.view.View version = main.findViewById(R.id.version);
        // Seven taps must open nothing, so MainActivity stays in front.
        for (int i = 0; i < 7; i++) {
            version.performClick();
        }
        host.run(Duration.ofMillis(200));
        assertTrue(host.front() == main);

        // The eighth tap opens FeedbackActivity.
        version.performClick();
        host.run(Duration.ofMillis(300));
        assertTrue("in front: " + host.front(), host.front() instanceof FeedbackActivity);
        FeedbackActivity feedback = (FeedbackActivity) host.front();
        String report = ((EditText) feedback.findViewById(R.id.et_feedback_info)).getText().toString();
        // The report must start with the os_version text and hold the cpu_type text.
        assertTrue(report, report.startsWith(feedback.getString(R.string.os_version)));
        assertTrue(report.contains(feedback.getString(R.string.cpu_type)));

        // Its two checks: the typed address opens on the web page, the DNS tool on the ad page.
        String address = ((EditText) feedback.findViewById(R.id.ev_open_web)).getText().toString();
        feedback.findViewById(R.id.tv_open_web).performClick();
        host.run(Duration.ofMillis(300));
        assertTrue("in front: " + host.front(), host.front() instanceof WebPayActivity);
        // The typed address is passed on as key_url unchanged.
        assertEquals(address, host.front().getIntent().getStringExtra("key_url"));
        String dns = ((EditText) feedback.findViewById(R.id.et_resolution_DNS)).getText().toString();
        feedback.findViewById(R.id.tv_resolution_DNS).performClick();
        host.run(Duration.ofMillis(300));
        assertTrue("in front: " + host.front(), host.front() instanceof AdOpenActivity);
        // The DNS field's text is passed as the url extra of AdOpenActivity.
        assertEquals(dns, host.front().getIntent().getStringExtra("url"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void listenQualityIsSavedAndAVipQualityOpensThePayPageWhichClosesOnItsScriptsBack() {
        main.findViewById(R.id.fra_item_mine).performClick();
        host.run(Duration.ofMillis(300));
        View menu = mineMenu();
        // The row "试听音质" opens a list dialog, and items are picked by name, so their order does
        // not matter.
        ScreensApp.row(menu, "试听音质").performClick();
        host.run(Duration.ofMillis(200));
        ShadowAlertDialog qualities = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        List<CharSequence> names = Arrays.asList(qualities.getItems());
        qualities.clickOnItem(names.indexOf("高品音质"));
        host.run(Duration.ofMillis(200));
        // The setting stores the quality's ordinal, so the check compares with
        // HIGHQUALITY.ordinal().
        assertEquals(MusicQuality.HIGHQUALITY.ordinal(), ServiceLocator.getSettingModule().getMusicQuality());

        // Lossless is for VIPs: the user (no VIP) is asked to become one instead.
        ScreensApp.row(menu, "试听音质").performClick();
        host.run(Duration.ofMillis(200));
        qualities = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        // Picking "无损音质" with no VIP must leave the saved quality at HIGHQUALITY and show the VIP
        // dialog instead.
        qualities.clickOnItem(names.indexOf("无损音质"));
        host.run(Duration.ofMillis(200));
        assertEquals(MusicQuality.HIGHQUALITY.ordinal(), ServiceLocator.getSettingModule().getMusicQuality());
        AlertDialog vip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        // The VIP dialog's message must be dialog_vip_open_listen_quality_tips.
        assertEquals(main.getString(R.string.dialog_vip_open_listen_quality_tips), shadowOf(vip).getMessage().toString());
        vip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofMillis(300));
        assertTrue("in front: " + host.front(), host.front() instanceof WebPayActivity);
        // The quality's pay page carries from=vipcontent_vipsong_play in its key_url.
        assertTrue(host.front().getIntent().getStringExtra("key_url").contains("from=vipcontent_vipsong_play"));

        // The pay page's script asks to go back (no page history left): the pay page closes.
        WebPayActivity pay = (WebPayActivity) host.front();
        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) shadowOf((WebView) pay.webView.getView())
                .getJavascriptInterface("KuwoInterface");
        // The script's "control_back" action, with no page history left, must finish the pay page.
        bridge.jsCallNative("{\"action\":\"control_back\"}");
        host.run(Duration.ofMillis(300));
        assertTrue(pay.isFinishing());

        // The main page under it is in front again and resumed: the next page opens.
        assertSame(main, host.front());
        // MainActivity must be on top again and RESUMED.
        assertEquals(Lifecycle.State.RESUMED, main.getLifecycle().getCurrentState());
        // The search tap must still navigate, so the main page takes input again.
        main.findViewById(R.id.iv_search).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(R.id.searchFragment, main.navHostFragment.getNavController().getCurrentDestination().getId());
    }
}
