/*
 * Logs the response and returns the integer flag from its data object as the result data.
 */
package app.parser3;

import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

import app.log.event.CollectStatusEvent;

public class MusicFlagParser extends BaseParser<Integer> {

	public MusicFlagParser(CollectStatusEvent settings) {

	}

	@Override
	protected ApiResult<Integer> parseData(JSONObject jsonObj) {
		Log.d("MusicParser", "parse: " + jsonObj.toString());

		ApiResult<Integer> result = new ApiResult<>();
		JSONObject jsonData = jsonObj.optJSONObject("data");
		// The result is 0 when data is absent, and optInt also gives 0 when flag is missing.
		int value = 0;
		if (jsonData != null) {
			int flag = jsonData.optInt("flag");
			value = flag;
		}
		result.setData(value);
		return result;

	}


}
