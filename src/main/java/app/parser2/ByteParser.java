package app.parser2;

import cn.zenrevik.base.bean.ApiResult;

/**
 * bytes -> T
 *
 * @param <T> type of the parsed result
 */
public interface ByteParser<T> {

    /**
     * Turns a raw response body into an ApiResult holding the parsed value.
     */
    ApiResult<T> parse(byte[] bytes);
}
