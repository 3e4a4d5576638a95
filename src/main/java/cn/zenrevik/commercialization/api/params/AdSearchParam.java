/*
 * Carries one int position for the search ad request, which is 0 until set. getCgiProperties
 * supplies no log builder and returns null.
 */
package cn.zenrevik.commercialization.api.params;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

import app.log.event.CgiRequest;

public class AdSearchParam extends CgiRequest {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return null;
    }
}
