/*
 * Builds one ArtistInfo from the "data" object of a response by mapping JSON keys onto its fields.
 * Missing keys give empty strings or zero. An exception keeps the fields already set and leaves
 * the rest at their defaults.
 */
package app.parser3;

import app.log.event.CgiRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.StringUtils2;

import org.json.JSONObject;

public class ArtistInfoParser extends BaseParser<ArtistInfo> {
    public ArtistInfoParser(CgiRequest request) {
    }

    @Override
    protected ApiResult<ArtistInfo> parseData(JSONObject jsonObject) {
        ArtistInfo artistInfo = new ArtistInfo();
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            artistInfo.setBirthday(data.optString("birthday"));
            artistInfo.setPlayCount(data.optInt("playcnt"));
            artistInfo.setCountry(data.optString("country"));
            artistInfo.setAlias(data.optString("englishName"));
            artistInfo.setGenre(data.optString("gener"));
            artistInfo.setAlbumNum(data.optInt("albumNum"));
            artistInfo.setMusicNum(data.optInt("musicNum"));
            artistInfo.setWeight(data.optString("weight"));
            artistInfo.setLanguage(data.optString("language"));
            artistInfo.setImageUrl(data.optString("pic"));
            // The image URL falls back to "headPic" when "pic" is empty or absent, while headPic
            // itself is also stored separately just below.
            if (StringUtils2.isEmpty(artistInfo.getImageUrl())) {
                artistInfo.setImageUrl(data.optString("headPic"));
            }
            artistInfo.setHeadPic(data.optString("headPic"));
            artistInfo.setBirthplace(data.optString("birthplace"));
            artistInfo.setConstellation(data.optString("constellation"));
            artistInfo.setHeight(data.optString("tall"));
            // The numeric id is turned into text by concatenation, so a missing id becomes "0".
            artistInfo.setId(data.optLong("id") + "");
            artistInfo.setName(data.optString("name"));
            artistInfo.setDescription(data.optString("desc"));
        } catch (Exception e) {
            // A missing "data" object throws on first use and is swallowed here, so an ArtistInfo
            // with default fields is returned.
            e.printStackTrace();
        }
        ApiResult<ArtistInfo> apiResult = new ApiResult<>();
        apiResult.setData(artistInfo);
        return apiResult;
    }
}
