package params;

/**
 * A trial clip of a track: its address and the clip's start and end in seconds.
 */
public class TryMusicParams extends SongParams {
    private int start;
    private int end;

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStartSecond() {
        return start;
    }

    public int getEndSecond() {
        return end;
    }
}
