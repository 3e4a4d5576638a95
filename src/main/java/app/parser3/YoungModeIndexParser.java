/*
 * Reads the "vipIcon", "vipSlogon" and "vipName" strings from the "data" field, which is read as
 * text and parsed again. It passes them to the info, error and warn methods of a new Logger2,
 * which becomes the result's data. On a parse failure the error is logged and the Logger2 is
 * returned without those calls.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import log.Logger2;

import org.json.JSONObject;

public class YoungModeIndexParser extends BaseParser<Logger2> {

    @Override
    protected ApiResult<Logger2> parseData(JSONObject obj) {
        Logger2 vipInfo = new Logger2();

        try {
            String data = obj.optString("data");
            JSONObject dataJson = new JSONObject(data);

            vipInfo.info(dataJson.optString("vipIcon"));
            vipInfo.error(dataJson.optString("vipSlogon"));
            vipInfo.warn(dataJson.optString("vipName"));

        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("YoungmodeIndexParser", "json error");
        }
        ApiResult<Logger2> result = new ApiResult<>();

        result.setData(vipInfo);
        return result;
    }
}
