/*
 * Singleton manager for FM content that plays a PlayContent through an FmPlayController and
 * reports events through a ContentPlayDelegate wrapping the listener from setDelegate. play
 * records the content, stops the current player, gates the content with FmConverter, prepares the
 * player, signals pre-start and starts playback, and reports any non-SUCCESS code as an error.
 * changePlayer reaches restartPlayback, which replays the recorded content from its current
 * position on a player of the new type. getPlayLogInfo merges the player's log data with the
 * recorded content.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.ContentPlayControl;
import cn.zenrevik.service.FmPlayController;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.service.remote.manager.IContentPlayManager;
import playback.PlayEventListener;

public final class FmPlayManager extends AbsPlayManager implements IContentPlayManager {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final FmPlayManager instance = new FmPlayManager();
    private PlayContent currentContent;
    private ContentPlayDelegate delegate;

    private FmPlayManager() {
    }

    public static FmPlayManager getInstance() {
        return instance;
    }

    @Override // cn.zenrevik.service.remote.manager.IContentPlayManager
    public ContentPlayInfo getPlayLogInfo() {
        PlayLogInfo info = new PlayLogInfo();
        ContentPlayControl contentPlayCtrl = (ContentPlayControl) getPlayCtrl();
        // Returns null when there is no player or when the player fills no log info.
        if (contentPlayCtrl == null || !contentPlayCtrl.fillPlayLogInfo(info)) {
            return null;
        }
        ContentPlayInfo playInfo = new ContentPlayInfo();
        playInfo.format = info.format;
        playInfo.averageSpeed = info.averageSpeed;
        playInfo.bitrate = info.bitrate;
        playInfo.content = this.currentContent;
        playInfo.errorExtraInfo = info.errorExtraInfo;
        return playInfo;
    }

    @Override // cn.zenrevik.unkeep.service.kwplayer.AbsPlayManager
    @NonNull
    protected PlayCallback getCallback() {
        // Builds a fresh wrapper on each call, so it always sees the latest delegate; before
        // setDelegate it wraps null and drops events.
        return new DelegatePlayCallback(this.delegate);
    }

    @Override // cn.zenrevik.service.remote.manager.IContentPlayManager
    public void play(PlayContent content) {
        this.currentContent = content;
        playContent(content);
    }

    @Override // cn.zenrevik.service.remote.manager.IContentPlayManager
    public void setDelegate(PlayEventListener listener) {
        LogManager.info("FmPlayManager", "setDelegate delegate=" + listener);
        // Replaces any earlier delegate; later volume, mute and error events reach it through
        // getCallback.
        this.delegate = new ContentPlayDelegate(5);
        this.delegate.setPlayDelegate(listener);
        if (getPlayCtrl() != null) {
            ContentPlayControl contentPlayController = (ContentPlayControl) getPlayCtrl();
            if (contentPlayController != null) {
                contentPlayController.setDelegate(this.delegate);
            }
        }
    }

    @Override // cn.zenrevik.service.remote.manager.IContentPlayManager
    public void setFFTDataEnable(boolean enable) {
        ContentPlayControl contentPlayCtrl = (ContentPlayControl) getPlayCtrl();
        if (getPlayCtrl() instanceof Spectrum) {
            ((Spectrum) contentPlayCtrl).setFFTDataEnableReceive(enable);
        }
    }

    @Override
    public void setPauseFailed(boolean failed) {
    }

    private void playContent(PlayContent content) {
        // The running player is stopped but kept, so preparePlayer can reuse it.
        stop();
        // When canPlay returns true for the converted content, NOCOPYRIGHT is reported and nothing
        // is prepared or played.
        if (FmConverter.canPlay(FmConverter.toFmContent(content))) {
            reportError(PlayDelegate.ErrorCode.NOCOPYRIGHT.ordinal());
            return;
        }
        preparePlayer();
        // This false reaches the delegate as true, because of the inversion in
        // AbsPlayManager.notifyPreStart.
        notifyPreStart(false);
        // createPlayCtrl here returns an FmPlayController, which this code uses as a
        // ContentPlayControl.
        PlayDelegate.ErrorCode code = ((ContentPlayControl) getPlayCtrl()).play(content);
        if (code != PlayDelegate.ErrorCode.SUCCESS) {
            reportError(code.ordinal());
        }
    }

    @Override // cn.zenrevik.unkeep.service.kwplayer.AbsPlayManager
    protected void restartPlayback() {
        if (this.currentContent != null) {
            int status = getStatus();
            // Replays only when something has been started, since INIT or STOP means there is
            // nothing to resume. A position such as 42000 is stored in continuePos so the replay
            // resumes there, while 0 keeps the old value.
            if (status != PlayProxy.Status.INIT.ordinal() && status != PlayProxy.Status.STOP.ordinal()) {
                int currentPos = getCurrentPos();
                if (currentPos > 0) {
                    this.currentContent.continuePos = currentPos;
                }
                play(this.currentContent);
            }
        }
    }

    @Override // cn.zenrevik.unkeep.service.kwplayer.AbsPlayManager
    protected ContentPlayControl createPlayCtrl(int playerType) {
        return new FmPlayController(playerType);
    }
}
