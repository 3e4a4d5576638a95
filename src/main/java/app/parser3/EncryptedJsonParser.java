/*
 * Works like the coded parser, except that the UTF-8 text is first Base64-decoded and then
 * Triple-DES-decrypted with a fixed key before JSON parsing. The same codes apply: 3007 for empty
 * input, 3004 when any decoding step fails, and 3003 when the envelope's "code" is not 200.
 */
package app.parser3;

import android.text.TextUtils;

import app.music.TypedResult;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import crypto.Des3Util;

import org.json.JSONObject;

/**
 * Des3解码的json类型解析器
 */
public abstract class EncryptedJsonParser<T> extends BaseParser<T> {

    @Override
    public ApiResult<T> parse(byte[] bytes) {
        String base64Data = StringUtils2.decode(bytes, "UTF-8");
        if (TextUtils.isEmpty(base64Data)) {
            ApiResult<T> apiResult = new ApiResult<>();
            apiResult.setMessage("原始数据为空");
            apiResult.setCode(3007);
            LogManager.error("BaseParser", String.format("原始数据返回为空"));
            return apiResult;
        }

        JSONObject jsonObject = null;
        try {
            // Steps in order: Base64 text to bytes, decryption with the key bytes of the literal,
            // then bytes back to text; both the key bytes and the final string use the platform
            // default charset.
            String wrappedBase64Data = new String(Des3Util.decrypt(Des3Util.decodeBase64(base64Data), "DES3_KEY_PLACEHOLDER".getBytes()));
            jsonObject = new JSONObject(wrappedBase64Data);
            // The decrypted text is logged only after it has parsed as JSON.
            LogManager.info("BaseParser","des3:"+wrappedBase64Data);
        } catch (Exception e) {
            // Bad Base64, a wrong key or padding, and invalid JSON all end here, so each one shows
            // up as the same code 3004 below.
            e.printStackTrace();
        }

        if (jsonObject == null) {
            ApiResult<T> apiResult = new TypedResult<>();
            apiResult.setCode(3004);
            apiResult.setMessage("解码数据失败");
            LogManager.error("BaseParser", String.format("解析数据异常"));
            return apiResult;
        }
        // A missing or non-numeric "code" reads as 0 and is treated as an error.
        if (jsonObject.optInt("code") != 200) {
            String msg = jsonObject.optString("msg");
            String errorCode = jsonObject.optString("code");
            String reqId = jsonObject.optString("reqId");
            ApiResult apiResult = new ApiResult();
            apiResult.setMessage(msg);
            apiResult.setCode(3003);
            apiResult.setExtra("reqId: " + reqId);
            LogManager.error(
                    "BaseParser",
                    String.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, errorCode));
            return apiResult;
        }
        return parseData(jsonObject);
    }

}
