package cn.zenrevik.base.bean;

/**
 * Size of one audio format of a song.
 */
public class MusicFileSize {
    private String size;
    private String format;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
