package cn.zenrevik.unkeep.mod.list;

import static cn.zenrevik.unkeep.mod.list.ListMgrImplTest.readyLists;
import static cn.zenrevik.unkeep.mod.list.ListMgrImplTest.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.listener.ToggleListener;
import app.listener.empty.EmptyMusicListListener;
import app.message.MessageManager;
import app.musiclist.MusicListSet;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApi;
import event.EventType;
import standin.AccountEndpoints;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * My lists follow the account: the list manager reloads the user's own lists when they sign in
 * and the signed-out lists when they sign out.
 */
@RunWith(RobolectricTestRunner.class)
public class ListLoginReloadTest {
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    private static final int UID = 5252;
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
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void userListsComeAndGoWithTheAccount() throws Exception {
        KwApi.reportEvent("test-app", "", KEY);
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", UID);
        IListMgr lists = readyLists();
        // The sign-in reloads the lists for the user; a list made before that reload is done
        // would be dropped by it. Its cloud sync then fetches the account's lists: a list made
        // before that answer, which lacks it, would be dropped as deleted on the server. A user
        // makes the list after the sync has ended (CLOUD_SYNC's result).
        final boolean[] reloaded = {false};
        final boolean[] synced = {false};
        MessageManager.getInstance().register(EventType.OBSERVER_LIST, new EmptyMusicListListener() {
            @Override
            public void onLoading() {
                reloaded[0] = true;
            }
        });
        MessageManager.getInstance().register(EventType.CLOUD_SYNC, new ToggleListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onToggle(boolean ok) {
                synced[0] = true;
            }
        });
        UserInfoHelper.login("driver", "secret");
        assertTrue("signed in", await(() -> UserInfoHelper.isAccountValid() && reloaded[0] && synced[0]));

        lists.createList(ListType.LIST_USER_CREATE, "Driver Mix");
        lists.addMusic("Driver Mix", song(1001, "Morning Road"));
        // Saved under the user by the list manager's timer.
        assertTrue("saved", await(() -> {
            MusicListSet stored = new MusicListSet();
            stored.loadListsFromDb(UID, false);
            return stored.getListByName("Driver Mix") != null && stored.getListByName("Driver Mix").size() == 1;
        }));

        UserInfoHelper.logout();
        assertTrue("gone after sign-out", await(() -> lists.findList("Driver Mix") == null));

        UserInfoHelper.login("driver", "secret");
        assertTrue("back after sign-in", await(() -> lists.findList("Driver Mix") != null));
        assertEquals(1001, lists.findList("Driver Mix").getMusic(0).rid);
    }
}
