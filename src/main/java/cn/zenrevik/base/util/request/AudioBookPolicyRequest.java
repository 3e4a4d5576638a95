package cn.zenrevik.base.util.request;

/**
 * Pay policy of books, by comma-separated album ids. ChangtingUrlUtils builds its URL.
 */
public class AudioBookPolicyRequest extends UrlRequest {
    private String albumIds;

    public String getAlbumIds() {
        return albumIds;
    }

    public void setAlbumIds(String albumIds) {
        this.albumIds = albumIds;
    }
}
