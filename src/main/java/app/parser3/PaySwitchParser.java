/*
 * Maps the envelope's "data" array into PayInfo entries, skipping elements that are not objects.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.PayInfo;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;

/**
 * 支付开关的解析类
 */
public class PaySwitchParser extends BaseParser<List<PayInfo>> {

	@Override
	protected ApiResult<List<PayInfo>> parseData(JSONObject jsonDataObj) {
		ApiResult<List<PayInfo>> dataWapper = new ApiResult<List<PayInfo>>();

		try {
			// A missing "data" array yields an empty list, not an absent one.
			JSONArray array = jsonDataObj.optJSONArray("data");
			List<PayInfo> dataList = new ArrayList<PayInfo>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject childJsonObject = array.optJSONObject(i);
					if (childJsonObject != null) {
						PayInfo data = new PayInfo();
						data.setBackendText(childJsonObject.optString("backendText"));
						data.setFrontText(childJsonObject.optString("frontText"));

						data.setIcon(childJsonObject.optString("icon"));
						// Numeric fields default to 0 and text fields to an empty string when
						// their keys are missing.
						data.setId(childJsonObject.optLong("id"));
						data.setName(childJsonObject.optString("name"));
						data.setPosition(childJsonObject.optString("position"));
						data.setStatus(childJsonObject.optInt("status"));
						data.setUrl(childJsonObject.optString("url"));
						data.setVersion(childJsonObject.optString("version"));
						data.setWeight(childJsonObject.optInt("weight"));
						dataList.add(data);
					}
				}
			}
			// setData sits inside the try, so if anything throws, the returned result carries no
			// data at all.
			dataWapper.setData(dataList);
		}catch (Exception e){
			LogManager.logThrowable("PaySwitchPayBarParser", e);
		}
		return dataWapper;
	}
}
