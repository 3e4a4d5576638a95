package cn.zenrevik.mod.lyric;

/**
 * Parses LRCX text: LRC whose lines also time each word with "<start,length>" tags, which the
 * line view does not need.
 */
public class LrcxParser extends LrcParser {

    @Override
    protected LyricsDefine.LyricsType getType() {
        return LyricsDefine.LyricsType.LRCX;
    }

    @Override
    protected String lineText(String text) {
        return text.replaceAll("<-?\\d+,-?\\d+(,-?\\d+)?>", "").trim();
    }
}
