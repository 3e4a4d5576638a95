/*
 * Parses a response whose data field is a JSON array directly into a list of FMContent items,
 * without the decryption step that the JsonResponseParser subclasses use. parse decodes the UTF-8
 * body and reads code, msg and extend. On code 200 with an array it hands the array to parseList,
 * which converts each object element with the snake-case FmConverter method. The error paths match
 * the other direct parsers: -10001 for an empty body, -10002 for malformed JSON, -10003 when code
 * is 200 but data is not an array, and the server's code otherwise.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.base.http.ResponseParser;
import request.FmContentListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FmContentListParser implements ResponseParser<List<FMContent>> {
    private static final String logTag = "h";

    /**
     * The request is not retained; parsing depends only on the body.
     */
    public FmContentListParser(FmContentListRequest request) {
    }

    /**
     * Every path ends by setting a list as data, and the list is empty when no element is an
     * object.
     */
    private void parseList(JSONArray dataArray, ParseResult<List<FMContent>> parseResult) {
        List<FMContent> list = new ArrayList<>();
        if (dataArray == null) {
            LogManager.error(logTag, "parse error or list is empty");
            parseResult.setData(list);
            return;
        }

        int arraySize = dataArray.length();
        // Length is read once. Non-object elements give null via optJSONObject and are skipped.
        for (int i = 0; i < arraySize; i++) {
            JSONObject contentObj = dataArray.optJSONObject(i);
            if (contentObj == null) {
                continue;
            }
            FMContent fmContent = FmConverter.fmContentFromSnakeJson(contentObj);
            list.add(fmContent);
        }
        parseResult.setData(list);
    }

    @Override
    public ParseResult<List<FMContent>> parse(byte[] result) {
        ParseResult<List<FMContent>> parseResult = new ParseResult<>();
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
            parseResult.setMessage(msg);

            // optJSONArray returns null both when data is absent and when it is not an array, for
            // example an object, so both cases land in the -10003 branch.
            JSONArray dataArray = json.optJSONArray("data");
            if (code == 200) {
                if (dataArray != null) {
                    parseList(dataArray, parseResult);
                } else {
                    parseResult.setCode(-10003);
                    parseResult.setMessage("服务器返回的数据为空");
                    LogFacade.warn(logTag, "code: " + code + " msg: " + msg);
                    LogFacade.warn(logTag, "extend: " + extend);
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
