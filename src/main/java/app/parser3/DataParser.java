/*
 * Parses an unencrypted JSON envelope and passes only its "data" object to parseData, unlike
 * BaseParser, which passes the whole envelope. Empty text gives 3007, text that is not JSON gives
 * 3004, and a "code" other than 200 gives 3003 with that code in extra.
 */
package app.parser3;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.music.TypedResult;
import app.parser2.ByteParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;

/**
 * ByteParser基类
 */
public abstract class DataParser<T> implements ByteParser<T> {
	
	private static final String TAG = "n";

	@Override
	public ApiResult<T> parse(byte[] buffer) {
		String str = StringUtils2.bytesToString(buffer, "UTF-8");

		if (TextUtils.isEmpty(str)) {
			ApiResult<T> dataWapper = new ApiResult<T>();
			dataWapper.setMessage("原始数据为空");
			dataWapper.setCode(3007);
			return dataWapper;
		}
		try {

			JSONObject totalData = new JSONObject(str);

			// optInt yields 0 when "code" is missing, so such a reply takes the 3003 branch with
			// extra "0".
			int errorCode = totalData.optInt("code");
			// This is read only for code 200, and getJSONObject throws when "data" is absent
			// or not an object. A code 200 response without "data" therefore ends as 3004.
			JSONObject decryptStr = errorCode == 200 ? totalData.getJSONObject("data") : null;
			String message = totalData.optString("msg");
			
			String requestId = totalData.optString("reqId");

			if (errorCode != 200) {
				ApiResult<T> dataWapper = new ApiResult<T>();
				dataWapper.setCode(3003);
				dataWapper.setMessage(message);
				dataWapper.setExtra(String.valueOf(errorCode));
				LogManager.info(TAG,String.format(" reqId:%s msg:%s errorCode:%s",requestId,message,errorCode));
				return dataWapper;
			}
			//code为200，解析data
			return parseData(decryptStr);

		} catch (JSONException e) {
			// Only envelope parsing and the "data" lookup reach this catch, because parseData
			// cannot throw the checked JSONException.
			ApiResult<T> dataWapper = new TypedResult<T>();
			dataWapper.setCode(3004);
			dataWapper.setMessage("解码数据失败");
			return dataWapper;
		}
	}

	/**
	 * 解析数据
	 */
	protected abstract ApiResult<T> parseData(JSONObject jsonDataObj);
}
