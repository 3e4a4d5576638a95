package app.log.event;

/**
 * Plain holder for a count and a timestamp. Both stay 0 until their setters are called.
 */
public class CountTimeEvent extends CgiRequest {

    private int count;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
