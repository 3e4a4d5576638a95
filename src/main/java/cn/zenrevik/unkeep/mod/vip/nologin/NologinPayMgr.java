/*
 * Fetches a virtual account for paying without login. requestVirtualId runs an HTTP GET on the
 * network pool, decrypts the body with StringCipher's default key and hands it to
 * parseVirtualIdResponse. A "succ" result stores vid and vSid under temporary_pay_uid and
 * temporary_pay_sid, the keys TempPayHelper reads as the temporary pay account. The caller's tag
 * comes back unchanged to the Callback, which runs on the pool thread.
 */
package cn.zenrevik.unkeep.mod.vip.nologin;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringCipher;
import cn.zenrevik.base.util.UrlManagerUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NologinPayMgr {

    private static NologinPayMgr instance;

    /**
     * Created lazily on the first call, without locking.
     */
    public static NologinPayMgr getInstance() {
        if (instance == null) {
            instance = new NologinPayMgr();
        }
        return instance;
    }

    public void requestVirtualId(final Callback callback, final String tag) {
        final String url = UrlManagerUtils.getArRequestUrl();
        KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                HttpSession session = new HttpSession();
                session.setTimeout(10000L);
                // A null result, a non-OK status and an empty body all end in onFail with the same
                // tag.
                HttpResult op = session.get(url);
                if (op != null && op.isOk()) {
                    String content = op.dataToString();
                    if (TextUtils.isEmpty(content)) {
                        callback.onFail(tag);
                        return;
                    }
                    String decryptContent = StringCipher.decryptWithDefaultKey(content);
                    parseVirtualIdResponse(callback, tag, decryptContent);
                    return;
                }
                callback.onFail(tag);
            }
        });
    }

    /**
     * Only the result values "fail" and "succ" are recognized; anything else, including a missing
     * field, is logged and treated as failure.
     */
    private void parseVirtualIdResponse(Callback callback, String tag, String response) {
        try {
            JSONObject jsonObject =  new JSONObject(response);
            String result = jsonObject.optString("result");
            if ("fail".equals(result)) {
                jsonObject.optString("status");
                callback.onFail(tag);
            } else if ("succ".equals(result)){
                // optInt gives 0 for a missing vid, and TempPayHelper treats a stored uid of 0 as
                // no account.
                int id = jsonObject.optInt("vid");
                String vSid = jsonObject.optString("vSid");
                ConfigStore.putInt("", "temporary_pay_uid", id, false);
                ConfigStore.putString("", "temporary_pay_sid", vSid, false);
                callback.onSuccess(tag);
            } else {
                LogFacade.info("NologinPayMgr", "获取虚拟id解析异常：" + response);
                callback.onFail(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface Callback {
        void onFail(String tag);
        void onSuccess(String tag);
    }
}
