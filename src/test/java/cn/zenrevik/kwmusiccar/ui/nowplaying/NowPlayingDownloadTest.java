package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * Signed in as a VIP (whose play keeps the play cache file as the song's path): a song that only
 * played, and plays again from the play cache, reads 下载 on the now-playing page's download
 * button; once downloaded from there it reads 已下载.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NowPlayingDownloadTest extends PlaybackTestBase {

    @Test
    public void aPlayedSongReadsDownloadUntilItIsDownloaded() throws Exception {
        Activity main = startSignedInAsVip();
        AudioPlayController.getInstance().playList(songs(1002), 0);
        await("plays", () -> playing(1002));
        assertTrue("plays again, from the play cache", host.runUntil(() -> started.size() == 2 && playing(1002)
                && player().getCurrentMusic().filePath.equals(cacheFiles(1002)[0].getPath())));
        TextView button = openNowPlaying(main).findViewById(R.id.iv_download);
        assertEquals("下载", button.getText().toString());

        button.performClick();
        assertTrue("downloaded", host.runUntil(() -> ServiceLocator.getDownloadModule().getPlaylist().indexOfId(1002) != -1
                && "已下载".equals(button.getText().toString())));
    }
}
