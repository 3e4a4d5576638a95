/*
 * Launches the app through an AndroidHost in setUp and waits for MainActivity, then drives the
 * audiobook pages with the NavController and real taps. await polls each condition while host.run
 * advances the app. Most tests start from openBookFromClassifyPage, which opens the first book
 * from the classify page and waits for its chapter tab to fill. playFromList builds on that route
 * by registering chapter lengths with ShadowMediaPlayer before tapping a chapter row. find, list
 * and count return null or zero for pages and views that are missing, so they can be polled before
 * those pages exist. tearDown signs out, because the account's state lives in singletons that
 * outlast a test.
 */
package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.manager.ManagerHub;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayController;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeManager;
import cn.zenrevik.kwmusiccar.ui.fragment.BookListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DownloadedBookFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchBookFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchResultFragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccar.ui.adapter.RecentAdapter;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.mgr.playcontrol.BookPlayController;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import prefs.SkipAdTimeStore;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.shadows.ShadowAlertDialog;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.tingshu.adapter.SearchAlbumAdapter;
import cn.zenrevik.tingshu.adapter.TsRankingAdapter;
import standin.AccountEndpoints;
import cn.zenrevik.tingshu.fragment.ChapterListFragment;
import cn.zenrevik.tingshu.fragment.SearchAlbumResultFragment;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.tingshu.fragment.TSClassifyFragment;
import cn.zenrevik.tingshu.fragment.TSRankFragment;
import cn.zenrevik.tingshu.fragment.TsRankingFragment;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import cn.zenrevik.tingshu.fragment.TingShuClassifyFragment;

