/*
 * A keyword search logged as SEARCH in the mode named by SearchMode.ARTIST. It has the same shape
 * as the album and playlist search requests.
 */
package app.log.event;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class ArtistSearchRequest extends CgiRequest {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SEARCH").setSearchMode(SearchMode.ARTIST.name());
    }
}
