/*
 * Reads the countdown payload from BaseAdParser's data string into a TimedCount, keeping endTime
 * as the timestamp and num as the count.
 */
package parser;

import app.log.event.CgiRequest;
import app.model.TimedCount;

import cn.zenrevik.base.bean.ApiResult;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONObject;

public class CountdownParser extends BaseAdParser<TimedCount> {

    public CountdownParser(CgiRequest listener) {
        this.listener = listener;
    }

    @Override
    public ApiResult<TimedCount> parseBody(String body) {
        SwordProxyResult sRet;
        // If this switch bit is set and SwordProxy reports the call as supported, its result is
        // returned and nothing below runs.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[112] >> 7 & 1) > 0 && (sRet = SwordProxy.proxyOneArg(body, this, 904)).isSupported){
            return (ApiResult<TimedCount> )sRet.result;
        }

        ApiResult<TimedCount> result = new ApiResult<>();
        try {
            JSONObject json = new JSONObject(body);
            TimedCount r = new TimedCount();
            // optLong and optInt return 0 for absent or non-numeric keys, so a missing endTime or
            // num leaves 0 instead of failing the parse.
            r.timestamp = json.optLong("endTime");
            int status = json.optInt("status");
            int scount = json.optInt("singleTime");
            int count = json.optInt("num");
            r.count = count;
            result.setData(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
