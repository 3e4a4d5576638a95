/*
 * Carries a token and its expire time and logs as TRY_TOKEN. setToken returns the request so calls
 * can be chained, while setExpireTime returns nothing.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class TryTokenRequest extends CgiRequest {
    private String token;
    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public String getToken() {
        return token;
    }

    public void setExpireTime(long expireTime){
        this.expireTime = expireTime;
    }

    /**
     * Returning this allows new TryTokenRequest().setToken(t) to be written as one expression.
     * setExpireTime returns void, so it has to be called as a separate statement.
     */
    public TryTokenRequest setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("TRY_TOKEN");
    }
}
