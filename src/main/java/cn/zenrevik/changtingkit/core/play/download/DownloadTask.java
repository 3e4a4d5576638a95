package cn.zenrevik.changtingkit.core.play.download;

/**
 * A chapter fetched for playing. downloadUrl, when set, is used instead of asking the service.
 */
public class DownloadTask {
    public long bookId;
    public long chapterId;
    public String resPath;
    public String downloadUrl;
    public DownloadType type = DownloadType.Play;
}
