package cn.zenrevik.tingshu;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.manager.ManagerHub;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayController;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;
import standin.AccountEndpoints;

/**
 * A VIP account plays a book's VIP chapter: signed in as a VIP (the test's own call makes
 * the account one), the VIP chapter tapped on the book's page plays. It plays, so it has a class
 * of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BookVipChapterTest extends PlaybackTestBase {

    @Test
    public void aVipAccountPlaysAVipChapter() throws Exception {
        // The chapter files last 3 s, as the device's player reads them.
        host.setMediaDurations(address -> 3000);
        host.launch();
        host.runUntil(() -> host.front() instanceof MainActivity);
        AccountEndpoints.addAccount("reader", "secret", 31002);
        AccountEndpoints.setVip(31002, true);
        UserInfoHelper.login("reader", "secret");
        await("VIP", UserInfoHelper::isVipUser);

        host.front().findViewById(R.id.fra_item_radio).performClick();
        View tab = find(((FragmentActivity) host.front()).getSupportFragmentManager().getFragments(),
                HomeRadioFragment.class).getView();
        await("the book shows", () -> ScreensApp.texts(tab).contains("The Long Harbour"));
        ScreensApp.row(tab, "The Long Harbour").performClick();
        await("the book's chapters", () -> NavControllerUtils.getTopFragment() instanceof TingShuAlbumDetailFragment
                && ScreensApp.texts(NavControllerUtils.getTopFragment().getView()).contains("Chapter 3: The Ship"));
        ScreensApp.row(NavControllerUtils.getTopFragment().getView(), "Chapter 3: The Ship").performClick();
        PlayController player = ManagerHub.getPlayControlMgr();
        await("the VIP chapter plays", () -> player.getStatus() == PlayProxy.Status.PLAYING
                && player.getCurChapter().mRid == 90013);
    }
}
