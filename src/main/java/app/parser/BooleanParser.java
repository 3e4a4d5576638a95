/*
 * Turns a raw response body into a Boolean. The bytes are decoded as UTF-8 and parsed as a JSON
 * object, and the data is true when the code field is 200 or -2 and false for any other code. An
 * empty body gets -10001 and text that is not a JSON object gets -10002, and in both cases no data
 * is set.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.base.http.ResponseParser;
import request.BooleanRequest;

import org.json.JSONException;
import org.json.JSONObject;

class BooleanParser implements ResponseParser<Boolean> {

    /**
     * The request is accepted but not kept, so the result depends only on the body.
     */
    public BooleanParser(BooleanRequest request) {
    }

    @Override
    public ParseResult<Boolean> parse(byte[] result) {
        ParseResult<Boolean> parseResult = new ParseResult<>();
        String allResult = StringUtils2.bytesToString(result, "UTF-8");
        if (TextUtils.isEmpty(allResult)) {
            parseResult.setCode(-10001);
            parseResult.setMessage("返回原始数据为空");
            return parseResult;
        }

        JSONObject json;
        try {
            json = new JSONObject(allResult);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            parseResult.setMessage(msg);

            // A missing or non-numeric code reads as 0 through optInt, so it yields false.
            if (code == 200 || code == -2) {
                parseResult.setData(true);
            } else {
                parseResult.setData(false);
            }
        } catch (JSONException e) {
            parseResult.setCode(-10002);
            parseResult.setMessage("解密数据失败");
            return parseResult;
        }

        return parseResult;
    }
}
