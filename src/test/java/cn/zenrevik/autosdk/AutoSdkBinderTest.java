/*
 * An outside app binds AutoSdkService through AutoSdkServiceConnection and drives the music player
 * through the AutoSdkInterface binder while a three-song list plays. PlaybackTestBase supplies
 * host, songs, player, playing and await. The static bind helper is package-visible, so other
 * tests in this package can reuse it.
 */
package cn.zenrevik.autosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * Another app on the head unit binds AutoSdkService and drives the music player through its
 * binder while a list plays.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSdkBinderTest extends PlaybackTestBase {
    /**
     * Package name passed as the caller to each control call.
     */
    static final String CALLER = "com.example.carlauncher";

    /** Binds the service the way an outside caller does and waits for the binder. */
    static AutoSdkInterface bind(AndroidHost host) {
        // A one-element array, so the connection's lambda can set the flag.
        boolean[] connected = new boolean[1];
        AutoSdkServiceConnection connection = new AutoSdkServiceConnection(state -> connected[0] = state);
        Context context = host.application();
        Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), AutoSdkService.class.getName()));
        assertTrue(context.bindService(intent, connection, Context.BIND_AUTO_CREATE));
        // Runs the host for 200 ms, so the bind completes and the connection hears of it before
        // the asserts.
        host.run(Duration.ofMillis(200));
        assertTrue("the connection's callback is told", connected[0]);
        assertNotNull("bound", connection.getService());
        return connection.getService();
    }

    @Test
    public void anOutsideCallerControlsPlayback() throws Exception {
        AutoSdkInterface sdk = bind(host);
        AudioPlayController.getInstance().playList(songs(1001, 1002, 1003), 0);
        await("first song plays", () -> playing(1001));
        // Lets 500 ms of playback pass, so the position is strictly between 0 and the 3000 ms
        // duration asserted below.
        host.run(Duration.ofMillis(500));

        // The binder answers the play status as the ordinal of PlayProxy.Status.
        assertEquals(PlayProxy.Status.PLAYING.ordinal(), sdk.getPlayStatus());
        assertEquals(3000, sdk.getDuration());
        assertTrue("position", sdk.getCurrentPos() > 0 && sdk.getCurrentPos() < 3000);
        assertEquals(3, sdk.getListSize());
        assertEquals(1001, sdk.getCurrentMusic().rid);

        assertTrue(sdk.pause(CALLER));
        await("paused", () -> player().getStatus() == PlayProxy.Status.PAUSE);
        assertEquals(PlayProxy.Status.PAUSE.ordinal(), sdk.getPlayStatus());
        assertTrue(sdk.play(CALLER));
        await("resumed", () -> playing(1001));

        // seekTo takes no caller name, unlike the other controls.
        sdk.seekTo(2000);
        await("seeked", () -> player().getCurrentPos() >= 2000);

        assertTrue(sdk.playNext(CALLER));
        await("next song", () -> playing(1002));
        // Gives the song change time to settle before getCurrentMusic is read.
        host.run(Duration.ofMillis(500));
        assertEquals(1002, sdk.getCurrentMusic().rid);
        assertTrue(sdk.playPrevious(CALLER));
        await("previous song", () -> playing(1001));
    }
}
