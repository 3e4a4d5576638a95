package request;

/**
 * Asks for the videos of one MV id or of one music id.
 */
public class VideoListRequest extends FmRequest {
    private long mvId;
    private long musicId;

    public long getMvId() {
        return mvId;
    }

    public void setMvId(long mvId) {
        this.mvId = mvId;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }
}
