package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;
import standin.AccountEndpoints;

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
        host.launch();
        host.runUntil(() -> host.front() instanceof MainActivity);
        Activity main = host.front();
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", 7171);
        AccountEndpoints.setVip(7171, true);
        UserInfoHelper.login("driver", "secret");
        await("VIP", UserInfoHelper::isVipUser);
        AudioPlayController.getInstance().playList(songs(1002), 0);
        await("plays", () -> playing(1002));
        assertTrue("plays again, from the play cache", host.runUntil(() -> started.size() == 2 && playing(1002)
                && player().getCurrentMusic().filePath.equals(cacheFiles(1002)[0].getPath())));
        main.findViewById(R.id.layout_play_control_vertical).performClick();
        host.run(Duration.ofMillis(300));
        TextView button = find(((FragmentActivity) main).getSupportFragmentManager().getFragments(),
                NowPlayingFragment.class).requireView().findViewById(R.id.iv_download);
        assertEquals("下载", button.getText().toString());

        button.performClick();
        assertTrue("downloaded", host.runUntil(() -> ServiceLocator.getDownloadModule().getPlaylist().indexOfId(1002) != -1
                && "已下载".equals(button.getText().toString())));
    }
}
