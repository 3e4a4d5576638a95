/*
 * Plays FM radio streams on the player inherited from AbstractPlayer. play converts a generic
 * PlayContent to FMContent and passes it to playFm. playFm stops and releases the current stream,
 * resets a player config and opens the stream URL from position 0. State changes are reported
 * through one TingshuController, which every PlayerConfig wraps and which setDelegate points at
 * the caller's delegate.
 */
package cn.zenrevik.service;

import java.io.IOException;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

public class FmPlayController extends AbstractPlayer implements ContentPlayControl {
    private static final String TAG = "d";
    /**
     * Created once per controller, and getPlayerConfig wraps this same instance on every call, so
     * a delegate set once stays in place from one stream to the next.
     */
    private final TingshuController playStateNotify = new TingshuController();

    public FmPlayController(int playerType) {
        super(playerType);
    }

    @Override // cn.zenrevik.service.AbstractPlayer
    protected PlayerConfig getPlayerConfig() {
        return new PlayerConfig(this.playStateNotify);
    }

    public PlayDelegate.ErrorCode playFm(FMContent fMContent) {
        LogManager.info(TAG, "play" + fMContent.getName() + " play " + System.currentTimeMillis());
        // Stops and releases the previous stream first.
        stopAndRelease(false);
        getPlayerConfig().reset();
        try {
            LogFacade.info(TAG, "playctrl play fm " + fMContent.getName());
            playFile(fMContent.getUrl(), 0);
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException from playFile is mapped, to IO_ERROR. SUCCESS means just that
            // playFile returned without throwing one.
            return PlayDelegate.ErrorCode.IO_ERROR;
        }
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    @Override // cn.zenrevik.service.ContentPlayControl
    public void setDelegate(ContentPlayDelegate contentPlayDelegate) {
        LogManager.info(TAG, "setDelegate");
        TingshuController notifier = this.playStateNotify;
        if (notifier != null) {
            notifier.setDelegate(contentPlayDelegate);
        } else {
            LogManager.error(TAG, "mPlayStateNotify is null");
        }
    }

    @Override // cn.zenrevik.service.ContentPlayControl
    public boolean fillPlayLogInfo(PlayLogInfo playLogInfo) {
        // While the status is still INIT, this returns false and leaves playLogInfo unchanged.
        // Otherwise it writes zero bitrate, zero average speed and no download, then returns true.
        if (getStatus() == PlayDelegate.Status.INIT.ordinal()) {
            return false;
        }
        playLogInfo.bitrate = 0;
        playLogInfo.download = false;
        playLogInfo.averageSpeed = 0;
        return true;
    }

    @Override // cn.zenrevik.service.ContentPlayControl
    public PlayDelegate.ErrorCode play(PlayContent playContent) {
        return playFm(FmConverter.toFmContent(playContent));
    }
}
