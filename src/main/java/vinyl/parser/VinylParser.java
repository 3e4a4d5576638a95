/*
 * Contract for turning a raw response body into a typed ApiResult.
 */
package vinyl.parser;

import cn.zenrevik.base.bean.ApiResult;

public interface VinylParser<T> {
	ApiResult<T> parse(byte[] result);
}
