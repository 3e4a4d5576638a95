package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylZoneFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The vinyl album page in landscape, from the app's start: it shows its back and play-all with
 * their words and collect as its picture alone, and its back returns to the vinyl zone's albums.
 * It plays nothing, so it stays out of VinylZoneJobTest, which does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VinylAlbumPageTest extends StandInTestBase {

    @Test
    public void albumPageShowsItsWordsAndGoesBack() throws Exception {
        ScreensApp app = new ScreensApp();
        VinylZoneJobTest.openZone(app);
        ScreensApp.row(app.page().getView(), "Milestones - Milo Grant").performClick();
        app.idle();
        assertTrue(app.page() instanceof VinylMusicFragment);
        assertTrue("its words " + ScreensApp.texts(app.page().getView()), app.waitFor(() -> ScreensApp.texts(app.page().getView())
                .containsAll(Arrays.asList("返回", "Milestones", "Milo Grant", "播放全部", "Road Song"))));
        // Collect is its picture (收藏) alone, with no second word beside it.
        View collect = app.page().getView().findViewById(R.id.ll_collect);
        assertTrue("collect's picture alone", app.waitFor(() -> ((ImageView) collect.findViewById(R.id.iv_collect)).getDrawable() != null)
                && ScreensApp.texts(collect).isEmpty());
        TextView back = app.page().getView().findViewById(R.id.tv_icon_back);
        assertTrue("back shown", back.isShown() && back.getText().toString().equals("返回"));
        back.performClick();
        app.idle();
        assertTrue("the zone's albums again", app.waitFor(() -> app.page() instanceof VinylZoneFragment
                && ScreensApp.texts(app.page().getView()).containsAll(Arrays.asList("Open Highway - Lina Park", "Milestones - Milo Grant"))));
    }
}
