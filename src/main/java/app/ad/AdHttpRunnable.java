/*
 * Runs one request for AdApi. The URL is built from the request parameter and, for JSON requests,
 * signed over the body. The response bytes go to the parser chosen for that parameter, and the
 * result is passed to the caller's callback.
 */
package app.ad;

import android.os.Handler;

import app.ad.url.AdUrlUtils;
import app.log.event.CgiRequest;
import app.music.TypedResult;
import app.parser2.ByteParser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.runnable.CacheableHttpTask;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.open.ResultCallback;

public class AdHttpRunnable<T> extends CacheableHttpTask<T> {

	private CgiRequest param;
	private ResultCallback<T> listener;
	/**
	 * Null when built with the three-argument constructor; getPostBody then falls back to the base
	 * class.
	 */
	private String body;
	private boolean jsonBody; // 是否json形式

	public AdHttpRunnable(Handler handler, CgiRequest param, ResultCallback<T> listener) {
		super(handler);
		this.param = param;
		this.listener = listener;
	}

	public AdHttpRunnable(Handler handler, CgiRequest param, String body, boolean jsonBody,
	                      ResultCallback<T> listener) {
		super(handler);
		this.param = param;
		this.listener = listener;
		this.jsonBody = jsonBody;
		this.body = body;
		if (jsonBody) {
			putHeader("Content-Type", "application/json");
		}
	}

	@Override
	public byte[] getPostBody() {
		byte[] bytes = null;

		// A non-empty body takes precedence over the base class's body; String.getBytes() encodes
		// it with the platform default charset.
		if (StringUtils2.isNotEmpty(body)) {
			bytes = body.getBytes();
		} else {
			bytes = super.getPostBody();
		}

		return bytes;
	}

	@Override
	public String getUrl() {
		String str = AdUrlUtils.buildParamUrl(param);
		if (jsonBody) {
			// Signs the same bytes that getPostBody returns, so the signature covers exactly what
			// is sent while body is unchanged.
			str = AdUrlUtils.appendSignedParams(str, getPostBody());
		}

		LogManager.debug("AdHttpRunnable",
						 String.format(" getUrl param:%s adUrl:%s ", param.getClass().getSimpleName(), str));

		return str;
	}

	@Override
	public ApiResult<T> parseResponse(byte[] data) {
		ApiResult<T> pres;
		ByteParser parser = AdParserFactory.createParser(param);

		// An unknown parameter type yields an error result with code 3002 instead of throwing, and
		// the parameter's text is kept in the extra field.
		if (parser == null) {
			TypedResult<T> result = new TypedResult<T>();
			result.setCode(3002);
			result.setMessage("没有支持的解析器");
			result.setExtra("param: " + param);
			pres = result;
		} else {
			pres = parser.parse(data);
		}

		return pres;
	}

	@Override
	public int getTimeout() {
		return 0;
	}

	@Override
	public void onResult(ApiResult<T> result) {
		// A null callback simply discards the result.
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
