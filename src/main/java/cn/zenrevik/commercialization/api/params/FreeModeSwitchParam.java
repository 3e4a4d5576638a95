/*
 * Holds the status code and token sent with a free-mode switch request. The status is 0 and the
 * token is null until they are set. getCgiProperties returns null, so the request gives no log
 * builder.
 */
package cn.zenrevik.commercialization.api.params;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

import app.log.event.CgiRequest;

public class FreeModeSwitchParam extends CgiRequest {
    private int status;
    private String token;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return null;
    }
}
