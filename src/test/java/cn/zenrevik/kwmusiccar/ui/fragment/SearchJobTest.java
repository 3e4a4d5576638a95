package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.LabelsView;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * Search from the app's start: the top bar opens the search page, which shows the
 * stand-in's hot words; typing shows suggestions; a search shows its results in each result tab
 * (songs, MV, artists, albums, playlists, books), the songs still after the last tab, the books
 * tab says 没有数据 when no book matches, a found
 * album opens with its songs, and the query goes into the history; clearing the history empties
 * it. Typed commands are handled and are no searches.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchJobTest extends StandInTestBase {
    private ScreensApp app;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
        app.tap(R.id.iv_search);
        assertTrue("search page opened", app.waitFor(() -> app.page() instanceof SearchFragment));
    }

    /** Types the word and sends it: the results page, once it comes. */
    private View results(SearchFragment search, String word) {
        EditText box = search.getView().findViewById(R.id.edit_search);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(app.waitFor(() -> search.getChildFragmentManager().findFragmentById(R.id.fragment_content) instanceof SearchResultFragment));
        return search.getChildFragmentManager().findFragmentById(R.id.fragment_content).getView();
    }

    @Test
    public void searchShowsHotWordsSuggestionsAndResults() {
        SearchFragment search = (SearchFragment) app.page();
        LabelsView hotWords = search.getView().findViewById(R.id.rv_hotwords);
        assertTrue(app.waitFor(() -> hotWords.getLabels() != null && hotWords.getLabels().contains("road")));

        EditText box = search.getView().findViewById(R.id.edit_search);
        box.setText("mor");
        assertTrue("suggestions", app.waitFor(() -> ScreensApp.texts(search.getView().findViewById(R.id.recycle_association)).contains("morning")));

        // Each result tab shows the stand-in's results of its kind for the query; the query goes into the history.
        ViewPager tabs = results(search, "a").findViewById(R.id.viewpager);
        assertTrue(ServiceLocator.getStatModule().getHistory().contains("a"));
        java.util.Map<Class<?>, String> shown = java.util.Map.of(SearchMusicResultFragment.class, "Harbour Lights",
                VideoListFragment.class, "Coastal Wind", ArtistListFragment3.class, "The Harbour Band",
                AlbumListFragment2.class, "Blue Shore", SearchSongListResultFragment.class, "Road Trip",
                SearchBookFragment.class, "The Long Harbour");
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            tabs.setCurrentItem(i);
            Fragment tab = ((androidx.fragment.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(i);
            assertTrue(tab.getClass().getSimpleName(), app.waitFor(() -> tab.getView() != null && ScreensApp.texts(tab.getView()).contains(shown.get(tab.getClass()))));
            // Only songs with an MV are MVs: "a" finds Harbour Lights too, which has none.
            assertFalse("an MV tab row without an MV", tab instanceof VideoListFragment && ScreensApp.texts(tab.getView()).contains("Harbour Lights"));
        }
        // An album of its tab (alive beside the last tab) opens the album's page with its songs.
        ScreensApp.row(((androidx.fragment.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(tabs.getAdapter().getCount() - 3).getView(), "Milestones").performClick();
        app.idle();
        assertTrue(app.page() instanceof AlbumMusicFragment);
        assertTrue("the album's songs", app.waitFor(() -> ScreensApp.texts(app.page().getView()).containsAll(java.util.Arrays.asList("Road Song", "Quiet Morning"))));
    }

    @Test
    public void searchSentAtOnceLeavesItsResultTabsInSight() {
        // A search sent before the typed word's suggestions arrive: no late reply covers the results.
        SearchFragment search = (SearchFragment) app.page();
        View results = results(search, "harbour");
        app.idle();
        assertFalse("suggestions over the results", search.getView().findViewById(R.id.ll_search_association).isShown());
        assertTrue("the result tabs", results.findViewById(R.id.indicator).isShown());
        java.util.ArrayList<View> mv = new java.util.ArrayList<>();
        results.findViewById(R.id.indicator).findViewsWithText(mv, "MV", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(mv.get(0).isShown() && mv.get(0).getHeight() > 0);
        mv.get(0).performClick();
        app.idle();
        assertEquals(1, ((ViewPager) results.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void songsTabShowsItsSongsAfterTheLastTab() {
        // Search, then the last tab and back to 单曲: the songs loaded at first still show.
        ViewPager tabs = results((SearchFragment) app.page(), "harbour").findViewById(R.id.viewpager);
        Fragment songs = ((androidx.fragment.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        assertTrue("the songs", app.waitFor(() -> ScreensApp.texts(songs.getView()).contains("Harbour Lights")));
        // Straight to each tab, as a settled swipe leaves the pager (no frames run its slide here).
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        app.idle();
        tabs.setCurrentItem(0, false);
        app.idle();
        assertTrue("the songs after the last tab", ScreensApp.texts(songs.getView()).contains("Harbour Lights"));
    }

    @Test
    public void booksTabSaysNoDataWhenNoBookMatches() {
        // "morning" finds a song but no book: the 听书 tab says so, as the other tabs do.
        ViewPager tabs = results((SearchFragment) app.page(), "morning").findViewById(R.id.viewpager);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        Fragment books = ((androidx.fragment.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(tabs.getAdapter().getCount() - 1);
        assertTrue(books instanceof SearchBookFragment);
        assertTrue("没有数据", app.waitFor(() -> books.getView() != null && ScreensApp.texts(books.getView()).contains("没有数据")));
    }

    @Test
    public void searchTypedFastLeavesNoEarlierSuggestionsOverItsResults() {
        // Each keystroke asks for suggestions; the search drops every reply still to come, not
        // only the last word's, so "mor"'s suggestions don't come back over the results.
        SearchFragment search = (SearchFragment) app.page();
        EditText box = search.getView().findViewById(R.id.edit_search);
        box.setText("mor");
        box.setText("harbour");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(app.waitFor(() -> search.getChildFragmentManager().findFragmentById(R.id.fragment_content) instanceof SearchResultFragment
                && ScreensApp.texts(search.getChildFragmentManager().findFragmentById(R.id.fragment_content).getView()).contains("Harbour Lights")));
        assertFalse("suggestions over the results", app.waitFor(() -> search.getView().findViewById(R.id.ll_search_association).isShown()));
    }

    @Test
    public void suggestionsDroppedWhileTypingEndQuietly() {
        // Each letter drops the suggestion request of the word before, wherever it is on its way
        // (the pauses between letters vary): a dropped request ends as cancelled, with no crash.
        SearchFragment search = (SearchFragment) app.page();
        EditText box = search.getView().findViewById(R.id.edit_search);
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            box.setText(word.append((char) ('a' + i % 26)));
            java.util.concurrent.locks.LockSupport.parkNanos(i * 37 % 3000 * 1000L);
        }
        app.idle();
        assertFalse(app.host.log().toString(), app.host.log().toString().contains("crash"));
    }

    @Test
    public void clearingTheBoxAfterBackLeavesTheHotWordsShown() {
        // Back from the results shows the hot words again, the word still in the box; its 清除 keeps them shown.
        SearchFragment search = (SearchFragment) app.page();
        results(search, "harbour");
        search.getView().findViewById(R.id.tv_icon_back).performClick();
        app.idle();
        search.getView().findViewById(R.id.img_close).performClick();
        app.idle();
        assertTrue("hot words after 清除", search.getView().findViewById(R.id.rv_hotwords).isShown());
    }

    @Test
    public void clearRemovesTheWholeHistory() {
        SearchFragment search = (SearchFragment) app.page();
        EditText box = search.getView().findViewById(R.id.edit_search);
        for (String word : new String[]{"road", "harbour", "morning"}) {
            box.setText(word);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            app.idle();
        }
        assertTrue(ServiceLocator.getStatModule().getHistory().containsAll(java.util.Arrays.asList("road", "harbour", "morning")));
        search.getView().findViewById(R.id.img_clearhistory).performClick();
        app.idle();
        List<String> history = ServiceLocator.getStatModule().getHistory();
        assertTrue("history left: " + history, history == null || history.isEmpty());
        LabelsView labels = search.getView().findViewById(R.id.rv_search_history);
        assertTrue(labels.getLabels() == null || labels.getLabels().isEmpty());
    }

    @Test
    public void typedCommandIsNoSearch() {
        SearchFragment search = (SearchFragment) app.page();
        boolean before = ConfigStore.getBoolean("appconfig", "key_is_screen_switch", true);
        EditText box = search.getView().findViewById(R.id.edit_search);
        box.setText("###shuping");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.idle();
        assertEquals(!before, ConfigStore.getBoolean("appconfig", "key_is_screen_switch", true));
        List<String> history = ServiceLocator.getStatModule().getHistory();
        assertFalse(history != null && history.contains("###shuping"));
        assertEquals(null, search.getChildFragmentManager().findFragmentById(R.id.fragment_content));
    }

    @Test
    public void doneKeyClosesTheKeyboardWithoutSearching() {
        // The keyboard's Done sends its action with no key event: no search, and no crash.
        SearchFragment search = (SearchFragment) app.page();
        EditText box = search.getView().findViewById(R.id.edit_search);
        box.setText("night drive");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.idle();
        List<String> history = ServiceLocator.getStatModule().getHistory();
        assertFalse(history != null && history.contains("night drive"));
        assertEquals(null, search.getChildFragmentManager().findFragmentById(R.id.fragment_content));
    }
}
