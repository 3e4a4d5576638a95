package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class ArtistQueryRequest extends CgiRequest {
    private String artistName;
    private long artistId;
    /**
     * Page is separate from the inherited pn; both default to 0.
     */
    private int page;

    public String getArtistName() {
        return artistName;
    }

    public long getArtistId() {
        return artistId;
    }

    public int getPage() {
        return page;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        // Logged as MUSIC_LIST in ARTIST mode; name, id and page are not passed.
        return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("ARTIST");
    }
}
