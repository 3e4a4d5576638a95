/*
 * Maps the "data.list" array of an album-list response to a list of AlbumInfo, one per element, in
 * order, and returns it in an ApiResult whose code is never set here. Any failure during parsing
 * is printed, and the list built so far is returned. Callers may therefore get an empty or shorter
 * list instead of an error.
 */
package app.parser3;

import app.log.event.CgiRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser extends BaseParser<List<AlbumInfo>> {
    /**
     * The request is neither stored nor read; parsing depends only on the JSON.
     */
    public AlbumListParser(CgiRequest request) {
    }

    @Override
    protected ApiResult<List<AlbumInfo>> parseData(JSONObject obj) {
        List<AlbumInfo> albumList = new ArrayList<>();
        try {
            // If "data" is missing, optJSONObject returns null and the chained call throws a
            // NullPointerException. The catch turns that into an empty list.
            JSONArray arr = obj.optJSONObject("data").optJSONArray("list");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    AlbumInfo info = new AlbumInfo();
                    JSONObject item = arr.getJSONObject(i);
                    info.setName(item.optString("name"));
                    info.setSummary(item.optString("pic"));
                    info.setId(item.optString("id"));
                    info.setReleaseDate(item.optString("releaseDate"));
                    info.setAlbumId(item.optLong("artistId"));
                    // Only an "isstar" value of exactly 1 marks the album as starred; an absent
                    // value or any other value gives false.
                    int isStar = item.optInt("isstar", 0);
                    info.setStar(isStar == 1);
                    info.setCompany(item.optString("artist"));
                    info.setPic300(item.optString("pic300"));
                    info.setPic500(item.optString("pic500"));
                    info.setPic120(item.optString("pic120"));
                    info.setPic(item.optString("desc"));
                    albumList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<List<AlbumInfo>> result = new ApiResult<>();

        result.setData(albumList);
        return result;
    }
}
