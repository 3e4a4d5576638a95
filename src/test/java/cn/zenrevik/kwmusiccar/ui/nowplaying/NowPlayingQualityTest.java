package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * From the app's start, signed in as a VIP: a song tapped on its album's page plays again in the
 * quality picked on the now-playing page's quality list (the player fetches it at that bitrate,
 * which names its play cache file), and the page's quality label shows it; the next song, whose
 * catalogue entry lacks that quality, is answered at the best it has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NowPlayingQualityTest extends PlaybackTestBase {

    @Test
    public void thePickedQualityPlays() throws Exception {
        Activity main = startSignedInAsVip();
        main.findViewById(R.id.fra_item_music_lib).performClick();
        host.run(Duration.ofMillis(300));
        View albums = find(NavControllerUtils.getTopFragment().getChildFragmentManager().getFragments(),
                MusicLibFragment.class).requireView().findViewById(R.id.rv_num_album);
        await("albums", () -> ScreensApp.row(albums, "Lina Park《Open Highway》") != null);
        ScreensApp.row(albums, "Lina Park《Open Highway》").performClick();
        await("its songs", () -> ScreensApp.row(NavControllerUtils.getTopFragment().getView(), "Night Drive") != null);
        ScreensApp.row(NavControllerUtils.getTopFragment().getView(), "Night Drive").performClick();
        await("plays", () -> playing(1002));
        View root = openNowPlaying(main);
        root.findViewById(R.id.ll_quality).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int perfect = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith("超品")) {
                perfect = i;
            }
        }
        list.performItemClick(null, perfect, perfect);
        await("plays again in the picked quality", () -> playing(1002) && started.size() == 2
                && cacheFiles(1002).length > 0
                && Arrays.stream(cacheFiles(1002)).allMatch(f -> f.getName().startsWith("cache_1002.320."))
                && player().getCurrentMusic().getCurrentQuality().quality == MusicQuality.PERFECT
                && "超品".equals(((TextView) root.findViewById(R.id.tv_quality)).getText().toString()));
        // The next song's catalogue entry holds 128 kbps alone: the play address answers that
        // (a tap past the half second the taps are held apart).
        host.run(Duration.ofMillis(500));
        root.findViewById(R.id.iv_next).performClick();
        await("the next song plays at the best it has", () -> playing(1001) && cacheFiles(1001).length > 0
                && Arrays.stream(cacheFiles(1001)).allMatch(f -> f.getName().startsWith("cache_1001.128.")));
    }
}
