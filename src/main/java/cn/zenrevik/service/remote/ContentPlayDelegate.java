/*
 * Relays playback events to a PlayEventListener, tagging each with the integer type fixed at
 * construction so that one listener can serve several sources. setPlayDelegate must be called
 * before any event method: every method dereferences playDelegate without a null check, so an
 * earlier call throws NullPointerException. Most methods log their name and arguments, then
 * forward them in the same order. Two methods are not logged: the progress method and the FFT
 * method. Two methods forward without the type: mute and volume.
 */
package cn.zenrevik.service.remote;

import android.os.RemoteException;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.ErrorExtraInfo;

import playback.PlayEventListener;

public class ContentPlayDelegate {

    private static final String TAG = ContentPlayDelegate.class.getSimpleName();
    /**
     * Passed as the first argument of every listener call that accepts one; it never changes after
     * construction.
     */
    private int type;
    /**
     * Null until setPlayDelegate is called. Calling setPlayDelegate again replaces the target for
     * all later events.
     */
    private PlayEventListener playDelegate;

    public ContentPlayDelegate(int type) {
        this.type = type;
    }

    public void setPlayDelegate(PlayEventListener delegate) {
        this.playDelegate = delegate;
    }

    public void PlayDelegate_WaitForBuffering() throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_WaitForBuffering");
        playDelegate.onWaitForBuffering(type);
    }

    public void PlayDelegate_WaitForBufferingFinish() throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_WaitForBufferingFinish");
        playDelegate.onWaitForBufferingFinish(type);
    }

    public void PlayDelegate_Failed(int error_type, ErrorExtraInfo
            errorExtraInfo)
            throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_Failed: " + error_type);
        playDelegate.onFailed(type, error_type, errorExtraInfo);
    }

    public void notifySecondBufferStart() throws RemoteException {
        LogManager.i(TAG, "notifySecondBufferStart");
        playDelegate.onSecondBufferStart(type);
    }

    public void notifySecondBufferEnd() throws RemoteException {
        LogManager.i(TAG, "notifySecondBufferEnd ");
        playDelegate.onSecondBufferEnd(type);
    }

    public void PlayDelegate_Continue() throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_Pause");
        playDelegate.onContinue(type);
    }

    public void PlayDelegate_OnRestart() throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_OnRestart");
        playDelegate.onRestart(type);
    }

    public void PlayDelegate_Pause() throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_Pause");
        playDelegate.onPause(type);
    }

    /**
     * Has no log line. totalTime, playTime and progress reach onPlayProgress unchanged and in this
     * order after the type.
     */
    public void PlayDelegate_PlayProgress(int totalTime, int playTime, int
            progress) throws RemoteException {
        playDelegate.onPlayProgress(type, totalTime, playTime, progress);
    }

    public void PlayDelegate_PreStart(boolean isPlayLocal)
            throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_PreStart: " + isPlayLocal);
        playDelegate.onPreStart(type, isPlayLocal);
    }

    /**
     * 底层真正开始播放时回调此接口
     */
    public void PlayDelegate_RealStart(long curPts) throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_RealStart: " + curPts);
        playDelegate.onRealStart(type, curPts);
    }

    public void PlayDelegate_Seek(int playTime) throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_Seek: " + playTime);
        playDelegate.onSeek(type, playTime);
    }

    /**
     * Goes to onSetMute without the type, so the listener cannot tell which source changed mute.
     */
    public void PlayDelegate_SetMute(boolean isMute) throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_SetMute: " + isMute);
        playDelegate.onSetMute(isMute);
    }

    /**
     * Like mute, the volume is forwarded without the type.
     */
    public void PlayDelegate_SetVolume(int volume) throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_SetVolume: " + volume);
        playDelegate.onSetVolume(volume);
    }

    /**
     * isDelCache and currentPath are logged together and then passed on untouched.
     */
    public void PlayDelegate_Stop(boolean isDelCache, String currentPath)
            throws RemoteException {
        LogManager.i(TAG, "PlayDelegate_Stop: " + isDelCache + " savePath: " +
                currentPath);
        playDelegate.onStop(type, isDelCache, currentPath);
    }

    public void PlayDelegate_DownloadFinished(String currentPath) throws
            RemoteException {
        LogManager.i(TAG, "PlayDelegate_DownloadFinished: " + currentPath);
        playDelegate.onDownloadFinished(type, currentPath);
    }

    /**
     * The same array references are handed to the listener and nothing is logged; any change the
     * listener makes to fftr or ffti is visible to the caller.
     */
    public void PlayDelegate_onFFTDataReceive(double[] fftr, double[] ffti)
            throws RemoteException {
        playDelegate.onFFTDataReceive(type, fftr, ffti);
    }

}
