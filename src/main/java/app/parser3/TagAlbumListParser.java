/*
 * Parses raw bytes from a tag album listing into AlbumInfo items. The decoded root holds a "data"
 * string, which is parsed again, and its own "data" array lists the albums. Each album's id and
 * star flag come from a "params" string nested in a "route" string, so string-encoded JSON is
 * unpacked at several levels. Any failure sets code 3002 and returns the albums parsed before it.
 */
package app.parser3;

import app.log.event.CgiRequest;
import app.parser2.ByteParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagAlbumListParser implements ByteParser<List<AlbumInfo>> {
    public TagAlbumListParser(CgiRequest request) {
    }

    @Override
    public ApiResult<List<AlbumInfo>> parse(byte[] data) {
        List<AlbumInfo> albumList = new ArrayList<>();

        String json = StringUtils2.decode(data);

        ApiResult<List<AlbumInfo>> result = new ApiResult<>();

        try {
            JSONObject rootObject = new JSONObject(json);
            String dataJson = rootObject.optString("data");
            JSONObject data2 = new JSONObject(dataJson);

            // getJSONArray never returns null. It throws when "data" is missing, and the catch
            // below handles that.
            JSONArray arr = data2.getJSONArray("data");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    JSONObject obj = arr.getJSONObject(i);
                    // route and params are JSON held in strings, so each is parsed with a new
                    // JSONObject. A missing route makes the constructor throw on the empty text,
                    // which ends the loop.
                    JSONObject route = new JSONObject(obj.optString("route"));
                    JSONObject params = new JSONObject(route.optString("params"));

                    albumInfo.setName(obj.optString("name"));
                    albumInfo.setSummary(obj.optString("imgUrl"));
                    albumInfo.setSongNum(obj.optInt("songNum"));
                    albumInfo.setPic(obj.optString("subtitle"));
                    albumInfo.setName(obj.optString("name"));
                    // A missing albumId gives the id "0".
                    albumInfo.setId(String.valueOf(params.optLong("albumId")));
                    albumInfo.setPlayCount(obj.optLong("playCnt"));
                    int isStar = params.optInt("isstar", 0);
                    albumInfo.setStar(isStar == 1);
                    albumList.add(albumInfo);
                }
            }

        } catch (Exception e) {
            LogManager.info("TSTagListParser", "e: " + e.getMessage());
            result.setCode(3002);
            result.setMessage("解析异常");
        }

        result.setData(albumList);
        return result;
    }
}
