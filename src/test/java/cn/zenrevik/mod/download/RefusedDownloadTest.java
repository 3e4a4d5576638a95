/*
 * Drives the app's screens from start: tap search, type a query, fire the keyboard's search
 * action, wait for the result fragment, take the songs page from the result pager, find the row by
 * title and tap its download button. The latest dialog is then read through ShadowDialog and its
 * message compared with the VIP-download string resource, and the download module's task list must
 * be empty.
 */
package cn.zenrevik.mod.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchResultFragment;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * From the app's start: a VIP song's download button in the search results, tapped by an account
 * that isn't VIP, is refused with the dialog that says so; nothing is queued.
 */
@RunWith(RobolectricTestRunner.class)
public class RefusedDownloadTest extends StandInTestBase {
    private ScreensApp app;

    @Test
    public void aVipSongsDownloadSaysItNeedsVip() throws Exception {
        app = new ScreensApp();
        app.tap(R.id.iv_search);
        assertTrue(app.waitFor(() -> app.page() instanceof SearchFragment));
        Fragment search = app.page();
        EditText box = search.getView().findViewById(R.id.edit_search);
        box.setText("harbour");
        // The search starts from the editor action, as the keyboard's search key sends it, not
        // from a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(app.waitFor(() -> search.getChildFragmentManager().findFragmentById(R.id.fragment_content) instanceof SearchResultFragment));
        // Page 0 of the result pager's adapter is taken as the songs page; the wait below holds
        // until it has a view with a row titled "Harbour Lights".
        Fragment songs = ((FragmentPagerAdapter) ((androidx.viewpager.widget.ViewPager) search.getChildFragmentManager()
                .findFragmentById(R.id.fragment_content).getView().findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        assertTrue(app.waitFor(() -> songs.getView() != null && ScreensApp.row(songs.getView(), "Harbour Lights") != null));

        View row = ScreensApp.row(songs.getView(), "Harbour Lights");
        row.findViewById(R.id.iv_download).performClick();
        // Only an android.app.AlertDialog that is showing passes this wait.
        assertTrue("the refusal shows", app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // The message is compared with the string resource, so the check follows the resource's
        // text.
        assertEquals(app.activity().getString(R.string.dialog_vip_open_down_music_tips),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // An empty task list shows the refusal came before anything was queued.
        assertTrue("nothing queued", ServiceLocator.getDownloadModule().getTaskList().isEmpty());
    }
}
