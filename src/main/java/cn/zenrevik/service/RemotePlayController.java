/*
 * Forwards playback commands and queries to a player in a remote service over an AIDL interface,
 * tagged with the subclass's player type. getRemoteInterface wraps the bound interface anew on
 * each call, or asks for a connection and returns null. Transport commands are queued as tasks on
 * the callback executor's handler, while setters and queries run on the caller's thread. Most
 * failures reach handleError, which reconnects at most once per 3 seconds, and queries then fall
 * back to 0, false, null or STOP. Subclasses supply the player type and the two callbacks that
 * play uses on failure.
 */
package cn.zenrevik.service;

import android.os.DeadObjectException;
import android.os.RemoteException;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.audioeffect.AudioEffect;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;
import delegate.DelegateProvider;
import app.core.ServiceLocator;
import messaging.CallbackExecutor;
import app.message.MessageManager;
import remote.RemoteContentWrapper;

public abstract class RemotePlayController {
    private static final String TAG = "b";
    /**
     * Time of the last call let through by runAsyncWithThrottle with throttle on. Starting at 0
     * means the first throttled call always passes.
     */
    private long lastAttemptTime;
    /**
     * Time handleError last asked for a reconnect. Starting at 0 means the first error always
     * reconnects.
     */
    private long lastConnectTime = 0;
    /**
     * Shared DelegateProvider: setDelegate registers a delegate in it under this controller's
     * player type, then hands the whole holder to the remote interface.
     */
    protected DelegateProvider delegateHolder;
    /**
     * Executor whose handler runs the queued transport tasks; it may be null, in which case
     * runAsyncWithThrottle falls back to MessageManager.post.
     */
    private CallbackExecutor threadHandler;

    protected RemotePlayController(CallbackExecutor callbackExecutor) {
        this.delegateHolder = DelegateProvider.getInstance();
        this.threadHandler = callbackExecutor;
    }

    /**
     * Never throttled, so the result is always true and tells the caller only that the task was
     * queued, not that the remote call succeeded.
     */
    private boolean runAsync(MessageManager.DelayedMessageTask uiTask) {
        return runAsyncWithThrottle(false, uiTask);
    }

    // When throttled, a call within 500 ms of the previous one is dropped
    private boolean runAsyncWithThrottle(boolean throttle, MessageManager.DelayedMessageTask uiTask) {
        // Example: after a throttled call accepted at t=700, a call at t=1000 is dropped (300 <
        // 500) and returns false. A call at t=1200 passes and sets lastAttemptTime to 1200.
        if (throttle) {
            if (System.currentTimeMillis() - this.lastAttemptTime < 500) {
                return false;
            }
            this.lastAttemptTime = System.currentTimeMillis();
        }
        CallbackExecutor callbackExecutor = this.threadHandler;
        // With no executor or no handler, both are logged and the task is still posted through
        // MessageManager, so every path past the throttle check returns true.
        if (callbackExecutor == null || callbackExecutor.getHandler() == null) {
            Object[] objArr = new Object[2];
            CallbackExecutor callbackExecutor2 = this.threadHandler;
            objArr[0] = callbackExecutor2;
            objArr[1] = callbackExecutor2 == null ? null : callbackExecutor2.getHandler();
            LogManager.error(TAG, String.format(" asyncRun threadHandler:%s handler:%s ", objArr));
            MessageManager.getInstance().post(uiTask);
        } else {
            MessageManager.getInstance().dispatch(this.threadHandler.getHandler(), uiTask);
        }
        return true;
    }

