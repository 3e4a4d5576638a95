package model;

import cn.zenrevik.mod.lyric.LyricsDefine.LyricsType;

/**
 * Where a song's lyrics are fetched from: the URL in text, and the kind of lyrics it gives.
 */
public class LyricInfo {
    public LyricsType type;
    public String text;

    public LyricInfo() {
    }

    public LyricInfo(LyricsType type, String text) {
        this.type = type;
        this.text = text;
    }
}
