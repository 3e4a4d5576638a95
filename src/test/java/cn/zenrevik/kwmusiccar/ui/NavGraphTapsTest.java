/*
 * Robolectric tests that start the app afresh for each test through ScreensApp, tap views in a
 * landscape layout and check which page the navigation graph brings to the front. The main looper
 * is paused, so after each click the test calls app.idle() before it reads app.page(). Loaded
 * content is polled for with app.waitFor rather than read at once.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.kwmusiccaryd.R;
import standin.AccountEndpoints;

/**
 * Taps whose way runs through the navigation graph: the song sheet categories page opens a
 * category's sheet page, and the recommend tab's "my collection" opens the collection page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NavGraphTapsTest extends StandInTestBase {
    private ScreensApp app;

    @Before
    public void start() throws Exception {
        // A new ScreensApp per test, so each test begins on the app's start screen.
        app = new ScreensApp();
    }

    @Test
    public void songSheetCategoryOpensItsSheet() {
        app.tap(R.id.fra_item_music_lib);
        View tab = app.tab(MusicLibFragment.class).getView();
        // The "more" button is pressed only once the library's sheets have loaded; "Travel"
        // appearing is the sign they have.
        assertTrue("library", app.waitFor(() -> ScreensApp.texts(tab).contains("Travel")));
        tab.findViewById(R.id.text_more_song_list).performClick();
        app.idle();
        assertTrue(app.page() instanceof ClassifiedSongListFragment);
        View page = app.page().getView();
        // The message lists the page's texts, so a failure shows which categories did load.
        assertTrue("categories: " + ScreensApp.texts(page), app.waitFor(() -> ScreensApp.row(page, "Relax") != null));
        // The row is looked up again because the lambda above keeps no result.
        ScreensApp.row(page, "Relax").performClick();
        app.idle();
        assertTrue(app.page() instanceof SongSheetFragment);
        // app.page() is read inside the lambda, since the front page is now the sheet page.
        assertTrue("the category's lists", app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Seaside")));
    }

    @Test
    public void recommendTabOpensMyCollection() {
        // Registers the account with uid 41001 so the sign-in below succeeds.
        AccountEndpoints.addAccount("driver", "secret", 41001);
        UserInfoHelper.login("driver", "secret");
        // Sign-in finishes later, so the test waits for isLoggedIn before tapping anything that
        // needs an account.
        assertTrue("signed in", app.waitFor(UserInfoHelper::isLoggedIn));
        app.tab(HomeRecommendFragment.class).getView().findViewById(R.id.rl_favorite).performClick();
        app.idle();
        // The message names the page that did open if it is not the collection page.
        assertTrue("collection page: " + app.page(), app.page() instanceof MyCollectionFragment);
    }
}
