/*
 * Decrypts a response body and hands the text to a subclass. The body is passed through DES.decode
 * and DES.decrypt with a fixed key, and the result goes to parseData. A thrown exception is logged
 * and, like empty output, yields a 3001 parse-error result, so here parseData is reached only with
 * non-empty text.
 */
package vinyl.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.unkeep.vinyl.runnable.VinylResult;
import crypto.DES;

/**
 * 数据解析基类
 */
public abstract class BaseVinylParser<T> implements VinylParser<T> {

	@Override
	public ApiResult<T> parse(byte[] result) {
		String data = null;
		try {
			data = new String(DES.decrypt(DES.decode(new String(result)), "DES_KEY_PLACEHOLDER".getBytes()));
		} catch (Exception e) {
			LogManager.warn("BaseVinlyParser", "DES.decrypt e: " + e);
		}

		if (TextUtils.isEmpty(data)) {
			ApiResult<T> parserError = new VinylResult<>();
			parserError.setCode(3001);
			parserError.setMessage("解析错误");
			parserError.setExtra("DES.decrypt fail");
			return parserError;
		}
		return parseData(data);
	}

	/**
	 * 解析数据
	 */
	protected abstract ApiResult<T> parseData(String data);
}
