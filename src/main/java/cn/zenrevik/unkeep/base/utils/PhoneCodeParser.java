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
    public static ApiResult<PhoneCodeResult> parsePhoneCode(byte[] data) {
        ApiResult<PhoneCodeResult> apiResult = new ApiResult<>();
        // The bytes are decoded with the platform default charset before decryption.
        String decrypted = StringCipher.decryptWithDefaultKey(new String(data));
        PhoneCodeResult phoneCodeResult = new PhoneCodeResult();
        try {
            JSONObject json = new JSONObject(decrypted);
            phoneCodeResult.setMessage(json.optString("msg"));
            phoneCodeResult.setStatus(json.optInt("status"));
            phoneCodeResult.setTm(json.optString("tm"));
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
