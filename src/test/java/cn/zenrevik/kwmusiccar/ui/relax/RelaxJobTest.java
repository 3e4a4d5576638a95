package cn.zenrevik.kwmusiccar.ui.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;


import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The relax page from the app's start: the top bar's relax entry shows the stand-in's scenes,
 * and a scene opens its page, which plays the scene's sound; its back button returns to the scenes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RelaxJobTest extends StandInTestBase {
    private ScreensApp app;

    @Test
    public void relaxEntryShowsTheScenesAndAScenePlaysItsSound() throws Exception {
        app = new ScreensApp();
        // The device reads 2 s from the stand-in's sound files.
        app.host.setMediaDurations(address -> address.contains("/audio?id=") ? 2000 : -1);
        app.tap(R.id.iv_top_relax);
        assertTrue("page: " + app.page(), app.page() instanceof RelaxFragment);
        // The scenes show as pictures (the item layouts' free label marks a free one).
        RecyclerView list = app.page().getView().findViewById(R.id.rv_relax_scenes);
        assertTrue("scenes", app.waitFor(() -> {
            ScreensApp.texts(list);
            return list.getChildCount() == 2;
        }));

        list.getChildAt(0).performClick();
        app.idle();
        assertTrue("page: " + app.page(), app.page() instanceof RelaxSubFragment);
        assertEquals("Rain", ((SoundSceneInfo) app.page().getArguments().getSerializable("soundSceneInfo")).getName());
        ImageView playPause = app.page().getView().findViewById(R.id.relax_play_pause);
        assertTrue("plays", app.waitFor(() -> playPause.getDrawable() != null
                && shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.btn_pause));

        // Back shows its word and returns to the scenes.
        TextView back = app.page().getView().findViewById(R.id.tv_icon_back);
        assertEquals(app.activity().getString(R.string.top_back), back.getText().toString());
        back.performClick();
        app.idle();
        assertTrue("page: " + app.page(), app.page() instanceof RelaxFragment);
        RecyclerView again = app.page().getView().findViewById(R.id.rv_relax_scenes);
        assertTrue("scenes after back", app.waitFor(() -> {
            ScreensApp.texts(again);
            return again.getChildCount() == 2;
        }));
    }

    @Test
    public void aFocusLossAndGainKeepsTheUsersPause() throws Exception {
        app = new ScreensApp();
        app.host.setMediaDurations(address -> address.contains("/audio?id=") ? 2000 : -1);
        app.tap(R.id.iv_top_relax);
        RecyclerView list = app.page().getView().findViewById(R.id.rv_relax_scenes);
        assertTrue("scenes", app.waitFor(() -> {
            ScreensApp.texts(list);
            return list.getChildCount() == 2;
        }));
        list.getChildAt(0).performClick();
        app.idle();
        RelaxSubFragment scene = (RelaxSubFragment) app.page();
        ImageView playPause = scene.getView().findViewById(R.id.relax_play_pause);
        assertTrue("plays", app.waitFor(() -> shows(playPause, R.drawable.btn_pause)));
        playPause.performClick();
        assertTrue("paused", app.waitFor(() -> shows(playPause, R.drawable.btn_play)));

        // Another app takes the audio focus for a moment and gives it back.
        scene.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        scene.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        app.idle();
        assertTrue("still paused", shows(playPause, R.drawable.btn_play));
    }

    private static boolean shows(ImageView view, int drawable) {
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
    }
}
