/*
 * Extracts the status integer from BaseAdParser's data string into the index of an IndexHolder.
 */
package parser;

import app.log.event.CgiRequest;
import app.model.IndexHolder;

import cn.zenrevik.base.bean.ApiResult;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONObject;

/**
 * 状态解析
 */
public class StatusInfoParser extends BaseAdParser<IndexHolder> {
    public StatusInfoParser(CgiRequest listener) {
        this.listener = listener;
    }

    @Override
    public ApiResult<IndexHolder> parseBody(String body) {
        SwordProxyResult sRet;
        // A set switch bit together with a supported SwordProxy call returns the proxied result
        // and skips the parsing.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[111] >> 4 & 1) > 0 && (sRet = SwordProxy.proxyOneArg(body, this, 893)).isSupported){
            return (ApiResult<IndexHolder> )sRet.result;
        }

        ApiResult<IndexHolder> result = new ApiResult<>();
        try {
            JSONObject json = new JSONObject(body);
            IndexHolder r = new IndexHolder();
            // optInt yields 0 when status is absent or not numeric, so such a payload reports
            // index 0, and status is the only value that reaches the holder.
            int index = json.optInt("status");
            r.index = index;
            String title = json.optString("title");
            int duration = json.optInt("endTime");
            String subtitle = json.optString("subtitle");
            result.setData(r);
        } catch (Exception e) {
            // Even on failure the caller receives a non-null ApiResult, just without data.
            e.printStackTrace();
        }
        return result;
    }
}
