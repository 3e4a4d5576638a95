/*
 * Decodes the bytes as UTF-8, parses them as JSON and passes the object straight to parseData
 * without checking any "code" field. Empty input gives code 3007 and unparsable text gives code
 * 3004.
 */
package app.parser3;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import app.music.TypedResult;

/**
 * 明文json解析器
 */
public abstract class PlainJsonParser<T> extends BaseParser<T> {

    @Override
    public ApiResult<T> parse(byte[] bytes) {
        String jsonFormat = StringUtils2.decode(bytes, "UTF-8");
        if (TextUtils.isEmpty(jsonFormat)) {
            ApiResult<T> apiResult = new ApiResult<>();
            apiResult.setMessage("原始数据为空");
            apiResult.setCode(3007);
            LogManager.error("BaseParser", String.format("原始数据返回为空"));
            return apiResult;
        }

        JSONObject jsonObject = null;
        try {
            LogManager.info("BaseParser", jsonFormat);
            jsonObject = new JSONObject(jsonFormat);
        } catch (JSONException e) {
            // A JSONException leaves jsonObject null, which the check below reports as code 3004.
            LogManager.logKuwoException(e);
        }

        if (jsonObject == null) {
            ApiResult<T> apiResult = new TypedResult<>();
            apiResult.setCode(3004);
            apiResult.setMessage("解码数据失败");
            LogManager.error("BaseParser", String.format("解析数据异常"));
            return apiResult;
        }

        // Unlike the coded variant, error envelopes also reach parseData here.
        return parseData(jsonObject);
    }

}
