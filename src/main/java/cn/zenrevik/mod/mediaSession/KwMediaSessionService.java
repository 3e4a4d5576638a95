/*
 * Opens a media session for media buttons and outside controllers and hands their commands to the
 * players. Play, pause, next and previous go through AudioPlayController; seek and stop go to the
 * music player found through ServiceLocator. onCreate builds the session, lists the actions it
 * offers, publishes its token and records the running instance; onDestroy releases it. The browse
 * tree has one root and no items, so clients can connect but find nothing to browse.
 */
package cn.zenrevik.mod.mediaSession;

import android.content.Context;
import android.content.Intent;
import android.media.browse.MediaBrowser;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.service.media.MediaBrowserService;

import java.util.ArrayList;
import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.mod.playcontrol.MusicPlayer;

/**
 * The media session other apps and the car's buttons control playback through: play, pause,
 * next and previous go to what plays now (a song, a book or the radio), as AutoSdkBinder sends
 * them (AudioPlayController); seek and stop go to the music player.
 */
public class KwMediaSessionService extends MediaBrowserService {
    private static final String TAG = "KwMediaSessionService";
    /**
     * Set at the end of onCreate and cleared in onDestroy, so it is null while the service is not
     * running.
     */
    private static KwMediaSessionService instance;
    private MediaSession session;

    public static KwMediaSessionService getInstance() {
        return instance;
    }

    /**
     * Starts the service, which opens the session.
     */
    public static void start() {
        Context context = App.getApplication();
        // Only asks the system to start the service; the session exists once onCreate has run.
        context.startService(new Intent(context, KwMediaSessionService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSession(this, TAG);
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                AudioPlayController.getInstance().resumePlayback();
            }

            @Override
            public void onPause() {
                AudioPlayController.getInstance().pauseCurrent();
            }

            @Override
            public void onSkipToNext() {
                AudioPlayController.getInstance().playNext();
            }

            @Override
            public void onSkipToPrevious() {
                AudioPlayController.getInstance().playPrevious();
            }

            @Override
            public void onSeekTo(long pos) {
                // The position is narrowed to int, the type the player's seek takes.
                player().seek((int) pos);
            }

            @Override
            public void onStop() {
                player().stop();
            }
        });
        // Only the offered actions are set, with no playing state or position, so controllers see
        // what they can send.
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
                        | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_STOP)
                .build());
        // Publishing the token lets browser clients connect to this session.
        setSessionToken(session.getSessionToken());
        instance = this;
        LogManager.info(TAG, "session created");
    }

    private MusicPlayer player() {
        return ServiceLocator.getPlayController();
    }

    /**
     * Whether the session takes the media buttons now.
     */
    public void setActive(boolean active) {
        // Does nothing before onCreate or after onDestroy, when there is no session.
        if (session != null) {
            session.setActive(active);
        }
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root, whatever its package or uid.
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result) {
        // The root always has no children.
        result.sendResult(new ArrayList<MediaBrowser.MediaItem>());
    }

    @Override
    public void onDestroy() {
        if (session != null) {
            session.release();
            session = null;
        }
        instance = null;
        super.onDestroy();
    }
}
