/*
 * Client-side controller that forwards chapter playback to a remote play service and rebinds that
 * service when calls fail. playContent records the book and chapter, converts them to a
 * PlayContent with the start position, and passes it to the base play. Remote calls go through a
 * RemoteContentWrapper built from the service's play interface. Failures reach PlayObserver
 * listeners synchronously through Dispatcher, tagged with the last book and chapter ids.
 */
package cn.zenrevik.changtingkit.core.play;

import android.os.DeadObjectException;
import android.os.RemoteException;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.BookMapper;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.changtingkit.service.RemoteServiceConnection;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.RemotePlayController;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;

import dispatch.Dispatcher;
import dispatch.Priority2;

import playback.PlayObserver;

import remote.RemoteContentWrapper;

import messaging.CallbackExecutor;

public final class PlayProxy extends RemotePlayController {

    /**
     * Last book and chapter given to playContent. They only supply ids to failure reports, which
     * send 0 when either one is null.
     */
    private BookBean book;

    private ChapterBean chapter;

    /**
     * Time in milliseconds of the last rebind started by handleError, 0 before any.
     */
    private long lastConnectTime = 0;

    /**
     * PlayManager.restartPlayback compares getStatus() with these ordinals.
     */
    public enum Status {
        INIT, PLAYING, BUFFERING, PAUSE, STOP
    }

    public enum ErrorCode {
        SUCCESS, TOOFAST
    }

    public PlayProxy(CallbackExecutor callbackExecutor) {
        super(callbackExecutor);
    }

    /**
     * 播放指定书籍的章节
     */
    public ErrorCode playContent(BookBean book, ChapterBean chapter, int startTime) {
        this.book = book;
        this.chapter = chapter;
        PlayContent content = BookMapper.toPlayContent(book, chapter);
        content.continuePos = startTime;
        // A false result from the base play maps to TOOFAST; no other failure is distinguished.
        if (super.play(content)) {
            return ErrorCode.SUCCESS;
        }
        return ErrorCode.TOOFAST;
    }

    @Override
    protected void handleError(Throwable e) {
        if (e == null) {
            LogManager.warn("PlayProxy", "no exception, try to connect remote service");
        } else if (e instanceof DeadObjectException) {
            LogManager.warn("PlayProxy", "remote object dead, try to connect remote service");
        } else if (e instanceof RemoteException) {
            LogManager.warn("PlayProxy", "remote exception： " + e.getMessage());
        } else {
            LogManager.warn("PlayProxy", "other exception： " + e.getMessage());
        }
        long now = System.currentTimeMillis();
        // Rebinds at most once per 3000 ms. For example, errors at 10000 and 12000 ms give one
        // bind, and another at 13500 ms binds again.
        if (now - lastConnectTime > 3000) {
            LogManager.info("PlayProxy", "do connect remote service");
            lastConnectTime = now;
            RemoteServiceConnection.getInstance().bindService(App.getApplication());
            LogManager.info("PlayProxy", "do connect remote service finish");
        } else {
            LogManager.info("PlayProxy", "last connect time: " + lastConnectTime + " now: " + now);
        }
    }

    @Override
    protected RemoteContentWrapper getRemoteInterface() {
        AIDLPlayContentInterface remotePlayInterface = RemoteServiceConnection.getInstance().getPlayInterface();
        // Unlike in handleError, this bind is not rate limited and runs on every call that finds
        // no interface.
        if (remotePlayInterface == null) {
            LogManager.warn("PlayProxy", "remote interface is null, try to connect remote service");
            RemoteServiceConnection.getInstance().bindService(App.getApplication());
            return null;
        }
        return new RemoteContentWrapper(remotePlayInterface, getPlayerType());
    }

    @Override
    protected void onRemoteFailure() {
        // Synchronous dispatch at CRITICAL priority; each observer, as current, gets PLAYER_ERROR
        // with the book and chapter ids.
        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onPlayFailed(cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode.PLAYER_ERROR, book == null ? 0 : book.mBookId, chapter == null ? 0 : chapter.mRid);
            }
        });

    }

    @Override
    protected void onNotConnected() {
        Dispatcher.getInstance().sendSync(Priority2.CRITICAL, new Dispatcher.TypedCallback<PlayObserver>() {
            @Override
            public void handle() {
                current.onPlayFailed(cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED, book == null ? 0 : book.mBookId, chapter == null ? 0 : chapter.mRid);
            }
        });
    }

    @Override
    public void setDelegate(PlayDelegate delegate) {
        // The delegate is registered locally first. Any exception from the remote registration is
        // caught, including a null play interface.
        delegateHolder.setDelegate(getPlayerType(), delegate);
        try {
            RemoteServiceConnection.getInstance().getPlayInterface().setDelegate(delegateHolder);
        } catch (Exception e) {
            // 远程接口为空或调用失败时忽略
        }
    }

    @Override
    protected int getPlayerType() {
        // Player type 4, the same value PlayManager passes to ContentPlayDelegate.
        return 4;
    }
}
