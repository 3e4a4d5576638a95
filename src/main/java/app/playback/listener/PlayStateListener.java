/*
 * Listener with two playback signals; the error signal carries a PlayDelegate.ErrorCode.
 */
package app.playback.listener;

import cn.zenrevik.service.PlayDelegate;

public interface PlayStateListener {
    //开始播放
    void onStart();

    //播放错误
    void onError(PlayDelegate.ErrorCode errorCode);
}
