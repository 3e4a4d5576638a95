/*
 * Parses data.list into a flat list of SongListInfo with no total, reading playlistid, intro,
 * playcnt, songnum, name, pic and tags. Errors are printed and swallowed, and whatever was
 * gathered before them is returned.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.CgiRequest;

/**
 * 解析歌单列表的解析器
 */
public class SongListParser3 extends EncryptedJsonParser<List<SongListInfo>> {

	public SongListParser3(CgiRequest settings) {

	}

	@Override
	protected ApiResult<List<SongListInfo>> parseData(JSONObject jsonObj) {
		List<SongListInfo> data = new ArrayList<SongListInfo>();
		try {
			String jsonData = jsonObj.optString("data");
			jsonObj = new JSONObject(jsonData);
			JSONArray jsonArray = jsonObj.optJSONArray("list");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// The SongListInfo is created before the null check, but it is only added for
					// object entries.
					SongListInfo songList = new SongListInfo();
					jsonObj = jsonArray.optJSONObject(i);
					if (jsonObj != null) {
						songList.setSummary(jsonObj.optString("pic"));
						// playlistid is read as an int and stored as text, so a missing one
						// becomes "0".
						songList.setId(String.valueOf(jsonObj.optInt("playlistid")));
						songList.setInfo(jsonObj.optString("intro"));
						songList.setPlayNum(jsonObj.optInt("playcnt"));
						songList.setMusicNum(jsonObj.optInt("songnum"));
						songList.setName(jsonObj.optString("name"));
						songList.setTags(jsonObj.optString("tags"));
						data.add(songList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiResult<List<SongListInfo>> result = new ApiResult<List<SongListInfo>>();
		result.setData(data);
		return result;
	}


}
