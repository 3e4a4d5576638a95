/*
 * Turns an album-detail JSON response into one AlbumInfo wrapped in an ApiResult. The "artist"
 * object fills the company and pic2 fields, and the "album" object fills the id, name and
 * remaining fields. A missing "data" object gives code 1002 and no data. Otherwise the result
 * always carries an AlbumInfo, which may be only partly filled.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailParser extends BaseParser<AlbumInfo> {

    @Override
    protected ApiResult<AlbumInfo> parseData(JSONObject obj) {

        ApiResult<AlbumInfo> result = new ApiResult<>();
        JSONObject data = obj.optJSONObject("data");

        // With no data object there is nothing to map, so the error result is returned before any
        // AlbumInfo is built.
        if (data == null) {
            result.setCode(1002);
            result.setMessage("服务器返回数据为空");
            return result;
        }

        AlbumInfo albumInfo = new AlbumInfo();
        JSONObject artistObj = null;
        // getJSONObject throws when "artist" or "album" is absent. Fields set before the throw are
        // kept, and the rest stay at AlbumInfo's defaults.
        try {
            artistObj = data.getJSONObject("artist");
            albumInfo.setCompany(artistObj.optString("name"));
            albumInfo.setPic2(artistObj.optString("pic"));

            JSONObject albumObj = data.getJSONObject("album");
            // The album's own id, which the pay prompt asks the album's rules by.
            albumInfo.setId(albumObj.optString("id"));
            albumInfo.setAlbumId(albumObj.optLong("artistId"));
            albumInfo.setName(albumObj.optString("name"));
            albumInfo.setSummary(albumObj.optString("pic"));
            albumInfo.setPic(albumObj.optString("desc"));
            albumInfo.setArtistId(albumObj.optLong("sale"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        result.setData(albumInfo);

        return result;
    }
}
