package app.download.model;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.DownloadState;

public class MusicDownloadItem {
    public Music music;
    public DownloadState state;
    public MusicQuality quality;
    public float speed = 0f;
    public float progress = 0f;
    public int bitrate;
    public int averageSpeed;
    /**
     * Starts at -1, which is not a valid task id.
     */
    public int  taskId = -1;

    public long downloadTime;

    /**
     * Sets progress and speed to the same zero values their initializers already give.
     */
    public MusicDownloadItem() {
        progress = 0;
        speed = 0;
    }
}
