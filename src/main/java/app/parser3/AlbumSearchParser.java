/*
 * Parses an album search response whose "data" field is read as text and parsed again. It produces
 * a KwList with the reported total and one AlbumInfo per non-null list entry. Any exception is
 * printed and the KwList is returned as built so far. It may lack a list if the failure came
 * before the list was set.
 */
package app.parser3;

import android.text.TextUtils;

import app.log.event.CgiRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumSearchParser extends BaseParser<KwList<AlbumInfo>> {
    public AlbumSearchParser(CgiRequest request) {

    }

    @Override
    protected ApiResult<KwList<AlbumInfo>> parseData(JSONObject obj) {
        KwList<AlbumInfo> albumInfoKwList = new KwList<>();
        try {
            // optString reads "data" as text, whether the server sent a nested object or an
            // encoded string, and the text is parsed again. An empty or missing value makes the
            // JSONObject constructor throw.
            String data = obj.optString("data");
            JSONObject jsonObject = new JSONObject(data);
            JSONArray arr = jsonObject.optJSONArray("list");
            // The total is taken from the server as sent and is not compared with the number of
            // entries parsed.
            albumInfoKwList.setTotal(jsonObject.optInt("total"));

            List<AlbumInfo> albumInfos = new ArrayList<>();

            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    AlbumInfo info = new AlbumInfo();

                    JSONObject item = arr.getJSONObject(i);
                    if (item != null) {
                        info.setCompany(item.optString("artist"));
                        info.setReleaseDate(item.optString("releaseDate"));
                        info.setName(item.optString("name"));
                        info.setStar(item.optInt("isstar", 0) == 1);
                        info.setAlbumId(item.optLong("artistId"));
                        info.setSummary(item.optString("pic"));
                        // The id is read as a long and turned into text, so a missing or
                        // non-numeric id becomes "0".
                        info.setId(String.valueOf(item.optLong("id")));
                        info.setMusicNum(item.optString("musicNum"));

                        // HasShowTime is true only when "showtime" is present and non-empty. The
                        // empty string that optString returns for a missing key counts as empty.
                        if (!TextUtils.isEmpty(item.optString("showtime"))) {
                            info.setHasShowTime(true);
                        } else {
                            info.setHasShowTime(false);
                        }

                        albumInfos.add(info);
                    }
                }

            }
            // The list is set only after the loop ends, so an exception at any entry leaves the
            // KwList without this list.
            albumInfoKwList.setList(albumInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<AlbumInfo>> result = new ApiResult<>();

        result.setData(albumInfoKwList);
        return result;
    }
}
