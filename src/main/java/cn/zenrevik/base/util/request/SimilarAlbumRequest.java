package cn.zenrevik.base.util.request;

/**
 * Books similar to one book. ChangtingUrlUtils builds its URL.
 */
public class SimilarAlbumRequest extends UrlRequest {
    private long albumId;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
