/*
 * Adds no fields; logging labels it SONG_LIST in ZONE_RECOMMEND mode.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class RecommendZoneRequest extends CgiRequest {
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SONG_LIST")
                .setSonglistMode("ZONE_RECOMMEND");
    }
}
