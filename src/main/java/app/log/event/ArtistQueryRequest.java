package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class ArtistQueryRequest extends CgiRequest {
    private String artistName;
    private long artistId;
    /**
     * Code of the sort order; defaults to 0.
     */
    private int sortType;

    public String getArtistName() {
        return artistName;
    }

    public long getArtistId() {
        return artistId;
    }

    public int getSortType() {
        return sortType;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        // Logged as MUSIC_LIST in ARTIST mode; name, id and sort type are not passed.
        return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("ARTIST");
    }
}
