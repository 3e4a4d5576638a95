/*
 * Holds one car series of a brand, its brand, display and series names and the audio effects tuned
 * for it, as a plain bean filled through setters and read through getters.
 */
package cn.zenrevik.mod.audioeffect;

import java.util.List;

/**
 * A car series of a brand, with the effects tuned for it.
 */
public class CarSeries {
    private String brandName;
    private String displayName;
    private String seriesName;
    /**
     * Null until setEffects is called; the setter keeps the list it is given and the getter
     * returns that same list, so a change made through either side shows in both.
     */
    private List<AudioEffect> effects;

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setEffects(List<AudioEffect> effects) {
        this.effects = effects;
    }

    public List<AudioEffect> getEffects() {
        return effects;
    }
}
