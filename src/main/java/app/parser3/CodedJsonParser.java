/*
 * Decodes the raw response bytes as UTF-8 text, parses them into a JSON object and checks the
 * envelope's "code" before handing off to the subclass's parseData. Each failure returns an
 * ApiResult with its own code: 3007 for empty input, 3004 for text that is not a JSON object, and
 * 3003 when the server code is not 200, with the server message and request id attached.
 */
package app.parser3;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.music.TypedResult;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;

/**
 * 明文json解析器，校验返回的code字段
 */
public abstract class CodedJsonParser<T> extends BaseParser<T> {

    @Override
    public ApiResult<T> parse(byte[] bytes) {
        String wrappedBase64Data = StringUtils2.decode(bytes, "UTF-8");
        // Empty or null text stops here and never reaches the JSON parser.
        if (TextUtils.isEmpty(wrappedBase64Data)) {
            ApiResult<T> apiResult = new ApiResult<>();
            apiResult.setMessage("原始数据为空");
            apiResult.setCode(3007);
            LogManager.error("BaseParser", String.format("原始数据返回为空"));
            return apiResult;
        }

        JSONObject jsonObject = null;
        try {
            LogManager.info("BaseParser", wrappedBase64Data);
            // A parse failure leaves jsonObject null, and the check below turns that into code
            // 3004.
            jsonObject = new JSONObject(wrappedBase64Data);
        } catch (JSONException e) {
            LogManager.logKuwoException(e);
        }

        if (jsonObject == null) {
            ApiResult<T> apiResult = new TypedResult<>();
            apiResult.setCode(3004);
            apiResult.setMessage("解码数据失败");
            LogManager.error("BaseParser", String.format("解析数据异常"));
            return apiResult;
        }
        // optInt gives 0 when "code" is missing or not numeric, so such a response also counts as
        // an error, while a code sent as the string "200" passes.
        if (jsonObject.optInt("code") != 200) {
            String msg = jsonObject.optString("msg");
            String errorCode = jsonObject.optString("code");
            String reqId = jsonObject.optString("reqId");
            ApiResult apiResult = new ApiResult();
            apiResult.setMessage(msg);
            apiResult.setCode(3003);
            // The server's request id travels in extra so the failed call can be matched to server
            // logs; the server's own code is only logged.
            apiResult.setExtra("reqId: " + reqId);
            LogManager.error(
                    "BaseParser",
                    String.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, errorCode));
            return apiResult;
        }
        return parseData(jsonObject);
    }

}
