/*
 * Resolves a playable URL by running an HTTP GET on a network-pool thread and parsing the
 * plain-text reply into a UrlInfo. The reply is split into CRLF-separated key=value lines. The
 * result reaches the UrlCallback through the Handler given at construction when one is set, or
 * directly on the worker thread otherwise. Each request, whatever its outcome, is then reported to
 * the CGI log together with its HttpResult.
 */
package cn.zenrevik.changtingkit.core.play.download.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.thread.KwThreadPool;

import urlfetch.UrlCallback;
import urlfetch.UrlFetcher;
import urlfetch.UrlInfo;

public class AntiStealingUrlFetcher implements UrlFetcher {
	private static final String TAG = "a";
	private Handler handler = null;
	
	public AntiStealingUrlFetcher(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void requestUrl(final String url, final UrlCallback callback) {
		LogManager.info(TAG, "request: " + url);
		KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {
			
			@Override
			public void run() {
				HttpSession session = new HttpSession();
				session.setTimeout(10000L);
				HttpResult res = session.get(url);
				// A null or non-ok result takes the failure branch, which passes the result's
				// error message, or null when there is no result.
				if (res != null && res.isOk()) {
					String result = res.dataToString();
					LogManager.info(TAG, "result:" + result);
					// The response is a list of "key=value" lines
					String[] items = result.split("\r\n");
					// At least two lines are required, so a one-line reply is reported as a format
					// error even if it holds url=.
					if (items.length > 1) {
						UrlInfo info = new UrlInfo();
						// Keys are matched as line prefixes, so when a key appears on several
						// lines the later line's value wins.
						for (String item : items) {
							if (item.startsWith("url=")) {
								info.url = item.replace("url=", "");
							}
							if (item.startsWith("format=")) {
								info.format = item.replace("format=", "");
							}
							if (item.startsWith("bitrate=")) {
								String bitrate_string = item.replace("bitrate=", "");
								// An empty bitrate value, or one that is not all digits, is
								// skipped, so the field keeps its default.
								if (!TextUtils.isEmpty(bitrate_string) && TextUtils.isDigitsOnly(bitrate_string)) {
									info.bitrate = Integer.parseInt(bitrate_string);
								}
								if (item.startsWith("sig=")) {
									item.replace("sig=", "");
								}
							}
						}
						if (callback != null) {
							// A non-null handler moves onResult onto that handler's thread, and
							// the posted runnable carries the filled-in info object.
							if (handler != null) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onResult(true, "success", info);
									}
								});
							} else {
								callback.onResult(true, "success", info);
							}
						}
					} else {
						if (handler != null) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									callback.onResult(false, "数据格式异常", null);
								}
							});
						} else {
							callback.onResult(false, "数据格式异常", null);
						}
					}
				} else {
					if (handler != null) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								callback.onResult(false, res != null ? res.errorMessage : null, null);
							}
						});
					} else {
						callback.onResult(false, res != null ? res.errorMessage : null, null);
					}
				}
				// log
				CgiLogReporter.report(new CgiLogReporter.CgiLogBuilder("ANTI_STEALING_MUSIC")
						.setAntiStealMode(4).setResult(res));
			}
		});
	}
}
