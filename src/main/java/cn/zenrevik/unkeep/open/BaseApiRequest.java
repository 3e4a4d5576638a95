/*
 * Base HTTP task that gives each request subclass a cache strategy and result delivery. Subclasses
 * supply the log builder here, plus the URL and parser the parent task declares. The constructor
 * installs a strategy whose on/off flag is fixed per instance and whose cache key is the request
 * URL. Its result reporting sends the subclass's log builder along with the HTTP result. Parsed
 * results go to the listener that setListener stored last.
 */
package cn.zenrevik.unkeep.open;

import android.util.Log;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.CacheStrategy;
import cn.zenrevik.base.http.runnable.CacheableHttpTask;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.open.ResultCallback;

public abstract class BaseApiRequest<T> extends CacheableHttpTask<T> {
    /**
     * Read once when the instance is built, so later changes to the global flag do not affect a
     * request already created.
     */
    private final boolean cacheEnabled = CacheKeyUtils.isCacheEnabled();
    private ResultCallback<T> listener;

    public BaseApiRequest() {
        setCacheStrategy(new CacheStrategy() {
            @Override
            public boolean isCacheEnabled() {
                return BaseApiRequest.this.cacheEnabled;
            }

            @Override
            public void reportResult(HttpResult httpResult) {
                CgiLogReporter.CgiLogBuilder bean = BaseApiRequest.this.getLogBean();
                // A subclass that returns null from getLogBean turns off reporting for that
                // request.
                if (bean != null) {
                    CgiLogReporter.report(bean.setResult(httpResult));
                }
            }

            @Override
            public String getCacheKey() {
                return BaseApiRequest.this.getCacheKey();
            }
        });
    }

    protected abstract CgiLogReporter.CgiLogBuilder getLogBean();

    public void setListener(ResultCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    protected int getTimeout() {
        return ServiceLocator.getSettingModule().getNetworkOutTime();
    }

    @Override
    protected void onResult(ApiResult<T> httpResult) {
        ResultCallback<T> listener = this.listener;
        // With no listener set, the parsed result is dropped.
        if (listener != null) {
            listener.onResult(httpResult);
        }
    }

    /**
     * Requests with the same URL share one cache entry unless a subclass overrides this.
     */
    protected String getCacheKey() {
        Log.e("applog", "getCacheKey:" + getUrl());
        return getUrl();
    }
}
