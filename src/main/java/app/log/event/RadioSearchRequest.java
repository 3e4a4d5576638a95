/*
 * Exposes a keyword through a getter only, and logs as SEARCH in the mode named by
 * SearchMode.RADIO.
 */
package app.log.event;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class RadioSearchRequest extends CgiRequest {
    public String getKeyword() {
        return keyword;
    }

    private String keyword;

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SEARCH").setSearchMode(SearchMode.RADIO.name());
    }
}
