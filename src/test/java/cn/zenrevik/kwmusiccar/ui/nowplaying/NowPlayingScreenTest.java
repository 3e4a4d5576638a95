/*
 * Launches the app, waits for MainActivity, and starts a three-song list through
 * AudioPlayController, using the base class's started count and playing() check to know a song
 * began. The first test opens the now-playing page from the play bar, checks the song title,
 * duration and progress labels, and reads the lyrics by catching drawText calls on a custom
 * canvas, then taps next. The second test checks that each control is visible and wholly inside
 * the window. It then pauses, skips, and checks that the playlist marks the playing row by its
 * text colour.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.base.uilib.DrawLyricView;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * From the app's start: a list plays, the player card shows the song, a tap on the card opens the
 * now-playing page, which shows the song's title, its time and its lyrics (fetched from the
 * stand-in server and parsed as LRC), and its next button moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NowPlayingScreenTest extends PlaybackTestBase {

    /**
     * A missing id gives a null view and a view that isn't a TextView fails the cast, so either
     * one fails the test with an exception.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text lines the view draws. */
    private static List<String> drawnText(View view) {
        List<String> texts = new ArrayList<>();
        // Math.max(1, ...) keeps both sizes positive, since Bitmap.createBitmap rejects a zero
        // width or height, as an unlaid-out view would give.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            // Only this overload is overridden, and it doesn't call super: strings passed through
            // it are collected and nothing is painted into the bitmap.
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        // draw runs the view's drawing synchronously on the recording canvas, so the list is
        // complete when it returns.
        view.draw(canvas);
        return texts;
    }

    @Test
    public void theNowPlayingPageShowsTheSongItsTimeAndLyrics() throws Exception {
        host.launch();
        host.runUntil(() -> host.front() instanceof MainActivity);
        Activity main = host.front();
        assertTrue("main screen in front: " + main, main instanceof MainActivity);

        AudioPlayController.getInstance().playList(songs(1001, 1002, 1003), 0);
        await("plays", () -> started.size() == 1 && playing(1001));
        host.run(Duration.ofMillis(1200));
        // Searching the decor view reads the main screen's player card, before any page is opened.
        assertEquals("Morning Road", text(main.getWindow().getDecorView(), R.id.tv_song_name));

        // The play bar at the bottom of the main screen opens the page.
        assertTrue(main.findViewById(R.id.layout_play_control_vertical).performClick());
        host.run(Duration.ofMillis(300));
        Fragment page = find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), NowPlayingFragment.class);
        assertNotNull("now playing page", page);
        View root = page.requireView();
        assertEquals("Morning Road", text(root, R.id.tv_song_name));
        // The 1200 ms and 300 ms runs put the clock about 1.5 s past the start of the 3 s song, so
        // the progress label is expected at one whole second.
        assertEquals("00:03", text(root, R.id.play_during_txt));
        assertEquals("00:01", text(root, R.id.play_progress_txt));
        // Polled, because the line is only drawn once the lyric view has lines to draw.
        await("lyrics shown", () -> drawnText(root.findViewById(R.id.lyric_view)).contains("the road is open"));

        root.findViewById(R.id.iv_next).performClick();
        // started.size() == 2 makes sure a second start happened, not just that 1002 is reported
        // as playing.
        await("next song", () -> started.size() == 2 && playing(1002));
        host.run(Duration.ofMillis(300));
        assertEquals("Night Drive", text(root, R.id.tv_song_name));
    }

    /** The view is shown, has a size, and lies whole inside the window. */
    private static void assertOnScreen(View root, int id) {
        View view = root.findViewById(id);
        Rect shown = new Rect();
        String name = root.getResources().getResourceEntryName(id);
        // getGlobalVisibleRect returns false when no part of the view is visible, and it fills
        // shown with the part that is.
        assertTrue(name + " shown", view.isShown() && view.getGlobalVisibleRect(shown));
        // A visible rectangle smaller than the view's own size means a parent or the window clips
        // it. A bottom past the root view's height means it runs off the window's lower edge.
        assertTrue(name + " sized and whole on screen: " + shown, view.getWidth() > 0 && view.getHeight() > 0
                && shown.width() == view.getWidth() && shown.height() == view.getHeight()
                && root.getRootView().getHeight() >= shown.bottom);
    }

    @Test
    public void theControlsShowOnScreenAndPlayPauseAndNextWork() throws Exception {
        host.launch();
        host.runUntil(() -> host.front() instanceof MainActivity);
        Activity main = host.front();
        AudioPlayController.getInstance().playList(songs(1001, 1002, 1003), 0);
        await("plays", () -> started.size() == 1 && playing(1001));
        View root = openNowPlaying(main);
        for (int id : new int[]{R.id.tv_song_name, R.id.tv_artist_name, R.id.lyric_view, R.id.seekbar_play_progress,
                R.id.iv_pre, R.id.iv_play_pause, R.id.iv_next, R.id.iv_mode, R.id.iv_like, R.id.iv_download,
                R.id.ll_quality, R.id.ll_effect, R.id.playlist_swither, R.id.page_back}) {
            assertOnScreen(root, id);
        }

        assertTrue(root.findViewById(R.id.iv_play_pause).performClick());
        await("paused", () -> player().getStatus() == PlayProxy.Status.PAUSE);
        // The page takes one of its play taps each 500 ms, as a user's taps come.
        host.run(Duration.ofMillis(600));
        assertTrue(root.findViewById(R.id.iv_next).performClick());
        await("next song", () -> started.size() == 2 && playing(1002));

        // The play list marks the playing song: its row's colour is not the others'.
        assertTrue(root.findViewById(R.id.playlist_swither).performClick());
        host.run(Duration.ofMillis(500));
        RecyclerView rows = root.findViewById(R.id.rv_playlist);
        // Polled until the rows bind. A row that isn't bound yet counts as colour 0, so the check
        // can't pass until all three rows compare.
        await("the playing row stands out", () -> {
            int playing = ServiceLocator.getPlayController().getPlayIndex();
            int[] colours = new int[3];
            for (int i = 0; i < 3; i++) {
                RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
                colours[i] = row == null ? 0 : ((TextView) row.itemView).getCurrentTextColor();
            }
            // With three songs, the playing row is compared with the other two by wrapping the
            // index: playing 2 compares colours[2] with colours[0] and colours[1].
            return colours[playing] != colours[(playing + 1) % 3] && colours[playing] != colours[(playing + 2) % 3];
        });
    }
}
