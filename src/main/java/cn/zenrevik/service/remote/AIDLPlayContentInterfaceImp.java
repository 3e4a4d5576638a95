/*
 * Serves as the remote binder endpoint for a playback service: each incoming call carries an
 * integer type, which is used to look up one registered IContentPlayManager and forward the call
 * to it. Commands that change playback state are wrapped and posted to a Handler, so they run in
 * order on that handler's thread. Queries such as position, duration and status run directly on
 * the calling binder thread. Volume and mute are global rather than per type, and they report back
 * through the PlayEventListener delegate. Managers that also implement FreeModeTypeEvent or
 * EffectControl take the prefetch and audio-effect calls; others reject them with an error log.
 * Before remote calls arrive, setHandler and setDelegate must already have been called and the
 * managers registered.
 */
package cn.zenrevik.service.remote;

import android.media.AudioAttributes;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.SparseArray;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.VolumeController;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.manager.IBasePlayManager;
import cn.zenrevik.service.remote.manager.IContentPlayManager;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;
import cn.zenrevik.unkeep.service.kwplayer.EffectControl;
import cn.zenrevik.unkeep.service.kwplayer.TryPlayManager;
import cn.zenrevik.unkeep.service.kwplayer.FreeModeTypeEvent;

import playback.PlayEventListener;

public class AIDLPlayContentInterfaceImp extends AIDLPlayContentInterface.Stub {
    private static final String TAG = AIDLPlayContentInterfaceImp.class.getSimpleName();
    /**
     * 播放管理池
     */
    private SparseArray<IContentPlayManager> playManagers = new SparseArray<>();
    /**
     * Listener shared by all managers; it is stored before the post in setDelegate, so setMute and
     * setVolume can use it at once, and they dereference it without a null check.
     */
    private PlayEventListener delegate;
    /**
     * Target of every runInHandle post; it stays null until setHandler is called.
     */
    private Handler handler;

    /**
     * Returns the manager registered under this exact key, or null with a warning. Callers treat
     * null as an unsupported type and return early with a neutral value.
     */
    private IContentPlayManager getPlayManager(int type) {
        IContentPlayManager playManager = playManagers.get(type);
        if (playManager == null) {
            LogManager.warn(TAG, "getPlayManager(" + type + ") is null");
        }
        return playManager;
    }

    /**
     * Returns true when prefetch is NOT supported, meaning the manager is not a FreeModeTypeEvent;
     * callers return immediately on true, which makes the later cast safe.
     */
    private boolean checkNotSupportPrefetch(IContentPlayManager playManager) {
        if (playManager instanceof FreeModeTypeEvent) {
            return false;
        }
        LogManager.error(TAG, "prefetch current PlayManager not support prefetch: " + playManager);
        return true;
    }

    /**
     * Same inverted sense as the prefetch check: true means the manager is not an EffectControl,
     * and the caller must bail out before casting.
     */
    private boolean checkNotSupportEffect(IContentPlayManager playManager) {
        if (playManager instanceof EffectControl) {
            return false;
        }
        LogManager.error(TAG, "current PlayManager not support set effect: " + playManager);
        return true;
    }

    /**
     * A second registration under the same type replaces the earlier manager. The delegate is not
     * pushed here, so a manager added after setDelegate gets no listener from this class.
     */
    public void addPlayManager(int type, IContentPlayManager playManager) {
        LogManager.debug(TAG, "addPlayManager " + type + "," + playManager);
        playManagers.put(type, playManager);
    }

