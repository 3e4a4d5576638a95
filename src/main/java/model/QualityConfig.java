package model;

/**
 * A companion ad or icon of an ad answer: its picture, timing, click target and tracking ids.
 */
public class QualityConfig {
    /** Required */
    public String mode;
    /** AdSlotID */
    public String name;
    /** StaticResource: the picture url. */
    public String sampleRate;
    /** AltText */
    public String codec;
    /** TrackingEvents */
    public String channel;
    /** ThirdPartyTracking */
    public String source;
    /** Duration, in seconds. */
    public int minVersion;
    /** Skipoffset, in seconds. */
    public int maxVersion;
    /** HeapStayPeriod, in ms. */
    public int timeoutMs;
    /** ClickThrough */
    public String extra;
    /** ClickPicUrl */
    public String signature;
    /** ClickTracking */
    public String version;
    /** Clicks' ThirdPartyTracking */
    public String region;
}
