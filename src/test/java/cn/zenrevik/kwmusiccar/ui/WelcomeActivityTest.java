/*
 * Drives the app's start-up activities through AndroidHost rather than ScreensApp. A normal launch
 * must end on MainActivity's main fragment with five tabs. Start actions from outside callers that
 * carry an unverified kuwo_key must finish WelcomeActivity without starting MainActivity, even
 * when MainActivity is already running. The static WelcomeActivity.mainStarted flag is shared
 * across these tests and is reset before each one.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The app's start: WelcomeActivity to MainActivity and its five tabs, the key check of the
 * outside callers' start actions, and the privacy dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends StandInTestBase {

    @Before
    public void newProcess() {
        // The flag is static, so it would carry over from an earlier test in the same JVM;
        // clearing it lets each test start as a fresh process would.
        WelcomeActivity.mainStarted = false;
    }

    @Test
    public void startGoesFromWelcomeToMainWithFiveTabs() {
        AndroidHost host = new AndroidHost();
        Activity welcome = host.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        // Five seconds of app time let WelcomeActivity hand over to MainActivity and be destroyed.
        host.run(Duration.ofSeconds(5));

        Activity front = host.front();
        assertTrue("in front: " + front, front instanceof MainActivity);
        assertTrue(welcome.isDestroyed());
        MainActivity main = (MainActivity) front;
        assertEquals(R.id.mainFragment, main.navHostFragment.getNavController().getCurrentDestination().getId());
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(main.getString(R.string.text_item_name_music_recommend),
                ((android.widget.TextView) main.findViewById(R.id.tv_item_recomment)).getText().toString());

        // Each tab opens its page.
        int[] tabs = {R.id.fra_item_recomment, R.id.fra_item_radio, R.id.fra_item_zhenxuan,
                R.id.fra_item_music_lib, R.id.fra_item_mine};
        // Taps go from the last tab down to the first, so every tap moves the pager off its
        // current item: starting on 0, the items go 4, 3, 2, 1, 0, and a tab that failed to switch
        // would leave the previous index in place.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            host.run(Duration.ofMillis(300));
            assertEquals(i, pager.getCurrentItem());
        }
    }

    @Test
    public void outsideStartActionWithoutVerifiedKeyIsRefused() {
        Intent intent = new Intent("cn.zenrevik.kwmusicauto.action.PLAY_MUSIC")
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("kuwo_key", "any-key");
        AndroidHost host = new AndroidHost();
        Activity welcome = host.launch(intent);
        host.run(Duration.ofSeconds(3));

        // Either state counts as refused, since the activity may not be destroyed yet after three
        // seconds.
        assertTrue(welcome.isFinishing() || welcome.isDestroyed());
        assertFalse(host.front() instanceof MainActivity);
        assertFalse(WelcomeActivity.mainStarted);

        // A second launch, with the STARTAPP action and no extras, runs on a fresh host and is
        // checked right after launch, with no run time.
        Intent noExtras = new Intent("cn.zenrevik.kwmusicauto.action.STARTAPP").setClass(welcome, WelcomeActivity.class);
        Activity second = new AndroidHost().launch(noExtras);
        assertTrue(second.isFinishing() || second.isDestroyed());
    }

    @Test
    public void outsideStartActionAfterMainStartedStillNeedsAVerifiedKey() {
        AndroidHost host = new AndroidHost();
        assertTrue(host.startApp() instanceof MainActivity);

        String play = "cn.zenrevik.kwmusicauto.action.PLAY_MUSIC";
        Intent intent = new Intent(play)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("kuwo_key", "any-key");
        Activity welcome = host.launch(intent);
        host.run(Duration.ofSeconds(1));

        assertTrue(welcome.isFinishing() || welcome.isDestroyed());
        // MainActivity is already up, so having it in front proves nothing; instead, the host log
        // must have no entry saying MainActivity was started with the PLAY_MUSIC action.
        assertFalse(host.log().toString(), host.log().contains(
                "started " + MainActivity.class.getName() + " (" + play + ")"));
    }
}
