/*
 * Opens search from the app's start, submits "lina" with the keyboard's search action, and waits
 * for the results page to show the 歌手：Lina Park hit.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * A search from the app's start shows the service's straight hits above the songs: an artist
 * whose name holds the word, with its song count.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchDirectJobTest extends StandInTestBase {
    private ScreensApp app;

    @Test
    public void searchShowsTheMatchingArtistAsAStraightHit() throws Exception {
        app = new ScreensApp();
        app.tap(R.id.iv_search);
        assertTrue(app.waitFor(() -> app.page() instanceof SearchFragment));
        EditText box = app.page().getView().findViewById(R.id.edit_search);
        box.setText("lina");
        // Setting the text alone does not search; sending `IME_ACTION_SEARCH` to the box is what
        // submits the word.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // On a timeout, the message lists every text on the page, showing which hits did come
        // back.
        assertTrue("hits: " + ScreensApp.texts(app.page().getView()), app.waitFor(() ->
                ScreensApp.texts(app.page().getView()).contains("歌手：Lina Park")));
    }
}