    /**
     * Watches the client process; when its binder dies, the whole service process exits, because
     * it has no purpose without a client.
     */
    @Override
    public void setClient(final IBinder binder) {
        try {
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    LogManager.error(TAG, "binder died");
                    // Unlinks first so the recipient is not held, then releases every download
                    // before the process is killed, so in-flight downloads are shut down rather
                    // than abandoned.
                    binder.unlinkToDeath(this, 0);
                    DownloadUtils.releaseAll();
                    // 客户端已断开，结束本进程
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }, 0);
        } catch (RemoteException e) {
            // linkToDeath throws when the client binder is already dead; in that case no death
            // watch is registered and the process keeps running.
            e.printStackTrace();
        }
    }

    /**
     * Intentionally empty; connecting has no side effect here.
     */
    @Override
    public void onConnect() throws RemoteException {

    }

    @Override
    public void play(final PlayContent content) throws RemoteException {
        // A null content is ignored, and nothing is posted.
        if (content == null) {
            LogManager.info(TAG, "play content is null");
            return;
        }
        // Maps the content type to the manager key; for example, contentType 7 is routed to the
        // manager registered under 1.
        final int type = getType(content);
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "play unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "play content: " + content);
        // Other managers are paused before this one starts, on the same handler thread, so two
        // managers never play at once and the pause cannot race the play.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "play run in handle");
                pauseOther(type);
                playManager.play(content);
            }
        });
    }

    /**
     * Collapses contentType 1, 2, 3, 7 and 8 onto key 1, while any other value is its own key; for
     * example, 8 gives 1 and 5 gives 5, and 5 then needs its own manager.
     */
    private int getType(PlayContent content) {
        // 这几种 contentType 共用同一个播放管理
        int type = content.contentType;
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
                type = 1;
                break;
        }
        return type;
    }

    @Override
    public void prefetch(final PlayContent content) throws RemoteException {
        if (content == null) {
            LogManager.info(TAG, "prefetch content is null");
            return;
        }
        final int type = getType(content);
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "cancelPrefetch unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "prefetch content: " + content);
        // Unsupported managers are rejected on the binder thread, so no runnable is posted for
        // them.
        if (checkNotSupportPrefetch(playManager)) return;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "prefetch run in handle");
                ((FreeModeTypeEvent) playManager).prefetch(content);
            }
        });
    }

    /**
     * Takes the manager key directly rather than a PlayContent, so the caller must pass the
     * already mapped value, for example 1 and not 7.
     */
    @Override
    public void cancelPrefetch(final int type) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "cancelPrefetch unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "cancelPrefetch: " + type);
        if (checkNotSupportPrefetch(playManager)) return;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "cancelPrefetch run in handle");
                ((FreeModeTypeEvent) playManager).stopPrefetch();
            }
        });
    }

    @Override
    public void pause(final int type) throws RemoteException {
        // Pause only affects this type; unlike play and resume, it leaves the other managers
        // alone.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "pause unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "pause: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "pause run in handle");
                playManager.pause();
            }
        });
    }

    @Override
    public void resume(final int type) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "resume unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "resume: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "resume run in handle");
                // Resuming also pauses every other manager first, for the same single-player rule
                // as play.
                pauseOther(type);
                playManager.resume();
            }
        });
    }

    @Override
    public void stop(final int type) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "stop unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "stop: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "stop run in handle");
                playManager.stop();
            }
        });
    }

    @Override
    public void seek(final int type, final int pos) throws RemoteException {
        // The position is forwarded unchanged; its unit and range are whatever the manager's seek
        // expects.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "seek unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "seek: " + type + " pos: " + pos);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "seek run in handle");
                playManager.seek(pos);
            }
        });
    }

    @Override
    public ContentPlayInfo getPlayLogInfo(int type) throws RemoteException {
        // Runs synchronously on the binder thread and returns null for an unknown type, so the
        // client must handle a null result.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "getPlayLogInfo unsupported playManager: " + type);
            return null;
        }
        ContentPlayInfo logInfo = playManager.getPlayLogInfo();
        LogManager.info(TAG, "getPlayLogInfo(" + type + ") " + logInfo);
        return logInfo;

    }

    @Override
    public int getCurrentPos(int type) throws RemoteException {
        // Like the other getters, it reads the manager from the binder thread without posting and
        // returns 0 when no manager exists for the type.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "getCurrentPos unsupported playManager: " + type);
            return 0;
        }
        return playManager.getCurrentPos();
    }

    @Override
    public int getDuration(int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "getDuration unsupported playManager: " + type);
            return 0;
        }
        return playManager.getDuration();
    }

    @Override
    public int getBufferPos(int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "getBufferPos unsupported playManager: " + type);
            return 0;
        }
        return playManager.getBufferPos();
    }

    @Override
    public void setStreamType(final int type, final int streamType) throws RemoteException {
        // streamType is captured in the runnable and applied later, on the handler thread.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setStreamType unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setStreamType: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setStreamType run in handle");
                playManager.setStreamType(streamType);
            }
        });
    }

    /**
     * Mute is global, not per type; the delegate is told of the change, and unmuting also reports
     * the current volume so the client can restore its display.
     */
    @Override
    public void setMute(boolean bool) throws RemoteException {
        // 全局操作
        VolumeController.getInstance().setMute(bool);
        delegate.onSetMute(bool);
        // getVolume reads the controller after the unmute above, so the reported value is the
        // restored level.
        if (!bool) {
            delegate.onSetVolume(getVolume());
        }
    }

    //调整音量
    @Override
    public void setVolume(int vol) throws RemoteException {
        // 全局操作
        VolumeController.getInstance().setVolume(vol);
        // A volume of 0 is reported as a mute as well; for example, setVolume(0) sends
        // onSetMute(true) and then onSetVolume(0), while a nonzero volume does not send an unmute.
        if (vol == 0) {
            delegate.onSetMute(true);
        }
        delegate.onSetVolume(vol);
    }

    @Override
    public int getMaxVolume() throws RemoteException {
        return VolumeController.getInstance().getMaxVolume();
    }

    @Override
    public boolean isMute() throws RemoteException {
        return VolumeController.getInstance().isMuted();
    }

    @Override
    public int getVolume() throws RemoteException {
        return VolumeController.getInstance().getCurrentVolume();
    }

    @Override
    public int getPreparingPercent(int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "getPreparingPercent unsupported playManager: " + type);
            return 0;
        }
        return playManager.getPreparingPercent();
    }

    @Override
    public int getTryBegainTime(int type) throws RemoteException {
        // Returns 0 both for an unknown type and for a manager that has no trial window, so 0
        // cannot tell the two apart.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setStreamType unsupported playManager: " + type);
            return 0;
        }
        if (playManager instanceof TryPlayManager) {
            return ((TryPlayManager) playManager).getTryBeginTime();
        }
        return 0;
    }

    @Override
    public int getTryEndTime(int type) throws RemoteException {
        // Mirrors getTryBegainTime: only a TryPlayManager reports a trial end, and every other
        // case yields 0.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setStreamType unsupported playManager: " + type);
            return 0;
        }
        if (playManager instanceof TryPlayManager) {
            return ((TryPlayManager) playManager).getTryEndTime();
        }
        return 0;
    }

    @Override
    public int getStatus(int type) throws RemoteException {
        // An unknown type reports the INIT status ordinal, so the client sees an idle player
        // rather than an error.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "getStatus unsupported playManager: " + type);
            return PlayProxy.Status.INIT.ordinal();
        }
        return playManager.getStatus();
    }

    /**
     * Stores the delegate at once, then hands it to every registered manager on the handler
     * thread, skipping null entries.
     */
    @Override
    public void setDelegate(final PlayEventListener delegate) throws RemoteException {
        LogManager.info(TAG, "setDelegate: " + delegate);
        this.delegate = delegate;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                // Uses valueAt, so each registered manager is visited once in key order.
                if (playManagers != null && playManagers.size() > 0) {
                    for (int i = 0; i < playManagers.size(); i++) {
                        IContentPlayManager playManager = playManagers.valueAt(i);
                        if (playManager != null) {
                            playManager.setDelegate(delegate);
                            LogManager.info(TAG, playManager + "setDelegate: " + delegate);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void setPauseFailed(int type, final boolean mPuaseFailed) throws RemoteException {
        // The flag is applied on the handler thread, in order with the other posted commands.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setPauseFailed unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setPauseFailed: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setPauseFailed run in handle");
                playManager.setPauseFailed(mPuaseFailed);
            }
        });
    }

    @Override
    public void setPlayerVolumeRate(int type, final float rate) throws RemoteException {
        // The rate is per manager, unlike setVolume, which changes the global volume.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setPlayerVolumeRate unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setPlayerVolumeRate: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setPlayerVolumeRate run in handle");
                playManager.setPlayerVolumeRate(rate);
            }
        });
    }

    /**
     * 获得播放速度
     */
    @Override
    public float getSpeed(int type) throws RemoteException {
        // Returns the manager's speed, or 1.0f, which is normal speed, when the type is unknown.
        IBasePlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "getSpeed unsupported playManager: " + type);
            return 1.0f;
        }
        return playManager.getSpeed();
    }

    /**
     * Must be called before any posting method; runInHandle dereferences the handler without a
     * null check.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 设置播放速度
     */
    @Override
    public void setSpeed(int type, float speed) throws RemoteException {
        // Unlike most setters, the speed is applied directly on the binder thread instead of being
        // posted.
        IBasePlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setSpeed unsupported playManager: " + type);
            return;
        }
        playManager.setSpeed(speed);
    }

    @Override
    public int getAudioSessionId(int type) {
        // Returns 0 when no manager exists for the type.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "getAudioSessionId unsupported playManager: " + type);
            return 0;
        }
        return playManager.getAudioSessionId();
    }

    @Override
    public int setEffect(int type, IEffectBean bean) throws RemoteException {
        LogManager.info(TAG, "setEffect: " + bean);
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setAudioFadeout unsupported playManager: " + type);
            return -1;
        }
        if (checkNotSupportEffect(playManager)) return 0;
        ((EffectControl) playManager).setEffect(bean);
        return 0;
    }

    @Override
    public void setAudioFadeout(
            int playerType, final long startTime, final long endTime, final int step) throws RemoteException {
        // The start time, end time and step are all captured and applied later on the handler
        // thread.
        final IContentPlayManager playManager = getPlayManager(playerType);
        if (playManager == null) {
            LogManager.info(TAG, "setAudioFadeout unsupported playManager: " + playerType);
            return;
        }
        LogManager.info(TAG, "setAudioFadeout: " + playerType);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setAudioFadeout run in handle");
                playManager.setAudioFadeout(startTime, endTime, step);
            }
        });
    }

    /**
     * Routed to the manager's resetEffect with the flag, and only for managers that implement
     * EffectControl.
     */
    public void setSpectrumEnable(int type, final boolean isEnable) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setSpectrumEnable unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setSpectrumEnable: " + type);
        if (checkNotSupportEffect(playManager)) return;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setSpectrumEnable run in handle");
                ((EffectControl) playManager).resetEffect(isEnable);
            }
        });
    }

    @Override
    public void setFFTDataEnable(final int type, final boolean isEnable) throws RemoteException {
        // Applied directly on the binder thread, not through the handler.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setFFTDataEnable unsupported playManager: " + type);
            return;
        }
        playManager.setFFTDataEnable(isEnable);
    }

    @Override
    public void setAudioAttributes(int type, final AudioAttributes attributes) throws RemoteException {
        // The attributes object is captured and applied on the handler thread.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setAudioAttributes unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setAudioAttributes: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setAudioAttributes run in handle");
                playManager.setAudioAttributes(attributes);
            }
        });
    }

    /**
     * Pauses every registered manager except the one under this key. It iterates by index and then
     * looks up by key; it runs on the handler thread from play and resume.
     */
    private void pauseOther(final int type) {
        int size = this.playManagers.size();
        for (int i = 0; i < size; i++) {
            int key = playManagers.keyAt(i);
            if (key == (type)) {
                continue;
            }
            IBasePlayManager otherPlayer = this.playManagers.get(key);
            if (otherPlayer != null) {
                otherPlayer.pause();
            }
        }
    }

    /**
     * Same walk as pauseOther, but it stops each of the other managers instead of pausing them.
     */
    private void stopOther(final int type) {
        int size = this.playManagers.size();
        for (int i = 0; i < size; i++) {
            int key = playManagers.keyAt(i);
            if (key == (type)) {
                continue;
            }
            IBasePlayManager otherPlayer = this.playManagers.get(key);
            if (otherPlayer != null) {
                otherPlayer.stop();
            }
        }
    }

    @Override
    public void changePlayer(final int type, final int playerType) throws RemoteException {
        LogManager.info(TAG, "changePlayer: " + playerType);
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "changePlayer unsupported playManager: " + type);
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                playManager.changePlayer(playerType);
            }
        });
    }

    public void setVoiceBalance(int type, final int left, final int right) throws RemoteException {
        // Gated by the EffectControl check even though the call goes through IContentPlayManager,
        // so managers without effect support never receive a balance change.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setVoiceBalance unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setVoiceBalance: " + type);
        if (checkNotSupportEffect(playManager)) return;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setVoiceBalance run in handle");
                playManager.setVoiceBalance(left, right);
            }
        });
    }

    public void setBassStrength(int type, final int stength) throws RemoteException {
        // Strength is passed to setBass on the handler thread; the range is defined by the
        // EffectControl implementation.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setBassStrength unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setBassStrength: " + type);
        if (checkNotSupportEffect(playManager)) return;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setBassStrength run in handle");
                ((EffectControl) playManager).setBass(stength);
            }
        });
    }

    public void setVisualizerStrength(int type, final int strength) throws RemoteException {
        // Routed to setTreble on the effect controller, not to a separate visualizer.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setVisualizerStrength unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setVisualizerStrength: " + type);
        if (checkNotSupportEffect(playManager)) return;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setVisualizerStrength run in handle");
                ((EffectControl) playManager).setTreble(strength);
            }
        });
    }

    public void setStrength(int type, final int strength) throws RemoteException {
        // Routed to setCarEffect on the effect controller, on the handler thread.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setStrength unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setStrength: " + type);
        if (checkNotSupportEffect(playManager)) return;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setStrength run in handle");
                ((EffectControl) playManager).setCarEffect(strength);
            }
        });
    }

    public void set3DSoundParam(int type, final String param) throws RemoteException {
        // The string is passed unparsed to setBandsFromString, which alone defines its format.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "set3DSoundParam unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "set3DSoundParam: " + type);
        if (checkNotSupportEffect(playManager)) return;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "set3DSoundParam run in handle");
                ((EffectControl) playManager).setBandsFromString(param);
            }
        });
    }

    public void set3DSoundChannel(int type, final int channel, final boolean open) throws RemoteException {
        // Enables or disables a single band, by channel index, through setBandEnabled.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "set3DSoundChannel unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "set3DSoundChannel: " + type);
        if (checkNotSupportEffect(playManager)) return;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "set3DSoundChannel run in handle");
                ((EffectControl) playManager).setBandEnabled(channel, open);
            }
        });
    }

    public void set3DSoundEnable(int type, final boolean open) throws RemoteException {
        // Switches the whole effect chain on or off through setEffectEnabled.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "set3DSoundEnable unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "set3DSoundEnable: " + type);
        if (checkNotSupportEffect(playManager)) return;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "set3DSoundEnable run in handle");
                ((EffectControl) playManager).setEffectEnabled(open);
            }
        });
    }

    public void setEqualizer(int type, final EqualizerItem item) throws RemoteException {
        // The equalizer item is captured and applied on the handler thread, only for
        // effect-capable managers.
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setEqulizer unsupported playManager: " + type);
            return;
        }
        LogManager.info(TAG, "setEqulizer: " + type);
        if (checkNotSupportEffect(playManager)) return;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, "setEqulizer run in handle");
                ((EffectControl) playManager).setEqualizer(item);
            }
        });
    }

    @Override
    public int getCurrentPlayerType(int type) throws RemoteException {
        // Returns -1 when no manager exists for the type, otherwise the manager's current player
        // type.
        IBasePlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            LogManager.info(TAG, "setAudioFadeout unsupported playManager: " + type);
            return -1;
        }
        return playManager.getCurrentPlayerType();
    }

    @Override
    public void killYourself() throws RemoteException {
        LogManager.info(TAG, "killYourself");
        RemoteServiceWrap.getInstance().stopSelf();
    }

    /**
     * Each remote command is posted, not run inline, so commands from any binder thread are
     * serialized on one thread and run in arrival order.
     */
    private void runInHandle(final Runnable runnable) {
        // 投递到 handler 所在线程执行
        LogManager.info(TAG, "runInHandle: " + runnable);
        // Wraps the task so its start and end are logged around the actual run.
        handler.post(new MyRunnable(runnable));
    }

    /**
     * Stops and then releases every manager. A failure in one manager is caught so the rest are
     * still released; the managers stay in the array afterwards.
     */
    public void release() {
        int size = this.playManagers.size();
        for (int i = 0; i < size; i++) {
            int key = playManagers.keyAt(i);
            IContentPlayManager playManager = this.playManagers.get(key);
            if (playManager != null) {
                // Stop comes before release so each player is halted before its resources are
                // freed.
                try {
                    playManager.stop();
                    playManager.release();
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }
    }

    /**
     * Wrapper posted by runInHandle; it logs around the wrapped task and skips a null one.
     */
    private class MyRunnable implements Runnable {

        private Runnable runnable;

        public MyRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            LogManager.info(TAG, "runnable start " + runnable);
            if (runnable != null) {
                runnable.run();
            }
            LogManager.info(TAG, "runnable stop " + runnable);
        }
    }

}
