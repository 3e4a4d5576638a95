/*
 * Mutable holder for what the player display shows: title, subtitle, song and artist names,
 * position and duration as numbers and as preformatted text, buffering percent, favourite flags,
 * play status, play type and the current PlayContent. Setters store values without checks. The two
 * text getters first let SwordProxy supply the value when its switch bit is set, and otherwise
 * fall back to a zero time built from the text_song_time resource when no text was set.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccaryd.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Locale;

public class PlayerState {
    public enum Status {
        /**
         * Defaults to NOT_PLAY until setStatus changes it.
         */
        NOT_PLAY, BUFFERING, PLAYING
    }

    private static final int PLAY_TYPE_MUSIC = 1;
    private boolean favoriteEnabled, favorite;
    private String subtitle, artist, title, songName;
    /**
     * playType starts as PLAY_TYPE_MUSIC (1) until setPlayType changes it.
     */
    private int position, duration, bufferPercent, playType = PLAY_TYPE_MUSIC;
    private String durationText, positionText;
    private Status status = Status.NOT_PLAY;
    private PlayContent playContent;

    /**
     * Default title and subtitle shown before any track data arrives; setTitle and setSubtitle
     * overwrite them.
     */
    public PlayerState() {
        title = "晨星音乐";
        subtitle = "陪着我·不要停";
    }

    public String getSongName() {
        return songName;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public PlayContent getPlayContent() {
        return playContent;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationText() {
        byte[] switches1 = SwordSwitches.switches1;
        // When bit 6 of switches1[673] is set and the proxy reports isSupported, its result is
        // returned as the text.
        if (switches1 != null && (switches1[673] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5391);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so without text set this formats
        // text_song_time with 0 and 0 in the default locale.
        if (TextUtils.isEmpty(durationText)) {
            return String.format(Locale.getDefault(), KwApp.getInstance2().getString(R.string.text_song_time), 0, 0);
        }
        return durationText;
    }

    public String getPositionText() {
        byte[] switches1 = SwordSwitches.switches1;
        // Same pattern as getDurationText, keyed on bit 7 of switches1[672] with a different proxy
        // id.
        if (switches1 != null && (switches1[672] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5384);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        if (TextUtils.isEmpty(positionText)) {
            return String.format(Locale.getDefault(), KwApp.getInstance2().getString(R.string.text_song_time), 0, 0);
        }
        return positionText;
    }

    public String getArtist() {
        return artist;
    }

    public int getPosition() {
        return position;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * What plays now (1 songs, 4 an audiobook, 5 radio), which PlayerStateManager writes as each
     * kind starts and restores at start.
     */
    public int getPlayType() {
        return playType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isFavoriteEnabled() {
        return favoriteEnabled;
    }

    /**
     * Accepts the flag but stores nothing, and no getter reads it.
     */
    public void setBlocked(boolean isBlocked) {
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    public void setPlayContent(PlayContent playContent) {
        this.playContent = playContent;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setPositionText(String positionText) {
        this.positionText = positionText;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Accepts the text but stores nothing.
     */
    public void setHint(String tips) {
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setFavoriteEnabled(boolean favoriteEnabled) {
        this.favoriteEnabled = favoriteEnabled;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
