/*
 * Runs one HTTP API request on a worker thread and turns its outcome into a single ApiResult
 * handed to the subclass's onResult, on a given Handler's thread when one is set. run() tries a
 * subclass-supplied local result first, falls back to cached bytes when offline, and otherwise
 * performs a GET or POST, parses the body through parseResponse and caches successful raw
 * responses under the CacheStrategy's key. A timeout checker started from run() races the request
 * thread; both report through deliverResult, whose shared running flag lets only the first report
 * through. cancel() aborts the live HttpSession and suppresses any later delivery.
 */
package cn.zenrevik.base.http.runnable;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.open.base.ApiCall;

import java.util.HashMap;
import java.util.Map;

/**
 * T is the payload type carried by each ApiResult that parseResponse builds.
 */
public abstract class CacheableHttpTask<T> implements Runnable, ApiCall {

	private static final String TAG = CacheableHttpTask.class.getSimpleName();
	/**
	 * Set true at the start of run() and cleared by the first deliverResult; volatile because the
	 * timeout thread polls it without locking.
	 */
	private volatile boolean running = false;
	/**
	 * Checked at the start of run() and at each delivery; once set, no result reaches onResult.
	 */
	private boolean cancelled = false;
	private boolean forceFetch = false;
	private CacheStrategy cacheStrategy;
	/**
	 * Its name, lifetime and version scope every cache read and write this task makes.
	 */
	private CacheCategoryNames category = CacheCategoryNames.CATEGORY_QUKU_TYPE;
	private boolean usePost = false;
	private HttpSession httpSession;

	/**
	 * Handed to the HttpSession built in executeRequest, so headers must be put before run()
	 * reaches the request.
	 */
	Map<String, String> headers = new HashMap<String, String>();
	/**
	 * When null, onResult runs on whichever thread delivers: the request thread or the timeout
	 * checker.
	 */
	private Handler handler = null;

	/**
	 * Only read when usePost is true.
	 */
	protected byte[] getPostBody(){
		return null;
	}
	
