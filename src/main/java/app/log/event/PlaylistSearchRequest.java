/*
 * A keyword search logged as SEARCH with the mode named by SearchMode.PLAYLIST. The keyword itself
 * is not handed to the builder.
 */
package app.log.event;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class PlaylistSearchRequest extends CgiRequest {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SEARCH").setSearchMode(SearchMode.PLAYLIST.name());
    }
}
