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
		ZoneInfo songList = null;
		List<ZoneInfo> songLists = new ArrayList<ZoneInfo>();
		try {
			JSONObject jsonObject = jsonData.optJSONObject("data");
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			data.setTotal(jsonObject.optInt("total"));
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					songList = new ZoneInfo();
					JSONObject jsonPlList = jsonArray.getJSONObject(i);
					songList.setCreateTime(jsonPlList.optString("createTime"));
					songList.setDigest(jsonPlList.optString("digest"));
					songList.setId(jsonPlList.optString("id"));
					songList.setModelId(jsonPlList.optInt("modelId"));
					songList.setSourceId(jsonPlList.optInt("sourceId"));
					songList.setSourceName(jsonPlList.optString("sourceName"));
					songList.setSourcePic(jsonPlList.optString("sourcePic"));
					songList.setStatus(jsonPlList.optInt("status"));
					songList.setUpdateType(jsonPlList.optInt("updateType"));
					songLists.add(songList);
				}
			}
			data.setList(songLists);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiResult<KwList<ZoneInfo>> result = new ApiResult<KwList<ZoneInfo>>();
		result.setData(data);
		return result;
	}
}
