/*
 * Parses "data.list" into a flat list of Music, choosing full or simple parsing for each entry,
 * and drops VIP-only tracks when filtering applies. As in the band list parser, the constructor
 * may set the request's filter type when the app-wide filter is enabled.
 */
package app.parser3;

import app.log.event.CgiRequest;
import app.parser2.MusicJsonParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListParser2 extends BaseParser<List<Music>> {

    CgiRequest filterConfig;

    public MusicListParser2(CgiRequest filterConfig) {
        if (AppInfo.isFilterEnabled()) {
            // 控制过滤
            filterConfig.setFilterType(FetchSongLitMusicType.Filter.getValue());
        }
        this.filterConfig = filterConfig;
    }

    @Override
    protected ApiResult<List<Music>> parseData(JSONObject jsonObject) {
        List<Music> list = new ArrayList<>();
        try {
            // getString requires "data"; when it is missing, this throws and the list stays empty.
            String data = jsonObject.getString("data");
            boolean isFilterVipOnly =(filterConfig != null)
                    && (filterConfig.getFilterType() == FetchSongLitMusicType.Filter.getValue());
            JSONObject object = new JSONObject(data);
            // getJSONArray throws when "list" is missing, which also yields an empty list.
            JSONArray jsonarray = object.getJSONArray("list");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject musicobj = jsonarray.optJSONObject(i);
                Music music;
                // An entry that is not an object comes back null and makes this call throw, which
                // ends the loop with the tracks added so far.
                if (!musicobj.has("musicSize")) {
                    music = MusicJsonParser.parseSimpleMusic(musicobj);
                } else {
                    music = MusicJsonParser.parseMusic(musicobj);
                }
                // Dropping needs all three conditions: a VIP-only track, the app filter enabled at
                // this moment, and the request in filter mode.
                boolean filter = music.isVipOnly() && AppInfo.isFilterEnabled() && isFilterVipOnly;
                if (!filter) {
                    list.add(music);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<List<Music>> tmpResult = new ApiResult<>();
        tmpResult.setData(list);
        return tmpResult;
    }


}
