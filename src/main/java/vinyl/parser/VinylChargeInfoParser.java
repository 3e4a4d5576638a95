/*
 * Reads whether a music item is free. parse is overridden: the body is URL-decoded and passed to
 * CryptoUtil.decryptAes with NetFacade.getPrimaryUrl() as its second argument, and a failure or
 * empty output gives 3001. In the JSON envelope, code 200 with a data object sets the free flag
 * from ifPay. Other outcomes set 1002 or 3003, yet the data is still a VinylChargeInfo.
 */
package vinyl.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.vinylquku.VinylChargeInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.CryptoUtil;
import cn.zenrevik.unkeep.base.http.NetFacade;
import cn.zenrevik.unkeep.vinyl.runnable.VinylResult;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收费音乐信息解析
 */
public class VinylChargeInfoParser extends BaseVinylParser<VinylChargeInfo> {

	@Override
	public ApiResult<VinylChargeInfo> parse(byte[] result) {
		String data = null;
		try {
			data = CryptoUtil.decryptAes(URLDecoder.decode(new String(result)), NetFacade.getPrimaryUrl());
		} catch (Exception e) {
			//do nothing
		}
		if (TextUtils.isEmpty(data)) {
			ApiResult<VinylChargeInfo> parserError = new VinylResult<>();
			parserError.setCode(3001);
			parserError.setMessage("解析错误");
			parserError.setExtra("DES.decrypt fail");
			return parserError;
		}
		return parseData(data);
	}

	@Override
	protected ApiResult<VinylChargeInfo> parseData(String data) {
		ApiResult<VinylChargeInfo> result = new VinylResult<VinylChargeInfo>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            result.setCode(3001);
            result.setMessage("解析错误");
            result.setExtra("JSON parse fail");
            return result;
        }
		VinylChargeInfo vimi = new VinylChargeInfo();
		int code = jsonObject.optInt("code");
		// Logs code, msg and reqId for every envelope that parsed as JSON, before branching.
		LogManager.info("VinylMusicVipInfoParser", "code:" + code
				+ "msg:" + jsonObject.optString("msg")
				+ " reqId:" + jsonObject.optString("reqId"));
		if (code == 200) {
			// ifPay is read with a default of 0 here, so a missing flag means free, unlike the
			// album parsers where it defaults to paid.
			JSONObject jo = jsonObject.optJSONObject("data");
			if (jo != null) {
				//根据 ifPay 为 0 判断免费
				if (jo.optInt("ifPay") == 0) {
					vimi.setFree(true);
				} else {
					vimi.setFree(false);
				}
			} else {
                result.setCode(1002);
                result.setMessage("服务器返回数据为空");
				result.setExtra("code: " + code);
			}
		} else {
            result.setCode(3003);
            result.setMessage("请求错误");
			result.setExtra("code: " + code);
		}
		// Data is set on every path past JSON parsing, so callers get an object whose free flag
		// was never set when code isn't 200 or data is missing. The success path sets no code
		// here.
		result.setData(vimi);
		return result;
	}
}
