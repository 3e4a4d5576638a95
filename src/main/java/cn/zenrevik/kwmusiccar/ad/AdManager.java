package cn.zenrevik.kwmusiccar.ad;

import app.core.ToastUtils;
import app.listener.empty.EmptyPlayerListener;

import cn.zenrevik.base.bean.Music;

/**
 * The audio ad between songs and the pendant ads' count. It listens to the player; while an ad's
 * song plays, play controls wait and the now playing page shows the ad. Nothing in the app
 * requests audio ads, so no ad song is set and the player is never held.
 */
public class AdManager extends EmptyPlayerListener {
    private static final AdManager instance = new AdManager();

    /** The ad's song while it plays, else null. */
    private Music adMusic;
    /** Seconds of the ad that must be heard before it can be skipped. */
    private int tryListenSeconds;
    /** How many pendant ads there are. */
    private int adCount;

    public static AdManager getInstance() {
        return instance;
    }

    public void init() {
        AdLogger.init();
    }

    public boolean isAdPlaying() {
        return adMusic != null;
    }

    public boolean isPlaying() {
        return isAdPlaying();
    }

    public boolean isPlayingAd() {
        return isAdPlaying();
    }

    public boolean isAdShowing() {
        return isAdPlaying();
    }

    public Music getAdMusic() {
        return adMusic;
    }

    public int getTryListenSeconds() {
        return tryListenSeconds;
    }

    /**
     * An ad that has a try-listen time can't be skipped.
     */
    public boolean isSkipForbidden() {
        return isAdPlaying() && tryListenSeconds > 0;
    }

    /**
     * A play control was used while the ad plays.
     */
    public void notifyAdPlaying() {
        ToastUtils.showToast("广告播放中");
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * The pendant ads were closed by the user.
     */
    public void closeAd() {
        adCount = 0;
    }

    /**
     * The cover of the ad's song was tapped: the tap is recorded for the ad.
     */
    public void onCoverClick() {
        if (adMusic != null) {
            AdLogger.record(adMusic.name, "action=audioAd:click");
        }
    }
}
