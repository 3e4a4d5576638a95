package cn.zenrevik.changtingkit.core.play.download;

/**
 * A chapter to download. Without a url the downloader asks the music service for one.
 */
public class DownloadRequest {
    public long bookId;
    public long chapterId;
    public String url;
    public String quality;
    public DownloadType type = DownloadType.Download;
}
