/*
 * Plays the FM channels fetched for one location through the FM player, stepping through pause,
 * resume and next channel. It then starts a song radio station through the play controller and
 * checks that the station's songs take over from the FM. The FM side is read through fm(), and the
 * song side through player() and the started list from PlaybackTestBase.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.mod.playcontrol.FmPlayer;
import cn.zenrevik.open.FmApi;
import cn.zenrevik.service.PlayDelegate;

/**
 * An FM channel list plays through FmPlayerImpl, the FM play proxy and the remote FM player
 * (pause, resume, next channel); then a song radio request (the home radio tab's call) stops the
 * FM and plays the station's songs, fetched from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlaybackTest extends PlaybackTestBase {

    private static FmPlayer fm() {
        // Looked up on each call rather than cached, so every check reads the current FM player.
        return ServiceLocator.getPlayManager();
    }

    @Test
    public void fmChannelsPlayThenASongRadioTakesOver() throws Exception {
        List<FMContent> channels = new ArrayList<>();
        // The channels of location 11 (North City): fm-1 and fm-2.
        FmApi.fetchFmContents(11, (code, message, data) -> {
            // Channels are added only when data is non-null; a failed fetch leaves the list empty,
            // and the await below times out.
            if (data != null) {
                channels.addAll(data);
            }
        });
        // At least two channels are needed because the next-channel check reads index 1.
        await("channels", () -> channels.size() >= 2);

        AudioPlayController.getInstance().playFmList(channels, 0);
        await("fm plays", () -> fm().getStatus() == PlayDelegate.Status.PLAYING);
        // Index 0 is expected because playFmList was given start index 0.
        assertEquals(channels.get(0).getChannelId(), fm().getCurrentContent().getChannelId());
        fm().pause();
        await("fm paused", () -> fm().getStatus() == PlayDelegate.Status.PAUSE);
        assertTrue(fm().continuePlay());
        await("fm resumed", () -> fm().getStatus() == PlayDelegate.Status.PLAYING);
        assertTrue(fm().playNext());
        // Status and channel id are tested in one condition, since await asserts only the check
        // that ended the wait.
        await("next channel", () -> fm().getStatus() == PlayDelegate.Status.PLAYING
                && channels.get(1).getChannelId().equals(fm().getCurrentContent().getChannelId()));

        AudioPlayController.getInstance().playStream(801, "Drive Radio", "radio");
        // Which station song comes first is not fixed, so the first one started is checked against
        // itself.
        await("radio song plays", () -> started.size() == 1 && playing(started.get(0)));
        List<Long> station = List.of(1001L, 1005L, 1003L);
        assertTrue(started.toString(), station.contains(started.get(0)));
        // Once the song radio starts, the FM must be paused or stopped, not still playing
        // alongside it.
        assertTrue(fm().getStatus() != PlayDelegate.Status.PLAYING);
        assertEquals(ListType.LIST_RADIO, player().getCurrentList().getType());
        assertTrue(player().playNext());
        await("next radio song", () -> started.size() == 2 && playing(started.get(1)));
        // The second song must belong to the station and differ from the first.
        assertTrue(started.toString(), station.contains(started.get(1)) && !started.get(1).equals(started.get(0)));
    }
}
