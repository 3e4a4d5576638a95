/*
 * A search request with one keyword. It is logged as SEARCH, with the search mode taken from the
 * name of the ALBUM constant.
 */
package app.log.event;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class AlbumSearchRequest extends CgiRequest {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * SearchMode.ALBUM.name() gives the declared name of the enum constant as the mode string.
     */
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SEARCH").setSearchMode(SearchMode.ALBUM.name());
    }
}
