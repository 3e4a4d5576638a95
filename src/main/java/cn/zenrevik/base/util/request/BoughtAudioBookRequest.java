package cn.zenrevik.base.util.request;

/**
 * The books the user bought. ChangtingUrlUtils builds its URL.
 */
public class BoughtAudioBookRequest extends UrlRequest {
    private int start;
    private int count;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
