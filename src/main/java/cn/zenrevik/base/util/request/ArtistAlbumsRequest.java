package cn.zenrevik.base.util.request;

/**
 * One page of an artist's books. ChangtingUrlUtils builds its URL.
 */
public class ArtistAlbumsRequest extends UrlRequest {
    private long artistId;

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }
}
