package cn.zenrevik.base.bean;

/**
 * One lyric line and its time (seconds, as sent).
 */
public class LyricLine {
    private String lyric;
    private String time;

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
