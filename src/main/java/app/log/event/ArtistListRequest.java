package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class ArtistListRequest extends CgiRequest {
    /**
     * Both filters are plain strings and stay null until set.
     */
    private String initial;
    private String region;

    public String getInitial() {
        return initial;
    }

    public String getRegion() {
        return region;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        // Same ARTIST_LIST builder as ArtistIndexRequest.
        return new CgiLogReporter.CgiLogBuilder("ARTIST_LIST");
    }
}
