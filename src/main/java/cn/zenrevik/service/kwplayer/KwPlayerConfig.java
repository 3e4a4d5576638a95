package cn.zenrevik.service.kwplayer;

import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayErrorBuilder;

/**
 * What a player reports to its owner.
 */
public interface KwPlayerConfig {
    /** The stream started to buffer while playing. */
    void onBufferStart();

    /** The stream finished buffering. */
    void onBufferEnd();

    void onBufferingUpdate(int percent);

    void onCompleted();

    void onError(PlayErrorBuilder error);

    void onSeekComplete(int position);

    /** The first sound; curPlayTime is the position it starts at. */
    void onStarted(int status, long curPlayTime);

    /** Preparing the track. */
    void onBuffering();

    /** The track is prepared. */
    void onPlaying();

    void onResumed(int status);

    void onPaused(PlayDelegate.Status status);

    /** The owner changed the status itself (pause or resume). */
    void setStatus(PlayDelegate.Status status);

    void setStatusCode(int status);
}
