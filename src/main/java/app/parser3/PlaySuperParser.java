/*
 * Reads the envelope's "data" object into one PlaySuperConfig and turns its "list" array into
 * PlaySuperItem entries.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.PlaySuperConfig;
import app.model.PlaySuperItem;
import cn.zenrevik.base.bean.ApiResult;

public class PlaySuperParser extends BaseParser<PlaySuperConfig> {


	@Override
	protected ApiResult<PlaySuperConfig> parseData(JSONObject jsonDataObj) {

		ApiResult<PlaySuperConfig> dataWapper = new ApiResult<PlaySuperConfig>();

		JSONObject jsObj = jsonDataObj.optJSONObject("data");
		PlaySuperConfig data = null;
		// A missing or empty "data" object leaves data null, so the result's data is null instead
		// of an empty config.
		if (jsObj != null && jsObj.length() > 0) {

			data = new PlaySuperConfig();
			data.setTryEndPause(jsObj.optString("tryEndPause"));
			data.setPlayStart(jsObj.optString("playStart"));
			data.setPlaySuperStart(jsObj.optString("playSuperStart"));
			data.setPlaySuperSumCount(jsObj.optString("playSuperSumCount"));
			data.setPlaySuperFrequency(jsObj.optString("playSuperFrequency"));


			JSONArray jaList = jsObj.optJSONArray("list");

			List<PlaySuperItem> list = new ArrayList<PlaySuperItem>();
			// The null check sits in the loop condition, so a missing "list" still leads to
			// setList being called with an empty list.
			for (int i = 0; jaList != null && i < jaList.length(); i++) {

				// Non-object elements are skipped, so the item count can be smaller than the array
				// length: three elements, one of them a string, give two items.
				JSONObject object = jaList.optJSONObject(i);

				if (object != null) {
					PlaySuperItem item = new PlaySuperItem();
					
					item.setEndTime(object.optString("endTime"));
					item.setGuideButton(object.optString("guideButton"));
					item.setGuideText(object.optString("guideText"));
					item.setName(object.optString("name"));
					item.setStartTime(object.optString("startTime"));
					item.setTryText(object.optString("tryText"));
					item.setTryType(object.optString("tryType"));
					item.setVersion(object.optString("version"));
					item.setVersion2(object.optString("version"));

					// Integer fields default to 0 when they are missing or not numeric.
					item.setGuideDuration(object.optInt("guideDuration"));
					item.setGuideFrequency(object.optInt("guideFrequency"));
					item.setId(object.optInt("id"));
					item.setStatus(object.optInt("status"));
					item.setTryDuration(object.optInt("tryDuration"));
					item.setTryShowDuration(object.optInt("tryShowDuration"));
					
					
					
					
					
					list.add(item);
				}
			}
			data.setList(list);
		}

		dataWapper.setData(data);

		return dataWapper;
	}

}
