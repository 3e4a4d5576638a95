package model;

/**
 * One ad of the ad server's answer, as AdRequestBuilder.parseAds fills it.
 */
public class TrackInfo {
    /** CampaignId */
    public int bitrate;
    /** AdTitle */
    public String artist;
    /** Advertiser */
    public String album;
    /** Effective: start of the ad's time window, in ms. */
    public long duration;
    /** Expires: end of the ad's time window, in ms. */
    public long size;
    /** Error: the id the ad's logs are sent under. */
    public String title;
    /** The first media file of the first creative. */
    public DownloadTask fileInfo;
    /** The "splash" companion ad. */
    public QualityConfig standardQuality;
    /** The "songcover" companion ad. */
    public QualityConfig highQuality;
    public LyricInfo lyrics;
}
