package playback;

import base.BaseView;
import cn.zenrevik.changtingkit.service.PlayDelegate;

/**
 * Receives the chapter player's events (BookPlayController) on the message bus. Every hook does
 * nothing; observers override the ones they need.
 */
public abstract class PlayObserver implements BaseView {

    /** A chapter was asked to play. */
    public void onReadyPlay() {
    }

    /** The player is about to start; buffering tells whether it first loads data. */
    public void onPreStart(boolean buffering) {
    }

    /** Sound started. */
    public void onRealPlay() {
    }

    public void onPause() {
    }

    /** Playing again after a pause or a buffer wait. */
    public void onContinue() {
    }

    public void onWaitForBuffering() {
    }

    public void onWaitForBufferingFinish() {
    }

    /** Position and buffer in milliseconds; status as the player reports it. */
    public void onProgress(int status, int position, int bufferPosition) {
    }

    public void onSpeedChanged(float speed) {
    }

    /**
     * Playback ended: finished true when the chapter list ran out, false when the player was
     * stopped or reset for another chapter.
     */
    public void onPlayStop(boolean finished) {
    }

    /** Playing a chapter failed; the ids name the book and the chapter (-1 when unknown). */
    public void onPlayFailed(PlayDelegate.ErrorCode error, long bookId, long chapterId) {
    }
}
