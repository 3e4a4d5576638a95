/*
 * Turns the data string from BaseAdParser.parse into one TextRecord using the shared AdItemParser
 * mapping.
 */
package parser;

import app.log.event.CgiRequest;
import app.model.TextRecord;

import cn.zenrevik.base.bean.ApiResult;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONObject;

public class AdPopupParser extends BaseAdParser<TextRecord> {

    public AdPopupParser(CgiRequest listener) {
        this.listener = listener;
    }

    @Override
    public ApiResult<TextRecord> parseBody(String body) {
        SwordProxyResult sRet;
        // When the switch bit is on and SwordProxy reports the call as supported, the proxied
        // result short-circuits the parsing below.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[109] >> 1 & 1) > 0 && (sRet = SwordProxy.proxyOneArg(body, this, 874)).isSupported){
            return (ApiResult<TextRecord> )sRet.result;
        }

        ApiResult<TextRecord> result = new ApiResult<>();
        try {
            // A body that is missing or is not an object throws, and the catch leaves the returned
            // ApiResult without data.
            JSONObject json = new JSONObject(body);
            TextRecord r = AdItemParser.parseItem(json);
            result.setData(r);
        } catch (Exception e) {
        }
        return result;
    }
}
