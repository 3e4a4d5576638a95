/*
 * Requests a device uid from a server at most once a day and caches it in the appconfig store,
 * along with the time of the last successful request.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;

public class UidFetcher {

	private static String uid = "";

	public static void fetchUid(String selfUid) {
		// The daily throttle applies only when a real uid is already known. An empty or "0" uid
		// always triggers a request.
		if (!TextUtils.isEmpty(selfUid) && !selfUid.equals("0")) {
			long lastGetTime = ConfigStore.getLong("appconfig",
					"appuid_lastget", 0L);
			if ((System.currentTimeMillis() - lastGetTime) < 1000 * 60 * 60 * 24) { // 已有UID，且UID在当天已获取
				LogFacade.info("UidFetcher", "appUid last fetch less a day");
				return;
			}

		}
		
		// Set to null while the request runs. It stays null if the request fails, because onFailed
		// does nothing.
		uid = null;

		String fetchUrl = UrlManagerUtils.getDeviceInfoUrl(selfUid);
		HttpSession httpSession = new HttpSession();
		httpSession.setTimeout(10 * 1000);
		httpSession.asyncGet(fetchUrl, new HttpListener() {
			@Override
			public void onComplete(HttpSession session, HttpResult rst) {
				if (rst.isOk()) {
					// The timestamp is saved before the body is checked, so a successful reply
					// without an id still blocks retries for a day.
					ConfigStore.putLong("appconfig",
							"appuid_lastget", System.currentTimeMillis(),
							false);
					String result = rst.dataToString();
					// The match is case-insensitive: a body of id=abc123 stores abc123.
					if (result.toUpperCase().indexOf("ID=") == 0) {
						uid = result.substring(3);

						LogFacade.info("UidFetcher", "mUid=" + uid);
						ConfigStore.putString("appconfig",
								"appuid", uid, false);
					} else {
						uid = "";
						LogFacade.info("UidFetcher", "result=" + result);
					}
				}
			}

			@Override
			public void onData(HttpSession session, int total, int current,
					byte[] data, int length) {
			}

			@Override
			public void onResult(HttpSession session, int code, HttpResult rst) {
			}

			@Override
			public void onFailed(HttpSession session, HttpResult rst) {
			}
		});
	}
}
