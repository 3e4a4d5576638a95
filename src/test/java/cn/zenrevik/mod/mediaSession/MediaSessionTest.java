/*
 * Launches the app until MainActivity is in front and checks that KwMediaSessionService has
 * started. It then plays three songs and sends skip, pause, play, seek and previous straight to
 * the session's callback, awaiting each effect on the player. sessionCallback digs the callback
 * out by reflection, and MediaSessionBookTest uses it too.
 */
package cn.zenrevik.mod.mediaSession;

import static org.junit.Assert.assertNotNull;

import android.media.session.MediaSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * The media session the main screen starts takes a media controller's commands (skip, pause,
 * play, seek) to the music player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MediaSessionTest extends PlaybackTestBase {

    /**
     * The callback the app set on its session. Robolectric's MediaController passes no commands
     * on, so the test hands them to this callback as the system would.
     */
    static MediaSession.Callback sessionCallback() throws Exception {
        // Both lookups go by private field name, so renaming session in KwMediaSessionService, or
        // a MediaSession without mCallback, throws NoSuchFieldException.
        Field sessionField = KwMediaSessionService.class.getDeclaredField("session");
        sessionField.setAccessible(true);
        Object session = sessionField.get(KwMediaSessionService.getInstance());
        Field handlerField = MediaSession.class.getDeclaredField("mCallback");
        handlerField.setAccessible(true);
        Object handler = handlerField.get(session);
        // The object in mCallback wraps the callback; its first declared field of a Callback type
        // is taken instead of naming that field.
        for (Field f : handler.getClass().getDeclaredFields()) {
            if (MediaSession.Callback.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return (MediaSession.Callback) f.get(handler);
            }
        }
        throw new AssertionError("no session callback");
    }

    @Test
    public void aMediaControllersCommandsReachThePlayer() throws Exception {
        host.launch();
        host.runUntil(() -> host.front() instanceof MainActivity);
        // Half a second more gives the main screen time to start the session service before it is
        // checked.
        host.run(Duration.ofMillis(500));
        assertNotNull("session service started by the main screen", KwMediaSessionService.getInstance());
        AudioPlayController.getInstance().playList(songs(1001, 1002, 1003), 0);
        // started grows with each new song: 1 after the first play, 2 after next and 3 after
        // previous, while pause, play and seek add none.
        await("plays", () -> started.size() == 1 && playing(1001));

        MediaSession.Callback session = sessionCallback();
        session.onSkipToNext();
        await("next", () -> started.size() == 2 && playing(1002));
        session.onPause();
        await("paused", () -> player().getStatus() == PlayProxy.Status.PAUSE);
        session.onPlay();
        await("resumed", () -> playing(1002));
        session.onSeekTo(2000);
        // Checked as at least 2000 ms, since the position keeps moving once playback has resumed.
        await("seeked", () -> player().getCurrentPos() >= 2000);
        session.onSkipToPrevious();
        await("previous", () -> started.size() == 3 && playing(1001));
    }
}
