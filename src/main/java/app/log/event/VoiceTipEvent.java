/*
 * Stateless CgiRequest subtype logged under the lowercase voice_tip builder name, created anew per
 * call.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class VoiceTipEvent extends CgiRequest{

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("voice_tip");
    }
}
