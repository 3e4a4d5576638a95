package cn.zenrevik.kwmusiccar.ad;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;

import app.message.MessageManager;

import org.json.JSONObject;

/**
 * Posts a request to the ad server and hands its JSON answer to the callback on the main thread.
 */
public final class AdHttp {

    /**
     * Answer of one post. Views may be touched here: both run on the main thread.
     */
    public interface ResponseCallback {
        void onSuccess(JSONObject json) throws Exception;

        void onError(String error);
    }

    private AdHttp() {
    }

    /**
     * @param retry a failed attempt is tried once more
     * @param sync  the request runs on the calling thread instead of the NET pool
     */
    public static void post(final String url, final byte[] data, final ResponseCallback callback,
                            final boolean retry, boolean sync) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                HttpResult result = null;
                for (int attempt = 0; attempt < (retry ? 2 : 1); attempt++) {
                    HttpSession session = new HttpSession();
                    session.setTimeout(10000L);
                    result = session.post(url, data);
                    if (result != null && result.isOk()) {
                        break;
                    }
                }
                deliver(result, callback);
            }
        };
        if (sync) {
            request.run();
        } else {
            KwThreadPool.execute(KwThreadPool.JobType.NET, request);
        }
    }

    private static void deliver(final HttpResult result, final ResponseCallback callback) {
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (callback == null) {
                    return;
                }
                if (result == null || !result.isOk() || result.data == null) {
                    callback.onError(result == null ? "no response" : result.code + " " + result.errorMessage);
                    return;
                }
                try {
                    callback.onSuccess(new JSONObject(result.dataToString()));
                } catch (Exception e) {
                    LogManager.warn("AdHttp", "bad ad answer: " + e.getMessage());
                    callback.onError(e.getMessage());
                }
            }
        });
    }
}
