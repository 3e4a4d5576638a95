/*
 * Runs a network request described by an event CgiRequest object through the cacheable HTTP task
 * base, parses the response bytes into an ApiResult and hands it to a callback. The constructor
 * installs a cache strategy whose key, on/off switch and result reporting all derive from the
 * request params. The URL and timeout come from helper lookups. Cancelling drops the listener.
 */
package cn.zenrevik.open.inner.runnable;

import android.os.Handler;

import app.core.ServiceLocator;
import app.music.TypedResult;
import app.parser2.ByteParser;
import app.parser2.WrapperFactory;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.CacheStrategy;
import cn.zenrevik.base.http.runnable.CacheableHttpTask;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.open.ResultCallback;

public class CgiRequest<T> extends CacheableHttpTask<T> {
    // 网络CgiRequest
    private app.log.event.CgiRequest requestParams;
    private ResultCallback<T> listener;
    /**
     * Read once when the task is built, so changing the cache setting later does not affect a
     * request already created.
     */
    private boolean enabled = CacheKeyUtils.isCacheEnabled();


    public CgiRequest(Handler handler, app.log.event.CgiRequest requestParams, ResultCallback<T> listener) {
        super(handler);
        this.requestParams = requestParams;
        this.listener = listener;

        setCacheStrategy(new CacheStrategy() {
            @Override
            public boolean isCacheEnabled() {
                return enabled;
            }

            @Override
            public void reportResult(HttpResult result) {
                CgiLogReporter.CgiLogBuilder builder = requestParams.getCgiProperties();

                // Reporting is skipped when the params carry no log builder.
                if (null != builder) {
                    CgiLogReporter.report(builder.setResult(result));
                }
            }

            @Override
            public String getCacheKey() {
                return CacheKeyUtils.getKeyForRequest(requestParams);
            }
        });
    }


    @Override
    public void cancel() {
        super.cancel();
        // With the listener cleared, onResult delivers nothing for a result that arrives after
        // cancellation.
        this.listener = null;
    }

    @Override
    protected int getTimeout() {
        return ServiceLocator.getSettingModule().getNetworkOutTime();
    }

    @Override
    protected String getUrl() {
        return UrlManagerUtils.getRequestUrl(requestParams);
    }

    @Override
    protected void onResult(ApiResult<T> result) {
        if (null != listener) {
            listener.onResult(result);
        }
    }

    @Override
    protected ApiResult<T> parseResponse(byte[] content) {
        ApiResult<T> result = null;
        ByteParser parser = WrapperFactory.wrap(requestParams);
        // When no parser matches the params, a failure result with code 3002 is returned instead
        // of throwing, and the params are kept in its extra.
        if (null == parser) {
            TypedResult<T> typedResult = new TypedResult<T>();
            typedResult.setCode(3002);
            typedResult.setMessage("没有支持的解析器");
            typedResult.setExtra("param: " + requestParams);
            result = typedResult;
        } else {
            result = parser.parse(content);
        }
        return result;
    }
}
