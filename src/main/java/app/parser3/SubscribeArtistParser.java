/*
 * Reports whether a subscribe request succeeded. The data is true only when the response's
 * top-level "code" is 200, and the server's "msg" becomes the result message.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;

import org.json.JSONObject;

public class SubscribeArtistParser extends BaseParser<Boolean> {

    @Override
    protected ApiResult<Boolean> parseData(JSONObject object) {
        LogManager.info("SubscribeArtistParser", "json:" + object.toString());

        ApiResult<Boolean> result = new ApiResult<>();

        boolean isSubscribe = object.optInt("code") == 200;

        result.setData(isSubscribe);
        result.setMessage(object.optString("msg"));
        return result;
    }
}
