/*
 * Provides the shared request logic for HTTP calls whose subclasses supply the URL, parser, log
 * bean and optionally a cache key and POST body. run() opens a fresh HttpSession and checks login
 * and URL. When offline it reads the cache; otherwise it sends a GET or POST, reports the log
 * bean, parses the body and caches the raw bytes after a successful parse. Every outcome goes
 * through sendResult, which drops it if the request is cancelled or has no callback. Otherwise it
 * posts to the handler, or calls back directly when there is none. A null session means the
 * request is cancelled.
 */
package cn.zenrevik.unkeep.base.http;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.open.base.ApiCall;

public abstract class BaseHttpRequest<T> implements Runnable, ApiCall {

    private static final String TAG = BaseHttpRequest.class.getSimpleName();
    /**
     * 0 sends a GET; any other value sends a POST with getPostBody().
     */
    private int method = 0;
    private HttpCallback<T> callback;
    private Handler handler;
    /**
     * When this is true, run() proceeds only if requiresLogin() returns true; otherwise it reports
     * -10003.
     */
    private boolean needLogin = false;
    private HttpSession session;
    /**
     * Controls both saving after a successful fetch and reading the cache when offline.
     */
    private boolean cacheEnabled;
    private boolean forceFetch;
    /**
     * Offline lookups always read from this category.
     */
    private CacheCategoryNames cacheCategory;
    private HttpResult result = null;

    public BaseHttpRequest() {
        forceFetch = false;
        cacheEnabled = CacheKeyUtils.isCacheEnabled();
        cacheCategory = CacheCategoryNames.CATEGORY_QUKU_TYPE;
    }

    private void saveCache(String cacheKey, byte[] data) {
        if (this.cacheEnabled) {
            CacheKeyUtils.cacheDataInCategory(cacheKey, data);
        }
    }

    /**
     * Offline fallback. Every failure path reports -1004; a cached body that parses is delivered
     * with code 0.
     */
    private void loadFromCache() {
        if (!this.cacheEnabled) {
            sendError(-1004, "网络请求错误", null);
            LogManager.error(TAG, "no network");
        } else if (this.forceFetch) {
            sendError(-1004, "网络请求错误", null);
            LogManager.info(TAG, "forceFetchData");
        } else {
            String cacheKey = getCacheKey();
            if (TextUtils.isEmpty(cacheKey)) {
                sendError(-1004, "网络请求错误", null);
                LogManager.info(TAG, "cache key is null");
                return;
            }
            byte[] cached = readCache(cacheKey);
            if (cached == null || cached.length == 0) {
                sendError(-1004, "网络请求错误", null);
                LogManager.info(TAG, "cache data is null");
                return;
            }
            ResponseParser<T> parser = createParser();
            try {
                ResponseParser.ParseResult<T> parseResult = parser.parse(cached);
                sendResult(0, "获取成功", parseResult.getMessage(), parseResult.getData());
            } catch (Throwable th) {
                sendError(-1004, "网络请求错误", null);
            }
            LogManager.info(TAG, "get from cache");
        }
    }

    private byte[] readCache(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        // Nothing cached under this key (or it is out of date): no data.
        if (!CacheManager.getInstance().hasKey(this.cacheCategory.getCategoryName(), cacheKey)) {
            return null;
        }
        return CacheManager.getInstance().getBytes(this.cacheCategory.getCategoryName(), cacheKey);
    }

    private void sendError(int code, String message, String extra) {
        sendResult(code, message, extra, null);
    }

