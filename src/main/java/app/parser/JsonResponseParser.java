/*
 * Base class for parsers of encrypted JSON responses. parse decodes the body as UTF-8 and treats
 * any body that already parses as a JSON object as an error reply. Otherwise it URL-decodes the
 * body and decrypts it with AES keyed on NetFacade's primary URL. The decrypted text must be a
 * JSON object with code 200 and a data field, which is then passed as a string to the subclass's
 * parseBody. Every failure returns early with a negative code and never reaches parseBody.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.CryptoUtil;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.base.http.NetFacade;
import cn.zenrevik.unkeep.base.http.ResponseParser;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseParser<T> implements ResponseParser<T> {
    private static final String logTag = "b";

    /**
     * Called only when code is 200 and data exists. Data arrives as a string even when it held an
     * object or array, so subclasses parse it again.
     */
    public abstract void parseBody(String data, ParseResult<T> parseResult);

    @Override
    public ParseResult<T> parse(byte[] result) {
        JSONObject json = null;
        JSONObject error = null;
        ParseResult<T> parseResult = new ParseResult<>();
        String allResult = StringUtils2.bytesToString(result, "UTF-8");
        if (TextUtils.isEmpty(allResult)) {
            parseResult.setCode(-10001);
            parseResult.setMessage("返回原始数据为空");
            return parseResult;
        }

        // A plain JSON body is an error response; normal responses are encrypted
        try {
            error = new JSONObject(allResult);
            json = error;
        } catch (JSONException e) {
        }

        // An error reply gets -10002 with msg and reqId in the message, and the server's own code
        // is only logged, not returned.
        if (json != null) {
            String msg = json.optString("msg");
            String reqId = json.optString("reqId");
            String errCode = json.optString("code");

            parseResult.setCode(-10002);
            parseResult.setMessage("msg: " + msg + " " + "reqId: " + reqId);

            LogManager.error(logTag, String.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, errCode));

            return parseResult;
        }

        String decodeResult = URLDecoder.decode(allResult);
        String encryptJson = CryptoUtil.decryptAes(decodeResult, NetFacade.getPrimaryUrl());

        LogFacade.info(logTag, "json: " + encryptJson);
        // Empty output from decryptAes is taken as a failed decryption.
        if (TextUtils.isEmpty(encryptJson)) {
            parseResult.setCode(-10002);
            parseResult.setMessage("解密数据失败");
            return parseResult;
        } else {
            try {
                json = new JSONObject(encryptJson);
            } catch (JSONException e) {
            }

            if (json == null) {
                parseResult.setCode(-10002);
                parseResult.setMessage("解密数据失败");
                return parseResult;
            } else {
                int code = json.optInt("code");
                String msg = json.optString("msg");
                String extend = json.optString("extend");
                parseResult.setMessage(msg);

                // The null fallback lets a missing data key reach the -10003 branch instead of
                // parseBody.
                String data = json.optString("data", null);
                if (code == 200) {
                    if (data != null) {
                        this.parseBody(data, parseResult);
                    } else {
                        parseResult.setCode(-10003);
                        parseResult.setMessage("服务器返回的数据为空");
                        LogFacade.warn(logTag, "code: " + code + " msg: " + msg);
                        LogFacade.warn(logTag, "extend: " + extend);
                    }
                } else {
                    // Unlike the direct parsers, a non-200 code is not passed through as the
                    // result code; it appears only in the message, so code 401 gives -10002 with
                    // 401 in the text.
                    parseResult.setCode(-10002);
                    parseResult.setMessage("错误码: " + code);
                }
            }
        }

        return parseResult;
    }
}
