package cn.zenrevik.base.util.request;

/**
 * Detail of one book. ChangtingUrlUtils builds its URL.
 */
public class AlbumDetailRequest extends UrlRequest {
    private long albumId;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
