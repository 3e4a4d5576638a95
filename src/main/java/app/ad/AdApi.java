/*
 * Starts asynchronous ad and free-mode requests. Each public method fills a request parameter
 * object and wraps it, with the caller's callback, in an AdHttpRunnable that uses the one static
 * handler. It then submits that runnable to the network job pool and returns at once. When the
 * response arrives, it is parsed by the parser that AdParserFactory picks from the parameter's
 * class and handed to the callback. Only switchFreeMode sends a POST with a JSON body; the other
 * methods use the three-argument runnable constructor, which takes no body.
 */
package app.ad;

import android.os.Handler;

import app.model.IndexHolder;
import app.model.IntValue;
import app.model.TextRecord;
import app.model.TimedCount;
import app.model2.ConfigInfo;

import cn.zenrevik.base.http.runnable.CacheableHttpTask;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.commercialization.api.params.AdFocusPicParam;
import cn.zenrevik.commercialization.api.params.AdPendantParam;
import cn.zenrevik.commercialization.api.params.AdPopupParam;
import cn.zenrevik.commercialization.api.params.FreeModeLastCountParam;
import cn.zenrevik.commercialization.api.params.FreeModeSurplusTimeParam;
import cn.zenrevik.commercialization.api.params.FreeModeSwitchParam;
import cn.zenrevik.commercialization.api.params.FreeModeTokenStatusParam;
import cn.zenrevik.commercialization.api.params.SpectrumConfigParam;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;

import java.util.List;

import org.json.JSONObject;

public class AdApi {

	/**
	 * Created when the class is first initialised. The no-argument Handler binds to that thread's
	 * Looper and throws if the thread has none, so AdApi must first be touched on a looper thread
	 * such as the main thread.
	 */
	private static Handler handler = new Handler();

	/**
	 * 焦点图接口
	 *
	 * @param position 入口地址位置
	 */
	public static void loadFocusPic(int position, ResultCallback<List<TextRecord>> listener) {
		AdFocusPicParam param = new AdFocusPicParam();
		param.setPosition(position);
		AdHttpRunnable<List<TextRecord>> httpRunnable = new AdHttpRunnable<List<TextRecord>>(handler, param,
				listener);
		// Submission only queues the job, so the method returns before any network work; the
		// callback fires later from the runnable's onResult.
		KwThreadPool.execute(KwThreadPool.JobType.NET, httpRunnable);
	}

	/**
	 * Requests a count for free mode; its parameter class is matched to CountdownParser, the same
	 * parser loadSurplusTime gets.
	 */
	public static void loadLastCount(ResultCallback<TimedCount> listener) {
		FreeModeLastCountParam param = new FreeModeLastCountParam();
		AdHttpRunnable<TimedCount> httpRunnable = new AdHttpRunnable<TimedCount>(handler, param, listener);
		KwThreadPool.execute(KwThreadPool.JobType.NET, httpRunnable);
	}

	/**
	 * 获取免流剩余时间接口
	 */
	public static void loadSurplusTime(ResultCallback<TimedCount> listener) {
		FreeModeSurplusTimeParam param = new FreeModeSurplusTimeParam();
		AdHttpRunnable<TimedCount> httpRunnable = new AdHttpRunnable<TimedCount>(handler, param, listener);
		KwThreadPool.execute(KwThreadPool.JobType.NET, httpRunnable);
	}

	/**
	 * 免流token状态接口
	 */
	public static void loadTokenStatus(ResultCallback<IntValue> listener) {
		FreeModeTokenStatusParam param = new FreeModeTokenStatusParam();
		AdHttpRunnable<IntValue> httpRunnable = new AdHttpRunnable<IntValue>(handler, param, listener);
		KwThreadPool.execute(KwThreadPool.JobType.NET, httpRunnable);
	}

	/**
	 * 挂件接口
	 */
	public static void loadPendants(ResultCallback<List<TextRecord>> listener) {
		AdPendantParam param = new AdPendantParam();
		AdHttpRunnable<List<TextRecord>> httpRunnable = new AdHttpRunnable<List<TextRecord>>(handler, param,
				listener);
		KwThreadPool.execute(KwThreadPool.JobType.NET, httpRunnable);
	}

	/**
	 * 广告接口弹窗
	 *
	 * @param position 入口地址位置
	 */
	public static void loadPopup(int position, ResultCallback<TextRecord> listener) {
		AdPopupParam param = new AdPopupParam();
		param.setPosition(position);
		AdHttpRunnable<TextRecord> httpRunnable = new AdHttpRunnable<TextRecord>(handler, param, listener);
		KwThreadPool.execute(KwThreadPool.JobType.NET, httpRunnable);
	}

	/**
	 * 频谱配置接口
	 */
	public static void loadSpectrumConfig(ResultCallback<List<ConfigInfo>> listener) {
		SpectrumConfigParam param = new SpectrumConfigParam();
		AdHttpRunnable<List<ConfigInfo>> httpRunnable = new AdHttpRunnable<List<ConfigInfo>>(handler, param,
				listener);
		KwThreadPool.execute(KwThreadPool.JobType.NET, httpRunnable);
	}

	/**
	 * 免流状态接口
	 *
	 * @param status 状态
	 * @param token token
	 */
	public static void switchFreeMode(int status, String token, ResultCallback<IndexHolder> listener) {
		FreeModeSwitchParam param = new FreeModeSwitchParam();
		param.setStatus(status);
		param.setToken(token);
		// The same status and token go both onto the parameter object and into the JSON body; the
		// body also carries the current user's id.
		JSONObject postBodyJson = new JSONObject();
		try {
			postBodyJson.put("loginUid", UserInfoHelper.getUserInfo().getUserId());
			postBodyJson.put("status", status);
			postBodyJson.put("token", token);
		} catch (Exception e) {
			// Any failure while filling the body, for example from the user lookup, is only
			// logged, and the request is still sent with whatever keys were added before it.
			LogManager.info("CommercializeApi", "switchFreeMode e:" + e);
		}
		LogManager.info("AdHttpRunnable", " postBody:" + postBodyJson.toString());

		// With jsonBody true, the runnable sets a JSON Content-Type header and getUrl appends
		// signed parameters computed from this body.
		CacheableHttpTask<IndexHolder> httpRunnable = new AdHttpRunnable<IndexHolder>(handler, param,
				postBodyJson.toString(), true, listener);
		httpRunnable.setUsePost(true);
		KwThreadPool.execute(KwThreadPool.JobType.NET, httpRunnable);
	}
}
