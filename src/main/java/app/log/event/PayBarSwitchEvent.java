/*
 * CgiRequest subtype with a settable title, logged under the PAY_SWITCH_PAY_BAR builder name.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class PayBarSwitchEvent extends CgiRequest {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each call returns a new builder; the title is not passed to it.
     */
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("PAY_SWITCH_PAY_BAR");
    }
}
