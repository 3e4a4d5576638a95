package request;

/**
 * Asks for the play URL of one video (by id or music id) in one quality.
 */
public class FmContentRequest extends FmRequest {
    private long id;
    private long musicId;
    private String quality;
    private String source;
    private long duration;
    private String rate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMvId() {
        return id;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getRate() {
        return quality;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The source is the video's type; ParserFactory reads type "8" with its own parser.
     */
    public String getType() {
        return source;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
