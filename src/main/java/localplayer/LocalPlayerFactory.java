/*
 * Wraps the platform MediaPlayer behind MediaPlayerInterface and turns its callbacks into the
 * config's play events. setDataSource starts an asynchronous prepare. The prepared callback then
 * starts playback and seeks to the saved resume position, while the completion and error listeners
 * move the status to STOP. A status field mirrors the player's state and decides which calls reach
 * MediaPlayer: seeks and position queries need PLAYING or PAUSE, and audio attributes and stream
 * type apply only in INIT. Effects, pitch, spectrum, loop ranges and audio mode are accepted and
 * ignored.
 */
package localplayer;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayErrorBuilder;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.kwplayer.KwPlayerConfig;
import cn.zenrevik.service.kwplayer.MediaPlayerInterface;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

/**
 * Builds the local player: the platform's MediaPlayer, without effects or spectrum.
 */
public class LocalPlayerFactory {

    public static MediaPlayerInterface create(KwPlayerConfig config) {
        return new LocalPlayer(config);
    }

    /**
     * MediaPlayerInterface over android.media.MediaPlayer. Its error code is the play status
     * ordinal, as with the other players.
     */
    static class LocalPlayer implements MediaPlayerInterface {
        private static final String TAG = "LocalPlayer";
        private final KwPlayerConfig config;
        private final MediaPlayer player = new MediaPlayer();
        /**
         * Set by the calls and callbacks; getStatus reports its ordinal, and hasTrack, pause, stop
         * and the audio setters choose their action from it.
         */
        private PlayDelegate.Status status = PlayDelegate.Status.INIT;
        /**
         * Resume position in ms saved by setDataSource, used once by the prepared callback, then
         * cleared.
         */
        private int continuePos;
        private int bufferPercent;
        private float speed = 1.0f;
        /**
         * Marks a speed set while not playing, so start applies it once playback begins.
         */
        private boolean speedPending;

        LocalPlayer(KwPlayerConfig config) {
            this.config = config;
            player.setOnPreparedListener(mp -> {
                config.onPlaying();
                // Playback starts before the seek, and a position at or past the duration is
                // dropped: continuePos 300000 on a 240000 ms track plays from 0.
                start();
                if (continuePos > 0 && continuePos < mp.getDuration()) {
                    mp.seekTo(continuePos);
                }
                continuePos = 0;
            });
            player.setOnCompletionListener(mp -> {
                status = PlayDelegate.Status.STOP;
                config.onCompleted();
            });
            // Reported as PLAYER_ERROR with the platform's what and extra codes joined by a comma.
            // Returning true keeps MediaPlayer from also calling the completion listener.
            player.setOnErrorListener((mp, what, extra) -> {
                status = PlayDelegate.Status.STOP;
                config.onError(new PlayErrorBuilder(1)
                        .setErrorCode(PlayDelegate.ErrorCode.PLAYER_ERROR.ordinal())
                        .setErrorMessage(what + "," + extra));
                return true;
            });
            player.setOnSeekCompleteListener(mp -> config.onSeekComplete(mp.getCurrentPosition()));
            player.setOnBufferingUpdateListener((mp, percent) -> {
                bufferPercent = percent;
                config.onBufferingUpdate(percent);
            });
        }

        private boolean hasTrack() {
            return status == PlayDelegate.Status.PLAYING || status == PlayDelegate.Status.PAUSE;
        }

        @Override
        public void applyEffect(IEffectBean bean) {
        }

        @Override
        public boolean setOption(int type, boolean value) {
            return value;
        }

        @Override
        public void setPitch(float pitch) {
        }

        @Override
        public int getStatus() {
            return status.ordinal();
        }

