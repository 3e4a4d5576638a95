/*
 * Parses a page of playlists into a KwList<SongListInfo>, with total from data and one entry per
 * object in data.list. data is read as text and reparsed, so it may arrive as an object or as its
 * string form. Failures are printed and swallowed, so the result always carries the KwList.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.CgiRequest;

public class PlaylistPageParser extends BaseParser<KwList<SongListInfo>>{

	public PlaylistPageParser(CgiRequest settings) {
	}

	@Override
	protected ApiResult<KwList<SongListInfo>> parseData(JSONObject jsonObj) {
        KwList<SongListInfo> data = new KwList<SongListInfo>();
        SongListInfo songList = null;
        List<SongListInfo> playlists = new ArrayList<SongListInfo>();
        try {
            String jsonData = jsonObj.optString("data");
            // A missing data field yields "", and parsing it throws, leaving total and list unset.
            jsonObj = new JSONObject(jsonData);
            data.setTotal(jsonObj.optInt("total"));
            JSONArray jsonArray = jsonObj.optJSONArray("list");
            if(jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObj = jsonArray.optJSONObject(i);
                    if(jsonObj != null) {
                        songList = new SongListInfo();
                        // summary holds the pic value.
                        songList.setSummary(jsonObj.optString("pic"));
                        // The id is kept as the string given, unlike in SongListPageParser, which
                        // reads it as an int.
                        songList.setId(jsonObj.optString("id"));
                        songList.setFavorCnt(jsonObj.optInt("favorcnt"));
                        songList.setInfo(jsonObj.optString("info"));
                        songList.setPlayNum(jsonObj.optInt("playNum"));
                        songList.setMusicNum(jsonObj.optInt("musicnum"));
                        songList.setName(jsonObj.optString("title"));
                        // The home recommend tab groups the lists by createTime under the title
                        // cover2.
                        songList.setCreateTime(jsonObj.optString("createTime"));
                        songList.setCover2(jsonObj.optString("cover2"));
                        playlists.add(songList);
                    }
                }
            }
            // The list is set only after the loop, so an exception inside the loop leaves it unset
            // while total stays set.
            data.setList(playlists);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<SongListInfo>> result = new ApiResult<KwList<SongListInfo>>();
        result.setData(data);
        return result;
	}

}
