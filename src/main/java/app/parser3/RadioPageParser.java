/*
 * Parses a page of radio stations into a KwList<RadioInfo>, taking total and the radioList array
 * from data, which is reparsed from text. Errors are printed and swallowed, and the KwList is
 * always returned as data.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.RadioInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.CgiRequest;

public class RadioPageParser extends BaseParser<KwList<RadioInfo>>{

	public RadioPageParser(CgiRequest settings) {
	}

	@Override
	protected ApiResult<KwList<RadioInfo>> parseData(JSONObject jsonObj) {

		KwList<RadioInfo> list = new KwList<RadioInfo>();

		try {
			String jsonData = jsonObj.optString("data");
			// A missing data field yields "", which throws here and leaves total and list unset.
			jsonObj = new JSONObject(jsonData);
			list.setTotal(jsonObj.optInt("total"));
			JSONArray jsonArray = jsonObj.optJSONArray("radioList");
			List<RadioInfo> slist = new ArrayList<RadioInfo>();
			RadioInfo info = null;
			if(jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.optJSONObject(i);
					if(json != null) {
						info = new RadioInfo();
						String value = json.optString("id");
						info.setId(value);
						// count is filled from radio_id, and summary from img, as in the zone
						// radio parsers.
						info.setCount(json.optInt("radio_id"));
						info.setSummary(json.optString("img"));
						info.setName(json.optString("name"));
						slist.add(info);
					}
				}
			}
			list.setList(slist);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiResult<KwList<RadioInfo>> result = new ApiResult<KwList<RadioInfo>>();
		result.setData(list);
		return result;
	}

}
