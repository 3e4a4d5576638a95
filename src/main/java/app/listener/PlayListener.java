package app.listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;
import base.BaseView;

/**
 * Player callbacks for state, volume, seek and errors. onPosition carries position with duration;
 * onMusicChanged carries whether it plays.
 */
public interface PlayListener extends BaseView {
    void onWaitForBuffering();

    void onCompletion();

    void onVolume(int volume);

    void onWaitForBufferingFinished();

    void onContinued();

    void onReady();

    void onMute(boolean isMute);

    void onSeek(int position);

    void onBuffering();

    void onPlayError(PlayDelegate.ErrorCode errorCode);

    void onPosition(int position, int duration);

    void onPaused();

    void onPrevMusic(Music music);

    void onPlayMusic(Music music);

    void onReadyToPlay(Music music);

    void onMusicChanged(Music music, boolean isPlay);

    /** Spectrum data of the sound playing. */
    void onVisualizerData(double[] pcmbuffer, double[] fftbuffer);

    /** The play list was replaced or cleared. */
    void onListChanged();

    void onPlayModeChanged(int mode);

    /** A tip (a string resource id) is to be shown to the user. */
    void onPlayTipShown(int tip);
}
