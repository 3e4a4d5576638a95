package app.musiclist2;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import app.parser3.BaseParser;

import org.json.JSONObject;

/**
 * Answer to a cloud list sync operation other than create (a delete): true for code 200.
 */
public class SyncMusicListParser extends BaseParser<Boolean> {

    @Override
    protected ApiResult<Boolean> parseData(JSONObject json) {
        LogManager.info("SyncMusicListParser", "json:" + json.toString());

        ApiResult<Boolean> res = new ApiResult<>();
        res.setData(json.optInt("code") == 200);
        res.setMessage(json.optString("msg"));
        return res;
    }

}