    /**
     * If no interface is bound, getRemoteInterface returns null. The call here then throws
     * NullPointerException, and the catch passes it to handleError, which may reconnect; the same
     * path applies to every direct call in this class.
     */
    public void setMuted(boolean muted) {
        try {
            getRemoteInterface().setMuted(muted);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    public void setPauseFailed(boolean pauseFailed) {
        try {
            getRemoteInterface().setPauseFailed(pauseFailed);
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
        }
    }

    /**
     * Catches Throwable rather than Exception, so Errors raised by the remote call are also logged
     * and trigger the reconnect logic.
     */
    public void setFFTDataEnable(boolean enable) {
        try {
            getRemoteInterface().setFFTDataEnable(enable);
        } catch (Throwable th) {
            LogManager.logThrowable(TAG, th);
            handleError(th);
        }
    }

    public void setSpeed(float speed) {
        try {
            getRemoteInterface().setSpeed(speed);
        } catch (Throwable th) {
            handleError(th);
            LogManager.logThrowable(TAG, th);
        }
    }

    public void setPlayerVolumeRate(float rate) {
        try {
            getRemoteInterface().setPlayerVolumeRate(rate);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    public void setVoiceBalance(int left, int right) {
        try {
            getRemoteInterface().setVoiceBalance(left, right);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    public void setStreamType(int streamType) {
        try {
            getRemoteInterface().setStreamType(streamType);
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
        }
    }

    /**
     * The returned true means the stop task was queued; the outcome of the remote stop is only
     * logged and passed to handleError, never returned.
     */
    public boolean stop() {
        LogManager.info(TAG, "stop");
        return runAsync(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                try {
                    RemotePlayController.this.getRemoteInterface().stop();
                } catch (Exception e) {
                    LogManager.logThrowable(RemotePlayController.TAG, e);
                    RemotePlayController.this.handleError(e);
                }
            }
        });
    }

    public void start() {
        runAsync(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                try {
                    RemotePlayController.this.getRemoteInterface().start();
                } catch (Exception e) {
                    LogManager.logThrowable(RemotePlayController.TAG, e);
                    RemotePlayController.this.handleError(e);
                }
            }
        });
    }

    /**
     * Passed to every RemoteContentWrapper and used as the key when setDelegate registers a
     * delegate.
     */
    protected abstract int getPlayerType();

    /**
     * Called by play's task when no remote interface is bound, just before handleError(null).
     */
    protected abstract void onNotConnected();

    /**
     * Called by play's task when setting the effect or playing over a bound interface throws, just
     * before handleError.
     */
    protected abstract void onRemoteFailure();

    // Reconnects to the remote service at most once every 3 seconds
    protected void handleError(Throwable th) {
        // A null argument means no exception. The four branches only choose the warning text, and
        // every case then goes through the same 3-second check.
        if (th == null) {
            LogManager.warn(TAG, "no exception, try to connect remote service");
        } else if (th instanceof DeadObjectException) {
            LogManager.warn(TAG, "remote object dead, try to connect remote service");
        } else if (th instanceof RemoteException) {
            LogManager.warn(TAG, "remote exception： " + th.getMessage());
        } else {
            LogManager.warn(TAG, "other exception： " + th.getMessage());
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Example: errors at t=10000, 11000 and 13500 with lastConnectTime 0. The first reconnects
        // and stores 10000, the second (1000 ms later) only logs both times, and the third (3500 >
        // 3000) reconnects again.
        if (currentTimeMillis - this.lastConnectTime > 3000) {
            LogManager.info(TAG, "do connect remote service");
            this.lastConnectTime = currentTimeMillis;
            RemoteServiceConnection.getInstance().connect(App.getApplication());
            LogManager.info(TAG, "do connect remote service finish");
            return;
        }
        LogManager.info(TAG, "last connect time: " + this.lastConnectTime + " now: " + currentTimeMillis);
    }

    public int getCurrentPos() {
        try {
            return getRemoteInterface().getCurrentPos();
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
            return 0;
        }
    }

    public int getDuration() {
        try {
            return getRemoteInterface().getDuration();
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
            return 0;
        }
    }

    public PlayDelegate.Status getStatus() {
        PlayDelegate.Status status = PlayDelegate.Status.STOP;
        try {
            // The remote status is an index into Status.values(). An out-of-range value throws, is
            // caught like a remote failure, and leaves the STOP default.
            status = PlayDelegate.Status.values()[getRemoteInterface().getStatus()];
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
        }
        return status;
    }

    public int getBufferPos() {
        try {
            return getRemoteInterface().getBufferPos();
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
            return 0;
        }
    }

    /**
     * Returns null on any failure, including when no interface is bound, so callers must check
     * before use.
     */
    public ContentPlayInfo getPlayingInfo() {
        try {
            return getRemoteInterface().getPlayingInfo();
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
            return null;
        }
    }

    /**
     * Builds a new RemoteContentWrapper on every call, so nothing is cached and each call sees the
     * current binding. When nothing is bound, it asks for a connection and returns null.
     */
    protected RemoteContentWrapper getRemoteInterface() {
        AIDLPlayContentInterface playInterface = RemoteServiceConnection.getInstance().getPlayInterface();
        if (playInterface == null) {
            LogManager.warn(TAG, "remote interface is null, try to connect remote service");
            RemoteServiceConnection.getInstance().connect(App.getApplication());
            return null;
        }
        return new RemoteContentWrapper(playInterface, getPlayerType());
    }

    /**
     * Start of the trial clip playing, in seconds of the whole track; 0 for a full track.
     */
    public int getBufferedSeconds() {
        // Also returns 0 on failure or when disconnected, which is indistinguishable from the
        // full-track value.
        try {
            return getRemoteInterface().getTryBeginTime();
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
            return 0;
        }
    }

    /**
     * End of the trial clip playing, in seconds; 0 for a full track.
     */
    public int getLimitSeconds() {
        try {
            return getRemoteInterface().getTryEndTime();
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
            return 0;
        }
    }

    public void setVolume(int volume) {
        try {
            getRemoteInterface().setVolume(volume);
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
        }
    }

    public boolean isMute() {
        try {
            return getRemoteInterface().isMute();
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
            return false;
        }
    }

    public int getAudioSessionId() {
        try {
            return getRemoteInterface().getAudioSessionId();
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
            return 0;
        }
    }

    /**
     * Ordinal of getStatus, so a failed query yields the ordinal of STOP rather than a separate
     * error value.
     */
    public int getStatusCode() {
        return getStatus().ordinal();
    }

    public int getPreparingPercent() {
        try {
            return getRemoteInterface().getPreparingPercent();
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
            return 0;
        }
    }

    /**
     * True only if the remote call returned without throwing. It is false both on remote errors
     * and when no interface is bound.
     */
    public boolean cancelPrefetch() {
        try {
            getRemoteInterface().cancelPrefetch();
            return true;
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
            return false;
        }
    }

    /**
     * The boolean is runAsync's result, meaning the pause task was queued; whether the remote
     * pause worked is not reported.
     */
    public boolean pause() {
        LogManager.info(TAG, "pause");
        return runAsync(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                try {
                    LogManager.info(RemotePlayController.TAG, "pause 2");
                    RemotePlayController.this.getRemoteInterface().pause();
                } catch (Exception e) {
                    LogManager.logThrowable(RemotePlayController.TAG, e);
                    RemotePlayController.this.handleError(e);
                }
            }
        });
    }

    /**
     * The task looks up the interface three times, once for the check, once for the effect and
     * once for play, and each lookup builds a new wrapper from the current binding.
     */
    public boolean play(final PlayContent playContent) {
        LogManager.info(TAG, "play " + playContent);
        return runAsync(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (RemotePlayController.this.getRemoteInterface() != null) {
                    try {
                        // The current effect id, or 0 when none is selected, is sent before play.
                        // setEffectId catches its own errors, so a failure there does not stop the
                        // play call.
                        AudioEffect effect = ServiceLocator.getAudioEffect().getCurrentEffect();
                        if (effect != null) {
                            RemotePlayController.this.setEffectId(effect.getId());
                        } else {
                            RemotePlayController.this.setEffectId(0);
                        }
                        LogManager.info(RemotePlayController.TAG, "getRemoteInterface  play");
                        RemotePlayController.this.getRemoteInterface().play(playContent);
                        return;
                    } catch (Exception e) {
                        LogManager.logThrowable(RemotePlayController.TAG, e);
                        RemotePlayController.this.onRemoteFailure();
                        RemotePlayController.this.handleError(e);
                        return;
                    }
                }
                // Reached only when the first lookup found nothing bound. getRemoteInterface has
                // already asked for a connection, and handleError(null) may ask again, subject to
                // its 3-second window.
                RemotePlayController.this.onNotConnected();
                RemotePlayController.this.handleError(null);
                LogManager.error("PlayTrace", "getRemoteInterface = null ");
            }
        });
    }

    public void prefetch(final PlayContent playContent) {
        runAsync(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                try {
                    RemotePlayController.this.getRemoteInterface().prefetch(playContent);
                } catch (Exception e) {
                    LogManager.logThrowable(RemotePlayController.TAG, e);
                    RemotePlayController.this.handleError(e);
                }
            }
        });
    }

    public boolean resume() {
        LogManager.info(TAG, "resume");
        return runAsync(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                try {
                    RemotePlayController.this.getRemoteInterface().resume();
                } catch (Exception e) {
                    LogManager.logThrowable(RemotePlayController.TAG, e);
                    RemotePlayController.this.handleError(e);
                }
            }
        });
    }

    public boolean seek(final int position) {
        LogManager.info(TAG, "seek:" + position);
        // Throttle is off, so every seek is queued and none is dropped within the 500 ms window.
        return runAsyncWithThrottle(false, new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                try {
                    LogManager.info(RemotePlayController.TAG, "before seek:" + position);
                    RemotePlayController.this.getRemoteInterface().seek(position);
                } catch (Exception e) {
                    LogManager.logThrowable(RemotePlayController.TAG, e);
                    RemotePlayController.this.handleError(e);
                }
            }
        });
    }

    public void setEffectId(int effectId) {
        try {
            getRemoteInterface().setEffectId(effectId);
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
        }
    }

    public void setDelegate(PlayDelegate playDelegate) {
        // The delegate is registered in the shared holder first, so it stays registered even if
        // the hand-off below fails. That failure, including the case where nothing is bound, is
        // ignored without calling handleError.
        this.delegateHolder.setDelegate(getPlayerType(), playDelegate);
        try {
            RemoteServiceConnection.getInstance().getPlayInterface().setDelegate(this.delegateHolder);
        } catch (Exception unused) {
        }
    }

    /**
     * Removes the SuperSound effect: the player gets an effect of the style with the given id
     * (0 for none).
     */
    public void resetSuperSoundEffect(int styleId, int effectId) {
        // Builds the bean and goes through setEffect, so it runs on the caller's thread with the
        // same error handling as any direct setter.
        SuperSoundEffectBean bean = new SuperSoundEffectBean();
        bean.setType(styleId);
        bean.setId(effectId);
        setEffect(bean);
    }

    public void setEffect(IEffectBean iEffectBean) {
        try {
            // Unlike play, this runs on the caller's thread immediately instead of being queued on
            // the executor.
            getRemoteInterface().setEffect(iEffectBean);
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
            handleError(e);
        }
    }
}
