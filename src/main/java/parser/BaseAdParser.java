/*
 * Shared first stage for the ad parsers: parse decodes the raw bytes as UTF-8, reads the code,
 * data and msg envelope, and only for code 200 passes the data string to the subclass's parseBody.
 * Empty input, a non-200 code and malformed JSON become ApiResult errors 3007, 3003 and 3004.
 * Subclasses set listener in their constructors.
 */
package parser;

import android.text.TextUtils;

import app.log.event.CgiRequest;
import app.music.TypedResult;
import app.parser2.ByteParser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdParser<T> implements ByteParser<T> {
    /**
     * Request that owns this parser; it is used only to tag debug logs and may be null, which
     * gives an empty tag.
     */
    protected CgiRequest listener;

    @Override
    public ApiResult<T> parse(byte[] src) {
        SwordProxyResult sRet;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[109] >> 3 & 1) > 0 && (sRet = SwordProxy.proxyOneArg(src, this, 876)).isSupported){
            return (ApiResult<T> )sRet.result;
        }

        String data = StringUtils2.decode(src, "UTF-8");
        if (TextUtils.isEmpty(data)) {
            ApiResult<T> result = new ApiResult<T>();
            result.setMessage("原始数据为空");
            result.setErrorCode(3007);
            return result;
        }
        try {
            JSONObject json = new JSONObject(data);
            // A missing or non-numeric code reads as 0 and takes the error branch; for example,
            // {"code":500,"msg":"x"} yields error 3003 with message x and status "500".
            int code = json.optInt("code");
            // optString renders a nested object or array as its JSON text, which parseBody parses
            // again, and turns an absent data into the empty string.
            String realData = json.optString("data");
            String msg = json.optString("msg");
            if (code != 200) {
                String tag = listener == null ? "" : listener.getClass().getSimpleName();
                LogManager.debug("BaseAdParser", String.format(" params:%s data:%s ", tag, data));
                ApiResult<T> result = new ApiResult<T>();
                result.setErrorCode(3003);
                result.setMessage(msg);
                result.setStatus(String.valueOf(code));
                return result;
            } else {
                String tag = listener == null ? "" : listener.getClass().getSimpleName();
                LogManager.debug("BaseAdParser", String.format(" params:%s data:%s msg:%s", tag, data, msg));
                return parseBody(realData);
            }
        } catch (JSONException e) {
            ApiResult<T> result = new TypedResult<T>();
            result.setErrorCode(3004);
            result.setMessage("解码数据失败");
            return result;
        }
    }

    public abstract ApiResult<T> parseBody(String data);
}
