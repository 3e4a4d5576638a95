/*
 * Parses data.musicList into Music objects through MusicJsonParser and drops flagged entries when
 * filtering is on. When AppInfo reports filtering enabled, the constructor writes the Filter type
 * into the request and keeps the request. parseData reads that type back to decide whether to drop
 * entries.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.CgiRequest;
import app.parser2.MusicJsonParser;

/**
 * 解析音乐列表，开启过滤时去掉被标记的音乐
 */
public class FilteredMusicParser extends BaseParser<List<Music>> {

	/**
	 * Kept so that parseData can read the filter type set on the request.
	 */
	CgiRequest settings;

	public FilteredMusicParser(CgiRequest settings) {
		if(AppInfo.isFilterEnabled()) {
			settings.setFilterType(FetchSongLitMusicType.Filter.getValue());
		}
		this.settings = settings;
	}

	@Override
	protected ApiResult<List<Music>> parseData(JSONObject jsonObj) {

		List<Music> data = new ArrayList<Music>();
		try {
			String jsonData = jsonObj.optString("data");
			boolean isFilterMark = false;
			// Filtering needs this request flag and also, below, AppInfo still reporting filtering
			// enabled at parse time.
			if(settings != null && settings.getFilterType() == FetchSongLitMusicType.Filter.getValue()) {
				isFilterMark = true;
			}

			jsonObj = new JSONObject(jsonData);
			JSONArray jsonArray = jsonObj.optJSONArray("musicList");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// A non-object entry gives null and has() then throws, which ends the loop in
					// the catch with the items gathered so far.
					jsonObj = jsonArray.optJSONObject(i);
					Music music;
					// 没有 musicSize 字段时按简化格式解析
					if (!jsonObj.has("musicSize")) {
						music = MusicJsonParser.parseSimpleMusic(jsonObj);
					} else {
						music = MusicJsonParser.parseMusic(jsonObj);
					}
					boolean isNeedFilter = false;
					// An entry is dropped only when the music needs filtering, filtering is
					// enabled and the request carries the Filter type.
					if(music.needFilter() && AppInfo.isFilterEnabled() && isFilterMark) {
						isNeedFilter = true;
					}
					if(!isNeedFilter)
						data.add(music);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		ApiResult<List<Music>> result = new ApiResult<List<Music>>();
		result.setData(data);
		return result;
	}
}
