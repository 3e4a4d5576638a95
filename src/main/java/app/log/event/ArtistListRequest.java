/*
 * Carries a category and a prefix string. Both are left out of logging, which sets only the
 * ARTIST_LIST label, the same as ArtistIndexRequest.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class ArtistListRequest extends CgiRequest {
    private String category;
    private String prefix;

    public String getCategory() {
        return category;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("ARTIST_LIST");
    }
}
