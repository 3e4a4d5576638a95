package cn.zenrevik.base.http.runnable;

import cn.zenrevik.base.http.HttpResult;

/**
 * How a CacheableHttpTask caches: whether the cache is used, under which key, and where the raw
 * HTTP result is reported.
 */
public interface CacheStrategy {

    boolean isCacheEnabled();

    String getCacheKey();

    void reportResult(HttpResult result);
}
