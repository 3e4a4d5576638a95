/*
 * Parses the data string from BaseAdParser.parse as a JSON array and maps each element, in array
 * order, through AdItemParser.parseItem into a list of TextRecord.
 */
package parser;

import app.log.event.CgiRequest;
import app.model.TextRecord;

import cn.zenrevik.base.bean.ApiResult;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告列表解析器 - 1
 */
public class AdListParser extends BaseAdParser<List<TextRecord>> {
    public AdListParser(CgiRequest listener) {
        this.listener = listener;
    }

    @Override
    public ApiResult<List<TextRecord>> parseBody(String body) {
        SwordProxyResult sRet;
        // If this switch bit is set and SwordProxy reports the call as supported, the proxied
        // result is returned in place of local parsing.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[108] >> 5 & 1) > 0 && (sRet = SwordProxy.proxyOneArg(body, this, 870)).isSupported){
            return (ApiResult<List<TextRecord>> )sRet.result;
        }

        ApiResult<List<TextRecord>> result = new ApiResult<>();
        try {
            JSONArray json = new JSONArray(body);
            // The list is set on the result only after the loop ends, so any exception, including
            // a non-array body, discards the partial list and leaves no data, while an empty array
            // yields an empty list.
            List<TextRecord> rs = new ArrayList<TextRecord>();
            for (int i = 0; i < json.length(); ++i) {
                JSONObject obj = json.optJSONObject(i);
                TextRecord d = AdItemParser.parseItem(obj);
                rs.add(d);
            }
            result.setData(rs);
        } catch (Exception e) {
        }
        return result;
    }
}
