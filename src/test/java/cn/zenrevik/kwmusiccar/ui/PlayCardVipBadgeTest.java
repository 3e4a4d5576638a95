/*
 * Plays a song online while signed in as a VIP and checks the VIP badge on the play cards, then
 * downloads it and replays it to check the badges are gone. Helpers such as host, await, find,
 * playing and startSignedInAsVip come from PlaybackTestBase. Native graphics mode lays out and
 * draws the views, which the isShown checks and the screenshot depend on. The order matters: the
 * song is downloaded, then the test moves to the next song (1005) and back, so 1002 starts again
 * from the download.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * In portrait, signed in as a VIP: the VIP badge shows on the small card (a song list's page) and
 * the big one (the home page) for a song played online, whose quality can be changed, and on
 * neither once it is downloaded from the now-playing page and played again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-port-mdpi")
public class PlayCardVipBadgeTest extends PlaybackTestBase {

    @Test
    public void theBadgeShowsForAnOnlineSongNotADownloadedOne() throws Exception {
        startSignedInAsVip();
        // Every media address reports 180000 ms (3 minutes) as its length.
        host.setMediaDurations(address -> 180000);
        // The home view is found once and reused after later navigation, so its badge can be
        // checked again on return.
        View home = find(NavControllerUtils.getTopFragment().getChildFragmentManager().getFragments(),
                HomeRecommendFragment.class).requireView();
        await("song lists", () -> ScreensApp.row(home, "Road Trip") != null);
        ScreensApp.row(home, "Road Trip").performClick();
        await("its songs", () -> ScreensApp.row(NavControllerUtils.getTopFragment().getView(), "Night Drive") != null);
        // The list view is kept so its small card can be checked after the song starts.
        View list = NavControllerUtils.getTopFragment().requireView();
        ScreensApp.row(list, "Night Drive").performClick();
        await("plays", () -> playing(1002));
        await("small card's badge", () -> list.findViewById(R.id.img_vip_small).isShown());
        // Back returns to the home page, where the big card shows.
        NavControllerUtils.getTopFragment().requireActivity().onBackPressed();
        await("big card's badge", () -> home.findViewById(R.id.img_vip).isShown());
        // Writes the screen with both cards to target/play-card-vip.png.
        host.screenshot(new File("target/play-card-vip.png"));

        // The cover opens the now-playing page; the 300 ms run lets it open before the download
        // button is looked up.
        home.findViewById(R.id.iv_song_cover).performClick();
        host.run(Duration.ofMillis(300));
        NavControllerUtils.getTopFragment().requireView().findViewById(R.id.iv_download).performClick();
        // indexOfId returns -1 while 1002 is absent from the downloads.
        assertTrue("downloaded", host.runUntil(() -> ServiceLocator.getDownloadModule().getPlaylist().indexOfId(1002) != -1));
        NavControllerUtils.getTopFragment().requireActivity().onBackPressed();
        host.run(Duration.ofMillis(500));
        home.findViewById(R.id.tv_next).performClick();
        await("the next song", () -> playing(1005));
        // A 500 ms pause between next and previous, so the second tap is taken as a separate
        // press.
        host.run(Duration.ofMillis(500));
        home.findViewById(R.id.tv_pre).performClick();
        // The check needs GONE, not merely hidden, for the replayed downloaded song.
        await("the downloaded song, no badge on the big card", () -> playing(1002)
                && home.findViewById(R.id.img_vip).getVisibility() == View.GONE);
        ScreensApp.row(home, "Road Trip").performClick();
        host.run(Duration.ofMillis(300));
        View page = NavControllerUtils.getTopFragment().requireView();
        // The song name being shown proves the small card is bound, so a missing badge is not just
        // a missing card.
        assertTrue("no badge on the small card", page.findViewById(R.id.tv_song_name_small).isShown()
                && page.findViewById(R.id.img_vip_small).getVisibility() == View.GONE);
    }
}
