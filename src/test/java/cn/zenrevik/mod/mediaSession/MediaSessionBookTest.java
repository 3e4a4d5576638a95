/*
 * Starts a song, opens a book from the radio tab, plays one of its chapters, then sends pause and
 * play to the app's media session callback. It checks that the book player follows, read through
 * PlayController's status, while the song stays paused. The song must be playing first so that
 * starting the chapter can be seen to stop it. The host and the await, songs and playing helpers
 * come from PlaybackTestBase.
 */
package cn.zenrevik.mod.mediaSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.session.MediaSession;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.manager.ManagerHub;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayController;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * The media session's pause and play drive a book's chapter that plays after a song, as they
 * drive a song: pause pauses the chapter, play plays it on, and the song stays paused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MediaSessionBookTest extends PlaybackTestBase {

    @Test
    public void pauseAndPlayDriveTheBookThatPlays() throws Exception {
        ScreensApp app = new ScreensApp();
        // Every media address reports 60000 ms, one minute, as its duration.
        host.setMediaDurations(address -> 60000);
        AudioPlayController.getInstance().playList(songs(1001), 0);
        await("a song plays", () -> playing(1001));
        app.tap(R.id.fra_item_radio);
        View tab = app.tab(HomeRadioFragment.class).getView();
        await("the books", () -> ScreensApp.texts(tab).contains("The Long Harbour"));
        ScreensApp.row(tab, "The Long Harbour").performClick();
        // Both the page type and the chapter's text are awaited, since the page can be in front
        // before its list has loaded.
        await("the book's chapters", () -> app.page() instanceof TingShuAlbumDetailFragment
                && ScreensApp.texts(app.page().getView()).contains("Chapter 2: The Storm"));
        ScreensApp.row(app.page().getView(), "Chapter 2: The Storm").performClick();
        PlayController book = ManagerHub.getPlayControlMgr();
        // The chapter's state comes from PlayController and the song's from playing(1001); both
        // must hold to show that the chapter took over.
        await("the chapter plays", () -> book.getStatus() == PlayProxy.Status.PLAYING && !playing(1001));

        // Reached through MediaSessionTest's reflection helper, which reads the running
        // KwMediaSessionService, so that service must have started.
        MediaSession.Callback session = MediaSessionTest.sessionCallback();
        session.onPause();
        await("the chapter pauses", () -> book.getStatus() == PlayProxy.Status.PAUSE);
        session.onPlay();
        await("the chapter plays on", () -> book.getStatus() == PlayProxy.Status.PLAYING);
        assertEquals(90012, book.getCurChapter().mRid);
        assertFalse("the song stays paused", playing(1001));
    }
}
