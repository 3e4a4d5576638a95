package cn.zenrevik.kwmusiccar.ui.mv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cn.zenrevik.base.view.KwVideoPlayer;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * From the now-playing page the song's MV opens: the song's MV flag comes with its qualities (the
 * catalogue's songs by id), its address from the stand-in's anti-stealing answer, the video player
 * plays it and the song stops playing; its buttons show, its quality menu offers the formats the
 * catalogue gives the MV and plays the one chosen, and back returns to the now-playing page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MvPlaybackTest extends PlaybackTestBase {

    /** The display gives each texture view its surface, as the system's compositor does. */
    private static void giveSurfaces(View view) {
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Starts the app, plays a song with an MV, opens its MV from the now-playing page and waits for the video to play. */
    private Fragment openMv() throws Exception {
        host.launch();
        host.runUntil(() -> host.front() instanceof MainActivity);
        Activity main = host.front();
        // The player asks for the quality and MV flags of each song after the first it plays.
        AudioPlayController.getInstance().playList(songs(1002, 1001), 0);
        await("plays", () -> started.size() == 1 && playing(1002));
        player().playNext();
        await("next plays", () -> playing(1001));
        // The flags come from the service while the song starts; the page reads them when it opens.
        await("mv flag", () -> player().getCurrentMusic().hasMv);
        View nowPlaying = openNowPlaying(main);
        // The MV button shows once the song's MV flag has come with its qualities.
        View mv = nowPlaying.findViewById(R.id.iv_mv);
        await("mv button shows", () -> mv.getVisibility() == View.VISIBLE && mv.isEnabled());
        mv.performClick();
        host.run(Duration.ofMillis(300));
        Fragment page = find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), MvFragment.class);
        assertNotNull("mv page", page);
        KwVideoPlayer video = page.requireView().findViewById(R.id.videoview);
        giveSurfaces(video);
        await("mv plays", video::isPlaying);
        return page;
    }

    @Test
    public void theSongsMvPlaysFromTheNowPlayingPage() throws Exception {
        Fragment page = openMv();
        KwVideoPlayer video = page.requireView().findViewById(R.id.videoview);
        await("its first frame hides the loading tip", () -> !page.requireView().findViewById(R.id.layout_tip).isShown());
        // The page's buttons show, each with a size to tap.
        for (int id : new int[]{R.id.iv_back, R.id.iv_play_pre, R.id.iv_play_pause, R.id.iv_play_next,
                R.id.tv_quality, R.id.iv_play_list}) {
            View button = page.requireView().findViewById(id);
            assertTrue(button.getResources().getResourceEntryName(id) + " shown",
                    button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        }
        host.passAudioFocus();
        await("song stopped", () -> player().getStatus() != PlayProxy.Status.PLAYING);
        // The quality menu offers the MV's formats (the catalogue's MP4 and MP4UL); the higher one plays.
        page.requireView().findViewById(R.id.tv_quality).performClick();
        View high = page.requireView().findViewById(R.id.tv_high_quaity);
        await("quality menu", high::isShown);
        assertFalse("no Blu-ray", page.requireView().findViewById(R.id.tv_bd_quaity).isShown());
        high.performClick();
        TextView quality = page.requireView().findViewById(R.id.tv_quality);
        // The page shows the quality on its next progress tick.
        assertTrue("plays in the higher quality", host.runUntil(() -> "超清".equals(quality.getText().toString())
                && video.isPlaying()));
        // The play list marks the playing video: its row's colour is not another row's (a second row for it).
        page.requireView().findViewById(R.id.iv_play_list).performClick();
        RecyclerView rows = page.requireView().findViewById(R.id.rv_playlist);
        MvPlaylistAdapter list = (MvPlaylistAdapter) rows.getAdapter();
        list.setData(java.util.Arrays.asList(list.getItem(0), list.getItem(0)));
        assertTrue("the playing row stands out", host.runUntil(() -> rows.findViewHolderForAdapterPosition(1) != null
                && ((TextView) rows.findViewHolderForAdapterPosition(0).itemView).getCurrentTextColor()
                != ((TextView) rows.findViewHolderForAdapterPosition(1).itemView).getCurrentTextColor()));
        page.requireView().findViewById(R.id.iv_back).performClick();
        await("back on the now-playing page", () -> NavControllerUtils.getTopFragment()
                instanceof cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment);
    }

    @Test
    public void anUnkeyedMediaButtonBroadcastLeavesTheMvPlaying() throws Exception {
        KwVideoPlayer video = openMv().requireView().findViewById(R.id.videoview);
        // Another app's media-button broadcast with no verified key, only the hardware flag set.
        host.application().sendBroadcast(new Intent("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON")
                .putExtra("Hardware_MediaButton", true).putExtra("EXTRA", "MEDIA_PAUSE"));
        host.run(Duration.ofMillis(500));
        assertTrue("the mv still plays", video.isPlaying());
    }
}
