/*
 * Base for HTTP response handlers: subclasses get the user's AppSettings and an int request type
 * at construction, then implement onResult.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.http.HttpResult;

public abstract class UserInfoCallback {
    protected AppSettings userInfo;
    protected int requestType;

    public UserInfoCallback(AppSettings info, int type) {
        this.userInfo = info;
        this.requestType = type;
    }

    public abstract void onResult(HttpResult httpResult);
}
