/*
 * Holds a start offset and a count next to the inherited page and pageSize, so both windows travel
 * with the request. Every field is left unchecked.
 */
package cn.zenrevik.base.util.request;

/**
 * The user's like list. ChangtingUrlUtils builds its URL.
 */
public class LikeListRequest extends UrlRequest {
    private int start;
    private int count;
    /**
     * The digest is null until it is set.
     */
    private String digest;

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

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
