package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class ArtistAlbumRequest extends CgiRequest {
    /**
     * The artist id and sort are strings here, unlike long ids elsewhere; logged as ALBUM in ARTIST
     * mode.
     */
    private String artistId;
    private String sort;

    public String getArtistId() {
        return artistId;
    }

    public String getSort() {
        return sort;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("ALBUM").setAlbumMode("ARTIST");
    }
}
