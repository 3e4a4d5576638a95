/*
 * Fetches a user's VIP membership data with an HTTP GET and turns the single JSON reply into four
 * VipUserInfo entries, one per membership token, for a VipInfoListener. run() queues
 * onVipListError before any network work, sends the request, and on an ok response with data
 * passes the bytes to parseResult and queues onVipListLoaded with its list. Every failure, in the
 * request or in parsing, is signalled with onComplete from notifyFailure.
 */
package cn.zenrevik.unkeep.vip.task;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.UrlManagerUtils;

import app.playback.listener.VipInfoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.message.MessageManager;

/**
 * 获取vip信息的任务
 */
public class VipInfoGetTask implements Runnable {

    private VipInfoListener listener;
    private final AtomicBoolean alive;
    private String uid;
    private String sid;
    private String deviceId;
    private String token;

    public VipInfoGetTask(String uid, String sid, String token, String deviceId, VipInfoListener listener) {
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
     * Produces four entries in a fixed order: token VIP from vipmExpire, CATEGRAY_VIP_LUXURY from
     * vipLuxuryExpire, CARPLAY_VIP from vipVehicleExpire and CATEGRAY_SUPER_VIP from svipExpire,
     * all with username vip and currentTime from time. Missing expiry fields become 0. A code
     * other than 200, or any exception, queues onComplete and returns null.
     */
    private List<VipUserInfo> parseResult(byte[] result) {
        LogManager.info("VipInfoGetTask", "parseResult invoked");
        List<VipUserInfo> list = new ArrayList<VipUserInfo>();
        try {
            // The bytes are decoded with the platform default charset.
            String jsonData = new String(result);
            LogManager.info("VipInfoGetTask", "jsonData:" + jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.optInt("code");
            String desc = jsonObject.optString("desc");
            // A missing code reads as 0 and is treated as a failure.
            if (code != 200) {
                LogFacade.info("VipInfoGetTask", "get carvip faild: " + desc);
                notifyFailure();
                return null;
            }

            // Unlike the opt calls, getJSONObject throws when data is missing or not an object;
            // the catch below turns that into a failure.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            VipUserInfo carInfo = new VipUserInfo();
            carInfo.username = "vip";
            carInfo.token = "VIP";
            int isNewUser = dataObject.optInt("isNewUser");
            carInfo.expireTime = dataObject.optLong("vipmExpire");
            carInfo.currentTime = dataObject.optLong("time");
            list.add(carInfo);

            VipUserInfo luxuryInfo = new VipUserInfo();
            luxuryInfo.username = "vip";
            luxuryInfo.token = "CATEGRAY_VIP_LUXURY";
            int isNewUser2 = dataObject.optInt("isNewUser");
            luxuryInfo.expireTime = dataObject.optLong("vipLuxuryExpire");
            luxuryInfo.currentTime = dataObject.optLong("time");
            list.add(luxuryInfo);

            VipUserInfo carPlayInfo = new VipUserInfo();
            carPlayInfo.username = "vip";
            carPlayInfo.token = "CARPLAY_VIP";
            int isNewUser3 = dataObject.optInt("isNewUser");
            carPlayInfo.expireTime = dataObject.optLong("vipVehicleExpire");
            carPlayInfo.currentTime = dataObject.optLong("time");
            list.add(carPlayInfo);

            VipUserInfo superVipInfo = new VipUserInfo();
            superVipInfo.username = "vip";
            superVipInfo.token = "CATEGRAY_SUPER_VIP";
            int isNewUser4 = dataObject.optInt("isNewUser");
            superVipInfo.expireTime = dataObject.optLong("svipExpire");
            superVipInfo.currentTime = dataObject.optLong("time");
            list.add(superVipInfo);
        } catch (Exception e) {
            notifyFailure();
            LogFacade.info("VipInfoGetTask", "get carvip faild: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
        return list;
    }

    private void notifyFailure() {
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            public final void handle() {
                if (null != listener) {
                    listener.onComplete();
                }
            }
        });
    }

    @Override
    public void run() {
        if (isCancelled()) {
            return;
        }
        // This is the first callback queued, even when the fetch later succeeds.
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            public final void handle() {
                if (null != listener) {
                    listener.onVipListError();
                }
            }
        });
        final String url = UrlManagerUtils.getLoginOrVirtualUrl(uid, sid, token, deviceId);
        LogManager.info("VipInfoGetTask", url);
        HttpSession httpSession = new HttpSession();
        httpSession.setTimeout(10000L);
        HttpResult result = httpSession.get(url);
        if (result != null && result.isOk() && result.data != null) {
            // vipList is null when parsing failed; onVipListLoaded is still queued with that null,
            // after parseResult has already queued onComplete.
            final List<VipUserInfo> vipList = parseResult(result.data);
            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    if (null != listener) {
                        listener.onVipListLoaded(vipList);
                    }
                }
            });
        } else {
            // Reached for a null result, a non-ok result or a result without data.
            if (result != null) {
                // Only a non-null result has a code and message to log.
                LogFacade.info("VipInfoGetTask", "car vipinfo get faild: " + result.code + " " + result.errorMessage + " " + result.dataToString());
            }
            notifyFailure();
        }
    }
}
