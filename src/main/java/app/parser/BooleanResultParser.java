/*
 * Reads a status flag out of a JSON response. After UTF-8 decoding and JSON parsing, a code of 200
 * with a data object leads to reading the integer under the key that the request supplied, and the
 * data is true only when that value equals 1. A non-200 code is copied into the result along with
 * the message. An empty body, malformed JSON and a missing data object each get their own negative
 * code.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.base.http.ResponseParser;
import request.FmStatusRequest;

import org.json.JSONException;
import org.json.JSONObject;

class BooleanResultParser implements ResponseParser<Boolean> {
    private static final String logTag = "g";
    /**
     * Key looked up inside the data object, taken from the request's parameter at construction.
     */
    private final String resultKey;

    public BooleanResultParser(FmStatusRequest request) {
        resultKey = request.getParam();
    }

    private void parseResult(JSONObject dataObj, ParseResult<Boolean> parseResult) {
        // A missing or non-numeric value reads as 0 and gives false; for example {"x":1} with key
        // x gives true and {"x":2} gives false.
        int result = dataObj.optInt(resultKey);
        parseResult.setData(result == 1);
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

        try {
            JSONObject json = new JSONObject(allResult);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            String extend = json.optString("extend");
            parseResult.setMessage(msg);

            JSONObject data = json.optJSONObject("data");
            if (code == 200) {
                if (data != null) {
                    parseResult(data, parseResult);
                } else {
                    parseResult.setCode(-10003);
                    parseResult.setMessage("服务器返回的数据为空");
                    LogFacade.warn(logTag, "code: " + code + " msg: " + msg);
                    LogFacade.warn(logTag, "extend: " + extend);
                }
            } else {
                // The server's own code is passed through unchanged, so callers can tell server
                // errors from the local negative codes.
                parseResult.setCode(code);
                parseResult.setMessage(msg);
            }
        } catch (JSONException e1) {
            parseResult.setCode(-10002);
            parseResult.setMessage("解密数据失败");
            return parseResult;
        }

        return parseResult;
    }
}
