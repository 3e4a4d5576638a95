/*
 * Reads listening-permission data into a ListenInfo: the "listened" count and, when present, a
 * "token" object whose per-quality strings fill an AudioQualityToken. When "data" is absent the
 * result carries null data and no code, so callers must check for null.
 */
package app.parser3;

import app.model.AudioQualityToken;
import app.model.ListenInfo;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

public class ListenTokenParser extends BaseParser<ListenInfo> {

    @Override
    protected ApiResult<ListenInfo> parseData(JSONObject obj) {
        ApiResult<ListenInfo> result = new ApiResult<>();

        JSONObject data_value = obj.optJSONObject("data");
        ListenInfo info = null;

        if (data_value != null) {
            info = new ListenInfo();
            JSONObject token_value = data_value.optJSONObject("token");
            // optInt gives 0 when "listened" is missing or not numeric.
            int listened = data_value.optInt("listened");
            info.setListened(listened);
            if (token_value != null) {
                AudioQualityToken audioQualityToken = new AudioQualityToken();
                // Each quality key missing from the token becomes an empty string.
                audioQualityToken.setL(token_value.optString("L"));
                audioQualityToken.setH(token_value.optString("H"));
                audioQualityToken.setS(token_value.optString("S"));
                audioQualityToken.setF(token_value.optString("F"));
                audioQualityToken.setHr(token_value.optString("HR"));
                audioQualityToken.setDb(token_value.optString("DB"));
                info.setToken(audioQualityToken);
            }
        }

        result.setData(info);
        return result;
    }

}
