/*
 * Holds the parameters of one charge check: the action, the entrance, the quality, the songs to
 * check, an optional second song list and a free flag. Once built it is only read, since there are
 * no setters.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class ChargeRequest {
    private DownloadProxy.Quality quality;
    private MusicChargeConstant$MusicChargeEntrance entrance;
    private String action;
    private List<Music> musics;
    private List<Music> extraMusics;
    private boolean isFree;

    /**
     * Used for priced checks. extraMusics stays null and isFree stays false.
     */
    public ChargeRequest(String action, MusicChargeConstant$MusicChargeEntrance entrance, DownloadProxy.Quality quality,
                         List<Music> musics) {
        this.quality = quality;
        this.entrance = entrance;
        this.action = action;
        this.musics = musics;
    }

    public MusicChargeConstant$MusicChargeEntrance getEntrance() {
        return entrance;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public List<Music> getExtraMusics() {
        return extraMusics;
    }

    public DownloadProxy.Quality getQuality() {
        return this.quality;
    }

    public String getAction() {
        return this.action;
    }

    public boolean isFree() {
        return this.isFree;
    }

    /**
     * Free-music form. Only isFree and musics are set, so action, entrance, quality and
     * extraMusics are null.
     */
    public ChargeRequest(boolean isFree, List<Music> musics) {
        this.isFree = isFree;
        this.musics = musics;
    }


    /**
     * Same as the four-argument form but also keeps a second list; checkBeforePlay passes the
     * whole play list here alongside the one song being checked.
     */
    public ChargeRequest(String action, MusicChargeConstant$MusicChargeEntrance entrance, DownloadProxy.Quality quality,
                         List<Music> musics, List<Music> extraMusics) {
        this.quality = quality;
        this.entrance = entrance;
        this.action = action;
        this.musics = musics;
        this.extraMusics = extraMusics;
    }
}
