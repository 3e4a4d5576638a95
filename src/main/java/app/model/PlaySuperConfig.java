/*
 * Holds the settings and a list of PlaySuperItem entries as a mutable bean with plain getters and
 * setters.
 */
package app.model;

import java.util.List;

/**
 * Try-listen (play super) settings and their guide entries.
 */
public class PlaySuperConfig {
    /**
     * Every setting is kept as a String, including the count and frequency ones, so a caller must
     * parse any it needs as a number and handle null or non-numeric text.
     */
    private String tryEndPause;
    private String playStart;
    private String playSuperStart;
    private String playSuperSumCount;
    private String playSuperFrequency;
    /**
     * setList keeps the given list itself and getList returns it; it is null until set.
     */
    private List<PlaySuperItem> list;

    public String getTryEndPause() {
        return tryEndPause;
    }

    public void setTryEndPause(String tryEndPause) {
        this.tryEndPause = tryEndPause;
    }

    public String getPlayStart() {
        return playStart;
    }

    public void setPlayStart(String playStart) {
        this.playStart = playStart;
    }

    public String getPlaySuperStart() {
        return playSuperStart;
    }

    public void setPlaySuperStart(String playSuperStart) {
        this.playSuperStart = playSuperStart;
    }

    public String getPlaySuperSumCount() {
        return playSuperSumCount;
    }

    public void setPlaySuperSumCount(String playSuperSumCount) {
        this.playSuperSumCount = playSuperSumCount;
    }

    public String getPlaySuperFrequency() {
        return playSuperFrequency;
    }

    public void setPlaySuperFrequency(String playSuperFrequency) {
        this.playSuperFrequency = playSuperFrequency;
    }

    public List<PlaySuperItem> getList() {
        return list;
    }

    public void setList(List<PlaySuperItem> list) {
        this.list = list;
    }
}
