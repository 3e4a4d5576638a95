/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: the player type that listeners receive, with its state constants.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * A player as seen by its listeners.
 */
public abstract class BaseMediaPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    /** Preparing or buffering before the first sound. */
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_END = 8;
    public static final int STATE_ERROR = 9;

    public abstract int getDuration();

    public abstract long getCurrentPosition();

    public abstract void seekTo(int position);

    public abstract void start();

    /**
     * Milliseconds played so far in the current track.
     */
    public long getCurPlayTime() {
        return getCurrentPosition();
    }
}
