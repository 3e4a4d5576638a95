/*
 * Decodes a response body for parsers that receive the whole decrypted envelope. parse turns the
 * bytes into UTF-8 text and treats any text that already parses as JSON as a plain error reply;
 * any other text is URL-decoded and decrypted. parseJson then checks the envelope's "code" and
 * hands the whole object to the subclass's parseData only when it equals 200. Failures map to
 * codes: 3007 for an empty body, 3003 for a server error, 3004 when decryption gives nothing, and
 * 3005 when the decrypted text is not JSON.
 */
package app.parser3;

import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.music.TypedResult;
import app.parser2.ByteParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.CryptoUtil;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.base.http.NetFacade;

/**
 * ByteParser基类
 */
public abstract class BaseParser<T>  implements ByteParser<T> {

	
	@Override
	public ApiResult<T> parse(byte[] buffer) {
		String nData = StringUtils2.bytesToString(buffer, "UTF-8");

		if (TextUtils.isEmpty(nData)) {
			ApiResult<T> dataWapper = new ApiResult<T>();
			dataWapper.setMessage("原始数据为空");
			dataWapper.setCode(3007);
			LogManager.error("BaseParser","原始数据返回为空");
			return dataWapper;
		}
		JSONObject tempJsonObject = null;
		try {
			
			//能直接解析成JSON的是明文的错误信息
			tempJsonObject = new JSONObject(nData);
		} catch (JSONException e) {
			// 不是JSON，按密文处理
		}
		
		// On this plain path the server's "code" is only logged; the result carries 3003 and puts
		// the reqId, not the code, into extra.
		if(tempJsonObject!=null){  //解析成功，说明是异常数据， 直接根据结构体返回异常
			
			String msg = tempJsonObject.optString("msg");
			String code=tempJsonObject.optString("code");
			String reqId=tempJsonObject.optString("reqId");
			ApiResult<T>	dataWapper = new ApiResult<T>();
			dataWapper.setMessage(msg);
			dataWapper.setCode(3003);
			dataWapper.setExtra("reqId: "+reqId);
			LogManager.info("BaseParser",String.format(" reqId:%s msg:%s errorCode:%s",reqId,msg,code));
			return dataWapper;
		}
		
		
		// 密文：URL解码后解密
		String decryptStr = CryptoUtil.decryptAes(URLDecoder.decode(nData),NetFacade.getPrimaryUrl());
		if (TextUtils.isEmpty(decryptStr)) {
			ApiResult<T> dataWapper = new TypedResult<T>();
			dataWapper.setCode(3004);
			dataWapper.setMessage("解码数据失败");
			return dataWapper;
		}

		return parseJson(decryptStr);
	}
	
	protected ApiResult<T> parseJson(String decryptStr) {

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(decryptStr);
		} catch (JSONException e) {
			LogManager.warn("BaseParser", e.getMessage());
		}
		ApiResult<T> dataWapper = new TypedResult<T>();
		if (jsonObject != null) { // json不是空

			int errorCode = jsonObject.optInt("code");
			String message = jsonObject.optString("msg");
			
			String requestId = jsonObject.optString("reqId");

			LogManager.info("BaseParser",String.format(" reqId:%s msg:%s code:%s",requestId,message,errorCode));
			// A missing "code" reads as 0, so such a reply also takes this branch and ends with
			// code 3003 and extra "0".
			if (errorCode != 200) {
				dataWapper.setCode(3003);
				dataWapper.setMessage(message);
				dataWapper.setExtra(String.valueOf(errorCode));
				return dataWapper;
			}

			// 字段解析
			return parseData(jsonObject);
		} else {
			dataWapper.setMessage("解析json出错");
			dataWapper.setCode(3005);
		}

		return dataWapper;
	}

	/**
	 * 解析数据
	 */
	protected abstract ApiResult<T> parseData(JSONObject jsonDataObj);
}
