/*
 * Base play manager that owns one KwPlayer, forwards transport, position, speed and audio-routing
 * calls to it, and drives the system music stream volume through AudioManager. Subclasses supply
 * the player through createPlayCtrl, the event listener through getCallback and the replay logic
 * through restartPlayback. preparePlayer builds or reuses the player and reapplies the stored
 * stream type, handler and audio attributes. init must run first, because it sets the handler
 * source and the AudioManager that preparePlayer and the volume methods use. Every getter that
 * reads the player returns a neutral value (0, -1 or the INIT status ordinal) while no player
 * exists, and mute and volume changes are echoed to the callback.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.KwPlayer;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.manager.IBasePlayManager;
import messaging.CallbackExecutor;

public abstract class AbsPlayManager implements IBasePlayManager {
    private AudioAttributes audioAttributes;
    private AudioManager audioManager;
    private CallbackExecutor handlerProvider;
    protected KwPlayer playCtrl;
    /**
     * Type the current playCtrl was created with; preparePlayer compares it with
     * getCurrentPlayerType to decide whether to rebuild the player.
     */
    private int playerTypeInUse;
    /**
     * Set by changePlayer; any value above 0 takes precedence over AppInfo.getLevelCode(), and 0
     * or less means no override.
     */
    private int playerTypeOverride = 0;
    /**
     * Stream volume remembered when muting, and also the target of the latest setVolume; unmuting
     * restores it.
     */
    private int savedVolume;
    /**
     * Given to each player in preparePlayer. The volume methods always read
     * AudioManager.STREAM_MUSIC, whatever this field holds.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Maximum STREAM_MUSIC volume, read once in init; it stays 0 if init failed, and then
     * setVolume accepts only 0.
     */
    private int maxVolume;

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void changePlayer(int playerType) {
        LogManager.info("AbsPlayManager", "changePlayer: " + playerType);
        this.playerTypeOverride = playerType;
        // The subclass replays the current content, and the preparePlayer call in that path sees
        // the new type and rebuilds the player.
        restartPlayback();
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public int getAudioSessionId() {
        KwPlayer kwPlayer = this.playCtrl;
        if (kwPlayer != null) {
            return kwPlayer.getAudioSessionId();
        }
        return -1;
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public int getBufferPos() {
        return getPlayCtrl() == null ? 0 : getPlayCtrl().getBufferPos();
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public int getCurrentPlayerType() {
        int override = this.playerTypeOverride;
        // For example, changePlayer(3) makes this return 3, while changePlayer(0) falls back to
        // the level code.
        return override > 0 ? override : AppInfo.getLevelCode();
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public int getCurrentPos() {
        return getPlayCtrl() == null ? 0 : getPlayCtrl().getCurrentPos();
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public int getDuration() {
        return getPlayCtrl() == null ? 0 : getPlayCtrl().getDuration();
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public int getMaxVolume() {
        return this.maxVolume;
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public int getPreparingPercent() {
        return getPlayCtrl() == null ? 0 : getPlayCtrl().getPreparingPercent();
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public float getSpeed() {
        KwPlayer kwPlayer = this.playCtrl;
        if (kwPlayer != null) {
            return kwPlayer.getSpeed();
        }
        return 0.0f;
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public int getStatus() {
        // With no player the status reads as INIT, which FmPlayManager.restartPlayback treats as
        // nothing to replay.
        return getPlayCtrl() == null ? PlayProxy.Status.INIT.ordinal() : getPlayCtrl().getStatus();
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public int getVolume() {
        // Always reads STREAM_MUSIC; it needs init to have set audioManager and release not to
        // have cleared it since.
        return this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public boolean isMute() {
        return this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    protected Handler getHandler() {
        return this.handlerProvider.getHandler();
    }

    /**
     * Must be called before preparePlayer or any volume method, because the provider given here is
     * handed to every player that preparePlayer configures. A failure to get the AudioManager is
     * only printed, which leaves audioManager null and maxVolume 0.
     */
    public void init(CallbackExecutor eventHandlerProvider) {
        this.handlerProvider = eventHandlerProvider;
        try {
            this.audioManager = (AudioManager) App.getInstance().getSystemService("audio");
            this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void pause() {
        KwPlayer kwPlayer = this.getPlayCtrl();
        if (kwPlayer == null) {
            LogManager.info("AbsPlayManager", "playerPlayCtrl == null");
            return;
        }
        this.getPlayCtrl().pause(true);
    }

    protected void reportError(int errorCode) {
        reportErrorInfo(errorCode, null);
    }

    protected void reportErrorInfo(int errorCode, ErrorExtraInfo errorExtraInfo) {
        // Because getCallback builds the callback from the subclass's delegate, errors reported
        // before FmPlayManager.setDelegate runs are dropped by DelegatePlayCallback's null check.
        this.getCallback().reportError(errorCode, errorExtraInfo);
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void release() {
        // Unlike stop, this drops both the player and the AudioManager, so the next preparePlayer
        // creates a new player and the volume methods need init to run again.
        if (this.playCtrl != null) {
            this.playCtrl.release();
        }
        this.playCtrl = null;
        this.audioManager = null;
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void resume() {
        // Resumes only from PAUSE; in any other status the call is ignored.
        if (this.getPlayCtrl() != null && this.getPlayCtrl().getStatus() == PlayProxy.Status.PAUSE.ordinal()) {
            this.getPlayCtrl().resume();
        }
    }

    protected void notifyPreStart(boolean local) {
        // The flag is inverted before it reaches the callback, so notifyPreStart(false) sends
        // true.
        this.getCallback().notifyPreStart(!local);
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void seek(int position) {
        KwPlayer kwPlayer = this.getPlayCtrl();
        if (kwPlayer != null) {
            this.getPlayCtrl().seek(position);
        }
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void setAudioAttributes(AudioAttributes attributes) {
        this.audioAttributes = attributes;
        KwPlayer kwPlayer = this.playCtrl;
        if (kwPlayer != null) {
            kwPlayer.setAudioAttributes(attributes);
        }
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void setAudioFadeout(long fadeIn, long fadeOut, int curve) {
        KwPlayer kwPlayer = this.playCtrl;
        if (kwPlayer != null) {
            // Forwards both times and the curve to setPlayRange on the current player only;
            // nothing is stored, so a player created later does not get them.
            kwPlayer.setPlayRange(fadeIn, fadeOut, curve);
        }
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void setMute(boolean mute) {
        // Acts only when the requested state differs from the current one, which is judged by the
        // STREAM_MUSIC volume being 0. Muting stores the current volume in savedVolume and sets
        // the stream to 0. Unmuting clears the stream mute flag and restores savedVolume, and then
        // the callback is told.
        boolean muted = this.isMute();
        if (mute != muted) {
            if (mute) {
                this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
            }
            this.getCallback().setMute(mute);
        }
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void setPlayerVolumeRate(float value) {
        try {
            // Scales the rate by 100 for both channels, so 0.5 gives 50 and 50; any exception,
            // including one from a missing player, is swallowed.
            this.playCtrl.setVolume(value * 100.0f, value * 100.0f);
        } catch (Exception e) {
        }
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void setSpeed(float speed) {
        KwPlayer kwPlayer = this.playCtrl;
        if (kwPlayer != null) {
            kwPlayer.setSpeed(speed);
        }
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void setStreamType(int streamType) {
        // Stored so that preparePlayer can apply it to a player created later.
        this.streamType = streamType;
        KwPlayer kwPlayer = this.playCtrl;
        if (kwPlayer != null) {
            kwPlayer.setStreamType(streamType);
        }
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void setVoiceBalance(int left, int right) {
        KwPlayer kwPlayer = this.playCtrl;
        if (kwPlayer != null) {
            kwPlayer.setVolume(left, right);
        }
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void setVolume(int volume) {
        // Values outside 0..maxVolume, and values equal to the current stream volume, are ignored.
        if (volume < 0 || volume > this.maxVolume) {
            return;
        }
        if (volume == this.getVolume()) {
            return;
        }
        boolean muted = this.isMute();
        this.savedVolume = volume;
        // When the new volume crosses zero, setMute runs first. Going from 8 to 0, setMute(true)
        // saves 8 in savedVolume and zeroes the stream, so a later unmute restores 8. Going from a
        // muted 0 to 5, savedVolume becomes 5 and setMute(false) restores 5 before the final set,
        // which also plays the system feedback sound.
        if (volume > 0 == muted) {
            this.setMute(!muted);
        }
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
        this.getCallback().setVolume(volume);
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void stop() {
        LogManager.info("AbsPlayManager", "stop");
        if (this.getPlayCtrl() != null) {
            // Stops the player but keeps the reference, so preparePlayer can reuse it when the
            // player type is unchanged.
            this.getPlayCtrl().stopAndRelease(false);
        }
    }

    protected KwPlayer getPlayCtrl() {
        return this.playCtrl;
    }

    @Override // cn.zenrevik.service.remote.manager.IBasePlayManager
    public void updateVolume() {
        // Pushes the current mute state and STREAM_MUSIC volume to the callback without changing
        // either one.
        this.getCallback().setMute(this.isMute());
        this.getCallback().setVolume(this.getVolume());
    }

    @NonNull
    protected abstract PlayCallback getCallback();

    /**
     * Lifecycle step that subclasses call before playing. A player built for a type other than
     * getCurrentPlayerType is released and replaced, while a matching player is reused. In both
     * cases the stored stream type, the handler provider and any stored audio attributes are
     * applied again, so settings made while no player existed still take effect.
     */
    protected void preparePlayer() {
        if (this.playerTypeInUse != this.getCurrentPlayerType() && this.playCtrl != null) {
            this.playCtrl.release();
            this.playCtrl = null;
        }
        if (this.playCtrl == null) {
            this.playerTypeInUse = this.getCurrentPlayerType();
            this.playCtrl = this.createPlayCtrl(this.playerTypeInUse);
        }
        this.playCtrl.setStreamType(this.streamType);
        this.playCtrl.setHandler(this.handlerProvider);
        AudioAttributes attributes = this.audioAttributes;
        if (attributes != null) {
            setAudioAttributes(attributes);
        }
    }

    protected abstract void restartPlayback();

    /**
     * Called only from preparePlayer, with the type that is then recorded in playerTypeInUse.
     */
    protected abstract KwPlayer createPlayCtrl(int playerType);
}
