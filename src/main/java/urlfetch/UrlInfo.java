package urlfetch;

/**
 * A playable address of a chapter as the music service answers it.
 */
public class UrlInfo {
    public String url;
    public String format;
    public int bitrate;
}
