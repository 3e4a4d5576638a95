package cloudops;

/**
 * Adds ("ADD") or deletes ("DEL") songs of a cloud list; the tag says which.
 */
public class TrackListOperation extends CloudOperation {
    private final String tag;
    private long[] musicIds;

    public TrackListOperation(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public long[] getMusicIds() {
        return musicIds;
    }

    public void setMusicIds(long[] musicIds) {
        this.musicIds = musicIds;
    }
}
