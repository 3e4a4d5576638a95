package playback;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

/**
 * Lets another player (a voice prompt or the radio) step in around the music player's tracks.
 */
public interface PlayCallback {
    void onPlayStarted(Music music);

    /** A new play request from the user. */
    void onNewPlay();

    /**
     * Returns true when the callback handles the play failure itself.
     */
    boolean interceptFailure(PlayDelegate.ErrorCode errorCode);

    /**
     * Returns true when the callback handles the stop itself.
     */
    boolean interceptStop(boolean isManual);

    boolean isActive();

    boolean hasPendingMusic();

    Music getPendingMusic();
}
