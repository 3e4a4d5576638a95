package app.download.model;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.DownloadState;

public class MusicDownloadItem {
    public Music music;
    public DownloadState state;
    public MusicQuality quality;
    public float volume = 0f;
    public float speed = 0f;
    public int bitrate;
    public int duration;
    /**
     * Starts at -1, which is not a valid index.
     */
    public int  position = -1;

    public long createTime;

    /**
     * Sets speed and volume to the same zero values their initializers already give.
     */
    public MusicDownloadItem() {
        speed = 0;
        volume = 0;
    }
}
