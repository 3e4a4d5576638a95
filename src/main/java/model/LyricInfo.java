package model;

import cn.zenrevik.mod.lyric.LyricsDefine;

/**
 * Where to fetch an ad's lyrics and in which format.
 */
public class LyricInfo {
    /** The lyric url. */
    public String text;
    public LyricsDefine.LyricsType type;
}
