package cn.zenrevik.base.http.downloader;

import app.download.strategy.DownloadStrategy;
import params.SongParams;

/**
 * One file to download: where from, where to, and how it is stored.
 */
public class BaseDownloadTask {
    public String url;
    /** The file the data is written to while downloading. */
    public String localPath;
    /** What the address service answered for the track, if it was asked. */
    public SongParams progressListener;
    /** Names and places the task's files. */
    public DownloadStrategy fileStore;
}
