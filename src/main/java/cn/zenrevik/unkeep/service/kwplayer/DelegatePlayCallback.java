/*
 * PlayCallback that relays mute, volume, error and pre-start events to a ContentPlayDelegate. Each
 * call posts a task to MessageManager, so the delegate is called later when that task runs, not
 * within the caller's own call. A RemoteException from the delegate is swallowed, and only
 * notifyPreStart logs it. With a null delegate every call ends without reaching anything.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import android.os.RemoteException;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import app.message.MessageManager;

public class DelegatePlayCallback implements PlayCallback {
    /**
     * Assigned only in the constructor; it is null when FmPlayManager had no delegate yet when it
     * built this wrapper.
     */
    private ContentPlayDelegate playDelegate;

    public DelegatePlayCallback(ContentPlayDelegate delegate) {
        this.playDelegate = delegate;
    }

    @Override // cn.zenrevik.unkeep.service.kwplayer.PlayCallback
    public void setMute(final boolean mute) {
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override // MessageManager.DelayedMessageTask
            public void handle() {
                // setMute and setVolume check the delegate inside the task, while reportError and
                // notifyPreStart check it before posting; since the field is only set at
                // construction, both lead to the same outcome.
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
        if (this.playDelegate != null) {
            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                @Override // MessageManager.DelayedMessageTask
                public void handle() {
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
            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                @Override // MessageManager.DelayedMessageTask
                public void handle() {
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
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override // MessageManager.DelayedMessageTask
            public void handle() {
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
