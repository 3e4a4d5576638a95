/*
 * Holds one direct search hit: a url and keyword, ids for an artist, album or song, counts of
 * albums, songs and MVs, a duration, image, tag name and type text. It declares no constructor, so
 * BaseQukuItem's gives it the type tag "base". Its own type field is separate and is set only
 * through setType.
 */
package cn.zenrevik.base.bean.quku;

public class SearchDirectInfo extends BaseQukuItem {

    private String url;
    private String keyword;
    /**
     * The three ids are longs that read 0 until set; nothing here ties them to the type text.
     */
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

    /**
     * The counts are longs while duration is an int; the setters store them without range checks.
     */
    private long albumNum;
    private int duration;
    private String imageUrl;
    private long musicNum;
    private long mvNum;
    private String tagName;
    private String type;

    public void setAlbumNum(long value) {
        this.albumNum = value;
    }

    public void setDuration(int value) {
        this.duration = value;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    public void setMusicNum(long value) {
        this.musicNum = value;
    }

    public void setMvNum(long value) {
        this.mvNum = value;
    }

    public void setTagName(String value) {
        this.tagName = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public long getAlbumNum() {
        return albumNum;
    }

    public int getDuration() {
        return duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getMusicNum() {
        return musicNum;
    }

    public long getMvNum() {
        return mvNum;
    }

    public String getTagName() {
        return tagName;
    }

    public String getType() {
        return type;
    }
}
