package delegate;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * The play events a player's owner in the app receives, for the content type it registered.
 */
public interface BaseDelegate {
    /** The track is about to start; preload tells whether it plays from a local file. */
    void onPreStart(boolean preload);

    /** The first sound played, prepareTime milliseconds in. */
    void onRealStart(long prepareTime);

    void onPause();

    void onContinue();

    /** The track ended; the flag tells the cache may be dropped, path is the played file. */
    void onStop(boolean isManual, String path);

    void onFailed(int errCode, ErrorExtraInfo extra);

    void onProgress(int duration, int currentPos, int bufferPos);

    void onBufferingStart();

    void onBufferingFinish();

    void onSecondBufferStart();

    void onSecondBufferEnd();

    void onDownloadFinished(String path);

    void onFFTData(double[] waveform, double[] fft);
}
