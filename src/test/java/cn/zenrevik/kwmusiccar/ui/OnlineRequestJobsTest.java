package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;
import standin.AccountEndpoints;
import standin.MusicEndpoints;

/**
 * Online jobs from the app's start whose requests the service answers by their own endpoints: a
 * song list a signed-in user collected opens collected, and the user collects and un-collects one; the recommend
 * page opened without lists fetches the hot song lists; the selected tab's 5.1 and Hi-Res sections
 * show the catalogue's featured albums and Hi-Res zone in portrait; a song that needs its digital album asks
 * for the album's pay rules.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OnlineRequestJobsTest extends StandInTestBase {
    private ScreensApp app;

    @Before
    public void start() throws Exception {
        // The user store is a process-wide singleton: each test starts signed out.
        UserInfoProvider.getUserInfoStore().setUserInfo(new AppSettings());
        app = new ScreensApp();
    }

    private void openLibraryRow(int list, String text) {
        app.tap(R.id.fra_item_music_lib);
        View tab = app.tab(MusicLibFragment.class).getView();
        assertTrue(text, app.waitFor(() -> ScreensApp.row(tab.findViewById(list), text) != null));
        app.tapRow(tab.findViewById(list), text);
    }

    /** Signs in, opens the song list "Road Trip" from the library's "Travel" sheet; returns its collect button. */
    private TextView openRoadTripSignedIn(int uid) {
        AccountEndpoints.addAccount("driver" + uid, "secret", uid);
        UserInfoHelper.login("driver" + uid, "secret");
        assertTrue("signed in", app.waitFor(() -> UserInfoHelper.isLoggedIn() && UserInfoHelper.getUserInfo().getUid() == uid));
        openLibraryRow(R.id.rv_song_list, "Travel");
        assertTrue("the sheet's lists", app.waitFor(() -> ScreensApp.row(app.page().getView(), "Road Trip") != null));
        ScreensApp.row(app.page().getView(), "Road Trip").performClick();
        app.idle();
        assertTrue(app.page() instanceof SongListDetailFragment);
        return app.page().getView().findViewById(R.id.iv_collect);
    }

    @Test
    public void aSongListCollectedElsewhereOpensCollected() {
        MusicEndpoints.collectSongList(4343, 501);
        TextView collect = openRoadTripSignedIn(4343);
        String collected = app.activity().getString(R.string.collected);
        assertTrue("collected", app.waitFor(() -> collected.contentEquals(collect.getText())));
    }

    @Test
    public void aSignedInUserCollectsASongListAndUncollectsIt() {
        TextView collect = openRoadTripSignedIn(4242);
        String collected = app.activity().getString(R.string.collected);
        // The page asks whether the list is collected; until it knows, a tap only says it is asking.
        assertTrue("not collected", app.waitFor(() -> "收藏".contentEquals(collect.getText())));
        collect.performClick();
        assertTrue("collected", app.waitFor(() -> collected.contentEquals(collect.getText())));
        assertEquals(app.activity().getString(R.string.favorite_success_tips), ShadowToast.getTextOfLatestToast());
        collect.performClick();
        assertTrue("un-collected", app.waitFor(() -> "收藏".contentEquals(collect.getText())));
        assertEquals(app.activity().getString(R.string.unfavorite_success_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRecommendPageOpenedWithoutListsShowsTheHotSongLists() {
        Bundle args = new Bundle();
        args.putString("Title", "推荐歌单");
        NavControllerUtils.navigateToIdWithArgs(((MainActivity) app.activity()).navHostFragment.getNavController(),
                R.id.action_mainFragment_to_recommendFragment,
                args, R.id.mainFragment);
        app.idle();
        assertTrue(app.page() instanceof RecommendFragment);
        RecyclerView grid = app.page().getView().findViewById(R.id.recycle_view);
        assertTrue("hot lists", app.waitFor(() -> grid.getAdapter().getItemCount() == 3));
        assertTrue(ScreensApp.texts(grid).containsAll(Arrays.asList("Road Trip", "Seaside")));
    }

    @Test
    public void theSelectedTabShowsTheFeaturedAlbumsAndTheHiResZoneInPortrait() {
        app.tap(R.id.fra_item_zhenxuan);
        RecyclerView sections = app.tab(HomeZhenxuanFragment.class).getView().findViewById(R.id.recycle_view);
        // The 5.1 section keeps the albums tagged 精选; the Hi-Res section shows the type "8" zone.
        sections.scrollToPosition(2);
        assertTrue("5.1 and Hi-Res sections", app.waitFor(() -> {
            List<String> texts = ScreensApp.texts(sections);
            return texts.containsAll(Arrays.asList("5.1专辑", "超清音质专区"))
                    && texts.subList(texts.indexOf("5.1专辑"), texts.indexOf("超清音质专区"))
                            .containsAll(Arrays.asList("Open Highway", "Milestones"))
                    && texts.subList(texts.indexOf("超清音质专区"), texts.size()).contains("Blue Shore");
        }));
        List<String> texts = ScreensApp.texts(sections);
        assertFalse(texts.subList(texts.indexOf("5.1专辑"), texts.indexOf("超清音质专区")).contains("Blue Shore"));
    }

    @Test
    public void aSongThatNeedsItsAlbumAsksForTheAlbumsPayRules() {
        openLibraryRow(R.id.rv_num_album, "The Harbour Band《Blue Shore》");
        assertTrue(app.page() instanceof AlbumMusicFragment);
        assertTrue("the album's songs", app.waitFor(() -> ScreensApp.row(app.page().getView(), "Coastal Wind") != null));
        ScreensApp.row(app.page().getView(), "Coastal Wind").performClick();
        // The album has a price and no one has bought it: the charge check finds the song needs
        // its album, whose rules are not VIP ones, and the service sells no digital albums here.
        assertTrue("album prompt", app.waitFor(() ->
                ShadowToast.showedToast(app.activity().getString(R.string.tips_need_buy_alum))));
    }
}
