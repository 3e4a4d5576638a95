package app.log.event;

public class TimestampRequest extends CgiRequest {
    /**
     * Raw long value, 0 until set; units are not fixed here.
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
