/*
 * Pulls a code and a message into a CollectState from objects nested as data, then data, then
 * info. Each level is read as a string and reparsed, so it may be sent as an object or as text. A
 * missing level leaves the CollectState empty, and a bad parse is printed and swallowed.
 */
package app.parser3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

import app.log.event.CountTimeEvent;
import app.model.CollectState;

public class ErrorInfoParser extends BaseParser<CollectState> {

	public ErrorInfoParser(CountTimeEvent settings) {

	}

	@Override
	protected ApiResult<CollectState> parseData(JSONObject jsonObject) {
		CollectState collectInfo = new CollectState();
		try {
			// 结果嵌套在 data -> data -> info 中
			String jsonData = jsonObject.optString("data");
			if (!TextUtils.isEmpty(jsonData)) {
			 	JSONObject jsonObj = new JSONObject(jsonData);
				 jsonData = jsonObj.optString("data");
				if (!TextUtils.isEmpty(jsonData)) {
					jsonData = new JSONObject(jsonData).optString("info");
					if (!TextUtils.isEmpty(jsonData)) {
						jsonObj = new JSONObject(jsonData);
						String msg = jsonObj.optString("msg");
						// The code is read as text and then parsed, so a missing or non-numeric
						// code throws before either setter runs, and a message is never stored
						// alone.
						int code = Integer.parseInt(jsonObj.optString("code"));
						collectInfo.setCode(code);
						collectInfo.setMessage(msg);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ApiResult<CollectState> result = new ApiResult<>();
		result.setData(collectInfo);
		return result;
	}
}
