/*
 * Drives the list manager that ListManagerFactory hands out, after readyLists has waited for it to
 * finish loading; readyLists and song are public static so ListLoginReloadTest and
 * ListPersistenceTest reuse them. The tests cover name checks, re-adding a song, renaming,
 * clearing and deleting through that manager, and one test uses a MusicListInner directly to check
 * that a re-added song keeps its storage id.
 */
package cn.zenrevik.unkeep.mod.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.util.Arrays;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.list.IListMgr;
import listmanager.ListManagerFactory;

/**
 * My lists, from the app's start: the list manager the app creates follows its naming rules and
 * does what each caller asks of it (ListPersistenceTest: a list kept across a restart).
 */
@RunWith(RobolectricTestRunner.class)
public class ListMgrImplTest {

    /**
     * Polls up to 1000 times with 10 ms sleeps (about 10 s), idling the main looper each round,
     * and fails the assertion if the manager is still not ready.
     */
    public static IListMgr readyLists() throws InterruptedException {
        IListMgr lists = ListManagerFactory.getListMgr();
        for (int i = 0; i < 1000 && !lists.isReady(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("lists loaded", lists.isReady());
        // The observers the merge notifies run on the main thread.
        Thread.sleep(200);
        // Runs whatever reached the main looper during the 200 ms sleep before the lists are
        // handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return lists;
    }

    /**
     * Only rid and name vary; artist, album and duration 200 are the same for every song built
     * here.
     */
    public static Music song(long rid, String name) {
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        music.artist = "Artist";
        music.album = "Album";
        music.duration = 200;
        return music;
    }

    @Test
    public void listNamesFollowTheRules() throws Exception {
        ListMgrImpl lists = (ListMgrImpl) readyLists();
        assertEquals(IListMgr.NameErrorType.EMPTY, lists.checkListName(""));
        assertEquals(IListMgr.NameErrorType.ILLEGAL_CHAR, lists.checkListName("a;b"));
        // A leading space counts as an illegal character, just like the semicolon above.
        assertEquals(IListMgr.NameErrorType.ILLEGAL_CHAR, lists.checkListName(" padded"));
        // 201 copies of one CJK character give TOO_LONG, so the length limit lies below 201
        // characters.
        char[] longName = new char[201];
        Arrays.fill(longName, '\u6b4c');
        assertEquals(IListMgr.NameErrorType.TOO_LONG, lists.checkListName(new String(longName)));
        assertNotNull(lists.createList(ListType.LIST_USER_CREATE, "Mix"));
        assertEquals(IListMgr.NameErrorType.EXISTS_NAME, lists.checkListName("Mix"));
        // createList answers null, not an exception, for a name already taken.
        assertNull("a taken name is refused", lists.createList(ListType.LIST_USER_CREATE, "Mix"));
        // With "Mix" taken, the unique name is "Mix" with 1 appended.
        assertEquals("Mix1", lists.getUniqueListName("Mix"));
    }

    @Test
    public void songsMoveToTheEndWhenAddedAgainAndOnlyUserListsAreRenamed() throws Exception {
        IListMgr lists = readyLists();
        lists.createList(ListType.LIST_USER_CREATE, "Drive");
        lists.addMusic("Drive", song(1, "One"));
        lists.addMusic("Drive", song(2, "Two"));
        // The list was One, Two; re-adding One moves it behind Two, and addMusic returns its new
        // index, 1.
        assertEquals("an added song already there moves to the end", 1, lists.addMusic("Drive", song(1, "One")));
        MusicList drive = lists.findList("Drive");
        assertEquals(2, drive.size());
        assertEquals(2, drive.getMusic(0).rid);
        assertEquals(1, drive.getMusic(1).rid);

        assertTrue(lists.renameList("Drive", "Cruise"));
        assertNull(lists.findList("Drive"));
        assertNotNull(lists.findList("Cruise"));
        // The favourites list is refused a new name; only user-created lists can be renamed.
        assertFalse(lists.renameList(ListType.LIST_MY_FAVORITE.getName(), "Other"));
    }

    @Test
    public void deletingAListRemovesItAndClearingKeepsIt() throws Exception {
        IListMgr lists = readyLists();
        lists.createList(ListType.LIST_USER_CREATE, "Gone");
        lists.addMusic("Gone", song(7, "Seven"));
        assertTrue(lists.clearList("Gone"));
        // After clearList the list still exists, with size 0.
        assertEquals(0, lists.findList("Gone").size());
        assertTrue(lists.deleteList("Gone"));
        assertNull(lists.findList("Gone"));
    }

    @Test
    public void aSongAddedAgainKeepsItsStoredRow() {
        // Built directly, without the manager, so no readyLists wait is needed.
        MusicListInner list = new MusicListInner(ListType.LIST_USER_CREATE, "Stored");
        Music stored = song(9, "Nine");
        stored.setStorageId(42);
        // Added as a song already stored, with row id 42.
        list.addExistingMusic(stored);
        // Refused as a duplicate; a cleared row id would make the next save insert a second row.
        assertFalse(list.addMusic(stored, false));
        assertEquals(42, stored.getStorageId());
        // The list-adding path must also leave the stored row id at 42.
        list.addMusicList(Arrays.asList(stored), false);
        assertEquals(42, stored.getStorageId());
    }
}
