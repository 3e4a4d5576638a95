/*
 * Builds a list of ConfigInfo from a response object whose data field holds a JSON object with a
 * list array. Each entry of the array is copied field by field into a new ConfigInfo, in array
 * order. It overrides BaseParser.parseData, so it receives an already parsed JSONObject rather
 * than bytes.
 */
package parser;

import app.model2.ConfigInfo;
import app.parser3.BaseParser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频谱配置解析
 */
public class SpectrumConfigParser extends BaseParser<List<ConfigInfo>> {

    @Override
    public ApiResult<List<ConfigInfo>> parseData(JSONObject json) {
        SwordProxyResult sRet;
        // When this switch bit is set and SwordProxy reports the call as supported, the proxied
        // result is returned instead.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[112] >> 0 & 1) > 0 && (sRet = SwordProxy.proxyOneArg(json, this, 897)).isSupported){
            return (ApiResult<List<ConfigInfo>> )sRet.result;
        }

        ApiResult<List<ConfigInfo>> result = new ApiResult<>();
        try {
            LogManager.debug("SpectrumConfigParamParser", "json:" + json);
            List<ConfigInfo> list = new ArrayList<ConfigInfo>();
            String data = json.optString("data");
            // A missing data key gives the empty string, which throws here, and the catch then
            // leaves the result with no data rather than an empty list.
            JSONObject obj = new JSONObject(data);
            JSONArray items = obj.optJSONArray("list");
            // A missing or empty list array skips the loop, so the result holds an empty list and
            // not null.
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); ++i) {
                    // getJSONObject throws for a non-object entry, which discards every config
                    // parsed so far.
                    JSONObject item = items.getJSONObject(i);
                    ConfigInfo config = new ConfigInfo();
                    int id = item.optInt("id");
                    int priority = item.optInt("priority");
                    String createTime = item.optString("createTime");
                    String updateTime = item.optString("updateTime");
                    String remark = item.optString("remark");
                    String type = item.optString("type");
                    config.resetIndex(id);
                    config.resetLevel(priority);
                    config.clearSource(createTime);
                    config.clearTag(updateTime);
                    config.setUrl(remark);
                    config.setDesc(type);
                    config.setVipType(item.optInt("vipType"));
                    config.setPaySource(item.optString("paySource"));
                    list.add(config);
                }
            }
            result.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
