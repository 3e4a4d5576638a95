package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.unkeep.vip.web.KwJavaScriptInterfaceEx;

/**
 * From the app's start, the pay page's script plays a song by its id (an outside caller's play):
 * the song's details come from the service by id, and the player plays it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayPageSongPlayTest extends StandInTestBase {
    private ScreensApp app;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
    }

    @Test
    public void thePayPagesScriptPlaysASongById() {
        // The free mode's entry opens the pay page, whose script asks for song 1005 to play.
        app.activity().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        app.idle();
        app.tap(R.id.rl_free_mode_close);
        assertTrue("pay page", app.host.front() instanceof TranslucentWebPayActivity);
        TranslucentWebPayActivity page = (TranslucentWebPayActivity) app.host.front();
        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) shadowOf((WebView) page.webView.getView())
                .getJavascriptInterface("KuwoInterface");
        bridge.jsCallNative("{\"action\":\"song_play\",\"id\":1005,\"payload\":1}");
        assertTrue("plays 1005", app.waitFor(() -> {
            Music m = ServiceLocator.getPlayController().getCurrentMusic();
            return m != null && m.rid == 1005;
        }));
        Music m = ServiceLocator.getPlayController().getCurrentMusic();
        assertEquals("Road Song", m.name);
        assertEquals("Milo Grant", m.artist);
        assertEquals(303, m.albumId);
    }
}
