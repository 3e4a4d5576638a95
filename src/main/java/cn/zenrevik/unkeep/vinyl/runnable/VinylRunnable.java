/*
 * Runs one vinyl HTTP request and delivers its outcome as a QukuRequestState. Before any network
 * work, getLocalResult can short-circuit with an error result when the vincode, expiry, CPU
 * feature or login check fails; otherwise it falls back to the parent's local result. Response
 * bytes become an ApiResult through a parser chosen from ParseOptions. onResult then maps the code
 * to a state for the callback held in the Cache. The CacheStrategy installed by the constructor
 * reads traceId, logTracker and cancelable only when it is called, so the setters still take
 * effect after construction.
 */
package cn.zenrevik.unkeep.vinyl.runnable;

import android.os.Handler;

import vinyl.parser.VinylParser;
import vinyl.parser.VinylParserFactory;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.CacheStrategy;
import cn.zenrevik.base.http.runnable.CacheableHttpTask;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter.CgiLogBuilder;
import cn.zenrevik.base.util.DeviceCompat;
import cn.zenrevik.base.util.ExpiryChecker;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.Cache;
import cn.zenrevik.open.QukuCallback;

public class VinylRunnable<T> extends CacheableHttpTask<T> {

	private Cache<QukuCallback<T>> listener;
	private ParseOptions parseOptions;
	/**
	 * Off by default; only when set does getLocalResult demand a valid account, failing with 3006.
	 */
	private boolean needLogin = false;
	private boolean cancelable;
	private String traceId;
	private CgiLogBuilder logTracker;
	private String url;

	public VinylRunnable(String url, Cache<QukuCallback<T>> listener, ParseOptions options) {
		this(null, url, listener, options);
	}

	/**
	 * Codes without a case, such as 3009 from getLocalResult or 3002 from parseResponse, stay
	 * FAILURE.
	 */
	private QukuRequestState resolveState(int code) {
		QukuRequestState state = QukuRequestState.FAILURE;
		switch (code) {
			case 0:
				state = QukuRequestState.SUCCESS;
				break;
			case 1000:
				state = QukuRequestState.NET_UNAVAILABLE;
				break;
			case 4001:
				state = QukuRequestState.CPU_NOALLOW;
				break;
			case 3006:
				state = QukuRequestState.NOT_LOGIN;
				break;
		}
		return state;
	}


	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public void setLogTracker(CgiLogBuilder logTracker) {
		this.logTracker = logTracker;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * The checks run in order and the first failure wins, so a missing vincode hides every later
	 * problem; only when all of them pass does the parent's local result apply.
	 */
	@Override
	protected ApiResult<T> getLocalResult() {
		// 检查vincode
		if (!ExpiryChecker.hasVinCode()) {
			ApiResult<T> result = new VinylResult<>();
			result.setCode(3009);
			result.setMessage("此版本必须设置vincode,请联系蓝海技术确认设置逻辑");
			return result;
		}

		// 判断是否过期
		if (!ExpiryChecker.isExpired()) {
			ApiResult<T> result = new VinylResult<>();
			result.setCode(3009);
			result.setMessage("版本已过期");
			return result;
		}

		// Feature 4 failing yields 4001, which resolveState maps to CPU_NOALLOW.
		if (!DeviceCompat.isFeatureSupported(4)) {
			ApiResult<T> result = new VinylResult<>();
			result.setCode(4001);
			result.setMessage("当前cpu架构不支持黑胶");
			return result;
		}


		if (needLogin && !UserInfoHelper.isAccountValid()) {
			ApiResult<T> result = new VinylResult<>();
			result.setCode(3006);
			result.setMessage("用户未登录");
			return result;
		}

		return super.getLocalResult();
	}

	@Override
	protected int getTimeout() {
		return ServiceLocator.getSettingModule().getNetworkOutTime();
	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected void onResult(ApiResult<T> result) {
		// With no callback in the holder, the result is only logged and then dropped.
		QukuCallback<T> callback = listener.getValue();
		LogManager.info("VinlyRunnable", "onResult listener: " + callback + " result: " + result);
		if (callback != null) {
			QukuRequestState state = resolveState(result.getCode());
			LogManager.info("VinlyRunnable", "state： " + state);
			callback.onQukuResult(state, result.getMessage(), result.getData());
		}
	}

	@Override
	protected ApiResult<T> parseResponse(byte[] response) {
		// A parser is built for each response from the stored options.
		VinylParser parser = VinylParserFactory.create(parseOptions);
		if (parser != null) {
			return parser.parse(response);
		}
		// No parser exists for these options, so the code is 3002 with the options in extra, and
		// onResult turns that into FAILURE.
		ApiResult<T> result = new VinylResult<>();
		result.setCode(3002);
		result.setMessage("没有支持的解析器");
		result.setExtra("extra: "+parseOptions);
		return result;
	}

	public VinylRunnable(Handler handler, String url, Cache<QukuCallback<T>> listener,
						 ParseOptions options) {
		super(handler);
		this.url = url;
		this.listener = listener;
		this.parseOptions = options;
		setCacheStrategy(new CacheStrategy() {

			@Override
			public boolean isCacheEnabled() {
				return cancelable;
			}

			@Override
			public void reportResult(HttpResult httpResult) {
				// Reporting happens only after setLogTracker has supplied a builder.
				if (logTracker != null) {
					CgiLogReporter.report(logTracker.setResult(httpResult));
				}
			}

			@Override
			public String getCacheKey() {
				// Null until setTraceId is called.
				return traceId;
			}
		});
	}

	public interface ParseOptions {

	}
}
