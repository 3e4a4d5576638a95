/*
 * Parses a song list from the envelope's "data" object into a KwList holding name, total and the
 * songs from "musiclist". When AppInfo.isFlagS() holds, the constructor sets the request's filter
 * type to Filter, and parseData then drops songs whose isRestricted() is true.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.BillboardMusicRequest;
import app.log.event.CgiRequest;
import app.parser2.MusicJsonParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.util.AppInfo;

public class SongListParser2 extends BaseParser<KwList<Music>> {

    CgiRequest request;

    public SongListParser2(BillboardMusicRequest request) {
        // This changes the passed request object itself.
        if (AppInfo.isFlagS()) {
            request.setFilterType(FetchSongLitMusicType.Filter.getValue());
        }

        this.request = request;
    }

    @Override
    protected ApiResult<KwList<Music>> parseData(JSONObject jsonDataObj) {
        KwList<Music> kwList = new KwList<Music>();

        try {

            // A null request means no filtering.
            boolean needFilter = request != null && request.getFilterType() == FetchSongLitMusicType.Filter.getValue();

            JSONObject dataObj = jsonDataObj.optJSONObject("data");
            if (dataObj != null) {
                List<Music> musicList = new ArrayList<Music>();
                kwList.setName(dataObj.optString("name")); // name
                kwList.setTotal(dataObj.optInt("total")); // total

                JSONArray musicListObj = dataObj.optJSONArray("musiclist");
                if (musicListObj != null) {

                    for (int i = 0; i < musicListObj.length(); i++) {
                        // getJSONObject throws for a non-object element, and the catch then skips
                        // setList, leaving name and total set but no songs.
                        JSONObject musicObj = musicListObj.getJSONObject(i);
                        Music music = null;

                        // 没有musicSize字段的按简版数据解析
                        if (!musicObj.has("musicSize")) {
                            music = MusicJsonParser.parseSimpleMusic(musicObj);
                        } else {
                            music = MusicJsonParser.parseMusic(musicObj);
                        }

                        // A song is dropped only when it is restricted, the flag holds and the
                        // request asks for filtering; if any of the three is false, the song is
                        // kept.
                        boolean filterImport = music.isRestricted() && AppInfo.isFlagS() && needFilter;

                        if (!filterImport) {
                            musicList.add(music);
                        }
                    }

                    kwList.setList(musicList); // all songs
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<KwList<Music>> dataWapper = new ApiResult<KwList<Music>>();
        dataWapper.setData(kwList); // 放置list
        return dataWapper;
    }
}
