/*
 * Declares the operations a player handle offers: transport control such as pause, resume, seek
 * and release, queries for position, duration, buffering and status, and output settings including
 * speed, volume, stream type, audio attributes and the executor used for callbacks.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;
import messaging.CallbackExecutor;

public interface KwPlayer {
    int getAudioSessionId();

    int getBufferPos();

    int getCurrentPos();

    int getDuration();

    int getPreparingPercent();

    float getSpeed();

    int getStatus();

    void release();

    void resume();

    void seek(int position);

    void setAudioAttributes(AudioAttributes audioAttributes);

    void setHandler(CallbackExecutor callbackExecutor);

    void pause(boolean updateStatus);

    void stopAndRelease(boolean ignored);

    void setPlayRange(long start, long end, int mode);

    void setSpeed(float speed);

    void setStreamType(int streamType);

    void setVolume(float left, float right);
}
