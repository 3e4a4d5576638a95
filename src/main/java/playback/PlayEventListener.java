package playback;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Events the remote play service reports to the app. Each carries the player type it comes from,
 * except the global mute and volume changes.
 */
public interface PlayEventListener {
    void onWaitForBuffering(int type);

    void onWaitForBufferingFinish(int type);

    void onFailed(int type, int errorType, ErrorExtraInfo extraInfo);

    void onSecondBufferStart(int type);

    void onSecondBufferEnd(int type);

    void onContinue(int type);

    void onRestart(int type);

    void onPause(int type);

    void onPlayProgress(int type, int totalTime, int playTime, int progress);

    void onPreStart(int type, boolean isPlayLocal);

    void onRealStart(int type, long curPts);

    void onSeek(int type, int playTime);

    void onSetMute(boolean mute);

    void onSetVolume(int volume);

    void onStop(int type, boolean isDelCache, String currentPath);

    void onDownloadFinished(int type, String currentPath);

    void onFFTDataReceive(int type, double[] fftr, double[] ffti);
}
