package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringCipher;
import cn.zenrevik.open.base.PhoneCodeResult;

import org.json.JSONObject;

public class PhoneCodeParser {
    /**
     * Data is filled from the decrypted text when it parses as JSON. Otherwise the returned result
     * carries data with the fallback message and status.
     */
    public static ApiResult<PhoneCodeResult> parsePhoneCode(byte[] bArr) {
        ApiResult<PhoneCodeResult> apiResult = new ApiResult<>();
        // The bytes are decoded with the platform default charset before decryption.
        String decryptWithDefaultKey = StringCipher.decryptWithDefaultKey(new String(bArr));
        PhoneCodeResult phoneCodeResult = new PhoneCodeResult();
        try {
            JSONObject jSONObject = new JSONObject(decryptWithDefaultKey);
            phoneCodeResult.setMessage(jSONObject.optString("msg"));
            phoneCodeResult.setStatus(jSONObject.optInt("status"));
            phoneCodeResult.setTm(jSONObject.optString("tm"));
            apiResult.setData(phoneCodeResult);
        } catch (Exception e) {
            LogManager.warn("PhoneCodeParser", "e:" + e.getMessage());
            phoneCodeResult.setMessage("未知错误");
            phoneCodeResult.setStatus(300);
            apiResult.setData(phoneCodeResult);
        }
        return apiResult;
    }
}
