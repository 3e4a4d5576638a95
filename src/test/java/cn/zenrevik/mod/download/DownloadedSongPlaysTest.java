package cn.zenrevik.mod.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * A song downloaded from the now-playing page plays from its file the next time, while the
 * network is up, instead of streaming again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DownloadedSongPlaysTest extends PlaybackTestBase {

    @Test
    public void aDownloadedSongPlaysFromItsFile() throws Exception {
        List<String> addresses = new CopyOnWriteArrayList<>();
        MainActivity main = (MainActivity) host.startApp();
        host.setMediaDurations(address -> {
            addresses.add(address);
            return 3000;
        });
        AudioPlayController.getInstance().playList(songs(1002, 1001), 0);
        await("streams", () -> playing(1002));
        View download = openNowPlaying(main).findViewById(R.id.iv_download);
        assertTrue("download takes taps", download.isShown() && download.isEnabled());
        download.performClick();
        MusicList finished = ServiceLocator.getDownloadModule().getPlaylist();
        assertTrue("downloaded", host.runUntil(() -> finished.indexOfId(1002) != -1));
        Music done = finished.getMusic(finished.indexOfId(1002));

        addresses.clear();
        AudioPlayController.getInstance().playList(songs(1001, 1002), 1);
        // The song may still play from the stream: the wait ends once the player has a new address.
        await("plays again", () -> !addresses.isEmpty() && playing(1002));
        assertEquals("played from its file", done.filePath, addresses.get(addresses.size() - 1));
    }
}
