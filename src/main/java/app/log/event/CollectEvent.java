/*
 * CgiRequest subtype holding a key and a value, readable through getters, logged under the COLLECT
 * name.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class CollectEvent extends CgiRequest {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns a new builder on each call; the key and value are not added to it.
     */
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder(
                "COLLECT");
    }
}
