/*
 * A CgiRequest that holds the name and id of an album and the name of its artist. Its log builder
 * labels the call MUSIC_LIST in ALBUM mode and passes none of these fields.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class AlbumQueryRequest extends CgiRequest {
    private String albumName;
    private long albumId;
    private String artistName;

    public String getAlbumName() {
        return albumName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * Builds a new builder on every call, so a caller that chains more setters onto it changes
     * only that one instance.
     */
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("ALBUM");
    }
}
