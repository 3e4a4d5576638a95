package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class ArtistAlbumRequest extends CgiRequest {
    /**
     * Ids are strings here, unlike long ids elsewhere; logged as ALBUM in ARTIST mode.
     */
    private String artistId;
    private String albumId;

    public String getArtistId() {
        return artistId;
    }

    public String getAlbumId() {
        return albumId;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("ALBUM").setAlbumMode("ARTIST");
    }
}
