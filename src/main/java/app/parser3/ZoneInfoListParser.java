/*
 * Turns data, read directly as a JSON object, into a KwList<ZoneInfo> with total and one ZoneInfo
 * per entry in list. Unlike the parsers that reparse text, this one gets null when data is sent as
 * a string, which then throws into the catch. Errors are printed and swallowed, and the KwList is
 * always returned.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ZoneInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.CgiRequest;

/**
 * 解析专区内容列表
 */
public class ZoneInfoListParser extends EncryptedJsonParser<KwList<ZoneInfo>>{
	public ZoneInfoListParser(CgiRequest settings) {
	}
	@Override
	protected ApiResult<KwList<ZoneInfo>> parseData(JSONObject jsonData) {
		KwList<ZoneInfo> data = new KwList<ZoneInfo>();
		ZoneInfo zone = null;
		List<ZoneInfo> zones = new ArrayList<ZoneInfo>();
		try {
			JSONObject jsonObject = jsonData.optJSONObject("data");
			// If data is missing, this line throws before total is read, so neither total nor list
			// is set.
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			data.setTotal(jsonObject.optInt("total"));
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					zone = new ZoneInfo();
					// getJSONObject throws on a non-object entry, which drops the whole list
					// through the catch while total remains set.
					JSONObject jsonPlList = jsonArray.getJSONObject(i);
					zone.setCreateTime(jsonPlList.optString("createTime"));
					zone.setDigest(jsonPlList.optString("digest"));
					zone.setId(jsonPlList.optString("id"));
					zone.setModelId(jsonPlList.optInt("modelId"));
					zone.setSourceId(jsonPlList.optInt("sourceId"));
					zone.setSourceName(jsonPlList.optString("sourceName"));
					zone.setSourcePic(jsonPlList.optString("sourcePic"));
					zone.setStatus(jsonPlList.optInt("status"));
					zone.setUpdateType(jsonPlList.optInt("updateType"));
					zones.add(zone);
				}
			}
			data.setList(zones);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiResult<KwList<ZoneInfo>> result = new ApiResult<KwList<ZoneInfo>>();
		result.setData(data);
		return result;
	}
}
