package cn.zenrevik.unkeep.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.listener.empty.EmptyPlayerListener;
import app.message.MessageManager;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import event.EventType;

/**
 * Plays a list of songs from the app's start through its own chain: the play controller, the
 * charge check, the play proxy, the remote play service (bound in-process, as the host would),
 * the anti-stealing address from the stand-in server, the play-while-download cache and the
 * platform player; a VIP-only song's address refused to a user who is not VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListChainTest extends PlaybackTestBase {

    @Test
    public void aListPlaysWithPauseSeekNextAndPrevious() throws Exception {
        AudioPlayController.getInstance().playList(songs(1001, 1002, 1003), 0);
        await("first song plays", () -> started.size() == 1 && playing(1001));
        host.run(Duration.ofMillis(500));
        assertTrue("progress reported", player().getCurrentPos() > 0);
        assertEquals(3000, player().getDuration());
        // Played while downloaded into the cache; the next song is fetched ahead.
        await("song cached", () -> cacheFiles(1001).length == 1);
        await("next song prefetched", () -> cacheFiles(1002).length == 1);

        player().pause();
        await("paused", () -> player().getStatus() == PlayProxy.Status.PAUSE);
        int pausedAt = player().getCurrentPos();
        host.run(Duration.ofMillis(1000));
        assertEquals(pausedAt, player().getCurrentPos());
        assertTrue(player().continuePlay());
        await("resumed", () -> playing(1001));

        player().seek(2000);
        await("seeked", () -> player().getCurrentPos() >= 2000);

        assertTrue(player().playNext());
        await("next song", () -> started.size() == 2 && playing(1002));
        assertTrue(player().playPrevious());
        await("previous song", () -> started.size() == 3 && playing(1001));
        assertEquals(List.of(1001L, 1002L, 1001L), started);

        // A new list whose song the playing list already holds plays that song.
        AudioPlayController.getInstance().playList(songs(1003), 0);
        await("the chosen song", () -> started.size() == 4 && playing(1003));

        // A VIP-only song handed over without its pay flag passes the charge check as free; the
        // service refuses its address (HTTP 403) to a user who is not VIP: an error, and play stops.
        List<PlayDelegate.ErrorCode> errors = new ArrayList<>();
        MessageManager.getInstance().register(EventType.PLAY_CONTROL, new EmptyPlayerListener() {
            @Override
            public void onPlayError(PlayDelegate.ErrorCode error) {
                errors.add(error);
            }
        });
        AudioPlayController.getInstance().replaceAndPlay(songs(1004), 0);
        await("address refused", () -> errors.contains(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING)
                && player().getStatus() == PlayProxy.Status.STOP);
    }
}
