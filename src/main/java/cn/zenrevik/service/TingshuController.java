/*
 * Forwards a player's events to the current ContentPlayDelegate, so the player never deals with
 * the remote side directly. Each public on* method wraps one delegate call in a Call and hands it
 * to send. send reads the delegate once, does nothing when none is set, and logs any
 * RemoteException or RuntimeException instead of letting it reach the player. setDelegate can swap
 * or clear the target at any time, and a null delegate silences every event. onInit forwards only
 * curPts; continuePos is not passed on.
 */
package cn.zenrevik.service;

import android.os.RemoteException;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.ContentPlayDelegate;

/**
 * Passes a player's state changes on to the content's ContentPlayDelegate, if one is set.
 */
public class TingshuController {
    private static final String TAG = "TingshuController";
    private ContentPlayDelegate delegate;

    public void setDelegate(ContentPlayDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Call exists because every delegate method throws the checked RemoteException, which the
     * java.util.function interfaces cannot declare.
     */
    private interface Call {
        void on(ContentPlayDelegate d) throws RemoteException;
    }

    private void send(Call call) {
        // The field is copied into a local so that the null check and the call use the same
        // delegate, even if setDelegate runs in between.
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            call.on(d);
        } catch (RemoteException | RuntimeException e) {
            LogManager.error(TAG, "notify failed: " + e);
        }
    }

    /**
     * Sound started, at curPts ms of the track.
     */
    public void onInit(int continuePos, long curPts) {
        // continuePos is not forwarded; only the start position in milliseconds reaches the
        // delegate.
        send(d -> d.PlayDelegate_RealStart(curPts));
    }

    public void onLoading() {
        send(ContentPlayDelegate::PlayDelegate_WaitForBuffering);
    }

    public void onLoaded() {
        send(ContentPlayDelegate::PlayDelegate_WaitForBufferingFinish);
    }

    public void onSecondBufferStart() {
        send(ContentPlayDelegate::notifySecondBufferStart);
    }

    public void onSecondBufferEnd() {
        send(ContentPlayDelegate::notifySecondBufferEnd);
    }

    public void onProgress(int duration, int position, int bufferPos) {
        send(d -> d.PlayDelegate_PlayProgress(duration, position, bufferPos));
    }

    public void onPause() {
        send(ContentPlayDelegate::PlayDelegate_Pause);
    }

    public void onContinue() {
        send(ContentPlayDelegate::PlayDelegate_Continue);
    }

    public void onStop(boolean isDelCache, String path) {
        send(d -> d.PlayDelegate_Stop(isDelCache, path));
    }

    public void onError(int errorCode, ErrorExtraInfo extraInfo) {
        send(d -> d.PlayDelegate_Failed(errorCode, extraInfo));
    }

    public void onSeek(int position) {
        send(d -> d.PlayDelegate_Seek(position));
    }

    public void onCacheFinished(String path) {
        send(d -> d.PlayDelegate_DownloadFinished(path));
    }

    public void onSpectrum(double[] left, double[] right) {
        send(d -> d.PlayDelegate_onFFTDataReceive(left, right));
    }
}
