/*
 * Carries a search keyword. Unlike the other searches, its log label is MUSIC_LIST in
 * SEARCH_DIRECT mode rather than SEARCH.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class DirectSearchRequest extends CgiRequest {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("SEARCH_DIRECT");
    }
}
