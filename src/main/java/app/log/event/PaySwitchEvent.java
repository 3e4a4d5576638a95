/*
 * Stateless CgiRequest subtype whose builder carries only the PAY_SWITCH name, created anew per
 * call.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class PaySwitchEvent extends CgiRequest{
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("PAY_SWITCH");
    }
}
