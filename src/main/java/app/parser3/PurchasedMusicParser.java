/*
 * Lists purchased songs from the envelope's "data" object, storing "total" and turning each
 * element of "list" into a Music through MusicJsonParser.parseSimpleMusic.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.CgiRequest;
import app.parser2.MusicJsonParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;

public class PurchasedMusicParser extends BaseParser<KwList<Music>> {

    public PurchasedMusicParser(CgiRequest request) {
    }


    @Override
    protected ApiResult<KwList<Music>> parseData(JSONObject jsonDataObj) {
        KwList<Music> kwList = new KwList<Music>();

        try {
            LogManager.info("PurchasedListParser", "data:" + jsonDataObj.toString());

            JSONObject dataObj = jsonDataObj.optJSONObject("data");
            if (dataObj != null) {
                // total is stored as the server sends it and does not come from the number of
                // songs parsed.
                kwList.setTotal(dataObj.optInt("total"));

                JSONArray musicListObj = dataObj.optJSONArray("list");
                List<Music> musicList = new ArrayList<Music>();
                if (musicListObj != null) {

                    for (int i = 0; i < musicListObj.length(); i++) {
                        // Elements that are not objects reach parseSimpleMusic as null.
                        JSONObject musicObj = musicListObj.optJSONObject(i);
                        musicList.add(MusicJsonParser.parseSimpleMusic(musicObj));
                    }
                }
                //所有的歌曲
                kwList.setList(musicList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The KwList is returned even after a failure; a failure inside the loop leaves its list
        // unset, because setList follows the loop.
        ApiResult<KwList<Music>> dataWapper = new ApiResult<KwList<Music>>();
        dataWapper.setData(kwList); // 放置list
        return dataWapper;
    }
}
