/*
 * Parses raw bytes listing a user's albums. Each element of the root "user" array carries an
 * "info" JSON string, which is parsed to fill the album's picture, id, name and artist. Any
 * failure sets code 3002 and a message, and the albums parsed before it remain in the data.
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

public class UserAlbumListParser implements ByteParser<List<AlbumInfo>> {
    public UserAlbumListParser(CgiRequest request) {
    }

    @Override
    public ApiResult<List<AlbumInfo>> parse(byte[] data) {
        List<AlbumInfo> albumList = new ArrayList<>();

        String json = StringUtils2.decode(data);
        ApiResult<List<AlbumInfo>> result = new ApiResult<>();

        try {
            JSONObject rootObject = new JSONObject(json);

            // getJSONArray throws instead of returning null when "user" is missing, so that case
            // ends in the 3002 result with an empty list.
            JSONArray arr = rootObject.getJSONArray("user");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    JSONObject albumObj = arr.getJSONObject(i);
                    // The "info" field is a string holding JSON and is parsed separately. An
                    // element without it throws on the empty text.
                    JSONObject info = new JSONObject(albumObj.optString("info"));
                    albumInfo.setSummary(info.optString("pic"));
                    albumInfo.setId(info.optString("id"));
                    albumInfo.setName(info.optString("name"));
                    albumInfo.setCompany(info.optString("artist"));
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
