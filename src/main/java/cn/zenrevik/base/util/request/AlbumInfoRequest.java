package cn.zenrevik.base.util.request;

/**
 * Basic data of one album. ChangtingUrlUtils builds its URL.
 */
public class AlbumInfoRequest extends UrlRequest {
    private long albumId;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
