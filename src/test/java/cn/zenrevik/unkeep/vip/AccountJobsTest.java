package cn.zenrevik.unkeep.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.playback.listener.PlayStateListener;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;
import cn.zenrevik.unkeep.mod.userinfo.VipManagerHolder;
import cn.zenrevik.unkeep.mod.userinfo.vip.TempPayHelper;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealer;
import cn.zenrevik.unkeep.service.downloader.antistealing.MusicAntiStealing;
import cn.zenrevik.unkeep.vip.charge.ConsumptionQueryUtil;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;
import cn.zenrevik.unkeep.vip.web.KwJavaScriptInterfaceEx;
import cn.zenrevik.unkeep.vip.web.WebPayActivity;
import params.SongParams;
import standin.AccountEndpoints;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * The account jobs against the stand-in server: password sign-in and logout (auto
 * sign-in at start: AutoLoginTest; QR and SMS sign-in on the login dialog: MainActivityTest),
 * the VIP state, the charge check before play (a VIP-only song refused from the player:
 * MainActivityTest), the pay page's bridge, binding a temporary pay account that fails, and the
 * service log.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final int UID = 4242;
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    private static ServiceStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        standIn = new ServiceStandIn(Catalogue.load()).start(0);
        standIn.setCgiKey(KEY);
        standIn.useAsHttpProxy();
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @Before
    public void setUpAccount() {
        // The host app hands over its keys the way KwApi documents it.
        KwApi.reportEvent("test-app", "", KEY);
        // The user store is a process-wide singleton: each test starts signed out.
        UserInfoProvider.getUserInfoStore().setUserInfo(new AppSettings());
        TempPayHelper.setBindPending(false);
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", UID);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static void signIn() throws InterruptedException {
        UserInfoHelper.login("driver", "secret");
        assertTrue("signed in", await(UserInfoHelper::isAccountValid));
    }

    @Test
    public void passwordLoginIsKeptAndLogoutClearsIt() throws Exception {
        signIn();
        assertEquals(UID, UserInfoHelper.getUserInfo().getUid());
        assertEquals(String.valueOf(UID), ConfigStore.getString("", "login_uid", ""));

        UserInfoHelper.logout();
        assertTrue("signed out", await(() -> !UserInfoHelper.isAccountValid()));
        assertEquals("0", ConfigStore.getString("", "login_uid", ""));
    }

    @Test
    public void loginIsLoggedToTheService() throws Exception {
        signIn();
        assertTrue("service log sent", await(() -> {
            for (String log : AccountEndpoints.receivedLogs()) {
                if (log.startsWith("/music.yl")) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        UserInfoHelper.login("driver", "guess");
        assertFalse(await(UserInfoHelper::isAccountValid));
    }

    @Test
    public void vipStateFollowsTheService() throws Exception {
        signIn();
        assertTrue(await(() -> VipManagerHolder.getVipManager().getVipList() != null));
        assertFalse("not VIP unless the service says so", UserInfoHelper.syncUserInfo());
        assertFalse(UserInfoHelper.refreshToken());

        AccountEndpoints.setVip(UID, true);
        // An answer to an earlier request may still land after this one, so ask again, as the
        // app's own refreshes do, until the granted state shows.
        assertTrue("car VIP after the service grants it", await(() -> {
            if (!UserInfoHelper.syncUserInfo()) {
                VipManagerHolder.getVipManager().loadVipUserInfos();
            }
            return UserInfoHelper.syncUserInfo();
        }));
    }

    /** Plays one catalogue song (with its pay flag) through the charge check; returns how it ended. */
    private static Object chargeForPlay(long rid, int pay) throws InterruptedException {
        Object[] outcome = startChargeCheck(song(rid, pay));
        await(() -> outcome[0] != null);
        return outcome[0];
    }

    private static Music song(long rid, int pay) {
        Music music = new Music();
        music.rid = rid;
        music.setPay(pay);
        music.name = "song " + rid;
        return music;
    }

    /** Starts the charge check before playing the song; its outcome lands in the array's slot. */
    private static Object[] startChargeCheck(Music music) {
        List<Music> musics = new ArrayList<>();
        musics.add(music);
        final Object[] outcome = new Object[1];
        MusicChargeManager.checkMusicBeforePlay(musics, 0, new PlayStateListener() {
            @Override
            public void onStart() {
                outcome[0] = "start";
            }

            @Override
            public void onError(PlayDelegate.ErrorCode errorCode) {
                outcome[0] = errorCode;
            }
        });
        return outcome;
    }

    @Test
    public void vipOnlySongPlaysForAVip() throws Exception {
        AccountEndpoints.setVip(UID, true);
        signIn();
        assertTrue(await(UserInfoHelper::syncUserInfo));
        assertEquals("start", chargeForPlay(1004, 1));

        // Its play address: the request names the signed-in VIP, so the service hands it out.
        AntiStealer.RequestParam request = new AntiStealer.RequestParam();
        request.music = new Music();
        request.music.rid = 1004;
        request.type = DownloadProxy.DownType.PLAY.ordinal();
        final SongParams[] address = new SongParams[1];
        new MusicAntiStealing((stealer, success, msg, param) -> address[0] = param,
                new Handler(Looper.getMainLooper())).start(request);
        assertTrue("play address", await(() -> address[0] != null && address[0].url.contains("/music/1004.")));
    }

    @Test
    public void freeSongPlays() throws Exception {
        signIn();
        assertEquals("start", chargeForPlay(1001, 0));
    }

    /**
     * A song checked by the auth request (charge flag 1) and then left for another song before
     * its answer: the first check's listener hears nothing, the second song plays.
     */
    @Test
    public void anAuthCheckLeftForTheNextSongReportsNothing() throws Exception {
        signIn();
        Music first = song(1004, 1);
        first.chargeFlag = 1;
        Object[] outcome = startChargeCheck(first);
        assertEquals("start", chargeForPlay(1001, 0));
        await(() -> outcome[0] != null);
        assertNull("the first check's answer", outcome[0]);
    }

    /** Writes the charge record cache of one account: the song ids it bought. */
    private static void cacheConsumed(String dir, int uid, String rid) throws Exception {
        File folder = new File(PathUtils.getDirPath(10) + dir);
        folder.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, String.valueOf(uid))))) {
            out.writeObject(new ArrayList<>(Collections.singletonList(rid)));
        }
    }

    /** A song the previous account bought is not bought for the next account on the device. */
    @Test
    public void songsBoughtByThePreviousAccountAreNotTheNextOnes() throws Exception {
        cacheConsumed("songconsum/", UID, "1004");
        cacheConsumed("viponlyconsum/", UID + 1, "1005");
        ConsumptionQueryUtil consumption = ConsumptionQueryUtil.getInstance();
        signIn();
        assertTrue(await(() -> consumption.isConsumed(1004)));
        UserInfoHelper.logout();
        assertTrue(await(() -> !UserInfoHelper.isAccountValid()));

        AccountEndpoints.addAccount("passenger", "other", UID + 1);
        UserInfoHelper.login("passenger", "other");
        assertTrue("the next account's records are loaded", await(() -> consumption.isConsumed(1005)));
        assertFalse(consumption.isConsumed(1004));
    }

    @Test
    public void payPageOpensOnItsUrlAndAnswersDevInfo() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("key_url", "http://car-vip.musichost.example/Car_Pay/index.html");
        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
        assertNotNull(page.getWebView());
        KwJavaScriptInterfaceEx bridge = new KwJavaScriptInterfaceEx(page);
        JSONObject info = new JSONObject(bridge.get_dev_info());
        assertEquals(String.valueOf(UID), info.getString("uid"));
    }

    /**
     * A temporary pay account the service does not know is not bound: it stays, and the user is
     * told.
     */
    @Test
    public void bindingAnUnknownTemporaryAccountFailsAndKeepsIt() throws Exception {
        signIn();
        ConfigStore.putInt("", "temporary_pay_uid", 9393, false);
        ConfigStore.putString("", "temporary_pay_sid", "gone", false);
        TempPayHelper.setBindPending(true);
        TempPayHelper.bindAccount();
        assertTrue(await(() -> "绑定账号失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(9393, TempPayHelper.getTempPayUid());
        assertTrue(TempPayHelper.isBindPending());
    }
}
