/*
 * Forwards a player's events to the one TingshuController given at construction: each notify
 * method and each KwPlayerConfig callback calls a matching controller event, sometimes dropping or
 * reordering arguments. Completion is reported as a stop with no path that keeps the cache, and
 * status codes are read as PlayDelegate.Status ordinals.
 */
package cn.zenrevik.service;

import cn.zenrevik.service.kwplayer.KwPlayerConfig;

/**
 * Turns a player's events into the play state notifications of its TingshuController.
 */
public class PlayerConfig implements KwPlayerConfig {
    private final TingshuController notify;

    public PlayerConfig(TingshuController notify) {
        this.notify = notify;
    }

    /**
     * Nothing is kept between tracks; the next track's events start afresh.
     */
    public void reset() {
    }

    public void notifyLoading() {
        notify.onLoading();
    }

    public void notifySpectrum(double[] left, double[] right) {
        notify.onSpectrum(left, right);
    }

    public void notifyProgress(int duration, int position, int bufferPos) {
        notify.onProgress(duration, position, bufferPos);
    }

    public void notifyCacheFinished(int status, String path) {
        // The cache status is dropped; only the path reaches the controller.
        notify.onCacheFinished(path);
    }

    public void notifyStop(String path, boolean isDelCache) {
        // onStop takes its arguments in the other order: the delete flag first, then the path.
        notify.onStop(isDelCache, path);
    }

    public void notifySeek(int position) {
        notify.onSeek(position);
    }

    /**
     * The track played to its end.
     */
    public void onPlayComplete() {
        // A finished track is reported as a stop with no path and no cache deletion.
        notifyStop(null, false);
    }

    @Override
    public void onBufferStart() {
        // Buffering during play goes to the controller's second-buffer events, apart from the
        // onLoading sent by onBuffering and notifyLoading.
        notify.onSecondBufferStart();
    }

    @Override
    public void onBufferEnd() {
        notify.onSecondBufferEnd();
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onCompleted() {
        onPlayComplete();
    }

    @Override
    public void onError(PlayErrorBuilder error) {
        notify.onError(error.errorCode, error.extraInfo);
    }

    @Override
    public void onSeekComplete(int position) {
        notifySeek(position);
    }

    @Override
    public void onStarted(int status, long curPlayTime) {
        // The play time is passed twice, the first time cast to int, so a value above
        // Integer.MAX_VALUE would wrap in that argument.
        notify.onInit((int) curPlayTime, curPlayTime);
    }

    @Override
    public void onBuffering() {
        notify.onLoading();
    }

    @Override
    public void onPlaying() {
        notify.onLoaded();
    }

    @Override
    public void onResumed(int status) {
        notify.onContinue();
    }

    @Override
    public void onPaused(PlayDelegate.Status status) {
        notify.onPause();
    }

    @Override
    public void setStatus(PlayDelegate.Status status) {
        // Only PAUSE and PLAYING reach the controller; any other status is ignored.
        if (status == PlayDelegate.Status.PAUSE) {
            notify.onPause();
        } else if (status == PlayDelegate.Status.PLAYING) {
            notify.onContinue();
        }
    }

    @Override
    public void setStatusCode(int status) {
        // The code is used as an index into Status.values(), so a code outside 0 to
        // values().length - 1 throws ArrayIndexOutOfBoundsException.
        setStatus(PlayDelegate.Status.values()[status]);
    }
}
