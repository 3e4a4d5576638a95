/*
 * Reparses the object field from text and maps each entry of its radio array to a RadioInfo
 * through parseRadio, in the same way as ZoneRadioDataParser. On success the list and code 0 are
 * set. A JSONException, for example from a missing radio key or a non-object entry, gives code
 * 3004 with a decode-failure message and no data.
 */
package app.parser3;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.RadioInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.event.ZoneRadioMoreRequest;

public class ZoneRadioParser extends DataParser<List<RadioInfo>>
{

	/**
	 * The request is unused.
	 */
	public ZoneRadioParser(ZoneRadioMoreRequest request) {

	}

	/**
	 * Maps one radio object. pic falls back from desc to intro when desc is empty: {"intro":"y"}
	 * with no desc gives pic "y". count comes from radio_id, summary from img, and smallImg from
	 * small_img.
	 */
	protected static RadioInfo parseRadio(JSONObject jsonobject){

		RadioInfo radio = new RadioInfo();

		radio.setId(jsonobject.optString("id"));
		radio.setCount(jsonobject.optInt("radio_id"));
		radio.setName(jsonobject.optString("name"));
		radio.setPic(jsonobject.optString("desc"));
		radio.setSummary(jsonobject.optString("img"));
		radio.setSmallImg(jsonobject.optString("small_img"));
		radio.setDigest(jsonobject.optString("digest"));
		radio.setListenCount(jsonobject.optString("listencnt"));

		// 没有 desc 时改用 intro
		if (TextUtils.isEmpty(radio.getPic())) {
			radio.setPic(jsonobject.optString("intro"));
		}

		radio.setExtend(jsonobject.optString("extend"));
		radio.setIsNew(jsonobject.optString("isnew"));

		return radio;
	}


	@Override
	protected ApiResult<List<RadioInfo>> parseData(JSONObject jsonObj) {
		Log.d("ZoneMusicRadioParser", "parse: " + jsonObj.toString());


		String sourceData =  jsonObj.optString("object");

		ApiResult<List<RadioInfo>> result = new ApiResult<>();
		List<RadioInfo> resource = new ArrayList<>();


		try {
			// optString gives "" when object is missing, and parsing "" throws a JSONException, so
			// the result gets code 3004.
			jsonObj = new JSONObject(sourceData);

			// getJSONArray throws instead of returning null, so a missing radio key fails the
			// whole parse.
			JSONArray jsonArray = jsonObj.getJSONArray("radio");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject internaljsonobject = jsonArray.getJSONObject(i);
				resource.add(parseRadio(internaljsonobject));
			}


			result.setData(resource);
			// Code 0 is set only once every entry has been parsed.
			result.setCode(0);
		} catch (JSONException e) {
			e.printStackTrace();
			result.setCode(3004);
			result.setMessage("解码数据失败");
		}

		return result;
	}
}
