package remote;

import android.os.RemoteException;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;

/**
 * The remote play interface as one player type sees it: every call goes to the play manager
 * registered under that type.
 */
public class RemoteContentWrapper {
    private final AIDLPlayContentInterface playInterface;
    private final int type;

    public RemoteContentWrapper(AIDLPlayContentInterface playInterface, int type) {
        this.playInterface = playInterface;
        this.type = type;
    }

    public void setMuted(boolean mute) throws RemoteException {
        playInterface.setMute(mute);
    }

    /**
     * Remembers whether a pause failed, so the player pauses again once it starts.
     */
    public void setPauseFailed(boolean pauseFailed) throws RemoteException {
        playInterface.setPauseFailed(type, pauseFailed);
    }

    /**
     * Switches the FFT frames of the spectrum on or off.
     */
    public void setFFTDataEnable(boolean enable) throws RemoteException {
        playInterface.setFFTDataEnable(type, enable);
    }

    public void setSpeed(float speed) throws RemoteException {
        playInterface.setSpeed(type, speed);
    }

    /**
     * Scales the player's volume, 0 to 1.
     */
    public void setPlayerVolumeRate(float rate) throws RemoteException {
        playInterface.setPlayerVolumeRate(type, rate);
    }

    /**
     * Left and right volume of the player.
     */
    public void setVoiceBalance(int left, int right) throws RemoteException {
        playInterface.setVoiceBalance(type, left, right);
    }

    public void setStreamType(int streamType) throws RemoteException {
        playInterface.setStreamType(type, streamType);
    }

    public void stop() throws RemoteException {
        playInterface.stop(type);
    }

    public void start() throws RemoteException {
        playInterface.resume(type);
    }

    public int getCurrentPos() throws RemoteException {
        return playInterface.getCurrentPos(type);
    }

    public int getDuration() throws RemoteException {
        return playInterface.getDuration(type);
    }

    public int getStatus() throws RemoteException {
        return playInterface.getStatus(type);
    }

    public int getBufferPos() throws RemoteException {
        return playInterface.getBufferPos(type);
    }

    public ContentPlayInfo getPlayingInfo() throws RemoteException {
        return playInterface.getPlayLogInfo(type);
    }

    public int getAudioSessionId() throws RemoteException {
        return playInterface.getAudioSessionId(type);
    }

    public int getPreparingPercent() throws RemoteException {
        return playInterface.getPreparingPercent(type);
    }

    public int getTryBeginTime() throws RemoteException {
        return playInterface.getTryBegainTime(type);
    }

    public int getTryEndTime() throws RemoteException {
        return playInterface.getTryEndTime(type);
    }

    /**
     * Drops the content fetched ahead.
     */
    public void cancelPrefetch() throws RemoteException {
        playInterface.cancelPrefetch(type);
    }

    public void pause() throws RemoteException {
        playInterface.pause(type);
    }

    public void play(PlayContent content) throws RemoteException {
        playInterface.play(content);
    }

    /**
     * Fetches the content ahead of playing it.
     */
    public void prefetch(PlayContent content) throws RemoteException {
        playInterface.prefetch(content);
    }

    public void resume() throws RemoteException {
        playInterface.resume(type);
    }

    public void seek(int pos) throws RemoteException {
        playInterface.seek(type, pos);
    }

    /**
     * The selected car effect's id (0 for none) goes to the play manager's effect control.
     */
    public void setEffectId(int effectId) throws RemoteException {
        playInterface.setStrength(type, effectId);
    }

    public void setEffect(IEffectBean bean) throws RemoteException {
        playInterface.setEffect(type, bean);
    }

    public boolean isMute() throws RemoteException {
        return playInterface.isMute();
    }

    public void setVolume(int volume) throws RemoteException {
        playInterface.setVolume(volume);
    }
}
