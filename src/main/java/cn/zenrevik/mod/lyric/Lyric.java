package cn.zenrevik.mod.lyric;

import java.util.ArrayList;
import java.util.List;

/**
 * Timed lyrics: one text line per start time in ms, in time order.
 */
public class Lyric {
    private final LyricsDefine.LyricsType type;
    private final List<String> lines = new ArrayList<>();
    private final List<Integer> lineTimes = new ArrayList<>();

    public Lyric(LyricsDefine.LyricsType type) {
        this.type = type;
    }

    public LyricsDefine.LyricsType getType() {
        return type;
    }

    public void addLine(int timeMs, String text) {
        int i = lineTimes.size();
        while (i > 0 && lineTimes.get(i - 1) > timeMs) {
            i--;
        }
        lineTimes.add(i, timeMs);
        lines.add(i, text);
    }

    public List<String> getLines() {
        return lines;
    }

    public List<Integer> getLineTimes() {
        return lineTimes;
    }

    /**
     * Finds the line playing at pos: range.start is its index, range.end the time it ends (the
     * next line's start, or -1 for the last line). False when pos is before the first line.
     */
    public boolean getLineInfo(long pos, LyricsDefine.LyricsRange range) {
        int index = -1;
        for (int i = 0; i < lineTimes.size() && lineTimes.get(i) <= pos; i++) {
            index = i;
        }
        if (index < 0) {
            return false;
        }
        range.start = index;
        range.end = index + 1 < lineTimes.size() ? lineTimes.get(index + 1) : -1;
        return true;
    }

    /**
     * The lyrics shown in the second row: the lines that share a start time with an earlier
     * line (a translation), or null when there are none.
     */
    public Lyric createSecondLyric(int secondType) {
        Lyric second = new Lyric(type);
        for (int i = 1; i < lineTimes.size(); i++) {
            if (lineTimes.get(i).equals(lineTimes.get(i - 1))) {
                second.addLine(lineTimes.get(i), lines.get(i));
            }
        }
        return second.lines.isEmpty() ? null : second;
    }
}
