/*
 * Player contract shared by the implementations PlayerFactory returns, covering effects, data
 * sources, transport control, position and buffer queries, speed, pitch, spectrum and audio
 * routing.
 */
package cn.zenrevik.service.kwplayer;

import android.media.AudioAttributes;

import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

public interface MediaPlayerInterface {

    /**
     * Accepts any IEffectBean subtype through this one method.
     */
    void applyEffect(IEffectBean bean);

    boolean setOption(int type, boolean value);

    void setPitch(float pitch);

    int getStatus();

    /**
     * Unlike the other setters it returns an int and takes a start position alongside the path.
     */
    int setDataSource(String path, int continuePos);

    boolean pause();

    void start();

    void stop();

    void release();

    void seekTo(int progress);

    void setDataSourceAt(String path, long offset);

    void enableSpectrum(boolean enable, Spectrum spectrum);

    int getAudioSessionId();

    void setVolume(float left, float right);

    void setSpeed(float speed);

    float getSpeed();

    int getCurrentPosition();

    int getDuration();

    int getBufferPos();

    int getPreparingPercent();

    void setLoopRange(long start, long end, int mid);

    void setAudioAttributes(AudioAttributes attr);

    void setStreamType(int streamType);

    void setAudioMode(int mode);
}
