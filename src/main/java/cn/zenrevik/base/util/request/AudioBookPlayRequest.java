package cn.zenrevik.base.util.request;

/**
 * Play rights of books, by comma-separated album ids. ChangtingUrlUtils builds its URL.
 */
public class AudioBookPlayRequest extends UrlRequest {
    private String albumIds;

    public String getAlbumIds() {
        return albumIds;
    }

    public void setAlbumIds(String albumIds) {
        this.albumIds = albumIds;
    }
}
