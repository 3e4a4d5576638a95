/*
 * Maps the "data" object onto one SongListInfo: the id as text, play and music counts, the title
 * as name, abstime, picture URL, tag and info. Missing keys give defaults.
 */
package app.parser3;

import app.log.event.ResourceIdRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.SongListInfo;

import org.json.JSONObject;

public class SongListInfoParser extends BaseParser<SongListInfo> {
    public SongListInfoParser(ResourceIdRequest request) {
    }

    @Override
    protected ApiResult<SongListInfo> parseData(JSONObject jsonObject) {
        SongListInfo songListInfo = new SongListInfo();
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            // A missing id becomes the string "0".
            songListInfo.setId(data.optLong("id") + "");
            songListInfo.setPlayNum(data.optInt("playNum"));
            songListInfo.setInfo(data.optString("info"));
            songListInfo.setMusicNum(data.optInt("musicnum"));
            // The server's "title" key fills the name field.
            songListInfo.setName(data.optString("title"));
            songListInfo.setAbsTime(data.optLong("abstime"));
            songListInfo.setImageUrl(data.optString("pic"));
            songListInfo.setTag(data.optString("tag"));
        } catch (Exception e) {
            // A missing "data" object throws on first use, so a SongListInfo with default fields
            // is returned.
            e.printStackTrace();
        }
        ApiResult<SongListInfo> apiResult = new ApiResult<>();
        apiResult.setData(songListInfo);
        return apiResult;
    }
}
