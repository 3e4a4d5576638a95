package cn.zenrevik.service;

/**
 * The music player: content playback with a trial clip and a remembered failed pause.
 */
public interface PlayController extends ContentPlayControl {
    /** Start of the trial clip in ms, 0 for a full track. */
    int getClipStart();

    /** End of the trial clip in ms, 0 for a full track. */
    int getClipEnd();

    void setPauseFailed(boolean pauseFailed);
}
