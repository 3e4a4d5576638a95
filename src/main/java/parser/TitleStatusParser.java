/*
 * Reduces the data string from BaseAdParser.parse to its status integer, wrapped in an IntValue.
 */
package parser;

import app.log.event.CgiRequest;
import app.model.IntValue;

import cn.zenrevik.base.bean.ApiResult;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONObject;

/**
 * 标题状态解析
 */
public class TitleStatusParser extends BaseAdParser<IntValue> {
    public TitleStatusParser(CgiRequest listener) {
        this.listener = listener;
    }

    @Override
    public ApiResult<IntValue> parseBody(String body) {
        SwordProxyResult sRet;
        // When this switch bit is set and SwordProxy reports the call as supported, the proxied
        // result is returned.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[112] >> 1 & 1) > 0 && (sRet = SwordProxy.proxyOneArg(body, this, 898)).isSupported){
            return (ApiResult<IntValue> )sRet.result;
        }

        ApiResult<IntValue> result = new ApiResult<>();
        try {
            JSONObject json = new JSONObject(body);
            IntValue value = new IntValue();
            String title = json.optString("title");
            int status = json.optInt("status");
            // Only status is kept; for example, {"title":"t","status":2} gives value 2, and an
            // absent status gives 0.
            value.value = status;
            result.setData(value);
        } catch (Exception e) {
            // A non-object body is caught here, printed as a stack trace, and the result is
            // returned without data.
            e.printStackTrace();
        }
        return result;
    }
}
