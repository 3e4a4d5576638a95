/*
 * Turns LRC text into a Lyric, one entry per time tag. Each line's leading tags are read into
 * millisecond times, and the rest of the line becomes the text for every one of those times.
 * Subclasses change only the lyric type and how the text after the tags is cleaned.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text: lines like "[01:02.50]text", a line may carry several time tags.
 */
public class LrcParser {
    /**
     * Minutes of one to three digits, seconds of one or two, then an optional fraction of up to
     * three digits after a dot or colon.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    protected LyricsDefine.LyricsType getType() {
        return LyricsDefine.LyricsType.LRC;
    }

    /**
     * The text of a line after its time tags.
     */
    protected String lineText(String text) {
        return text.trim();
    }

    /**
     * Null when the text holds no timed line.
     */
    public Lyric parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Lyric lyric = new Lyric(getType());
        for (String line : text.split("\\r?\\n")) {
            Matcher m = TIME.matcher(line);
            int end = 0;
            java.util.List<Integer> times = new java.util.ArrayList<>();
            // Only tags that sit back to back from the start of the line count, so a tag later in
            // the text ends the loop and stays part of the text.
            while (m.find() && m.start() == end) {
                int ms = Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000;
                String frac = m.group(3);
                if (frac != null) {
                    // The fraction is scaled by its digit count: "[01:02.50]" gives 60000 + 2000 +
                    // 50*10 = 62500, while ".5" adds 500 and ".500" adds 500.
                    ms += frac.length() == 1 ? Integer.parseInt(frac) * 100
                            : frac.length() == 2 ? Integer.parseInt(frac) * 10 : Integer.parseInt(frac);
                }
                times.add(ms);
                end = m.end();
            }
            // A line without leading tags adds nothing, but a tagged line with no text still adds
            // entries with an empty body.
            String body = lineText(line.substring(end));
            for (int t : times) {
                lyric.addLine(t, body);
            }
        }
        return lyric.getLines().isEmpty() ? null : lyric;
    }
}