    /**
     * The cancelled check comes before the callback check. The callback is captured before
     * posting, so a cancel() after the post still lets the posted result be delivered.
     */
    private void sendResult(final int code, final String message, final String extra, final T data) {
        LogFacade.logInfo(TAG, "sendResult code:" + code + " message: " + message + " extra:" + extra);
        if (isCancelled()) {
            LogFacade.logInfo(TAG, "user cancel");
            return;
        }

        final HttpCallback<T> callback = getCallback();
        if (callback == null) {
            LogFacade.info(TAG, "callback is null，callback cancel");
            return;
        }
        Handler handler = this.handler;
        if (handler == null) {
            LogFacade.info(TAG, "handler is null,在当前线程回调");
            callback.onResult(code, message, extra, data);
            return;
        }
        //在Handler线程中调用回调
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogFacade.info(TAG, "handler is " + BaseHttpRequest.this.handler + ",在handler线程回调");
                callback.onResult(code, message, extra, data);
            }
        });
    }

    protected abstract ResponseParser<T> createParser();

    /**
     * The callback is cleared in every case. The session is cancelled and nulled only if one is
     * open, so a second cancel() is harmless.
     */
    @Override
    public void cancel() {
        this.callback = null;
        if (!isCancelled()) {
            this.session.cancel();
            this.session = null;
        }
    }

    /**
     * A null key turns off both cache writes and offline reads; offline, this produces -1004.
     */
    protected String getCacheKey() {
        return null;
    }

    protected HttpCallback<T> getCallback() {
        return this.callback;
    }

    protected abstract CgiLogReporter.CgiLogBuilder getLogBean();

    protected byte[] getPostBody() {
        return null;
    }

    public HttpResult getResult() {
        return this.result;
    }

    protected abstract String getUrl();

    /**
     * The request also counts as cancelled before the first run(), so any sendResult at that point
     * is dropped.
     */
    public boolean isCancelled() {
        return this.session == null;
    }

    protected boolean requiresLogin() {
        return false;
    }

    public void setCallback(HttpCallback<T> httpCallback) {
        this.callback = httpCallback;
    }

    /**
     * Running again cancels any session still open from an earlier run and starts a new one.
     */
    @Override
    public final void run() {
        HttpSession httpSession = this.session;
        if (httpSession != null) {
            httpSession.cancel();
            this.session = null;
        }
        httpSession = new HttpSession();
        this.session = httpSession;
        // Login is checked only when needLogin is set; without it every request goes ahead.
        if (!this.needLogin || requiresLogin()) {
            String url = getUrl();
            LogManager.info(TAG, "url:" + url);
            if (TextUtils.isEmpty(url)) {
                sendError(-10001, "URL 为空", null);
            } else if (!NetworkStateUtil.isConnected()) {
                loadFromCache();
            } else {
                if (method == 0) {
                    this.result = httpSession.get(url);
                } else {
                    this.result = httpSession.post(url, getPostBody());
                }
                // The log bean is reported for failed responses as well as successful ones.
                CgiLogReporter.CgiLogBuilder logBean = getLogBean();
                if (logBean != null) {
                    CgiLogReporter.report(logBean.setResult(this.result));
                }
                if (this.result.isOk()) {
                    ResponseParser<T> parser = createParser();
                    if (parser == null) {
                        sendError(-10002, "没有解析器", null);
                        return;
                    } else if (isCancelled()) {
                        LogFacade.logInfo(TAG, "user cancel");
                        return;
                    } else {
                        ResponseParser.ParseResult<T> parseResult = parser.parse(this.result.data);
                        // The result is delivered before the cache write, so the callback does not
                        // wait on storage.
                        if (parseResult.getCode() == 0) {
                            sendResult(0, "获取成功", parseResult.getMessage(), parseResult.getData());
                            if (this.result.data != null && getCacheKey() != null) {
                                saveCache(getCacheKey(), this.result.data);
                                return;
                            }
                            return;
                        }
                        // A non-zero parser code becomes the result code, with the parser's
                        // message passed as extra.
                        sendError(parseResult.getCode(), "解析数据出错", parseResult.getMessage());
                        return;
                    }
                }
                sendError(-1004, "网络请求错误", this.result.errorMessage);
            }
        } else {
            sendError(-10003, "用户未登录", null);
        }
    }

    /**
     * If no handler is set, callbacks run on the thread that calls run().
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

}
