package cn.zenrevik.unkeep.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.service.PlayProxy;

/** The four play modes decide what the player does when a song ends by itself. */
@RunWith(RobolectricTestRunner.class)
public class PlayModeTest extends PlaybackTestBase {

    /** Runs the clock past the end of the 3 s song playing. */
    private void playToTheEnd() {
        host.run(Duration.ofMillis(3500));
    }

    @Test
    public void thePlayModeDecidesTheSongAfterTheEnd() throws Exception {
        // 0 repeats the song.
        player().setPlayMode(0);
        AudioPlayController.getInstance().playList(songs(1001, 1002), 1);
        await("plays", () -> started.size() == 1 && playing(1002));
        playToTheEnd();
        await("repeated", () -> started.size() == 2 && playing(1002));
        // 2 goes round the list: after the last comes the first.
        player().setPlayMode(2);
        playToTheEnd();
        await("round the list", () -> started.size() == 3 && playing(1001));
        // 1 plays through once: after the last the first is selected, not played.
        player().setPlayMode(1);
        assertTrue(player().playNext());
        await("last song", () -> started.size() == 4 && playing(1002));
        playToTheEnd();
        await("stopped on the first", () -> player().getCurrentMusic().rid == 1001
                && player().getStatus() != PlayProxy.Status.PLAYING);
        host.run(Duration.ofMillis(500));
        assertEquals(4, started.size());
        // 3 shuffles: each song of the list once a round.
        player().setPlayMode(3);
        assertTrue(player().continuePlay());
        await("plays again", () -> started.size() == 5);
        playToTheEnd();
        await("shuffle picks one", () -> started.size() == 6);
        playToTheEnd();
        await("shuffle picks the other", () -> started.size() == 7);
        assertEquals(new HashSet<>(List.of(1001L, 1002L)), new HashSet<>(started.subList(5, 7)));
    }
}
