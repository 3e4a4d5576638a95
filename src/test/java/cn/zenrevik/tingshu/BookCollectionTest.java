/*
 * Signs a user in, opens a book from the radio tab and subscribes to it on its page, then finds it
 * in the collection's books list. It then unsubscribes from the book's page opened from that list
 * and checks that, after Back, the list drops the book and shows its empty text.
 * toggleSubscription taps the collect icon and polls SubscribeManager until it reports the
 * expected status. tapText and shown locate visible text by a depth-first search in find. The
 * steps depend on order, because each one starts from the page the previous step left on top.
 */
package cn.zenrevik.tingshu;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicInteger;

import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeManager;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.fragment.BookListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import standin.AccountEndpoints;

/**
 * A subscribed book shows under the collection's books; unsubscribed from its page, it
 * is gone from them on Back, which then say there is nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BookCollectionTest extends StandInTestBase {
    /**
     * Kept as a field so toggleSubscription can reach it; the test assigns it before calling any
     * helper.
     */
    private ScreensApp app;

    @Test
    public void anUnsubscribedBookLeavesTheCollection() throws Exception {
        app = new ScreensApp();
        // Registers the account with AccountEndpoints before logging in with the same name and
        // password.
        AccountEndpoints.addAccount("keeper", "secret", 31002);
        UserInfoHelper.login("keeper", "secret");
        // Subscribing needs a signed-in user, so the test waits for the sign-in to complete before
        // it goes near the book's page.
        assertTrue("signed in", app.waitFor(UserInfoHelper::isLoggedIn));
        app.tap(R.id.fra_item_radio);
        View tab = app.tab(HomeRadioFragment.class).getView();
        // The tab's rows arrive later, so the test waits for the title to appear before it looks
        // up the row to click.
        assertTrue(app.waitFor(() -> ScreensApp.texts(tab).contains("The Long Harbour")));
        ScreensApp.row(tab, "The Long Harbour").performClick();
        // 2 is the status checkSubscribed reports once the book is subscribed; the later call
        // expects 1 after unsubscribing.
        toggleSubscription(2);

        app.back();
        // The home tab's "my collection" card.
        app.tap(R.id.fra_item_recomment);
        // The card sits on the home tab, so it is looked up from the activity rather than from a
        // fragment.
        View card = app.activity().findViewById(R.id.rl_favorite);
        // performClick also fires on hidden views, so the card must be checked as shown for the
        // tap to mean anything.
        assertTrue(card.isShown());
        card.performClick();
        // Lets the navigation triggered by the click run before page() is read.
        app.idle();
        assertTrue(app.page() instanceof MyCollectionFragment);
        Fragment collection = app.page();
        tapText(collection.getView(), "有声书");
        // The books list is a child fragment of the collection page; get() throws if no
        // BookListFragment is present.
        View books = collection.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookListFragment).findFirst().get().getView();
        // shown returns null until a visible row carries the title, so the wait ends only once the
        // book is listed.
        assertTrue("the collection's books list it", app.waitFor(() -> shown(books, "The Long Harbour") != null));

        ScreensApp.row(books, "The Long Harbour").performClick();
        toggleSubscription(1);
        app.back();
        assertTrue(app.page() instanceof MyCollectionFragment);
        // The list is looked up again instead of reusing books, so the check reads whatever view
        // the collection shows after Back.
        View booksAgain = app.page().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookListFragment).findFirst().get().getView();
        // Both conditions must hold: the title is gone and the empty-state text is visible.
        boolean empty = app.waitFor(() -> shown(booksAgain, "The Long Harbour") == null && shown(booksAgain, "没有数据") != null);
        assertTrue("the books are empty after Back: " + ScreensApp.texts(booksAgain), empty);
    }

    /** On the book's page, taps its collect icon once the status is known; waits for the new status. */
    private void toggleSubscription(int expected) {
        // Waiting ensures the previous tap has actually opened the book's page before its views
        // are read.
        assertTrue("the book's page", app.waitFor(() -> app.page() instanceof TingShuAlbumDetailFragment));
        ImageView collect = app.page().getView().findViewById(R.id.iv_collect);
        // The icon is drawn once the book's status has come.
        assertTrue(app.waitFor(() -> collect.getDrawable() != null && collect.isShown()));
        collect.performClick();
        // The callback writes into this holder because a lambda cannot assign a local; it starts
        // at 0, which matches neither 1 nor 2.
        AtomicInteger status = new AtomicInteger();
        assertTrue("status " + expected, app.waitFor(() -> {
            // The status is queried again on every poll, because a single query could return the
            // status from before the tap.
            SubscribeManager.getInstance().checkSubscribed(9001, status::set);
            return status.get() == expected;
        }));
    }

    /** Taps the text shown under root, where it or the row holding it takes taps. */
    private void tapText(View root, String text) {
        View v = shown(root, text);
        // Climbs from the matching text to the nearest clickable ancestor and stops at root, so
        // the tap stays inside the given subtree.
        while (!v.isClickable() && v != root) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.idle();
    }

    /** The text view under root that shows text, or null. */
    private static View shown(View root, String text) {
        ScreensApp.texts(root);
        return find(root, text);
    }

    private static View find(View root, String text) {
        // A view matches only if it is a visible TextView whose text is exactly equal; a hidden
        // copy of the text is skipped.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // For a view that is not a ViewGroup the condition fails at once, so the loop does nothing
        // and the method falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
