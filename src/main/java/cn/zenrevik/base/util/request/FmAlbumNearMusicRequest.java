/*
 * Holds a chapter id, a continue flag and a sort value for the request of nearby chapters. They
 * default to 0, false and 0.
 */
package cn.zenrevik.base.util.request;

/**
 * The chapters around one chapter. ChangtingUrlUtils builds its URL.
 */
public class FmAlbumNearMusicRequest extends UrlRequest {
    private long mid;
    /**
     * The field cannot be named continue because that is a Java keyword, so only the accessors
     * carry that name.
     */
    private boolean continued;
    private int sort;

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public boolean isContinue() {
        return continued;
    }

    public void setContinue(boolean continued) {
        this.continued = continued;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
