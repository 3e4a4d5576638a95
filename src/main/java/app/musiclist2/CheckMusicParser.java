/*
 * Maps a JSON reply to an ApiResult whose Boolean data is true only when the reply code is 200,
 * copies msg as the message, and leaves the result code unset.
 */
package app.musiclist2;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import app.parser3.BaseParser;

import org.json.JSONObject;

public class CheckMusicParser extends BaseParser<Boolean> {

    @Override
    protected ApiResult<Boolean> parseData(JSONObject json) {
        LogManager.info("CheckMusicParser", "json:" + json.toString());

        ApiResult<Boolean> res = new ApiResult<>();
        res.setData(json.optInt("code") == 200);
        res.setMessage(json.optString("msg"));
        return res;
    }

}
