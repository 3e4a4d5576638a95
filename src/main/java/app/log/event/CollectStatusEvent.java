/*
 * CgiRequest subtype holding a timestamp, read through its getter and logged under the
 * COLLECT_STATUS builder name.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class CollectStatusEvent extends CgiRequest {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("COLLECT_STATUS");
    }

}
