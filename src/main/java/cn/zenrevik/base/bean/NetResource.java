package cn.zenrevik.base.bean;

import java.io.Serializable;

/** One quality a song can be fetched in: its quality, bitrate (kbps), file format and size. */
public class NetResource implements Serializable {
    private static final long serialVersionUID = 1L;

    public MusicQuality quality = MusicQuality.AUTO;
    public int bitrate;
    public String format = "";
    public long size;

    @Override
    public String toString() {
        return quality + "/" + bitrate + "/" + format + "/" + size;
    }
}
