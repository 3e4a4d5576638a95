/*
 * Parses a response into a single FmInfo. The UTF-8 body is parsed as JSON and, on code 200 with a
 * data object, FmConverter builds the FmInfo from that object together with the top-level curTime
 * value. Other outcomes set no data and report -10001 for an empty body, -10002 for malformed
 * JSON, -10003 when data is missing or not an object, and the server's own code for any non-200
 * response.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.base.http.ResponseParser;
import request.FmInfoRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FmInfoParser implements ResponseParser<FmInfo> {
    public FmInfoParser(FmInfoRequest request) {
        request.getParam();
    }

    private void parseInfo(JSONObject dataObj, Long curTime, ResponseParser.ParseResult<FmInfo> parseResult) {
        FmInfo fi = FmConverter.fmInfoFromJson(dataObj, curTime);
        parseResult.setData(fi);
    }

    @Override
    public ResponseParser.ParseResult<FmInfo> parse(byte[] result) {
        ResponseParser.ParseResult<FmInfo> parseResult = new ResponseParser.ParseResult<>();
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
            String extend = json.optString("extend");
            // The server message is set first, so it remains in the result unless a later branch
            // overwrites it.
            parseResult.setMessage(msg);

            JSONObject dataObj = json.optJSONObject("data");
            if (code == 200) {
                if (dataObj != null) {
                    // curTime is read from the top level beside data, not from inside it, becomes
                    // 0 when absent, and is boxed to Long for parseInfo.
                    Long curTime = json.optLong("curTime");
                    parseInfo(dataObj, curTime, parseResult);
                } else {
                    parseResult.setCode(-10003);
                    parseResult.setMessage("服务器返回的数据为空");
                    LogFacade.warn("FmInfoParser", "code: " + code + " msg: " + msg);
                    LogFacade.warn("FmInfoParser", "extend: " + extend);
                }
            } else {
                parseResult.setCode(code);
                parseResult.setMessage(msg);
            }
        } catch (JSONException e1) {
            parseResult.setCode(-10002);
            parseResult.setMessage("解密数据失败");
        }
        return parseResult;
    }
}
