package cn.zenrevik.kwmusiccar.ui.adapter;

/**
 * One row of the song quality list: its name, size text, quality ordinal and whether it is the
 * quality in force.
 */
public class QualityItem {
    public String name;
    public String sizeText;
    public int quality;
    public boolean selected;
    public boolean highQuality;
}
