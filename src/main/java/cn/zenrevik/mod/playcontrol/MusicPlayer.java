/*
 * Contract for the song player, the counterpart of FmPlayer. It covers playing a MusicList from a
 * start index and seek time, transport and seek commands, play mode, volume, mute and FFT
 * switches, and queries for position, duration, buffering, status and error code. It extends
 * Releasable, and MusicPlayerHolder calls reset on it once after creating it.
 */
package cn.zenrevik.mod.playcontrol;

import app.lifecycle.Releasable;
import playback.PlayCallback;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;

public interface MusicPlayer extends Releasable {
    void playNextOrPending(boolean alwaysNext);
    int getPlayMode();
    boolean playMusicList(final MusicList list, final int startPos, final int seekTime);
    int getPlayIndex();
    MusicList getCurrentList();
    Music getCurrentMusic();
    boolean replacePlaylist(MusicList list);
    void setVoicePromptPlaying(boolean playing);
    void setPlayMode(int mode);
    void setPlayCallback(PlayCallback listener);
    @Deprecated
    boolean playMusicListAt(MusicList list, int seekTime);

    boolean continuePlay();
    void setTryEndPauseTime(int second);
    int getCurrentPos();
    int getDuration();
    PlayProxy.Status getStatus();
    boolean isMute();
    boolean playPrevious();
    boolean playNext();
    int getBufferedPosition();
    void pause();
    void seek(int pos);
    void setFFTDataEnable(boolean enable);
    void setMute(boolean mute);
    void setPlayerVolumeRate(float rate);
    void setVolume(int rate);
    void stop();
    int getErrorCode();
    boolean isAutoPlaying();
    int getBufferedProgress();

}
