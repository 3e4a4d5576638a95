/*
 * A request with no fields of its own, whose log builder sets only the ARTIST_LIST label.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class ArtistIndexRequest extends CgiRequest {
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("ARTIST_LIST");
    }
}
