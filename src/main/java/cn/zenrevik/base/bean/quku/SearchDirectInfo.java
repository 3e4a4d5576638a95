package cn.zenrevik.base.bean.quku;

/**
 * No constructor of its own, so itemType is "base". The ids are longs left at 0 until set, and
 * keyword here is separate from the base ignoreText5, which discards its value.
 */
public class SearchDirectInfo extends BaseQukuItem {

    private String url;
    private String keyword;
    private long artistId;
    private long albumId;
    private long songId;

    public void ignoreNumber7(int ignore) {
    }

    public void setUrl(String u) {
        url = u;
    }

    public void setKeyword(String word) {
        keyword = word;
    }

    public long getArtistId() {
        return artistId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getSongId() {
        return songId;
    }

    public String getUrl() {
        return url;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setArtistId(long value) {
        artistId = value;
    }

    public void setAlbumId(long value) {
        albumId = value;
    }

    public void setSongId(long value) {
        songId = value;
    }
}
