/*
 * Holds the state of one download job, namely the track, download type, quality, format, bitrate,
 * save path, size, callback handler, delegate, strategy and pause and finish flags, with toString
 * adding the url and localPath it inherits from BaseDownloadTask.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;

import params.SongParams;
import app.download.strategy.DownloadStrategy;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.downloader.BaseDownloadTask;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

public final class FinalDownloadTask extends BaseDownloadTask {
    public boolean paused;

    public Music music;
    public DownloadProxy.DownType type;
    public MusicQuality quality;
    /**
     * 格式，例如 aac
     */
    public String format;
    /**
     * 比特率
     */
    public int bitrate;
    public String savePath;
    public Handler handler;
    /** 总大小 */
    public int totalSize;
    public AIDLDownloadDelegate delegate;
    public SongParams songParams;

    /**
     * 是否下载完成
     */
    public boolean finished;
    public DownloadStrategy strategy;
    public int index;

    @Override
    public String toString() {
        // Prints only identifying and path fields; paused, finished, handler, delegate,
        // songParams, strategy and index are left out.
        return "FinalDownloadTask{" +
                "music=" + music +
                ", type=" + type +
                ", quality=" + quality +
                ", format='" + format + '\'' +
                ", bitrate=" + bitrate +
                ", savePath='" + savePath + '\'' +
                ", totalSize=" + totalSize +
                ", url='" + url + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
