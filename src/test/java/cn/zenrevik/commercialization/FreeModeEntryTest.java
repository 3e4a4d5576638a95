package cn.zenrevik.commercialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * From a fresh start: the service's pay switches, which come after the main page is built, turn
 * the free mode's entry on in its top bar, and the entry opens the free mode's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FreeModeEntryTest extends StandInTestBase {

    @Test
    public void theEntryShowsOnceTheSwitchesComeAndOpensTheFreeModePage() throws Exception {
        ScreensApp app = new ScreensApp();
        View entry = app.activity().findViewById(R.id.layout_free_mode);
        assertTrue("entry shown", app.waitFor(() -> entry.getVisibility() == View.VISIBLE));
        app.tap(R.id.rl_free_mode_close);
        assertTrue("free mode page", app.waitFor(() -> app.host.front() instanceof TranslucentWebPayActivity));
        assertEquals("free_mode", app.host.front().getIntent().getStringExtra("pay_vip_type"));
    }
}
