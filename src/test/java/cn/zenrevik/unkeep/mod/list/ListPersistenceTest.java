package cn.zenrevik.unkeep.mod.list;

import static cn.zenrevik.unkeep.mod.list.ListMgrImplTest.readyLists;
import static cn.zenrevik.unkeep.mod.list.ListMgrImplTest.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.musiclist.MusicListSet;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.mod.list.IListMgr;

/**
 * My lists, from the app's start: a created list keeps its songs in kwhd_list / kwhd_music, saved
 * by the list manager's own timer, and a restart reads them back. (A class of its own: the app's
 * save timer runs on the main looper of the first start in a process.)
 */
@RunWith(RobolectricTestRunner.class)
public class ListPersistenceTest {

    @Test
    public void createdListKeepsItsSongsAcrossARestart() throws Exception {
        IListMgr lists = readyLists();
        assertNotNull(lists.createList(ListType.LIST_USER_CREATE, "Road"));
        assertEquals(0, lists.addMusic("Road", song(101, "First")));
        assertEquals(1, lists.addMusic("Road", song(102, "Second")));
        assertTrue(lists.removeMusic("Road", song(101, "First")));
        // The app saves every list on its one-second timer, on a pool thread; a restart reads
        // the lists back from the database.
        MusicListInner road = null;
        long deadline = System.currentTimeMillis() + 20000;
        while ((road == null || road.size() != 1) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
            MusicListSet reloaded = new MusicListSet();
            reloaded.loadListsFromDb(0, false);
            road = reloaded.getListByName("Road");
        }
        assertNotNull(road);
        assertEquals(ListType.LIST_USER_CREATE, road.getType());
        assertEquals(1, road.size());
        assertEquals(102, road.getMusic(0).rid);
    }
}
