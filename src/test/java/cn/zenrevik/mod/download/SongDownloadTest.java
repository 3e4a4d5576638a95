package cn.zenrevik.mod.download;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.service.MainService;
import listmanager.ListManagerFactory;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * Song downloads, from the app's start: a free song passes the charge check, the download queue
 * fetches its file from the service stand-in and puts it in the finished list and the local list
 * (RefusedDownloadTest: a VIP-only song is refused for an account that isn't VIP).
 */
@RunWith(RobolectricTestRunner.class)
public class SongDownloadTest {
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
    public void aFreeSongDownloadsIntoTheFinishedList() {
        // The app's start (KwApp) starts MainService, whose download thread runs the downloads.
        AndroidHost host = new AndroidHost();
        host.mountStorage();
        host.run(Duration.ofSeconds(2));
        assertTrue("lists loaded", host.runUntil(() -> ListManagerFactory.getListMgr().isReady()));

        // A song as a library list gives it (no qualities yet: the charge check asks for them).
        Music music = new Music();
        music.rid = 1002;
        music.name = "Night Drive";
        music.artist = "Lina Park";
        music.album = "Open Highway";
        music.duration = 3;
        MusicActionHelper.download(music, 0);

        MusicList finished = ServiceLocator.getDownloadModule().getPlaylist();
        assertTrue("the song finishes", host.runUntil(() -> finished.indexOfId(1002) != -1));
        Music done = finished.getMusic(finished.indexOfId(1002));
        assertTrue("its file is on disk", MainService.getDownloadProxy().hasLocalFile(done, MusicQuality.AUTO));
        assertTrue(ServiceLocator.getDownloadModule().getTaskList().isEmpty());
        MusicList local = ListManagerFactory.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName());
        assertTrue("and in the local list", local.indexOfId(1002) != -1);
    }
}
