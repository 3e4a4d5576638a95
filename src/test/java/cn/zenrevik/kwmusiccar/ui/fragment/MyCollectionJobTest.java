/*
 * Signs in a new account for each test, collects items on their pages, and checks them on the
 * collection page opened from the recommend tab's `rl_favorite`. `signedIn` registers the account
 * with `AccountEndpoints` under the uid it is given, and each test passes a different uid, so each
 * test's collections belong to a different user. `collect` waits for a button to read 收藏, clicks
 * it, and waits for `R.string.collected`. `showsInTab` clicks a tab by the start of its title and
 * then reads the pager's current child fragment. The offline helper removes the active network
 * before the collection page opens.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;
import standin.AccountEndpoints;

/**
 * A signed-in user follows an artist and collects a song list on their pages; the collection
 * page (recommend tab, "my collection") shows them in its artist and song list tabs. An album
 * collected on its page shows in the album grid given the collection's list type. Offline, the
 * collection's album and song list tabs show the network error.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyCollectionJobTest extends StandInTestBase {

    /**
     * Follows one artist and collects one song list through the music library, then finds both on
     * the collection page.
     */
    @Test
    public void followedArtistAndCollectedSongListShowInMyCollection() throws Exception {
        ScreensApp app = signedIn(52001);

        app.tap(R.id.fra_item_music_lib);
        View lib = app.tab(MusicLibFragment.class).getView();
        // The library's rows load asynchronously, so the wait is on `row(...)` turning non-null
        // rather than on a fixed delay.
        assertTrue("artist categories", app.waitFor(() -> ScreensApp.row(lib.findViewById(R.id.rv_artist), "Western") != null));
        app.tapRow(lib.findViewById(R.id.rv_artist), "Western");
        assertTrue("artists", app.waitFor(() -> ScreensApp.row(app.page().getView(), "Milo Grant") != null));
        ScreensApp.row(app.page().getView(), "Milo Grant").performClick();
        app.idle();
        assertTrue(app.page() instanceof ArtistMusicFragment);
        collect(app, headerCollect(app.page().getView()), "followed");
        // Two backs are needed: one leaves the artist page and one leaves the category's artist
        // list, returning to the library tab.
        app.back();
        app.back();

        assertTrue("song list categories", app.waitFor(() -> ScreensApp.row(lib.findViewById(R.id.rv_song_list), "Travel") != null));
        app.tapRow(lib.findViewById(R.id.rv_song_list), "Travel");
        assertTrue("the sheet's lists", app.waitFor(() -> ScreensApp.row(app.page().getView(), "Road Trip") != null));
        ScreensApp.row(app.page().getView(), "Road Trip").performClick();
        app.idle();
        // On a song list's own page, the collect button is `iv_collect`, found directly by id.
        collect(app, app.page().getView().findViewById(R.id.iv_collect), "collected");
        app.back();
        app.back();

        app.tap(R.id.fra_item_recomment);
        app.tab(HomeRecommendFragment.class).getView().findViewById(R.id.rl_favorite).performClick();
        app.idle();
        assertTrue("collection page: " + app.page(), app.page() instanceof MyCollectionFragment);
        View page = app.page().getView();
        assertTrue("artists", showsInTab(app, page, app.activity().getString(R.string.singer), "Milo Grant"));
        assertTrue("song lists", showsInTab(app, page, app.activity().getString(R.string.songlist), "Road Trip"));
    }

    @Test
    public void albumGridWithTheCollectionTypeListsTheCollectedAlbum() throws Exception {
        ScreensApp app = signedIn(52002);

        app.tap(R.id.fra_item_music_lib);
        View albums = app.tab(MusicLibFragment.class).getView().findViewById(R.id.rv_num_album);
        // The album row's text joins the artist and the album title in 《》, and the tap below uses
        // the same text.
        assertTrue("albums", app.waitFor(() -> ScreensApp.texts(albums).contains("Lina Park《Open Highway》")));
        app.tapRow(albums, "Lina Park《Open Highway》");
        assertTrue(app.page() instanceof AlbumMusicFragment);
        collect(app, app.page().getView().findViewById(R.id.iv_collect), "collected");
        app.back();

        app.tap(R.id.fra_item_recomment);
        app.tab(HomeRecommendFragment.class).getView().findViewById(R.id.rl_favorite).performClick();
        app.idle();
        Fragment page = app.page();
        // The album grid with the arguments the collection page gives its tabs.
        String title = app.activity().getString(R.string.album);
        // The title and a source type (rooted at the collection page's own source type, with the
        // title appended) are built as the page builds them; `key_musiclist_type` 16 selects the
        // collection list.
        Bundle args = BaseFragment.buildArguments(title,
                SourceType.makeSourceTypeWithRoot(((BaseFragment) page).getPageSourceType()).appendChild(title));
        args.putInt("key_musiclist_type", 16);
        AlbumListFragment2 grid = new AlbumListFragment2();
        grid.setArguments(args);
        // `commitNow` runs the add synchronously, so `grid.getView()` on the next line already has
        // its RecyclerView.
        page.getChildFragmentManager().beginTransaction().add(grid, "collected albums").commitNow();
        AlbumAdapter adapter = (AlbumAdapter) ((RecyclerView) grid.getView().findViewById(R.id.recycle)).getAdapter();
        // Every adapter position is checked, skipping null items, for an album named Open Highway;
        // the condition stays false until the data arrives.
        assertTrue("the collected album", app.waitFor(() -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i) != null && "Open Highway".equals(adapter.getItem(i).getName())) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void collectedAlbumsOfflineShowTheNetworkError() throws Exception {
        // Each offline test uses its own uid, like the online tests.
        ScreensApp app = openCollectionOffline(52003);
        assertTrue(showsInTab(app, app.page().getView(), app.activity().getString(R.string.album), "网络错误"));
    }

    @Test
    public void collectedSongListsOfflineShowTheNetworkError() throws Exception {
        ScreensApp app = openCollectionOffline(52004);
        assertTrue(showsInTab(app, app.page().getView(), app.activity().getString(R.string.songlist), "网络错误"));
    }

    /** A signed-in user's collection page, opened once the device has left the network. */
    private static ScreensApp openCollectionOffline(int uid) throws Exception {
        ScreensApp app = signedIn(uid);
        ConnectivityManager cm = (ConnectivityManager) app.activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadowed ConnectivityManager report no connection, and
        // `NetworkStateUtil` is refreshed from it before the page opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkStateUtil.updateNetworkInfo(app.activity());
        app.tap(R.id.fra_item_recomment);
        app.tab(HomeRecommendFragment.class).getView().findViewById(R.id.rl_favorite).performClick();
        app.idle();
        assertTrue("collection page: " + app.page(), app.page() instanceof MyCollectionFragment);
        return app;
    }

    /** A new account, signed in, with the app started. */
    static ScreensApp signedIn(int uid) throws Exception {
        ScreensApp app = new ScreensApp();
        // The account is added under the given uid before logging in; these tests always pass the
        // same name and password with different uids.
        AccountEndpoints.addAccount("driver", "secret", uid);
        UserInfoHelper.login("driver", "secret");
        // The login is awaited through `isLoggedIn` rather than assumed to be done right after the
        // call.
        assertTrue("signed in", app.waitFor(UserInfoHelper::isLoggedIn));
        return app;
    }

    /** Taps a page's collect (or follow) button, which reads 收藏 before and R.string.collected after. */
    static void collect(ScreensApp app, TextView button, String what) {
        String collected = app.activity().getString(R.string.collected);
        // This first wait proves the button starts uncollected; a failure reports "not " + what,
        // for example "not followed".
        assertTrue("not " + what, app.waitFor(() -> "收藏".contentEquals(button.getText())));
        button.performClick();
        // Only the text change to `R.string.collected` shows that the click took effect.
        assertTrue(what, app.waitFor(() -> collected.contentEquals(button.getText())));
    }

    /** Taps the collection page's tab whose title starts with the label; its page shows the text. */
    static boolean showsInTab(ScreensApp app, View page, String label, String text) {
        ViewGroup tabs = page.findViewById(R.id.indicator);
        View tab = find(tabs, label);
        // The matching title TextView may not be clickable itself, so the loop climbs its parents
        // until it reaches the clickable tab.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        ViewPager pager = page.findViewById(R.id.viewpager);
        return app.waitFor(() -> {
            // The pager's current index is used as a position in the child fragment list, so the
            // check assumes those fragments are listed in tab order.
            View shown = app.page().getChildFragmentManager().getFragments().get(pager.getCurrentItem()).getView();
            // `shown` is null until the tab's fragment has created its view; the wait simply polls
            // again.
            return shown != null && ScreensApp.texts(shown).contains(text);
        });
    }

    /** The artist's own follow button (the song list inside the page has a collect button too). */
    private static TextView headerCollect(View page) {
        ViewGroup content = page.findViewById(R.id.ll_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only direct children of `ll_content` are checked, so an `iv_collect` nested deeper
            // inside the page is never returned.
            if (content.getChildAt(i).getId() == R.id.iv_collect) {
                return (TextView) content.getChildAt(i);
            }
        }
        // The AssertionError ends the test with a clear message when the page has no header
        // button.
        throw new AssertionError("no follow button");
    }

    /** The first text under the view that starts with the label (a tab's title adds its count). */
    private static TextView find(View root, String label) {
        // A prefix match, so a title whose text continues past the label after a count is added
        // still matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(label)) {
            return (TextView) root;
        }
        // The loop condition tests for a ViewGroup on each pass, so leaf views skip it; the search
        // is depth-first and the first match in child order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        // Null means nothing under this view starts with the label.
        return null;
    }
}
