/*
 * Receives playback events from the Tencent player library and forwards them to a KwPlayerConfig
 * set through setCallback; until one is set, events are only logged. Each handler copies the
 * callback field into a local before the null check, so a concurrent setCallback(null) cannot
 * cause a null dereference between check and call. onStateChanged keeps the previous state to
 * filter repeats and detect resume, and onError reuses one ErrorExtraInfo across errors.
 */
package cn.zenrevik.service.kwplayer.core.tencent;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayErrorBuilder;
import cn.zenrevik.service.kwplayer.KwPlayerConfig;

import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;

public class TencentPlayerListener implements PlayerListenerCallback {

    private KwPlayerConfig playerCallback;
    /**
     * Created lazily on the first error and then reused, so each later error overwrites its
     * nativeMpError.
     */
    private ErrorExtraInfo errorInfo;
    /**
     * Starts at -1, which matches no handled state, so the first state change is always processed.
     */
    private int lastState = -1;

    /**
     * Public relay outside the library interface that forwards a buffer-end signal to the callback
     * when one is set.
     */
    public void notifyBufferEnd() {
        KwPlayerConfig callback = this.playerCallback;
        if (callback != null) {
            callback.onBufferEnd();
        }
    }

    public void notifyBufferStart() {
        KwPlayerConfig callback = this.playerCallback;
        if (callback != null) {
            callback.onBufferStart();
        }
    }

    public void setCallback(KwPlayerConfig callback) {
        this.playerCallback = callback;
    }

    @Override
    public void onBufferingUpdate(BaseMediaPlayer mp, int percent) {
        LogManager.info("KwPlayerListenerCallback", "onBufferingUpdate: " + percent);
        KwPlayerConfig callback = this.playerCallback;
        if (callback != null) {
            callback.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion(BaseMediaPlayer mp) {
        LogManager.info("KwPlayerListenerCallback", "onCompletion ");
        KwPlayerConfig callback = this.playerCallback;
        if (callback != null) {
            callback.onCompleted();
        }
    }

    @Override
    public void onError(BaseMediaPlayer mp, int i0, int i1, int i2) {
        LogManager.info("KwPlayerListenerCallback", "onError duration: " + mp.getDuration() + " current: " + mp.getCurrentPosition());

        // Example: i0=1, i1=2, i2=3 gives errorMsg "1,2,3" and native text
        // "TPlayer->i0:1->i1:2->i2:3".
        String errorMsg = i0 + "," + i1 + "," + i2;
        LogManager.info("KwPlayerListenerCallback", "onError( " + errorMsg + ")");

        // 构造错误信息
        StringBuilder sb = new StringBuilder("TPlayer");
        sb.append("-" + ">i0:").append(i0);
        sb.append("-" + ">i1:").append(i1);
        sb.append("-" + ">i2:").append(i2);
        // 构建错误类型
        if (errorInfo == null) {
            errorInfo = new ErrorExtraInfo();
        }
        errorInfo.nativeMpError = sb.toString();
        KwPlayerConfig callback = this.playerCallback;
        if (callback != null) {
            // The three raw ints are also mapped onto position, source and retry count of the
            // error, in that order, and the error code is the PLAYER_ERROR ordinal.
            callback.onError(new PlayErrorBuilder(2)
                    .setErrorCode(PlayDelegate.ErrorCode.PLAYER_ERROR.ordinal())
                    .setExtraInfo(errorInfo)
                    .setErrorMessage(errorMsg)
                    .setPosition(i0)
                    .setSource(i1)
                    .setRetryCount(i2));
        }
    }

    @Override
    public void onPrepared(BaseMediaPlayer mp) {
        LogManager.info("KwPlayerListenerCallback", "onPrepared");
        // Playback starts as soon as preparation finishes, and no prepared event reaches the
        // callback.
        mp.start();
    }

    @Override
    public void onSeekComplete(BaseMediaPlayer mp, int position) {
        LogManager.info("KwPlayerListenerCallback", "onSeekComplete: " + position);
        KwPlayerConfig callback = this.playerCallback;
        if (callback != null) {
            callback.onSeekComplete(position);
        }
    }

    @Override
    public void onStarted(BaseMediaPlayer mp) {
        LogManager.info("KwPlayerListenerCallback", "onStarted");
        KwPlayerConfig callback = this.playerCallback;
        if (callback != null) {
            // Reports the PLAYING status ordinal together with the library's current play time.
            callback.onStarted(PlayDelegate.Status.PLAYING.ordinal(), mp.getCurPlayTime());
        }
    }

    @Override
    public void onStateChanged(BaseMediaPlayer mp, int state) {
        LogManager.info("KwPlayerListenerCallback", mp + " onStateChanged： " + this.lastState + " -> " + state);
        // Repeated reports of the same state are ignored, so each callback fires at most once per
        // transition.
        if (this.lastState != state) {
            switch (state) {
                case 2:
                    KwPlayerConfig callback = this.playerCallback;
                    if (callback != null) {
                        callback.onBuffering();
                        break;
                    }
                    break;
                case 3:
                    KwPlayerConfig callback2 = this.playerCallback;
                    if (callback2 != null) {
                        callback2.onPlaying();
                        break;
                    }
                    break;
                case 4:
                    // 恢复播放
                    if (this.lastState == 5) {
                        KwPlayerConfig callback3 = this.playerCallback;
                        if (callback3 != null) {
                            callback3.onResumed(PlayDelegate.Status.PLAYING.ordinal());
                            break;
                        }
                    }
                    break;
                case 5:
                    // 暂停
                    KwPlayerConfig callback4 = this.playerCallback;
                    if (callback4 != null) {
                        // Unlike onResumed, which gets a status ordinal, onPaused receives the
                        // enum value itself.
                        callback4.onPaused(PlayDelegate.Status.PAUSE);
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Updated for every new state, including unhandled ones and when no callback is set,
            // so the resume check always sees the true previous state.
            this.lastState = state;
        }
    }
}
