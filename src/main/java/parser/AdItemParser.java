/*
 * Maps one ad JSON object to a TextRecord and is shared by the single-ad and ad-list parsers in
 * this package.
 */
package parser;

import app.model.TextRecord;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONObject;

public class AdItemParser {
    public static TextRecord parseItem(JSONObject json) {
        SwordProxyResult sRet;
        // The proxied call gets null as its instance argument because this method is static.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[108] >> 0 & 1) > 0 && (sRet = SwordProxy.proxyOneArg(json, null, 865)).isSupported){
            return (TextRecord) sRet.result;
        }

        TextRecord record = new TextRecord();
        long id = json.optLong("id");
        // Only skipUrl, pic and adid reach the record, as value, code and name, and optString
        // turns any of them that are absent into empty strings.
        record.value = json.optString("skipUrl");
        record.code = json.optString("pic");
        record.name = json.optString("adid");
        int position = json.optInt("position");
        String showPosition = json.optString("showPosition");
        int order = json.optInt("order");
        String clickNum = json.optString("clickNum");
        String isJsonType = json.optString("isJsonType");
        return record;
    }
}
