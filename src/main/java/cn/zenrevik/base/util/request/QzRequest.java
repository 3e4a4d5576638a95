/*
 * Holds three strings for a feeds request, digest, sid and type, on top of UrlRequest's paging.
 * Each stays null until set, and nothing is checked.
 */
package cn.zenrevik.base.util.request;

/**
 * A request to the feeds service. ChangtingUrlUtils builds its URL.
 */
public class QzRequest extends UrlRequest {
    private String digest;
    private String sid;
    private String type;

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
