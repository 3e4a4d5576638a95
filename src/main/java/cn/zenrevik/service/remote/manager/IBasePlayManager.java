/*
 * Sets out the commands and queries of one play manager. Most of the type-taking calls of
 * AIDLPlayContentInterface have a counterpart here without the type argument, because the type has
 * already picked the manager. The global volume and mute calls appear here as well.
 */
package cn.zenrevik.service.remote.manager;

import android.media.AudioAttributes;

/**
 * Commands and state every play manager in the remote play service answers to.
 */
public interface IBasePlayManager {
    void changePlayer(int playerType);

    int getAudioSessionId();

    int getBufferPos();

    int getCurrentPlayerType();

    int getCurrentPos();

    int getDuration();

    int getMaxVolume();

    int getPreparingPercent();

    float getSpeed();

    int getStatus();

    int getVolume();

    boolean isMute();

    void pause();

    /**
     * release and updateVolume have no direct counterpart in the remote interface.
     */
    void release();

    void resume();

    void seek(int pos);

    void setAudioAttributes(AudioAttributes attributes);

    void setAudioFadeout(long start, long end, int step);

    void setMute(boolean mute);

    void setPlayerVolumeRate(float rate);

    void setSpeed(float speed);

    void setStreamType(int streamType);

    void setVoiceBalance(int left, int right);

    void setVolume(int volume);

    void stop();

    void updateVolume();
}
