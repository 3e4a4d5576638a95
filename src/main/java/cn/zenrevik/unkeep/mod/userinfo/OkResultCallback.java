/*
 * UserInfoCallback subclass whose onResult, given a non-null ok HttpResult, takes the body text,
 * removes CRLF pairs and searches it for result=ok.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.http.HttpResult;

public class OkResultCallback extends UserInfoCallback {
    public OkResultCallback(AppSettings info, int type) {
        super(info, type);
    }

    @Override
    public void onResult(HttpResult result) {
        if (result != null && result.isOk()) {
            String res = result.dataToString();
            if (res != null) {
                res.replaceAll("\r\n", "").indexOf("result=ok");
            }
        }
    }
}
