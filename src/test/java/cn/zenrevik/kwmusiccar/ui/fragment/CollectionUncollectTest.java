package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import standin.AccountEndpoints;
import standin.MusicEndpoints;

/**
 * My collection, from the app's start: a song list the user had collected shows in the
 * collection page's song list tab; collected no more on its page, it is gone from the tab on Back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CollectionUncollectTest extends StandInTestBase {

    @Test
    public void aSongListNoLongerCollectedLeavesTheCollection() throws Exception {
        ScreensApp app = new ScreensApp();
        AccountEndpoints.addAccount("driver", "secret", 52011);
        MusicEndpoints.collectSongList(52011, 501);
        UserInfoHelper.login("driver", "secret");
        assertTrue("signed in", app.waitFor(UserInfoHelper::isLoggedIn));

        app.tab(HomeRecommendFragment.class).getView().findViewById(R.id.rl_favorite).performClick();
        app.idle();
        View page = app.page().getView();
        assertTrue("collected list", MyCollectionJobTest.showsInTab(app, page, app.activity().getString(R.string.songlist), "Road Trip"));
        ViewPager pager = page.findViewById(R.id.viewpager);
        // The tab's view is taken from the child fragment at the pager's current index and kept,
        // so the same view can be checked after Back.
        View lists = app.page().getChildFragmentManager().getFragments().get(pager.getCurrentItem()).getView();

        ScreensApp.row(lists, "Road Trip").performClick();
        app.idle();
        TextView collect = app.page().getView().findViewById(R.id.iv_collect);
        assertTrue("collected", app.waitFor(() -> app.activity().getString(R.string.collected).contentEquals(collect.getText())));
        // The click toggles the state, and the label turning to 收藏 shows that the uncollect went
        // through.
        collect.performClick();
        assertTrue("not collected", app.waitFor(() -> "收藏".contentEquals(collect.getText())));
        app.back();
        assertTrue(ScreensApp.texts(lists).toString(), app.waitFor(() -> !ScreensApp.texts(lists).contains("Road Trip")));
    }
}
