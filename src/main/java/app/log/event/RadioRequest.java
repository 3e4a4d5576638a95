/*
 * Adds no fields; logging labels it RADIO and sets no mode.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class RadioRequest extends CgiRequest {
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("RADIO");
    }
}
