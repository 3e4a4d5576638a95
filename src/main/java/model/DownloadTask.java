package model;

/**
 * The media file of an ad's creative.
 */
public class DownloadTask {
    /** StaticResource: the file url. */
    public String name;
    /** Duration, in seconds. */
    public int type;
    /** Skipoffset, in seconds. */
    public int retryCount;
    /** TrackingEvents */
    public String url;
    /** ThirdPartyTracking */
    public String path;
    /** The creative's first icon; filled in place by the parser, null without icons. */
    public QualityConfig config = new QualityConfig();
}
