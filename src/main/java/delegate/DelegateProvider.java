/*
 * Routes events from the remote play service to one PlayDelegate per player type. setDelegate
 * stores the delegate for a type, replacing any earlier one. Each callback goes through dispatch,
 * which looks up the delegate under the object's lock and runs the call on the main thread,
 * directly when already there and posted otherwise. Events for a type with no delegate are
 * dropped, and seek, mute and volume events do nothing.
 */
package delegate;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.PlayDelegate;

import playback.PlayEventListener;

/**
 * The app's one listener on the remote play service. It hands each event to the PlayDelegate
 * registered for the event's player type, on the main thread.
 */
public class DelegateProvider implements PlayEventListener {
    /**
     * getInstance and getDelegate both return this object.
     */
    private static final DelegateProvider instance = new DelegateProvider();
    private final SparseArray<PlayDelegate> delegates = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DelegateProvider getInstance() {
        return instance;
    }

    /**
     * The listener to hand to the remote play service.
     */
    public static DelegateProvider getDelegate() {
        return instance;
    }

    /**
     * Synchronized with the lookup in dispatch, which may run on other threads.
     */
    public synchronized void setDelegate(int type, PlayDelegate delegate) {
        delegates.put(type, delegate);
    }

    private interface Call {
        void on(PlayDelegate d);
    }

    private void dispatch(int type, Call call) {
        final PlayDelegate d;
        // Only the lookup holds the lock, so a delegate's code never runs while the lock is held.
        synchronized (this) {
            d = delegates.get(type);
        }
        // Nothing is queued for a type that has no delegate yet.
        if (d == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.on(d);
        } else {
            // The delegate was captured at lookup, so a delegate replaced before the post runs
            // still gets this event.
            mainHandler.post(() -> call.on(d));
        }
    }

    @Override
    public void onWaitForBuffering(int type) {
        dispatch(type, PlayDelegate::onBufferingStart);
    }

    @Override
    public void onWaitForBufferingFinish(int type) {
        dispatch(type, PlayDelegate::onBufferingFinish);
    }

    @Override
    public void onFailed(int type, int errorType, ErrorExtraInfo extraInfo) {
        dispatch(type, d -> d.onFailed(errorType, extraInfo));
    }

    @Override
    public void onSecondBufferStart(int type) {
        dispatch(type, PlayDelegate::onSecondBufferStart);
    }

    @Override
    public void onSecondBufferEnd(int type) {
        dispatch(type, PlayDelegate::onSecondBufferEnd);
    }

    @Override
    public void onContinue(int type) {
        dispatch(type, PlayDelegate::onContinue);
    }

    /**
     * A restart after an interruption resumes like a continue.
     */
    @Override
    public void onRestart(int type) {
        // A restart reaches the delegate as onContinue, the same as a continue event.
        dispatch(type, PlayDelegate::onContinue);
    }

    @Override
    public void onPause(int type) {
        dispatch(type, PlayDelegate::onPause);
    }

    @Override
    public void onPlayProgress(int type, int totalTime, int playTime, int progress) {
        // Passed in order: totalTime becomes duration, playTime becomes currentPos, and progress
        // becomes bufferPos.
        dispatch(type, d -> d.onProgress(totalTime, playTime, progress));
    }

    @Override
    public void onPreStart(int type, boolean isPlayLocal) {
        dispatch(type, d -> d.onPreStart(isPlayLocal));
    }

    @Override
    public void onRealStart(int type, long curPts) {
        dispatch(type, d -> d.onRealStart(curPts));
    }

    /**
     * Seeks show through the next progress event.
     */
    @Override
    public void onSeek(int type, int playTime) {
    }

    /**
     * Mute and volume are read from the service when shown.
     */
    @Override
    public void onSetMute(boolean mute) {
    }

    @Override
    public void onSetVolume(int volume) {
    }

    @Override
    public void onStop(int type, boolean isDelCache, String currentPath) {
        // isDelCache arrives as the delegate's isManual argument.
        dispatch(type, d -> d.onStop(isDelCache, currentPath));
    }

    @Override
    public void onDownloadFinished(int type, String currentPath) {
        dispatch(type, d -> d.onDownloadFinished(currentPath));
    }

    @Override
    public void onFFTDataReceive(int type, double[] fftr, double[] ffti) {
        dispatch(type, d -> d.onFFTData(fftr, ffti));
    }
}
