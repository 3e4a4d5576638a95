package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;
import standin.AccountEndpoints;

/**
 * From the app's start, signed in as a VIP: the song playing plays again in the quality picked on
 * the now-playing page's quality list, which the page's quality label shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NowPlayingQualityTest extends PlaybackTestBase {

    @Test
    public void thePickedQualityPlays() throws Exception {
        host.launch();
        host.runUntil(() -> host.front() instanceof MainActivity);
        Activity main = host.front();
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", 7171);
        AccountEndpoints.setVip(7171, true);
        UserInfoHelper.login("driver", "secret");
        await("VIP", UserInfoHelper::isVipUser);
        AudioPlayController.getInstance().playList(songs(1002, 1001), 0);
        await("plays", () -> playing(1002));
        assertTrue(main.findViewById(R.id.layout_play_control_vertical).performClick());
        host.run(Duration.ofMillis(300));
        View root = find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), NowPlayingFragment.class)
                .requireView();
        root.findViewById(R.id.ll_quality).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int perfect = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith("超品")) {
                perfect = i;
            }
        }
        list.performItemClick(null, perfect, perfect);
        assertTrue("plays again in the picked quality", host.runUntil(() -> playing(1002) && started.size() == 2
                && player().getCurrentMusic().getCurrentQuality().quality == MusicQuality.PERFECT
                && "超品".equals(((TextView) root.findViewById(R.id.tv_quality)).getText().toString())));
    }
}