        @Override
        public int setDataSource(String path, int continuePos) {
            this.continuePos = continuePos;
            try {
                player.setDataSource(path);
                // BUFFERING keeps hasTrack false, so seeks are ignored and positions read 0 until
                // the prepared callback starts playback.
                status = PlayDelegate.Status.BUFFERING;
                config.onBuffering();
                player.prepareAsync();
                return 0;
            } catch (Exception e) {
                LogManager.error(TAG, "setDataSource " + path + ": " + e);
                status = PlayDelegate.Status.STOP;
                config.onError(new PlayErrorBuilder(1)
                        .setErrorCode(PlayDelegate.ErrorCode.IO_ERROR.ordinal())
                        .setErrorMessage(String.valueOf(e)));
                return -1;
            }
        }

        @Override
        public boolean pause() {
            // When not playing, nothing changes; the result is true only if already paused.
            if (status != PlayDelegate.Status.PLAYING) {
                return status == PlayDelegate.Status.PAUSE;
            }
            player.pause();
            status = PlayDelegate.Status.PAUSE;
            config.onPaused(status);
            return true;
        }

        @Override
        public void start() {
            // Decides between onResumed and onStarted; coming from BUFFERING counts as a fresh
            // start.
            boolean resumed = status == PlayDelegate.Status.PAUSE;
            player.start();
            // Speed is applied after each start when one waits or it differs from 1.0; at 1.0 with
            // nothing pending, the params are left alone.
            if (speedPending || speed != 1.0f) {
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                speedPending = false;
            }
            status = PlayDelegate.Status.PLAYING;
            if (resumed) {
                config.onResumed(status.ordinal());
            } else {
                config.onStarted(status.ordinal(), player.getCurrentPosition());
            }
        }

        @Override
        public void stop() {
            // A player never given a source is not stopped; an IllegalStateException from stop in
            // another state is logged and ignored.
            if (status != PlayDelegate.Status.INIT) {
                try {
                    player.stop();
                } catch (IllegalStateException e) {
                    LogManager.error(TAG, "stop: " + e);
                }
            }
            status = PlayDelegate.Status.STOP;
        }

        @Override
        public void release() {
            player.release();
            // STOP makes hasTrack false, so seeks and position queries no longer reach the
            // released player.
            status = PlayDelegate.Status.STOP;
        }

        @Override
        public void seekTo(int progress) {
            if (hasTrack()) {
                player.seekTo(progress);
            }
        }

        @Override
        public void setDataSourceAt(String path, long offset) {
            // reset returns MediaPlayer to idle so a new source can be set, and INIT lets audio
            // attributes and stream type apply again; offset is cast to int ms.
            player.reset();
            status = PlayDelegate.Status.INIT;
            setDataSource(path, (int) offset);
        }

        @Override
        public void enableSpectrum(boolean enable, Spectrum spectrum) {
        }

        @Override
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }

        @Override
        public void setVolume(float left, float right) {
            player.setVolume(left, right);
        }

        @Override
        public void setSpeed(float speed) {
            this.speed = speed;
            // While playing, the speed applies at once; otherwise it waits for the next start.
            if (status == PlayDelegate.Status.PLAYING) {
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } else {
                speedPending = true;
            }
        }

        @Override
        public float getSpeed() {
            return speed;
        }

        @Override
        public int getCurrentPosition() {
            return hasTrack() ? player.getCurrentPosition() : 0;
        }

        @Override
        public int getDuration() {
            return hasTrack() ? player.getDuration() : 0;
        }

        @Override
        public int getBufferPos() {
            // Percentage to ms: 50 on a 200000 ms track gives 100000; 0 with no track.
            return bufferPercent * getDuration() / 100;
        }

        @Override
        public int getPreparingPercent() {
            return bufferPercent;
        }

        @Override
        public void setLoopRange(long start, long end, int mid) {
        }

        @Override
        public void setAudioAttributes(AudioAttributes attr) {
            // Applied only before a source is set; null is ignored.
            if (attr != null && status == PlayDelegate.Status.INIT) {
                player.setAudioAttributes(attr);
            }
        }

        @Override
        public void setStreamType(int streamType) {
            if (status == PlayDelegate.Status.INIT) {
                player.setAudioStreamType(streamType);
            }
        }

        @Override
        public void setAudioMode(int mode) {
        }
    }
}
