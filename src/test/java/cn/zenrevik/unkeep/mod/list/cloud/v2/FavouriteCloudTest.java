package cn.zenrevik.unkeep.mod.list.cloud.v2;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;
import listmanager.ListManagerFactory;
import standin.AccountEndpoints;
import standin.CloudEndpoints;

/**
 * Favourites and the cloud, from the app's start: a song liked on the now-playing page while
 * signed in (through the app's login dialog) reaches the user's favourites in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FavouriteCloudTest extends PlaybackTestBase {
    /**
     * The same uid goes to addAccount and to the cloud lookup, so the song is read back from the
     * account that signed in.
     */
    private static final int UID = 7171;
    private FragmentActivity main;

    @Before
    public void startApp() {
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", UID);
        host.startApp();
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));
        // MainActivity is a FragmentActivity, which the fragment lookups below need.
        main = (FragmentActivity) host.front();
    }

    /** Signs in on the mine tab's login row, on the login dialog's account page. */
    private void signIn() {
        main.findViewById(R.id.fra_item_mine).performClick();
        // Each 300 ms run lets the tab switch, the dialog opening or the pager move finish before
        // the next view lookup.
        host.run(Duration.ofMillis(300));
        // find searches child fragment managers depth first, so the mine tab is found even when it
        // is nested inside another fragment.
        View menu = find(main.getSupportFragmentManager().getFragments(), MineFragment.class).requireView()
                .findViewById(R.id.rv_content);
        ScreensApp.row(menu, "登录").performClick();
        host.run(Duration.ofMillis(300));
        Dialog login = ShadowDialog.getLatestDialog();
        ((ViewPager) login.findViewById(R.id.viewPager)).setCurrentItem(1);
        host.run(Duration.ofMillis(300));
        ((EditText) login.findViewById(R.id.loginName)).setText("driver");
        ((EditText) login.findViewById(R.id.loginPsw)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        // Both must hold in the same check: the dialog closing alone, or a valid account alone,
        // could be seen while the other is still pending.
        assertTrue("signed in", host.runUntil(() -> !login.isShowing() && UserInfoHelper.isAccountValid()));
    }

    /** The signed-in user's favourites list. */
    private static MusicListInner favourites() {
        return (MusicListInner) ListManagerFactory.getListMgr().getDefaultList(ListType.LIST_MY_FAVORITE);
    }

    @Test
    public void aSongLikedWhileSignedInReachesTheCloud() throws Exception {
        signIn();
        // The sign-in's sync round gives the favourites their cloud list.
        assertTrue("favourites in the cloud", host.runUntil(() -> favourites().getCloudId() > 0));

        // A song plays; the play bar opens the now-playing page, whose like button takes it.
        AudioPlayController.getInstance().playList(songs(1001), 0);
        await("plays", () -> playing(1001));
        main.findViewById(R.id.layout_play_control_vertical).performClick();
        host.run(Duration.ofMillis(300));
        View like = find(main.getSupportFragmentManager().getFragments(), NowPlayingFragment.class).requireView()
                .findViewById(R.id.iv_like);
        // isShown is false if any ancestor is hidden, so this also checks that the now-playing
        // page really opened.
        assertTrue(like.isShown());
        like.performClick();
        // The local favourites list takes the song with no clock run in between; the cloud write
        // is checked separately below.
        assertTrue(favourites().indexOfId(1001) >= 0);
        assertTrue("the song reaches the cloud", host.runUntil(() -> {
            // songsOf gives null until the cloud holds the list, hence the null check; the check
            // uses 1001L because the list holds Long, and a plain 1001 would box to Integer and
            // never match.
            List<Long> songs = CloudEndpoints.songsOf(standIn, UID, ListType.LIST_MY_FAVORITE.getName());
            return songs != null && songs.contains(1001L);
        }));
    }
}
