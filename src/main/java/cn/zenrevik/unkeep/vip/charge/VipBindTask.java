/*
 * Sends a bind request as an HTTP GET and reports the result to a BindCallback through
 * MessageManager. run() returns at once if cancelled, otherwise queues onBindStart, fetches the
 * URL built by UrlManagerUtils.buildLoginParams from uid, sid, token and device id, and passes the
 * response to handleResult, which queues either onBindSuccess or onBindFail.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.message.MessageManager;

/**
 * VIP绑定任务
 */
public class VipBindTask implements Runnable {

    private BindCallback listener;
    private String uid;
    private String sid;
    private String token;
    private String deviceId;
    private final AtomicBoolean alive;

    public VipBindTask(String uid, String sid, String token, String deviceId, BindCallback listener) {
        this.uid = uid;
        this.sid = sid;
        this.token = token;
        this.deviceId = deviceId;
        this.listener = listener;
        this.alive = new AtomicBoolean();
        this.alive.set(true);
    }

    private boolean isCancelled() {
        return !this.alive.get();
    }

    /**
     * Only an ok response whose body parses as JSON with code 200 counts as success; a null or
     * non-ok result, an empty body, any other code (a missing one reads as 0) or unparseable JSON
     * each log and call notifyFailure exactly once.
     */
    private void handleResult(HttpResult result) {
        if (result != null && result.isOk()) {
            String tempData = result.dataToString();
            if (TextUtils.isEmpty(tempData)) {
                LogFacade.info("VipBindTask", "bind faild tempData null " + tempData);
                notifyFailure();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(tempData);
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                        public final void handle() {
                            if (null != listener) {
                                listener.onBindSuccess();
                            }
                        }
                    });
                } else {
                    String desc = jsonObject.optString("desc");
                    LogFacade.info("VipBindTask", "bind faild:" + desc);
                    notifyFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyFailure();
                LogFacade.info("VipBindTask", "bind faild tempData null " + tempData);
            }
        } else {
            LogFacade.info("VipBindTask", "bind faild" + result);
            notifyFailure();
        }
    }

    /**
     * Failures reach the listener only through this queued onBindFail; the alive flag is not
     * checked here.
     */
    private void notifyFailure() {
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            public final void handle() {
                listener.onBindFail();
            }
        });
    }

    @Override
    public void run() {
        if (isCancelled()) {
            return;
        }

        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            public final void handle() {
                if (null != listener) {
                    listener.onBindStart();
                }
            }
        });

        HttpSession httpSession = new HttpSession();
        httpSession.setTimeout(10000L);
        HttpResult result = httpSession.get(UrlManagerUtils.buildLoginParams(uid, sid, token, deviceId));
        // handleResult runs on the thread that called run(); only the callbacks are queued.
        handleResult(result);
    }
}
