/*
 * Adapts FM content to the remote play controller. playFm converts the content and maps the base
 * play result to an FM error code. Remote failures and lost connections are sent as player error
 * codes to FM listeners through the message manager.
 */
package cn.zenrevik.service;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FmConverter;

import app.listener.FmListener;

import messaging.CallbackExecutor;
import app.message.MessageManager;
import event.EventType;

public final class FmPlayProxy extends RemotePlayController {

    private static final String TAG = "FmPlayProxy";

    public enum ErrorCode {
        SUCCESS,
        NOCOPYRIGHT,
        TOOFAST
    }

    /**
     * Protected, so instances are created inside this package, as MainService.getFmPlayProxy does.
     */
    protected FmPlayProxy(CallbackExecutor handler) {
        super(handler);
    }

    public PlayDelegate.Status getStatus2() {
        return super.getStatus();
    }

    public ErrorCode playFm(FMContent content) {
        LogManager.info(TAG, "play " + content);
        // A false return from play is reported as TOOFAST. This method returns only SUCCESS or
        // TOOFAST.
        return super.play(FmConverter.toPlayContent(content)) ? ErrorCode.SUCCESS : ErrorCode.TOOFAST;
    }

    @Override
    protected void onRemoteFailure() {
        MessageManager.getInstance().send(EventType.FM, new MessageManager.MessageTask<FmListener>() {
            @Override
            public void handle() {
                current.onError(PlayDelegate.ErrorCode.PLAYER_ERROR);
            }
        });
    }

    @Override
    protected void onNotConnected() {
        MessageManager.getInstance().send(EventType.FM, new MessageManager.MessageTask<FmListener>() {
            @Override
            public void handle() {
                current.onError(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED);
            }
        });
    }

    @Override
    protected int getPlayerType() {
        return 5;
    }
}
