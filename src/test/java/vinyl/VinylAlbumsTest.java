/*
 * Tests the vinyl album features against the server set up by the base class: the album list, a
 * refusal on an unsupported CPU, and adding and deleting albums in the signed-in user's
 * collection. Before each test, the user store is emptied and the server's accounts are set again,
 * so earlier tests don't change the results. Each call answers through a listener. The await
 * helper runs the main looper until the answer comes in, then the test checks the state and data
 * it got.
 */
package vinyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.message.MessageManager;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.mod.Vinyl.VinylChangeListener;
import cn.zenrevik.mod.Vinyl.VinylManager;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.QukuErrorListener;
import cn.zenrevik.open.VinylAlbumListListener;
import cn.zenrevik.open.VinylCollectAction;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;
import standin.AccountEndpoints;

/**
 * Vinyl albums against the stand-in server: the selected tab's album list
 * (VinylAlbumRepository), the device's vinyl check, and the user's collection through
 * VinylCollectApi and VinylManager.
 */
@RunWith(RobolectricTestRunner.class)
public class VinylAlbumsTest extends StandInTestBase {
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";

    @Before
    public void startServer() throws Exception {
        // Runs before every test, and so does the account setup below, so "driver"/"secret" with
        // id 4242 is the account each test can sign in with.
        KwApi.reportEvent("test-app", "", KEY);
        // The user store is a process-wide singleton: each test starts signed out.
        UserInfoProvider.getUserInfoStore().setUserInfo(new AppSettings());
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", 4242);
    }

    /**
     * Tries up to 300 times, 50 ms apart, so it gives up after about 15 seconds and returns false.
     * Callers wrap it in assertTrue, so a timeout fails with their message. The main looper is run
     * before each check, so an answer queued on the main thread is seen on the first try.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Keeps the album list answer: {state, albums}. */
    private static VinylAlbumListListener listInto(final AtomicReference<Object[]> ref) {
        // compareAndSet from null keeps only the first answer, so a non-null ref means an answer
        // came. onLoadStart and onLoadError do nothing, so an error that skips onVinylAlbumList
        // leaves ref null and the caller's await times out.
        return new VinylAlbumListListener() {
            @Override
            public void onVinylAlbumList(QukuRequestState state, String message, List<VinylAlbumInfo> albums) {
                ref.compareAndSet(null, new Object[] {state, albums});
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadError(int errorCode) {
            }
        };
    }

    /**
     * Returns the state of the first onQukuError that comes before await checks. The same callback
     * carries the SUCCESS answers asserted below. If no answer comes, the assertTrue fails the
     * test instead of returning null.
     */
    private static QukuRequestState edit(String albumId, VinylCollectAction action) throws InterruptedException {
        final AtomicReference<QukuRequestState> state = new AtomicReference<>();
        VinylCollectApi.editCollect(albumId, action, new QukuErrorListener() {
            @Override
            public void onQukuError(QukuRequestState s, String message) {
                state.set(s);
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadError(int errorCode) {
            }
        });
        assertTrue("edit answered", await(() -> state.get() != null));
        return state.get();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void vinylAlbumListArrivesDecrypted() throws Exception {
        AtomicReference<Object[]> ref = new AtomicReference<>();
        VinylAlbumRepository.fetchAlbums(listInto(ref));
        assertTrue("answered", await(() -> ref.get() != null));
        assertEquals(QukuRequestState.SUCCESS, ref.get()[0]);
        // The cast is unchecked because listInto stores the list in an Object[] next to the state.
        List<VinylAlbumInfo> albums = (List<VinylAlbumInfo>) ref.get()[1];
        assertEquals(2, albums.size());
        assertEquals(301L, albums.get(0).getId());
        assertEquals("Open Highway", albums.get(0).getName());
        // ifPay: the first is paid, the second free.
        assertEquals("1", albums.get(0).getStatus());
        assertEquals("0", albums.get(1).getStatus());
    }

    @Test
    public void deviceWithoutTheVinylFeatureIsRefused() throws Exception {
        // Only x86_64 is reported as supported, which makes fetchAlbums answer CPU_NOALLOW with a
        // null list.
        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        AtomicReference<Object[]> ref = new AtomicReference<>();
        VinylAlbumRepository.fetchAlbums(listInto(ref));
        assertTrue("answered", await(() -> ref.get() != null));
        assertEquals(QukuRequestState.CPU_NOALLOW, ref.get()[0]);
        assertNull(ref.get()[1]);
    }

    @Test
    public void collectionNeedsSignInAndFollowsEdits() throws Exception {
        // The album list each change notice finds; signing in and out tell the listeners too.
        final List<List<VinylAlbumInfo>> told = new CopyOnWriteArrayList<>();
        // The listener reads getAlbumList when a notice comes in, not a list passed to it. The
        // CopyOnWriteArrayList lets await read told while notices add to it.
        VinylChangeListener listener = () -> told.add(VinylManager.getInstance().getAlbumList());
        MessageManager.getInstance().register(VinylManager.EVENT, listener);
        // The finally block removes the listener from the MessageManager singleton even when an
        // assertion fails, so it can't collect notices in later tests.
        try {
            // Signed out: the login check answers, no list.
            assertEquals(QukuRequestState.NOT_LOGIN, edit("301", VinylCollectAction.ADD));
            VinylManager.getInstance().requestAlbumList();
            assertTrue("told", await(() -> !told.isEmpty()));
            assertTrue(VinylManager.getInstance().getAlbumList().isEmpty());

            UserInfoHelper.login("driver", "secret");
            assertTrue("signed in", await(UserInfoHelper::isAccountValid));
            assertEquals(QukuRequestState.SUCCESS, edit("303", VinylCollectAction.ADD));
            // Clearing here means the search below only looks at notices that come after 303 was
            // added. Sign-in notices come earlier, and their lists could differ.
            told.clear();
            VinylManager.getInstance().requestAlbumList();
            // A notice whose list has exactly one album is taken as the collection; notices with
            // other lists are skipped.
            assertTrue("told with the collection", await(() -> told.stream().anyMatch(a -> a.size() == 1)));
            List<VinylAlbumInfo> albums = told.stream().filter(a -> a.size() == 1).findFirst().get();
            assertEquals(303L, albums.get(0).getId());

            final AtomicReference<Integer> state = new AtomicReference<>();
            VinylManager.getInstance().queryCollectState(303L, state::set);
            assertTrue(await(() -> state.get() != null));
            assertEquals(VinylManager.STATE_FAVORITE, (int) state.get());

            assertEquals(QukuRequestState.SUCCESS, edit("303", VinylCollectAction.DELETE));
            // Cleared so that await waits for the new answer instead of seeing the old
            // STATE_FAVORITE.
            state.set(null);
            VinylManager.getInstance().queryCollectState(303L, state::set);
            assertTrue(await(() -> state.get() != null));
            assertEquals(VinylManager.STATE_NOT_FAVORITE, (int) state.get());
        } finally {
            MessageManager.getInstance().unregister(VinylManager.EVENT, listener);
        }
    }
}
