/*
 * Parses an artist list response. The "data" field is read as text and parsed again, its "total"
 * goes to the KwList, and each non-null "list" entry becomes an ArtistInfo with name, picture, id
 * and counts. Errors are printed and swallowed, so the ApiResult always carries the KwList, with
 * or without its list.
 */
package app.parser3;

import app.log.event.CgiRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistListParser extends BaseParser<KwList<ArtistInfo>> {
    public ArtistListParser(CgiRequest request) {
    }

    @Override
    protected ApiResult<KwList<ArtistInfo>> parseData(JSONObject obj) {
        KwList<ArtistInfo> artistInfoKwList = new KwList<>();

        try {
            String data = obj.optString("data");
            JSONObject jsonObject = new JSONObject(data);

            JSONArray arr = jsonObject.optJSONArray("list");
            artistInfoKwList.setTotal(jsonObject.optInt("total"));

            List<ArtistInfo> artistInfos = new ArrayList<>();

            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    ArtistInfo info = new ArtistInfo();
                    // optJSONObject returns null for entries that are not objects, so those
                    // entries are skipped and the loop continues.
                    JSONObject item = arr.optJSONObject(i);
                    if (item != null) {
                        info.setName(item.optString("name"));
                        info.setSummary(item.optString("pic"));
                        info.setId(item.optString("id"));

                        // The album and song counts are kept as the strings the server sent.
                        info.setAlbumNum(item.optString("albumNum"));
                        info.setMusicNum(item.optString("musicNum"));
                        artistInfos.add(info);
                    }
                }
            }

            artistInfoKwList.setList(artistInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<ArtistInfo>> result = new ApiResult<>();

        result.setData(artistInfoKwList);
        return result;
    }
}
