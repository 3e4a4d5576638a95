/*
 * Stateless CgiRequest subtype logged under the RADIO builder name, created anew on each call.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class RadioEvent extends CgiRequest{

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("RADIO");
    }
}
