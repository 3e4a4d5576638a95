package cn.zenrevik.autosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;
import standin.AccountEndpoints;

/**
 * The rules behind AutoSdkService's binder (a class of its own: the app's singletons start fresh
 * in each test JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSdkRulesTest extends PlaybackTestBase {
    private static final String CALLER = AutoSdkBinderTest.CALLER;

    /**
     * Play modes go by name, a seek to 0 is ignored, and collecting the current song needs a
     * signed-in account: signed out it answers -100; signed in the song joins the favourites,
     * once, and the favourite list names it.
     */
    @Test
    public void playModesSeekAndCollectFollowTheirRules() throws Exception {
        AutoSdkInterface sdk = AutoSdkBinderTest.bind(host);
        AudioPlayController.getInstance().playList(songs(1001, 1002), 0);
        await("first song plays", () -> playing(1001));

        assertTrue(sdk.setPlayMode(CALLER, "MEDIA_RANDOM"));
        assertEquals(3, player().getPlayMode());
        assertTrue(sdk.setPlayMode(CALLER, "MEDIA_ONE"));
        assertEquals(0, player().getPlayMode());
        assertTrue(sdk.setPlayMode(CALLER, "MEDIA_SHUFFLE_ALL"));
        assertEquals("an unknown name keeps the mode", 0, player().getPlayMode());

        sdk.seekTo(2000);
        await("seeked", () -> player().getCurrentPos() >= 2000);
        sdk.seekTo(0);
        host.run(Duration.ofMillis(200));
        assertTrue("seek to 0 ignored", player().getCurrentPos() >= 2000);

        assertFalse(sdk.isLoggedIn());
        assertEquals(-100, sdk.collectCurrent());

        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", 5252);
        UserInfoHelper.login("driver", "secret");
        await("signed in", UserInfoHelper::isAccountValid);
        assertEquals(0, sdk.collectCurrent());
        await("in the favourites", () -> favourites(sdk).contains("1001"));
        assertEquals("already a favourite", 0, sdk.collectCurrent());
        JSONArray list = new JSONArray(favourites(sdk));
        assertEquals(1, list.length());
        assertEquals("Morning Road", list.getJSONObject(0).getString("name"));
    }

    private static String favourites(AutoSdkInterface sdk) {
        try {
            return sdk.getFavoriteList();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
