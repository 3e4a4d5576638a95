/*
 * Untimed lyrics, with every line stored at time 0.
 */
package cn.zenrevik.mod.lyric;

import java.util.List;

/**
 * Lyrics without times, shown as plain text.
 */
public class TxtLyrics extends Lyric {

    public TxtLyrics() {
        super(LyricsDefine.LyricsType.TXT);
    }

    public void setLines(List<String> text) {
        getLines().clear();
        getLineTimes().clear();
        for (String line : text) {
            // addLine appends lines with equal times, so the input order is kept.
            addLine(0, line);
        }
    }
}