/**
 * The audiobook jobs from the app's start (KwApp, WelcomeActivity, MainActivity), through its
 * pages, answered by the stand-in server: a classify page's book opens its page with its chapters
 * and similar books, and an empty next page keeps its books shown; search and the rank entry reach
 * books; a free chapter tapped in the list plays with progress, and the now-playing page sets speed
 * and skip times; a played chapter shows under recent books; a downloaded one under the downloaded
 * books, a VIP one's download is refused with the reason; subscribing needs a sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BookScreensTest extends StandInTestBase {
    private AndroidHost host;
    private NavController nav;

    @Before
    public void setUp() throws Exception {
        // Every test gets a new host and a new launch from setUp.
        host = new AndroidHost();
        host.launch();
        assertTrue("the app reaches its main page", await(() -> host.front() instanceof MainActivity));
        // The nav host lives in MainActivity, so this lookup needs the wait above to have brought
        // MainActivity to the front.
        nav = Navigation.findNavController(host.front(), R.id.nav_host_fragment);
    }

    @After
    public void tearDown() {
        // The account's state lives in the app's singletons, which outlast one test.
        if (UserInfoHelper.isLoggedIn()) {
            UserInfoHelper.logout();
            await(() -> !UserInfoHelper.isLoggedIn());
        }
    }

    /** Lets the app and the host work until the condition holds, for at most 15 s. */
    private boolean await(BooleanSupplier condition) {
        // The deadline is wall-clock time, while each step advances the host by 100 ms. The
        // condition is checked only after a step, so even a condition that is already true costs
        // one step. On timeout the method returns false and the caller's assert fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            host.run(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static RecyclerView list(Fragment page, int id) {
        // Returns null while the page or its view is missing, so polls can call it before the
        // fragment is created.
        return page == null || page.getView() == null ? null : page.getView().findViewById(id);
    }

    private static int count(RecyclerView list) {
        // A missing list or adapter counts as 0, which keeps the "> 0" polls waiting.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void aSearchedBookOpensFromTheBooksTab() {
        host.front().findViewById(R.id.iv_search).performClick();
        assertTrue(await(() -> NavControllerUtils.getTopFragment() instanceof SearchFragment));
        Fragment search = NavControllerUtils.getTopFragment();
        EditText box = search.getView().findViewById(R.id.edit_search);
        box.setText("harbour");
        // Fires the editor's search action directly, along the same path as the keyboard's search
        // key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("the results show", await(() ->
                search.getChildFragmentManager().findFragmentById(R.id.fragment_content) instanceof SearchResultFragment));
        Fragment results = search.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        ViewPager tabs = results.getView().findViewById(R.id.viewpager);
        // The books tab is the last one.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        // The reference lets the polling lambda hand the fragment it found back to the test body.
        AtomicReference<Fragment> booksTab = new AtomicReference<>();
        assertTrue(await(() -> {
            // find is retried on every poll, because the tab's fragment may not exist right after
            // setCurrentItem.
            booksTab.set(find(results, SearchBookFragment.class));
            return booksTab.get() != null;
        }));
        assertTrue("the books tab lists the book", await(() -> count(list(booksTab.get(), R.id.recycle)) > 0));
        // The first search result for "harbour" must be book 9001, the book that the other tests
        // open.
        assertEquals(9001, ((TsRankingAdapter) list(booksTab.get(), R.id.recycle).getAdapter()).getItem(0).mBookId);

        // viewId 0 makes tap click the whole row rather than a child view.
        tap(list(booksTab.get(), R.id.recycle), 0, 0);
        assertTrue("the book's page opens", await(() -> NavControllerUtils.getTopFragment() instanceof TingShuAlbumDetailFragment));
    }

    @Test
    public void theBooksRankEntryOpensItsRanking() {
        openBookFromClassifyPage();
        View rank = NavControllerUtils.getTopFragment().getView().findViewById(R.id.rl_rank);
        // Visibility is asserted first because performClick would also fire on a hidden view.
        assertEquals("the book's rank shows", View.VISIBLE, rank.getVisibility());
        rank.performClick();
        assertTrue(await(() -> NavControllerUtils.getTopFragment() instanceof TSRankFragment));
        Fragment ranking = NavControllerUtils.getTopFragment();
        AtomicReference<Fragment> list = new AtomicReference<>();
        assertTrue("the ranking's first list shows its books", await(() -> {
            // The ranking's list fragment sits inside the ranking page, so it is searched for
            // again on each poll until its rows exist.
            list.set(find(ranking, TsRankingFragment.class));
            return count(list(list.get(), R.id.recycle)) > 0;
        }));
        TsRankingAdapter books = (TsRankingAdapter) list(list.get(), R.id.recycle).getAdapter();
        // The order is checked as well as the content: 9001 must come first and 9003 second.
        assertEquals(9001, books.getItem(0).mBookId);
        assertEquals(9003, books.getItem(1).mBookId);
    }

    /** Taps the row at position, as a finger would. */
    private void tap(RecyclerView list, int position, int viewId) {
        // Measures and lays the list out at 1280 by 720, the size in the config qualifier. Without
        // a layout pass the RecyclerView has no view holders, and findViewHolderForAdapterPosition
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 720);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", row);
        // A viewId of 0 targets the row itself; any other id targets a child, such as the download
        // button.
        View target = viewId == 0 ? row.itemView : row.itemView.findViewById(viewId);
        // performClick returns true only when a click listener handled the tap, so a row without a
        // listener fails here.
        assertTrue(target.performClick());
        // Gives the click's navigation or playback 300 ms to start before the caller checks its
        // effects.
        host.run(Duration.ofMillis(300));
    }

    /**
     * Opens the book categories page and, from the books of its first category's first
     * sub-classify, the first book's page.
     */
    private ChapterListFragment openBookFromClassifyPage() {
        // Opens the categories page directly through the NavController, with arguments built by
        // BaseFragment.buildArguments.
        nav.navigate(R.id.tingShuClassifyFragment, BaseFragment.buildArguments("听书", null));
        assertTrue(await(() -> NavControllerUtils.getTopFragment() instanceof TSClassifyFragment));
        AtomicReference<Fragment> classify = new AtomicReference<>();
        assertTrue("the classify page shows its books", await(() -> {
            // The list of books is a TingShuClassifyFragment nested inside the TSClassifyFragment
            // page, so the search goes down from the top fragment.
            classify.set(find(NavControllerUtils.getTopFragment(), TingShuClassifyFragment.class));
            return count(list(classify.get(), R.id.recycle)) > 0;
        }));

        tap(list(classify.get(), R.id.recycle), 0, 0);
        assertTrue("the book's page opens", await(() -> NavControllerUtils.getTopFragment() instanceof TingShuAlbumDetailFragment));
        Fragment detail = NavControllerUtils.getTopFragment();
        ViewPager pager = detail.getView().findViewById(R.id.viewpager);
        // The chapter fragments exist only once the pager has an adapter, so this wait comes
        // before the search for them.
        assertTrue("its tabs are built", await(() -> pager.getAdapter() != null));
        AtomicReference<ChapterListFragment> chapters = new AtomicReference<>();
        assertTrue("the chapter tab shows chapters", await(() -> {
            // Only the detail page's direct children are scanned; the chapter tab counts as ready
            // once its recycle_view has rows.
            for (Fragment f : detail.getChildFragmentManager().getFragments()) {
                if (f instanceof ChapterListFragment && count(list(f, R.id.recycle_view)) > 0) {
                    chapters.set((ChapterListFragment) f);
                    return true;
                }
            }
            return false;
        }));
        // The chapter tab is returned so callers can tap its rows or read the chapters it shows.
        return chapters.get();
    }

    @Test
    public void anEmptyPageAfterTheClassifyBooksKeepsThemShown() {
        nav.navigate(R.id.tingShuClassifyFragment, BaseFragment.buildArguments("听书", null));
        AtomicReference<Fragment> classify = new AtomicReference<>();
        assertTrue(await(() -> {
            classify.set(find(NavControllerUtils.getTopFragment(), TingShuClassifyFragment.class));
            return count(list(classify.get(), R.id.recycle)) > 0;
        }));
        // The count is recorded before the empty page arrives so it can be compared afterwards.
        int shown = count(list(classify.get(), R.id.recycle));
        // The next page, as the server answers it when the books run out at a page's end.
        ((TingShuClassifyFragment) classify.get()).onBookList(new ArrayList<>());
        assertEquals(View.GONE, classify.get().getView().findViewById(R.id.layout_state).getVisibility());
        assertEquals(shown, count(list(classify.get(), R.id.recycle)));
    }

    @Test
    public void aBookFromTheClassifyPageShowsItsChaptersAndSimilarBooks() {
        ChapterListFragment chapters = openBookFromClassifyPage();
        // The book has 3 chapters: 90011, 90012 and 90013.
        assertEquals(3, count(list(chapters, R.id.recycle_view)));

        Fragment detail = NavControllerUtils.getTopFragment();
        ((ViewPager) detail.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        AtomicReference<Fragment> similar = new AtomicReference<>();
        assertTrue("the similar tab shows books", await(() -> {
            similar.set(find(detail, SearchAlbumResultFragment.class));
            return count(list(similar.get(), R.id.recycle_view)) > 0;
        }));
        SearchAlbumAdapter books = (SearchAlbumAdapter) list(similar.get(), R.id.recycle_view).getAdapter();
        for (int i = 0; i < books.getItemCount(); i++) {
            // Every similar book must differ from 9001, the book whose page is open.
            assertTrue("not the book itself", books.getItem(i).mBookId != 9001);
        }
    }

    @Test
    public void pullingTheSimilarBooksDownRefreshesThemAndEndsTheRefresh() {
        openBookFromClassifyPage();
        Fragment detail = NavControllerUtils.getTopFragment();
        ((ViewPager) detail.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        AtomicReference<Fragment> similar = new AtomicReference<>();
        assertTrue(await(() -> {
            similar.set(find(detail, SearchAlbumResultFragment.class));
            return count(list(similar.get(), R.id.recycle_view)) > 0;
        }));
        int shown = count(list(similar.get(), R.id.recycle_view));
        CommonRefreshLayout refresh = similar.get().getView().findViewById(R.id.refreshLayout);
        // Starts a pull-down refresh from code. The test then waits for isRefreshing to turn false
        // and requires the row count to be unchanged.
        refresh.autoRefresh();
        assertTrue("the refresh ends", await(() -> !refresh.isRefreshing()));
        assertEquals(shown, count(list(similar.get(), R.id.recycle_view)));
    }

    @Test
    public void aFreeChapterTappedInTheListPlaysWithProgress() {
        ChapterListFragment chapters = openBookFromClassifyPage();
        // Position 0 is chapter 90011, whose registered length is 3 s.
        playFromList(chapters, 0);
        PlayController player = ManagerHub.getPlayControlMgr();
        assertEquals(90011, player.getCurChapter().mRid);
        // The playing chapter's name stands out: its colour is not the next row's.
        RecyclerView rows = list(chapters, R.id.recycle_view);
        // Waits until row 1 is bound, then compares its name colour with row 0's; the two must
        // differ while chapter 0 plays.
        assertTrue("the playing chapter stands out", await(() -> rows.findViewHolderForAdapterPosition(1) != null
                && ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_name)).getCurrentTextColor()
                != ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_name)).getCurrentTextColor()));
        // After 1.5 s of playing, the 3 s chapter is still current, and its position must be above
        // zero.
        host.run(Duration.ofMillis(1500));
        assertTrue("progress " + player.getPosition(), player.getPosition() > 0);
    }

    /** Taps the chapter's row and waits until it plays. */
    private void playFromList(ChapterListFragment chapters, int position) {
        // The host knows each chapter file's length, as a device's player would (3 s, the second 60 s).
        for (long id : new long[]{90011, 90012, 90013}) {
            // Registers each chapter's address with ShadowMediaPlayer: 60000 ms for 90012 and 3000
            // ms for the others. The second argument is the preparation delay, here 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cxcnd.musicsvc.example/tingshu/chapter/"
                    + id + ".mp3"), new ShadowMediaPlayer.MediaInfo(id == 90012 ? 60000 : 3000, 0));
        }
        // The lengths are registered before the tap so the player finds them when it is given the
        // chapter's address.
        tap(list(chapters, R.id.recycle_view), position, 0);
        PlayController player = ManagerHub.getPlayControlMgr();
        assertTrue("the free chapter plays, status " + player.getStatus(),
                await(() -> player.getStatus() == PlayProxy.Status.PLAYING));
    }

    @Test
    public void theNowPlayingPageSetsTheSpeedAndSkipsIntroAndOutro() {
        // Position 1 plays chapter 90012, the 60 s one that the skip checks below rely on.
        playFromList(openBookFromClassifyPage(), 1);
        // The play bar's tap.
        TSNowPlayingFragment.navigateToNowPlaying(host.front().findViewById(R.id.nav_host_fragment));
        assertTrue(await(() -> NavControllerUtils.getTopFragment() instanceof TSNowPlayingFragment));
        View page = NavControllerUtils.getTopFragment().getView();

        page.findViewById(R.id.play_times_speed_tv).performClick();
        host.run(Duration.ofMillis(300));
        // Picks the fourth item of the speed dialog, which the next assertions expect to set 1.5.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        host.run(Duration.ofMillis(300));
        assertEquals(1.5f, BookPlayController.getInstance().getSpeed(), 0.001f);
        assertEquals("1.5", ((TextView) page.findViewById(R.id.play_times_speed_tv)).getText().toString());

        page.findViewById(R.id.play_set).performClick();
        host.run(Duration.ofMillis(300));
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        // Matched by prefix, because the option's text may carry more after its label.
        TextView skipIntro = findText(settings.getWindow().getDecorView(), "跳过片头");
        skipIntro.performClick();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofMillis(300));
        // Skip times are stored per book: 5000 ms for book 9001.
        assertEquals(5000, SkipAdTimeStore.getInstance().getSkipStartTime(9001));

        // The chapter played again from the list starts after the intro.
        page.findViewById(R.id.play_pre_iv).performClick();
        PlayController player = ManagerHub.getPlayControlMgr();
        // Previous moves from 90012 to 90011, which sets up the next step to replay 90012 from its
        // start.
        assertTrue(await(() -> player.getCurChapter().mRid == 90011 && player.getStatus() == PlayProxy.Status.PLAYING));
        page.findViewById(R.id.play_next_iv).performClick();
        assertTrue(await(() -> player.getCurChapter().mRid == 90012 && player.getStatus() == PlayProxy.Status.PLAYING));
        // With a 5 s intro skip, the replayed chapter must start at 5000 ms or later.
        assertTrue("starts past the intro: " + player.getPosition(), player.getPosition() >= 5000);

        // Skip outro 5 s: the chapter moved near its end (60 s) moves on at 55 s.
        page.findViewById(R.id.play_set).performClick();
        host.run(Duration.ofMillis(300));
        settings = ShadowAlertDialog.getLatestAlertDialog();
        findText(settings.getWindow().getDecorView(), "跳过片尾").performClick();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(5000, SkipAdTimeStore.getInstance().getSkipEndTime(9001));
        // Seeks to 50 s in the 60 s chapter. With a 5 s outro skip the chapter should end at 55 s,
        // about 5 s later.
        player.seek(50000);
        long from = android.os.SystemClock.uptimeMillis();
        assertTrue(await(() -> player.getCurChapter().mRid == 90013));
        // The 8 s bound covers the 5 s left before the outro plus slack; playing to the real end
        // would take the full 10 s remaining.
        assertTrue("ends at the outro", android.os.SystemClock.uptimeMillis() - from < 8000);
    }

    /** The TextView under root whose text starts with prefix. */
    private static TextView findText(View root, String prefix) {
        // Searches depth-first and returns the first TextView in child order whose text starts
        // with the prefix, or null.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPlayedChapterShowsUnderRecentBooks() {
        playFromList(openBookFromClassifyPage(), 0);
        // One second of play, then a pause, so the recent entry checked below has a position above
        // zero.
        host.run(Duration.ofMillis(1000));
        ManagerHub.getPlayControlMgr().pause();
        host.run(Duration.ofMillis(500));

        // Pops back to mainFragment and keeps it, since inclusive is false, so the recent list
        // opens from the main page.
        nav.popBackStack(R.id.mainFragment, false);
        host.run(Duration.ofMillis(300));
        RecentListFragment.openRecentList(host.front().findViewById(R.id.nav_host_fragment));
        assertTrue(await(() -> NavControllerUtils.getTopFragment() instanceof RecentListFragment));
        Fragment recentPage = NavControllerUtils.getTopFragment();
        ((ViewPager) recentPage.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        AtomicReference<Fragment> recent = new AtomicReference<>();
        assertTrue("the recent books list the book", await(() -> {
            recent.set(find(recentPage, RecentFragment.class));
            return count(list(recent.get(), R.id.recycle_view)) > 0;
        }));
        RecentBean entry = ((RecentAdapter) list(recent.get(), R.id.recycle_view).getAdapter()).getItem(0);
        assertEquals(9001, entry.bookId);
        // The entry records the chapter that played, 90011, and not only the book.
        assertEquals(90011, entry.chapterId);
        assertTrue("the progress is kept: " + entry.progress, entry.progress > 0);
        // The book's chapters are kept as the now-playing list, which the next start reloads.
        assertEquals(3, ManagerHub.getCloudMgr().getRecentChapters().size());

        // Tapping the recent entry must reopen the book's page.
        tap(list(recent.get(), R.id.recycle_view), 0, 0);
        assertTrue("the recent book's page opens",
                await(() -> NavControllerUtils.getTopFragment() instanceof TingShuAlbumDetailFragment));
    }

    @Test
    public void aDownloadedChapterShowsUnderDownloadedBooks() {
        ChapterListFragment chapters = openBookFromClassifyPage();
        // Taps the download button of chapter 90011's row rather than the row itself.
        tap(list(chapters, R.id.recycle_view), 0, R.id.tv_download);
        assertTrue("the chapter downloads", await(() -> ManagerHub.getDownloadMgr().getFinishedTask(90011) != null));

        // The mine page's "download manager" entry, as MineFragment opens it.
        nav.popBackStack(R.id.mainFragment, false);
        host.run(Duration.ofMillis(300));
        // Navigates with mainFragment passed as the last argument, from the main page that the pop
        // above returned to.
        NavControllerUtils.navigateToIdWithArgs(nav, R.id.action_mainFragment_to_downloadFragment,
                BaseFragment.buildArguments("downloads", null), R.id.mainFragment);
        AtomicReference<Fragment> booksPage = new AtomicReference<>();
        assertTrue("the downloaded books page lists the book", await(() -> {
            Fragment page = find(NavControllerUtils.getTopFragment(), DownloadedBookFragment.class);
            booksPage.set(page);
            return page != null && count(list(page, R.id.recycle_view)) > 0;
        }));
        RecyclerView books = list(booksPage.get(), R.id.recycle_view);
        // Exactly one downloaded book is listed, though only one of its chapters was downloaded.
        assertEquals(1, count(books));
        assertEquals(9001, ((cn.zenrevik.kwmusiccar.ui.adapter.DownloadedBookAdapter) books.getAdapter()).getItem(0).mBookId);
    }

    @Test
    public void aVipChaptersDownloadSaysWhyItIsRefused() {
        ChapterListFragment chapters = openBookFromClassifyPage();
        // Row 2 is chapter 90013, the one whose download must be refused.
        tap(list(chapters, R.id.recycle_view), 2, R.id.tv_download);
        // The book is a VIP one, whose pay page this edition can't open (no SVIP pay).
        String why = host.front().getString(R.string.tips_need_buy_alum);
        // The toast's text must equal the string resource exactly.
        assertTrue("the refusal shows", await(() -> why.equals(ShadowToast.getTextOfLatestToast())));
        // The refusal must also leave no download task behind for 90013.
        assertNull("nothing queued", ManagerHub.getDownloadMgr().getTaskById(90013));
    }

    @Test
    public void aSignedInUserSubscribesAndFindsTheBookInTheCollection() {
        // Registers the account with AccountEndpoints before logging in with the same name and
        // password.
        AccountEndpoints.addAccount("reader", "secret", 31001);
        UserInfoHelper.login("reader", "secret");
        assertTrue("signed in", await(UserInfoHelper::isLoggedIn));
        openBookFromClassifyPage();
        Fragment detail = NavControllerUtils.getTopFragment();
        detail.getView().findViewById(R.id.iv_collect).performClick();
        AtomicReference<Integer> status = new AtomicReference<>();
        assertTrue("the book is subscribed", await(() -> {
            SubscribeManager.getInstance().checkSubscribed(9001, status::set);
            // Comparing with Integer.valueOf(2).equals tolerates the null that the holder contains
            // before the callback runs.
            return Integer.valueOf(2).equals(status.get());
        }));

        // The mine page's collection entry, then its books tab.
        nav.popBackStack(R.id.mainFragment, false);
        host.run(Duration.ofMillis(300));
        MyCollectionFragment.navigateToCollection(host.front().findViewById(R.id.nav_host_fragment), null);
        assertTrue(await(() -> NavControllerUtils.getTopFragment() instanceof MyCollectionFragment));
        Fragment collection = NavControllerUtils.getTopFragment();
        ((ViewPager) collection.getView().findViewById(R.id.viewpager)).setCurrentItem(5);
        AtomicReference<Fragment> booksTab = new AtomicReference<>();
        assertTrue("the collection's books tab lists the book", await(() -> {
            booksTab.set(find(collection, BookListFragment.class));
            return count(list(booksTab.get(), R.id.recycle)) > 0;
        }));
        assertEquals(9001, ((TsRankingAdapter) list(booksTab.get(), R.id.recycle).getAdapter()).getItem(0).mBookId);
    }

    @Test
    public void subscribingWhileSignedOutAsksForLogin() {
        openBookFromClassifyPage();
        NavControllerUtils.getTopFragment().getView().findViewById(R.id.iv_collect).performClick();
        // One second is enough for the tap's response to put a dialog up.
        host.run(Duration.ofMillis(1000));
        assertTrue("the login dialog shows", org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        AtomicReference<Integer> status = new AtomicReference<>();
        SubscribeManager.getInstance().checkSubscribed(9001, status::set);
        // The status is read immediately after the call with no wait, so the callback must already
        // have run with -1.
        assertEquals("not signed in", Integer.valueOf(-1), status.get());
    }

    /** The fragment of the given type inside page, at any depth. */
    private static Fragment find(Fragment page, Class<?> type) {
        // A null page yields null, and a page of the requested type is returned as it is.
        if (page == null || type.isInstance(page)) {
            return page;
        }
        // The search stops at fragments that are not added, so their children are not searched.
        if (!page.isAdded()) {
            return null;
        }
        // Searches depth-first and returns the first match in the child manager's order.
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            Fragment found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
