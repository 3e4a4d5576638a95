/*
 * Starts one ServiceStandIn for the class with a CGI key and sends the app's HTTP through it; each
 * test reports the same key through KwApi.reportEvent, resets the accounts, adds one, waits for
 * the list manager and signs in. The first test creates a list with one song locally and polls the
 * server through CloudListManager until the list and then its song appear. The second seeds cloud
 * lists on the server through CloudEndpoints, waits for them to arrive locally, then removes a
 * song and deletes a list locally and polls the server's state. await idles the main looper before
 * each check, so callbacks posted there land before the condition reads their results.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cloud.list.CloudListManager;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApi;
import listmanager.ListManagerFactory;
import standin.AccountEndpoints;
import standin.Catalogue;
import standin.CloudEndpoints;
import standin.ServiceStandIn;

/**
 * Cloud sync, from the app's start: a list created while signed in is queued as a cloud task
 * (table_cloud_task), sent by the task thread, and is then among the user's cloud lists, with the
 * song added to it before the cloud knew the list. After a first login (the older command sync runs
 * first) the user's cloud lists and their songs come into the app; a list deleted and a song removed
 * there leave the cloud too.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * Given to the server in startServer and to the app in each test's reportEvent call, so both
     * sides hold the same value.
     */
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

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 50 ms (about 15 s); unlike the loop in the other classes, it idles
        // before checking and returns false on timeout.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void aListCreatedWhileSignedInReachesTheCloud() throws Exception {
        KwApi.reportEvent("test-app", "", KEY);
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", 5151);
        assertTrue("lists loaded", await(() -> ListManagerFactory.getListMgr().isReady()));
        UserInfoHelper.login("driver", "secret");
        assertTrue("signed in", await(UserInfoHelper::isAccountValid));

        ListManagerFactory.getListMgr().createList(ListType.LIST_USER_CREATE, "Cloud Road");
        Music song = new Music();
        // rid and id both 1001; the test below looks for rid 1001 among the cloud list's songs.
        song.rid = song.id = 1001;
        song.name = "Morning Road";
        ListManagerFactory.getListMgr().addMusic("Cloud Road", song);

        final List<CloudMusicList> found = new ArrayList<>();
        assertTrue("the list reaches the cloud", await(() -> {
            // A new fetch is sent only while nothing has been found, but an answer can land in a
            // later round, so several fetches may be pending and the list may be added more than
            // once; only found.get(0) is used below.
            if (found.isEmpty()) {
                new CloudListManager().fetchCloudLists((ApiResult<List<CloudMusicList>> result) -> {
                    if (result.isOk() && result.getData() != null) {
                        for (CloudMusicList list : result.getData()) {
                            if ("Cloud Road".equals(list.getTitle())) {
                                found.add(list);
                            }
                        }
                    }
                });
            }
            return !found.isEmpty();
        }));
        final List<Long> rids = new ArrayList<>();
        assertTrue("with its song", await(() -> {
            // Asks for the first page, from offset 0 with up to 30 songs, every round; the
            // rids.isEmpty() guard lets only the first usable answer fill rids.
            new CloudListManager().fetchSongs(found.get(0), 0, 30, (ApiResult<KwList<Music>> result) -> {
                if (result.isOk() && result.getData() != null && rids.isEmpty()) {
                    for (Music music : result.getData().getList()) {
                        rids.add(music.rid);
                    }
                }
            });
            return rids.contains(1001L);
        }));
    }

    /** The songs' ids of the app's list of that name, or null while there is no such list. */
    private static List<Long> localRids(String name) {
        // Returning null rather than an empty list lets callers tell a missing list from one with
        // no songs.
        MusicList list = ListManagerFactory.getListMgr().findList(name);
        if (list == null) {
            return null;
        }
        List<Long> rids = new ArrayList<>();
        for (Music music : list) {
            rids.add(music.rid);
        }
        return rids;
    }

    @Test
    public void theUsersCloudListsComeInAndDeletionsGoBack() throws Exception {
        KwApi.reportEvent("test-app", "", KEY);
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("rider", "secret", 6161);
        // Seeded on the server for uid 6161 before sign-in, so the sync that follows the login
        // brings these lists in.
        CloudEndpoints.addList(standIn, 6161, "Evening Road", 1001, 1002);
        CloudEndpoints.addList(standIn, 6161, "Night Road", 1003);
        assertTrue("lists loaded", await(() -> ListManagerFactory.getListMgr().isReady()));
        UserInfoHelper.login("rider", "secret");

        // List.equals also compares order, so Evening Road must arrive as 1001 then 1002.
        assertTrue("the cloud lists come in with their songs", await(() ->
                Arrays.asList(1001L, 1002L).equals(localRids("Evening Road"))
                        && Arrays.asList(1003L).equals(localRids("Night Road"))));

        MusicList evening = ListManagerFactory.getListMgr().findList("Evening Road");
        // Removes the list's first song, 1001, so 1002 alone should remain on the server.
        MusicActionHelper.deleteMusics(null, evening, Arrays.asList(evening.get(0)), null);
        ListManagerFactory.getListMgr().deleteList("Night Road");
        // songsOf answering null is taken as the list no longer existing on the server.
        assertTrue("the removed song and the deleted list leave the cloud", await(() ->
                Arrays.asList(1002L).equals(CloudEndpoints.songsOf(standIn, 6161, "Evening Road"))
                        && CloudEndpoints.songsOf(standIn, 6161, "Night Road") == null));
    }
}
