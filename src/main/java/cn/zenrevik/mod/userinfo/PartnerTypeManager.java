/*
 * Tracks whether the partner account is free (0), paid (1) or invalid (-1) from an HTTP response,
 * and sends each outcome to PARTNER_OBSERVER listeners through MessageManager. As the
 * HttpListener, onResult sends onBegin, while onFailed and parse errors report -2 with a message.
 * onComplete sets partnerType from data.code and persists it when a data object is present.
 * loadPartnerConfig restores the persisted type, and getPartnerType reads the in-memory value of
 * the one shared instance.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;

import app.message.MessageManager;
import event.EventType;
import app.listener.ProgressListener;

import org.json.JSONObject;

public class PartnerTypeManager implements HttpListener {

    private static final String TAG = "b";
    private int partnerType = -1; // 0：免费用户 1：付费用户 -1：无效用户
    private String partnerAppId = null;

    private static final PartnerTypeManager INSTANCE = new PartnerTypeManager();

    private PartnerTypeManager() {

    }

    public static PartnerTypeManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onData(HttpSession session, int position, int total, byte[] data, int datasize) {

    }

    /**
     * Only signals onBegin to observers; the status code and result are not read.
     */
    @Override
    public void onResult(HttpSession session, int statusCode, HttpResult result) {
        MessageManager.getInstance().send(EventType.PARTNER_OBSERVER, new MessageManager.MessageTask<ProgressListener>() {
            @Override
            public void handle() {
                current.onBegin();
            }
        });
    }

    @Override
    public void onFailed(HttpSession session, final HttpResult result) {
        // http错误
        MessageManager.getInstance().send(EventType.PARTNER_OBSERVER, new MessageManager.MessageTask<ProgressListener>() {
            @Override
            public void handle() {
                // -2 marks a transport or parse failure; it is only sent to observers and never
                // stored in partnerType.
                current.onProgress(-2,"请求失败：" + result.code + "-" + result.errorMessage);
            }
        });
    }

    public int getPartnerType() {
        return this.partnerType;
    }

    @Override
    public void onComplete(HttpSession session, HttpResult result) {
        String jsonStr = result.dataToString();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject dataObject = jsonObject.optJSONObject("data");

            if (dataObject != null) {
                int code = dataObject.optInt("code", -1);
                // Resetting to -1 before the switch means any code other than 0 or 1, including a
                // missing one (optInt default -1), leaves the user invalid. Example:
                // {"data":{"code":1}} gives partnerType 1 and the paid-user message.
                partnerType = -1;
                String message = "无效用户";
                switch (code) {
                    case 0:
                        partnerType = 0;
                        message = "免费用户";
                        break;
                    case 1:
                        partnerType = 1;
                        message = "付费用户";
                        break;
                    default:
                        // 默认-1
                        break;
                }
                // Persisted only on this path; a response without data sets -1 in memory but
                // leaves the stored value untouched.
                ConfigStore.setInt("appconfig", "partner_type", partnerType, false);
                final String resultMessage = message;
                MessageManager.getInstance().send(EventType.PARTNER_OBSERVER, new MessageManager.MessageTask<ProgressListener>() {
                    @Override
                    public void handle() {
                        // partnerType is read when the task runs, not when it is queued, while the
                        // message text is fixed in resultMessage.
                        current.onProgress(partnerType, resultMessage);
                    }
                });
            } else {
                partnerType = -1;

                MessageManager.getInstance().send(EventType.PARTNER_OBSERVER, new MessageManager.MessageTask<ProgressListener>() {
                    @Override
                    public void handle() {
                        current.onProgress(-1, "无效用户");
                    }
                });
            }

        } catch (Exception ex) {
            // A body that fails to parse lands here, and partnerType keeps whatever value it had
            // before.
            MessageManager.getInstance().send(EventType.PARTNER_OBSERVER, new MessageManager.MessageTask<ProgressListener>() {
                @Override
                public void handle() {
                    current.onProgress(-2, "解析失败");
                }
            });
        }
    }

    public void loadPartnerConfig() {
        // Restores the type saved by onComplete, defaulting to -1 when nothing was stored; the
        // partner app id is read here only for the log line.
        partnerType = ConfigStore.getInt("appconfig", "partner_type", -1);
        partnerAppId = ConfigStore.getString("appconfig", "partner_app_id", "");

        LogFacade.logInfo(TAG, "partnerType:" + partnerType + "  oldAppId:" + partnerAppId);
    }

}
