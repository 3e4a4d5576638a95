/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: the audio player. It hands the decoding on to android.media.MediaPlayer, which the host
 * provides, and reports its events and state changes to the PlayerListenerCallback. The platform
 * player gives no PCM, so audio listeners get onPlayerReady and onPlayerStopped but no onPcm.
 */
package com.tencent.qqmusic.mediaplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.network.IMediaHTTPService;
import com.tencent.qqmusic.mediaplayer.upstream.CacheDataSource;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio player over android.media.MediaPlayer.
 */
public class CommonPlayer extends BaseMediaPlayer {
    private static final String TAG = "CommonPlayer";
    private final PlayerListenerCallback callback;
    private final List<IAudioListener> audioListeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private CacheDataSource.Listener cacheListener;
    private AudioInformation audioInformation;
    private String cacheDir;
    private int state = STATE_IDLE;
    private int bufferedPercent;
    private float speed = 1.0f;
    private int usage = AudioAttributes.USAGE_MEDIA;

    public CommonPlayer(PlayerListenerCallback callback) {
        this.callback = callback;
        mediaPlayer = createMediaPlayer();
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer mp = new MediaPlayer();
        mp.setOnPreparedListener(p -> {
            // This stub reports a fixed 44100 Hz, two-channel, 16-bit format for every track,
            // whatever the source holds, and takes only the duration from the platform player; the
            // SDK reports the format it actually decodes.
            audioInformation = new AudioInformation(44100, 2, 16, p.getDuration());
            setState(STATE_PREPARED);
            for (IAudioListener l : new ArrayList<>(audioListeners)) {
                if (l.isEnabled()) {
                    l.onPlayerReady(audioInformation, 0);
                }
            }
            if (callback != null) {
                callback.onPrepared(this);
            }
        });
        mp.setOnCompletionListener(p -> {
            setState(STATE_COMPLETED);
            if (callback != null) {
                callback.onCompletion(this);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            setState(STATE_ERROR);
            if (callback != null) {
                callback.onError(this, what, extra, 0);
            }
            return true;
        });
        mp.setOnSeekCompleteListener(p -> {
            for (IAudioListener l : new ArrayList<>(audioListeners)) {
                l.onPlayerSeekComplete(p.getCurrentPosition());
            }
            if (callback != null) {
                callback.onSeekComplete(this, p.getCurrentPosition());
            }
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            bufferedPercent = percent;
            if (callback != null) {
                callback.onBufferingUpdate(this, percent);
            }
        });
        mp.setOnInfoListener((p, what, extra) -> {
            CacheDataSource.Listener l = cacheListener;
            if (l != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                l.onBufferStarted(0);
            } else if (l != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                l.onBufferEnded();
            }
            return false;
        });
        return mp;
    }

    private void setState(int newState) {
        state = newState;
        if (callback != null) {
            callback.onStateChanged(this, newState);
        }
    }

    private void fail(Exception e) {
        Logger.e(TAG, "player error: " + e);
        setState(STATE_ERROR);
        if (callback != null) {
            callback.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, 0);
        }
    }

    public void setDataSource(String path) {
        try {
            mediaPlayer.setDataSource(path);
            setState(STATE_INITIALIZED);
        } catch (Exception e) {
            fail(e);
        }
    }

    public void setDataSource(Context context, Uri uri) {
        try {
            mediaPlayer.setDataSource(context, uri);
            setState(STATE_INITIALIZED);
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Streams the URL; buffering starts and ends are reported to the cache listener.
     */
    public void setDataSource(IMediaHTTPService service, Uri uri, CacheDataSource.Listener listener) {
        cacheListener = listener;
        // The service argument is ignored in this stub, so the platform player opens the URL
        // itself; the SDK makes its connections through the service it is given.
        setDataSource(uri.toString());
    }

    /**
     * Prepares in the background; the track starts when the listener's onPrepared calls start.
     */
    public void prepare() {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            return;
        }
        try {
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    public void start() {
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            return;
        }
        mediaPlayer.start();
        setState(STATE_STARTED);
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    public void pause() {
        if (state == STATE_STARTED) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void stop() {
        if (state == STATE_IDLE || state == STATE_END || state == STATE_ERROR) {
            return;
        }
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "stop: " + e);
        }
        setState(STATE_STOPPED);
        for (IAudioListener l : new ArrayList<>(audioListeners)) {
            l.onPlayerStopped();
        }
    }

    public void reset() {
        mediaPlayer.reset();
        cacheListener = null;
        audioInformation = null;
        bufferedPercent = 0;
        setState(STATE_IDLE);
    }

    public void release() {
        mediaPlayer.release();
        audioListeners.clear();
        setState(STATE_END);
    }

    @Override
    public void seekTo(int position) {
        if (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_COMPLETED) {
            mediaPlayer.seekTo(position);
        }
    }

    private boolean hasTrack() {
        return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_COMPLETED || state == STATE_STOPPED;
    }

    @Override
    public int getDuration() {
        return hasTrack() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return hasTrack() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercent;
    }

    public int getPlayerState() {
        return state;
    }

    public int getSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (state == STATE_STARTED) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    public void setAudioUsage(int usage) {
        this.usage = usage;
    }

    /**
     * Applies the usage given before together with this stream type.
     */
    public void setAudioStreamType(int streamType) {
        if (state == STATE_IDLE) {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(usage)
                    .setLegacyStreamType(streamType).build());
        }
    }

    public void setOnlinePlayCacheDir(String dir) {
        // This stub stores the directory but nothing reads it, so streamed tracks are not cached
        // here.
        cacheDir = dir;
    }

    public void addAudioListener(IAudioListener listener) {
        if (listener != null && !audioListeners.contains(listener)) {
            audioListeners.add(listener);
        }
    }

    /**
     * Format of the prepared track, or null before one is prepared.
     */
    public AudioInformation getCurrentAudioInformation() {
        return audioInformation;
    }
}
