/*
 * CgiRequest subtype with page and size getters, logged under the COLLECTED builder name.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class CollectedEvent extends CgiRequest{

    private int page;
    private int size;

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns a new builder on each call; page and size are not added to it.
     */
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("COLLECTED");
    }
}
