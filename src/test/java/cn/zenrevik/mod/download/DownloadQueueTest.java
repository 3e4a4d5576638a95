package cn.zenrevik.mod.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.ServiceLocator;
import app.download.model.MusicDownloadItem;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.mod.list.IListMgr;
import listmanager.ListManagerFactory;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * The download queue across a restart: songs left in the unfinished list come back as paused
 * tasks that don't start by themselves; a resumed one downloads, a deleted one leaves the queue
 * and the unfinished list.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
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

    /**
     * Only rid, name and FLUENT quality are set; every other field keeps its default.
     */
    private static Music song(long rid, String name) {
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        music.quality = MusicQuality.FLUENT;
        return music;
    }

    @Test
    public void restoredTasksWaitPausedUntilResumedOrDeleted() {
        AndroidHost host = new AndroidHost();
        host.mountStorage();
        IListMgr lists = ListManagerFactory.getListMgr();
        // The lists must be ready before songs are added to the unfinished list.
        assertTrue("lists loaded", host.runUntil(lists::isReady));
        // Downloads cut short by the last run, as the unfinished list keeps them.
        String unfinished = ListType.LIST_DOWNLOAD_UNFINISHED.getName();
        lists.addMusic(unfinished, song(1001, "Morning Road"));
        lists.addMusic(unfinished, song(1003, "Coastal Wind"));

        DownloadTaskManager downloads = ServiceLocator.getDownloadModule();
        // A copy, so that tasks.get(1) still reaches the deleted task after removeTask empties the
        // module's own list.
        List<MusicDownloadItem> tasks = new ArrayList<>(downloads.getTaskList());
        assertEquals(2, tasks.size());
        // One second of host time gives the queue the chance to start a task on its own; both
        // still Paused shows it did not.
        host.run(Duration.ofSeconds(1));
        for (MusicDownloadItem task : tasks) {
            assertSame(DownloadState.Paused, task.state);
        }

        MusicDownloadItem resumed = tasks.get(0);
        downloads.startTask(resumed, true);
        // Completion is awaited through the finished playlist, where indexOfId returns -1 for an
        // absent song; the task's state is checked afterwards.
        assertTrue("the resumed song finishes",
                host.runUntil(() -> downloads.getPlaylist().indexOfId(resumed.music.rid) != -1));
        assertSame(DownloadState.Finished, resumed.state);
        MusicDownloadItem other = tasks.get(1);
        assertSame("the other one stays paused", DownloadState.Paused, other.state);

        // After the removal the task list is empty, and the song is absent (-1) from both the
        // unfinished list and the finished playlist.
        assertTrue(downloads.removeTask(other));
        assertTrue(downloads.getTaskList().isEmpty());
        assertEquals(-1, lists.findList(unfinished).indexOfId(other.music.rid));
        assertEquals(-1, downloads.getPlaylist().indexOfId(other.music.rid));
    }
}
