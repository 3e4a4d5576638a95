/*
 * Turns Music objects into PlayContent and hands them to RemotePlayController's play and prefetch,
 * mapping a rejected play to TOOFAST. Remote failures and a missing connection are reported as
 * PLAY_EVENT messages whose tasks call onPlayError with the matching PlayDelegate error code.
 * getPlayStatus reads the parent's status code as an index into the local Status enum.
 */
package cn.zenrevik.service;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.bean.PlayContent;

import app.listener.PlayListener;
import app.log.LogUtils;
import messaging.CallbackExecutor;
import app.message.MessageManager;
import event.EventType;

/**
 * 播放器代理，播放请求交给父类处理，失败时通知播放监听者
 */
public final class PlayProxy extends RemotePlayController
{
    private static final String TAG = "PlayProxy";

    protected PlayProxy(CallbackExecutor executor)
    {
        super(executor);
    }

    public enum Status
    {
        INIT,
        PLAYING,
        BUFFERING,
        PAUSE,
        STOP;
    }

    public enum ErrorCode
    {
        SUCCESS, NOCOPYRIGHT, TOOFAST
    }

    /**
     * The status code is used as an ordinal, so the constant order must match the codes: 3 gives
     * PAUSE, and a code outside 0–4 throws ArrayIndexOutOfBoundsException.
     */
    public Status getPlayStatus()
    {
        return Status.values()[super.getStatusCode()];
    }

    public ErrorCode playMusic(Music music, boolean useNewUrl, int continuePos)
    {
        // An entry with neither id nor path is only logged; it is still converted and played.
        if (music.musicId == 0 && TextUtils.isEmpty(music.filePath))
        {
            LogManager.error(TAG, "play music invalid " + music.musicId + "&" + music.filePath);
        }
        LogManager.info(TAG, "play" + LogUtils.musicToString(music) + " isRadio: "
                + useNewUrl + " continuePos: " + continuePos);

        PlayContent content = MusicUtils.toPlayContent(music);
        // Marks the content with use type 1 and carries the resume position in ms, the same unit
        // playFile takes for its start position.
        content.useType = 1;
        content.continuePos = continuePos;
        // A false result from the parent play is reported as TOOFAST.
        return super.play(content) ? ErrorCode.SUCCESS : ErrorCode.TOOFAST;
    }

    public void prefetchMusic(Music music)
    {
        super.prefetch(MusicUtils.toPlayContent(music));
    }

    @Override
    protected void onRemoteFailure()
    {
        // Sent through MessageManager rather than called directly, so the error reaches the
        // listener the task is given as current.
        MessageManager.getInstance().send(EventType.PLAY_EVENT,
                new MessageManager.MessageTask<PlayListener>()
        {
            @Override
            public void handle()
            {
                current.onPlayError(PlayDelegate.ErrorCode.PLAYER_ERROR);
            }
        });
    }

    @Override
    protected void onNotConnected()
    {
        MessageManager.getInstance().send(EventType.PLAY_EVENT,
                new MessageManager.MessageTask<PlayListener>()
        {
            @Override
            public void handle()
            {
                current.onPlayError(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED);
            }
        });
    }

    @Override
    protected int getPlayerType()
    {
        return 1;
    }
}
