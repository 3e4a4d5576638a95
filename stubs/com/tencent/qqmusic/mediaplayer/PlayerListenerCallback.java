/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: the events a player reports to its owner.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * Player events. States passed to onStateChanged are the BaseMediaPlayer STATE_ constants.
 */
public interface PlayerListenerCallback {
    void onBufferingUpdate(BaseMediaPlayer mp, int percent);

    void onCompletion(BaseMediaPlayer mp);

    void onError(BaseMediaPlayer mp, int what, int extra, int detail);

    void onPrepared(BaseMediaPlayer mp);

    void onSeekComplete(BaseMediaPlayer mp, int position);

    void onStarted(BaseMediaPlayer mp);

    void onStateChanged(BaseMediaPlayer mp, int state);
}
