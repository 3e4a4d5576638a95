package cn.zenrevik.unkeep.service.kwplayer;

import android.os.RemoteException;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import messaging.EventBus;

/**
 * Forwards player events to ContentPlayDelegate as EventBus UI tasks. A RemoteException is
 * swallowed; only notifyPreStart logs it.
 */
public class DelegatePlayCallback implements PlayCallback {
    private ContentPlayDelegate playDelegate;

    public DelegatePlayCallback(ContentPlayDelegate delegate) {
        this.playDelegate = delegate;
    }

    @Override // cn.zenrevik.unkeep.service.kwplayer.PlayCallback
    public void setMute(final boolean mute) {
        EventBus.getInstance().post(new EventBus.UiTask() {
            @Override // messaging.EventBus.UiTask
            public void run() {
                // setMute and setVolume check the delegate inside the task, while reportError and
                // notifyPreStart check it before posting. playDelegate is only assigned in the
                // constructor, so both checks see the same value.
                if (DelegatePlayCallback.this.playDelegate != null) {
                    try {
                        DelegatePlayCallback.this.playDelegate.PlayDelegate_SetMute(mute);
                    } catch (RemoteException e) {
                    }
                }
            }
        });
    }

    @Override // cn.zenrevik.unkeep.service.kwplayer.PlayCallback
    public void reportError(final int errorCode, final ErrorExtraInfo info) {
        // With a null delegate nothing is posted.
        if (this.playDelegate != null) {
            EventBus.getInstance().post(new EventBus.UiTask() {
                @Override // messaging.EventBus.UiTask
                public void run() {
                    try {
                        DelegatePlayCallback.this.playDelegate.PlayDelegate_Failed(errorCode, info);
                    } catch (RemoteException e) {
                    }
                }
            });
        }
    }

    @Override // cn.zenrevik.unkeep.service.kwplayer.PlayCallback
    public void notifyPreStart(final boolean preStart) {
        if (this.playDelegate != null) {
            EventBus.getInstance().post(new EventBus.UiTask() {
                @Override // messaging.EventBus.UiTask
                public void run() {
                    try {
                        DelegatePlayCallback.this.playDelegate.PlayDelegate_PreStart(preStart);
                    } catch (RemoteException e) {
                        LogManager.info("BasePlayManagerCallback", "notifyPreStart fail:" + e);
                    }
                }
            });
        }
    }

    @Override // cn.zenrevik.unkeep.service.kwplayer.PlayCallback
    public void setVolume(final int volume) {
        EventBus.getInstance().post(new EventBus.UiTask() {
            @Override // messaging.EventBus.UiTask
            public void run() {
                if (DelegatePlayCallback.this.playDelegate != null) {
                    try {
                        DelegatePlayCallback.this.playDelegate.PlayDelegate_SetVolume(volume);
                    } catch (RemoteException e) {
                    }
                }
            }
        });
    }
}
