package cn.zenrevik.base.util.request;

/**
 * One page of the chapters of a book. ChangtingUrlUtils builds its URL.
 */
public class AlbumMusicListRequest extends UrlRequest {
    private long albumId;
    private int sortBy;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }
}
