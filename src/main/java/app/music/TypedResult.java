/*
 * Gives ApiResult a subclass in this package that adds no members.
 */
package app.music;

import cn.zenrevik.base.bean.ApiResult;

public class TypedResult<T> extends ApiResult<T> {
}
