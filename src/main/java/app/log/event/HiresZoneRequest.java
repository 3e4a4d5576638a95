/*
 * Adds no fields; logging labels it HIRES_ZONE and sets no mode.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class HiresZoneRequest extends CgiRequest {
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("HIRES_ZONE");
    }
}
