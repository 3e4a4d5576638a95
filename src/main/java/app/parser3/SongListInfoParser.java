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
        SongListInfo homePictureInfo = new SongListInfo();
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            homePictureInfo.setId(data.optLong("id") + "");
            homePictureInfo.setPlayNum(data.optInt("playNum"));
            homePictureInfo.setInfo(data.optString("info"));
            homePictureInfo.setMusicNum(data.optInt("musicnum"));
            homePictureInfo.setName(data.optString("title"));
            homePictureInfo.setAbsTime(data.optLong("abstime"));
            homePictureInfo.setImageUrl(data.optString("pic"));
            homePictureInfo.setTag(data.optString("tag"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<SongListInfo> apiResult = new ApiResult<>();
        apiResult.setData(homePictureInfo);
        return apiResult;
    }
}
