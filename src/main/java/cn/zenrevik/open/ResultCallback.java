package cn.zenrevik.open;

import cn.zenrevik.base.bean.ApiResult;

/**
 * Receives the one result of a request: code 0 with data, or an error code and message.
 *
 * @param <T> type of the parsed data
 */
public interface ResultCallback<T> {

    void onResult(ApiResult<T> result);
}
