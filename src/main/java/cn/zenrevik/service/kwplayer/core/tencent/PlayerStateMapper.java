/*
 * Converts a Tencent BaseMediaPlayer state constant into the app's PlayProxy.Status with one
 * stateless static switch.
 */
package cn.zenrevik.service.kwplayer.core.tencent;

import cn.zenrevik.service.PlayProxy;

import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;

/**
 * Maps the Tencent player's states to the app's play status.
 */
public class PlayerStateMapper {

    /**
     * The three setup states all report BUFFERING, and the four terminal states, error included,
     * all report STOP. Any value not listed, including an unknown code, falls through to INIT
     * rather than throwing.
     */
    public static PlayProxy.Status toStatus(int state) {
        switch (state) {
            case BaseMediaPlayer.STATE_INITIALIZED:
            case BaseMediaPlayer.STATE_PREPARING:
            case BaseMediaPlayer.STATE_PREPARED:
                return PlayProxy.Status.BUFFERING;
            case BaseMediaPlayer.STATE_STARTED:
                return PlayProxy.Status.PLAYING;
            case BaseMediaPlayer.STATE_PAUSED:
                return PlayProxy.Status.PAUSE;
            case BaseMediaPlayer.STATE_STOPPED:
            case BaseMediaPlayer.STATE_COMPLETED:
            case BaseMediaPlayer.STATE_END:
            case BaseMediaPlayer.STATE_ERROR:
                return PlayProxy.Status.STOP;
            default:
                return PlayProxy.Status.INIT;
        }
    }
}
