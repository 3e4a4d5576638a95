/*
 * Drives the local player built by LocalPlayerFactory and watches which callbacks reach a
 * recording PlayDelegate registered for music (type 1). setUp wires the chain before each test,
 * Robolectric's ShadowMediaPlayer supplies the file's length or an exception, and the paused main
 * looper is advanced by hand so that preparing, playing and completing happen on a clock the test
 * controls.
 */
package localplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayerConfig;
import cn.zenrevik.service.TingshuController;
import cn.zenrevik.service.kwplayer.MediaPlayerInterface;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import delegate.DelegateProvider;

/**
 * A song played by the local player reaches the app's play delegate through the play service's
 * own chain: player → PlayerConfig → TingshuController → ContentPlayDelegate →
 * DelegateProvider.
 * The host (this test) tells the platform player how long the file is.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackEventsTest {
    /**
     * Only a key: ShadowMediaPlayer matches media info and exceptions to the same path that
     * setDataSource gets, so no real file is needed.
     */
    private static final String SONG = "/sdcard/song.mp3";
    /**
     * Filled by Recorder and compared in the asserts; JUnit makes a new test instance for each
     * test, so each one starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /** The app side's delegate for music (type 1). */
    private class Recorder implements PlayDelegate {
        @Override public void onPreStart(boolean preload) { events.add("preStart"); }
        @Override public void onRealStart(long prepareTime) { events.add("realStart"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onContinue() { events.add("continue"); }
        @Override public void onStop(boolean isManual, String path) { events.add("stop"); }
        @Override public void onFailed(int errCode, ErrorExtraInfo extra) { events.add("failed:" + errCode); }
        @Override public void onProgress(int duration, int pos, int bufferPos) { events.add("progress"); }
        @Override public void onBufferingStart() { events.add("buffering"); }
        @Override public void onBufferingFinish() { events.add("buffered"); }
        @Override public void onSecondBufferStart() { }
        @Override public void onSecondBufferEnd() { }
        @Override public void onDownloadFinished(String path) { }
        @Override public void onFFTData(double[] waveform, double[] fft) { }
    }

    private MediaPlayerInterface player;

    @Before
    public void setUp() {
        DelegateProvider.getInstance().setDelegate(1, new Recorder());
        ContentPlayDelegate content = new ContentPlayDelegate(1);
        content.setPlayDelegate(DelegateProvider.getDelegate());
        TingshuController notify = new TingshuController();
        notify.setDelegate(content);
        player = LocalPlayerFactory.create(new PlayerConfig(notify));
    }

    /**
     * Moves the main looper's clock ahead by the given time and runs everything due, which is how
     * playback time passes here.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void songStartsPausesResumesAndEnds() {
        // 180000 ms long with no preparation delay, so ten idle milliseconds are enough to reach
        // PLAYING.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(180000, 0));
        player.setDataSource(SONG, 0);
        idle(10);
        assertEquals(PlayDelegate.Status.PLAYING.ordinal(), player.getStatus());
        assertEquals(180000, player.getDuration());
        idle(60000);
        assertTrue(player.getCurrentPosition() >= 60000);
        assertTrue(player.pause());
        player.start();
        // The position is at least 60000, and 60000 + 130000 = 190000 passes the 180000 ms length,
        // so the song completes and "stop" is reported.
        idle(130000);
        // Only these events arrive in this order; progress and preStart are expected not to reach
        // the recorder in this run.
        assertEquals(List.of("buffering", "buffered", "realStart", "pause", "continue", "stop"), events);
    }

    @Test
    public void startsAtTheSavedPosition() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // The second argument is the start position in milliseconds; the player is expected to
        // seek there once prepared.
        player.setDataSource(SONG, 42000);
        idle(10);
        assertTrue(player.getCurrentPosition() >= 42000);
    }

    /** Keeps the speed handed to the platform player. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Static because Robolectric creates the shadow instance itself; the test reads the value
         * through the class.
         */
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    @Test
    @Config(shadows = SpeedShadow.class)
    public void speedSetBeforeTheSongStartsIsPlayed() {
        // Reset first so that a value left by an earlier run of this shadow cannot satisfy the
        // assert.
        SpeedShadow.speed = 1f;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // The speed is set while no song is loaded, so the player has to hold it and pass it to
        // the platform player when playback starts.
        player.setSpeed(1.5f);
        player.setDataSource(SONG, 0);
        idle(10);
        assertEquals(1.5f, SpeedShadow.speed, 0f);
    }

    @Test
    public void unreadableFileIsReportedAsIoError() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(SONG), new IOException("no file"));
        // setDataSource returns -1 at once, while the failure reaches the delegate only after the
        // looper runs.
        assertEquals(-1, player.setDataSource(SONG, 0));
        idle(10);
        assertEquals(List.of("failed:" + PlayDelegate.ErrorCode.IO_ERROR.ordinal()), events);
        assertEquals(PlayDelegate.Status.STOP.ordinal(), player.getStatus());
    }

    @Test
    public void eventsOfAnotherPlayerTypeDoNotReachTheMusicDelegate() {
        // A second chain for type 5 forwards to the same provider delegate; the test expects
        // nothing recorded, since the recorder was registered for type 1 only.
        ContentPlayDelegate fm = new ContentPlayDelegate(5);
        fm.setPlayDelegate(DelegateProvider.getDelegate());
        TingshuController notify = new TingshuController();
        notify.setDelegate(fm);
        notify.onInit(0, 0);
        notify.onStop(true, null);
        idle(10);
        assertEquals(new ArrayList<String>(), events);
    }
}
