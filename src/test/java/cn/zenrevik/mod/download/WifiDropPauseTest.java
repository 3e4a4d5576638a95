package cn.zenrevik.mod.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.core.ServiceLocator;
import app.download.model.MusicDownloadItem;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.service.MainService;
import listmanager.ListManagerFactory;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * Downloads pause when wifi drops, from the app's start: NetworkStateUtil's network callback
 * (registered at start) hears the system lose the wifi network, the bus tells the download queue,
 * and its listener pauses the download under way. The queue does so only with the wifi-only
 * setting on (audition_use_only_wifi_enable; no page of the app writes it), so the test sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDropPauseTest {
    private static ServiceStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        standIn = new ServiceStandIn(Catalogue.load()).start(0);
        standIn.useAsHttpProxy();
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @Test
    public void aRunningDownloadPausesWhenWifiDrops() {
        AndroidHost host = new AndroidHost();
        host.mountStorage();
        assertTrue("lists loaded", host.runUntil(() -> ListManagerFactory.getListMgr().isReady()));
        assertTrue("download service up", host.runUntil(() -> MainService.getDownloadProxy() != null));
        ConfigStore.setBoolean("", "audition_use_only_wifi_enable", true, true);

        // The device joins wifi; the system tells the network callbacks the app registered.
        ConnectivityManager connectivity = (ConnectivityManager) host.application()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager system = shadowOf(connectivity);
        assertTrue("callback registered", host.runUntil(() -> !system.getNetworkCallbacks().isEmpty()));
        Network wifi = ShadowNetwork.newInstance(100);
        system.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : system.getNetworkCallbacks()) {
            callback.onAvailable(wifi);
        }
        assertTrue("on wifi", host.runUntil(NetworkStateUtil::isWifi));

        // The song's file sends its headers, then its body only when the test lets it.
        CountDownLatch link = new CountDownLatch(1);
        standIn.holdBody("/music/1002.mp3", link);
        try {
            Music music = new Music();
            music.rid = 1002;
            music.name = "Night Drive";
            MusicActionHelper.download(music, 0);
            List<MusicDownloadItem> tasks = ServiceLocator.getDownloadModule().getTaskList();
            assertTrue("the download is under way", host.runUntil(() -> !tasks.isEmpty()
                    && tasks.get(0).state == DownloadState.Downloading));
            MusicDownloadItem task = tasks.get(0);

            // Wifi is lost and the device falls back to mobile data.
            system.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            for (ConnectivityManager.NetworkCallback callback : system.getNetworkCallbacks()) {
                callback.onLost(wifi);
            }
            assertTrue("the download pauses", host.runUntil(() -> task.state == DownloadState.Paused));
            assertSame(task, ServiceLocator.getDownloadModule().getTaskList().get(0));
            assertEquals(-1, ServiceLocator.getDownloadModule().getPlaylist().indexOfId(1002));
        } finally {
            link.countDown();
        }
    }
}
