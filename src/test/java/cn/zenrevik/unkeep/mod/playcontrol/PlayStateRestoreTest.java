package cn.zenrevik.unkeep.mod.playcontrol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.service.PlayProxy;

/** The play state goes into ConfigStore at exit and comes back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class PlayStateRestoreTest extends PlaybackTestBase {

    @Test
    public void theStateSavedAtExitIsRestoredAtTheNextStart() throws Exception {
        player().setPlayMode(3);
        AudioPlayController.getInstance().playList(songs(1001, 1002, 1003), 1);
        await("plays", () -> started.size() == 1 && playing(1002));
        player().seek(1500);
        await("seeked", () -> player().getCurrentPos() >= 1500);
        player().pause();
        await("paused", () -> player().getStatus() == PlayProxy.Status.PAUSE);
        int at = player().getCurrentPos();

        // The exit path releases the modules (saving the state); the next start resets them.
        PlayControlImpl impl = (PlayControlImpl) player();
        impl.release();
        assertEquals(1, ConfigStore.getLong("PlayControl", "CurMusicPos", -1));
        impl.reset();
        await("restored", () -> player().getCurrentMusic() != null && player().getCurrentMusic().rid == 1002);
        assertEquals(3, player().getPlayMode());
        assertEquals(3, player().getCurrentList().size());
        assertEquals(at, player().getCurrentPos());
    }

    @Test
    public void aSavedListGoneAtTheNextStartStillLetsTheModeBeSaved() throws Exception {
        ConfigStore.setString("PlayControl", "CurListName", "a list deleted since", false);
        // The next start's player finds no such list; the mode picked then is kept all the same.
        PlayControlImpl next = new PlayControlImpl();
        next.reset();
        next.setPlayMode(1);
        next.release();
        ((PlayControlImpl) player()).registerObserver();
        assertEquals(1, ConfigStore.getLong("PlayControl", "PlayMode_v2", -1));
    }
}
