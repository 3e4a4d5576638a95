/*
 * Parses a response into a single FmSchedule. The UTF-8 body is parsed as JSON and, on code 200
 * with a data object, FmConverter builds the schedule from that object plus the top-level curTime.
 * Otherwise no data is set and the code is -10001 for an empty body, -10002 for malformed JSON,
 * -10003 when data is missing or not an object, or the server's own code for a non-200 response.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.base.http.ResponseParser;
import request.FmTrackRequest;

import org.json.JSONException;
import org.json.JSONObject;

class FmTrackParser implements ResponseParser<FmSchedule> {
    private static final String logTag = "k";

    /**
     * The request is not kept, so the result depends only on the body.
     */
    public FmTrackParser(FmTrackRequest request) {
        request.getParam();
    }

    private void parseTrack(JSONObject dataObj, Long curTime, ResponseParser.ParseResult<FmSchedule> parseResult) {
        FmSchedule ts = FmConverter.fmScheduleFromJson(dataObj, curTime);
        parseResult.setData(ts);
    }

    @Override
    public ResponseParser.ParseResult<FmSchedule> parse(byte[] result) {
        ResponseParser.ParseResult<FmSchedule> parseResult = new ResponseParser.ParseResult<FmSchedule>();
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
            // The message is set before branching so it survives the success path and is replaced
            // only on the error paths.
            parseResult.setMessage(msg);

            JSONObject dataObj = json.optJSONObject("data");
            if (code == 200) {
                if (dataObj != null) {
                    // curTime is read from the top level next to data, defaults to 0 when absent,
                    // and is passed boxed into parseTrack.
                    Long curTime = json.optLong("curTime");
                    parseTrack(dataObj, curTime, parseResult);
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