	/**
	 * A non-null return short-circuits run() before any network or cache check and is delivered as
	 * the result.
	 */
	protected ApiResult<T> getLocalResult(){
		return null;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setCacheStrategy(CacheStrategy cacheStrategy) {
		this.cacheStrategy = cacheStrategy;
	}

	public void putHeader(String key, String value) {
		headers.put(key, value);
	}

	public void setUsePost(boolean usePost) {
		this.usePost = usePost;
	}

	/**
	 * Milliseconds; zero or less starts no timeout checker.
	 */
	protected abstract int getTimeout();

	/**
	 * May throw or return null: a throw becomes code 3002 with the message in extra, and in run()
	 * a null becomes code 3000.
	 */
	protected abstract ApiResult<T> parseResponse(byte[] response);

	protected abstract String getUrl();

	/**
	 * Called at most once per run(), through deliverResult.
	 */
	protected abstract void onResult(ApiResult<T> result);

	public CacheableHttpTask() {
		handler = null;
	}

	public CacheableHttpTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * One-shot gate: the synchronized read-and-clear of running means that when the request thread
	 * and the timeout checker both deliver, only the first calls onResult and the other just logs.
	 * With a 5000 ms timeout and a slow server, the checker delivers code 2000 and the late HTTP
	 * result is dropped.
	 */
	private void deliverResult(Handler handler, final ApiResult<T> result) {
		if (cancelled) {
			LogManager.info(TAG, "callBack cancelled");
			return;
		}
		boolean first;
		synchronized (this) {
			first = running;
			running = false;
		}
		if (first) {
			LogManager.warn(TAG, "callBack " + result);
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						onResult(result);
					}
				});
			} else {
				onResult(result);
			}
		} else {
			LogManager.warn(TAG, "callBack not running " + result);
		}
	}

	// Delivers the no-network result itself and returns null whenever no cached data can be used.
	private byte[] getCachedData() {
		// Without an enabled strategy nothing can be read, so the offline result is the answer.
		if (cacheStrategy == null || !cacheStrategy.isCacheEnabled()) {
			deliverResult(handler, createNoNetworkResult());
			LogManager.error(TAG, "no network");
			return null;
		}
		if (forceFetch) {
			deliverResult(handler, createNoNetworkResult());
			LogManager.info(TAG, "forceFetchData");
			return null;
		}
		String cacheKey = cacheStrategy.getCacheKey();
		// An empty key cannot address an entry, the same outcome as disabled caching.
		if (TextUtils.isEmpty(cacheKey)) {
			deliverResult(handler, createNoNetworkResult());
			LogManager.debug(TAG, "cache key is null");
			return null;
		}

		// May still return null; loadFromCache then delivers the no-network result again, which
		// the running flag turns into a logged no-op if one already went out above.
		return queryCache(cacheKey);
	}

	private ApiResult<T> createNoNetworkResult() {
		ApiResult<T> result = new ApiResult<T>();
		result.setCode(1000);
		result.setMessage("无网络");
		return result;
	}

	/**
	 * Offline path, used only when NetworkStateUtil reports no connection; null and zero-length
	 * bytes both count as a miss.
	 */
	private void loadFromCache() {
		byte[] cachedData = getCachedData();
		if (cachedData == null || cachedData.length == 0) {
			deliverResult(handler, createNoNetworkResult());
			LogManager.debug(TAG, "cache data is null");
			return;
		}
		ApiResult<T> result = null;
		// Cached bytes go through the same parser as live responses.
		try {
			result = parseResponse(cachedData);
		} catch (Throwable e) {
			result = new ApiResult<T>();
			result.setCode(3002);
			result.setMessage("解析异常");
			result.setExtra("e： " + e.getMessage());
		}
		deliverResult(handler, result);
		LogManager.debug(TAG, "get from cache");
	}

	private byte[] queryCache(String key) {
		if(TextUtils.isEmpty(key)){
			return null;
		}
		// Nothing cached under this key (or it is out of date): no data.
		if (!CacheManager.getInstance().hasKey(category.getCategoryName(), key)) {
			return null;
		}
		return CacheManager.getInstance().getBytes(category.getCategoryName(), key);
	}

	// Polls once a second and delivers a timeout result if the request is still running after the timeout.
	private void startTimeoutCheck(final int timeout) {
		// Runs on an IMMEDIATELY job so the waiting happens off the request thread.
		if (timeout > 0) {
			KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {

				@Override
				public void run() {
					long start = System.currentTimeMillis();
					while (true) {
						// Stops as soon as any delivery has cleared running.
						if (running == false)
							break;
						try {
							// The one-second sleep sets the granularity: a 2500 ms timeout fires
							// after the third sleep, at about 3000 ms.
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						if ((System.currentTimeMillis() - start) < timeout) {
							LogManager.info(TAG, " startCheckTimeout waiting timeout running:" + running);
						} else {

							LogManager.info(TAG, " startCheckTimeout timeout running:" + running);
							// Re-checked because the request may have finished during the last
							// sleep.
							if (running == true) {
								ApiResult<T> apiResult = new ApiResult<T>();
								apiResult.setCode(2000);
								apiResult.setMessage("链接超时: " + timeout + " ms");
								// httpSession is only set once executeRequest runs, so a timeout
								// before that point skips cancellation.
								if (httpSession != null) {
									httpSession.cancel();
								}

								deliverResult(handler, apiResult);
							}
							break;
						}
					}
				}
			});

		}
	}

	@Override
	public void cancel() {
		if (httpSession != null) {
			httpSession.cancel();
		}
		// A run() that has not started yet returns at once; a running one still finishes but its
		// result is not delivered.
		cancelled = true;
	}

	/**
	 * A null response is only logged, never stored.
	 */
	protected void cacheData(String key, byte[] response) {
		LogManager.debug(TAG, "cacheData, " + key);
		if (response != null) {
			CacheManager.getInstance().save(category.getCategoryName(), category.getCacheSeconds(), category.getVersion(), key, new String(response));
		} else {
			LogManager.error(TAG, " cacheData data is null");
		}
	}

	/**
	 * Writes only under the same conditions getCachedData needs to read back: a strategy, caching
	 * enabled and a non-empty key.
	 */
	protected void cacheResponse(byte[] response) {
		if (cacheStrategy == null) {
			return;
		}
		if (cacheStrategy.isCacheEnabled()) {
			String cacheKey = cacheStrategy.getCacheKey();
			if (!TextUtils.isEmpty(cacheKey)) {
				cacheData(cacheKey, response);
			}
		}
	}

	/**
	 * Builds a fresh session per call and publishes it in httpSession so cancel() and the timeout
	 * checker can abort it; its own timeout is fixed at 10000 ms.
	 */
	protected HttpResult executeRequest(String url) {
		HttpSession sesstion = new HttpSession();
		sesstion.setHeaders(headers);
		sesstion.setTimeout(10 * 1000);
		httpSession = sesstion;

		if (usePost) {
			LogManager.info(TAG, "use post");
			return sesstion.post(url, getPostBody());
		} else {
			return sesstion.get(url);
		}
	}

	@Override
	public void run() {
		if (cancelled) {
			LogManager.info(TAG, "run cancelled");
			return;
		}
		// Must be set before the timeout checker starts, or its first check would see false and
		// exit at once.
		running = true;
		long time = System.currentTimeMillis();

		int timeout = getTimeout();
		if (timeout > 0) {
			startTimeoutCheck(timeout);
		}
		
		ApiResult<T> localResult = getLocalResult();
		if(localResult != null){
			deliverResult(handler, localResult);
			LogManager.debug(TAG, "check, request complete time: " + (System.currentTimeMillis() - time) + "ms");
			return;
		}
		
		// Offline: answer from cache or with the code 1000 result; no request is attempted.
		if (!NetworkStateUtil.isConnected()) {
			loadFromCache();
			LogManager.debug(TAG, "no network, request complete time: " + (System.currentTimeMillis() - time) + "ms");
			return;
		}
		String url = getUrl();
		// Kept as the final result on the error paths and for an empty body; on a parse it is
		// replaced by a copy of the parsed result.
		ApiResult<T> result = new ApiResult<T>();
		if (TextUtils.isEmpty(url)) {
			result.setCode(1001);
			result.setMessage("URL错误");
			result.setExtra("url: " + url);
			deliverResult(handler, result);
			LogManager.debug(TAG, "url is null, request complete time: " + (System.currentTimeMillis() - time) + "ms");
			return;
		}

		HttpResult httpResult = executeRequest(url);
		if (cacheStrategy != null) {
			// The strategy sees every HTTP outcome, success or failure.
			cacheStrategy.reportResult(httpResult);
		}
		// Failure carries the session's error message and the HTTP code in extra; nothing is
		// cached.
		if (!httpResult.isOk()) {
			result.setCode(2000);
			result.setMessage(httpResult.errorMessage);
			result.setExtra(String.valueOf(httpResult.code));
			deliverResult(handler, result);
			LogManager.debug(TAG, "request result fail, request complete time: " + (System.currentTimeMillis() - time) + "ms");
			return;
		}

		byte[] response = httpResult.data;
		// A null or empty body skips parsing and delivers the default ApiResult created above
		// unchanged.
		if (response != null && response.length > 0) {
			ApiResult<T> apiResult = null;
			try {
				apiResult = parseResponse(response);
			} catch (Throwable e) {
				apiResult = new ApiResult<T>();
				apiResult.setCode(3002);
				apiResult.setMessage("解析异常");
				apiResult.setExtra("e： " + e.getMessage());
			}
			if (apiResult != null) {
				result = new ApiResult<T>(apiResult);
				// Only fully successful parses are cached, and the raw bytes are stored rather
				// than the parsed object, so loadFromCache parses them again later.
				if (apiResult.getCode() == 0 && apiResult.getData() != null && apiResult.isSuccess()) {
					cacheResponse(response);
				}
			} else {
				result.setCode(3000);
				result.setMessage("解析器返回空");
			}
		}

		deliverResult(handler, result);
		long end = System.currentTimeMillis();
		LogManager.debug(TAG, "request complete time: " + (end - time) + "ms");
	}
}
