/*
 * Manages a temporary pay account kept in ConfigStore under temporary_pay_uid and
 * temporary_pay_sid, the keys NologinPayMgr writes after a successful virtual-id request.
 * getTempPayUser turns those two values into an AppSettings or null, and getTempPayUid and
 * bindAccount build on it. bindAccount runs a VipBindTask on the network pool with the logged-in
 * user and the temporary account. On success it clears both keys, releases the session, drops the
 * bindPending flag and broadcasts REFRESH. VipMgrImpl raises bindPending when a load for a
 * temporary account finds a CARPLAY_VIP entry.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

import android.text.TextUtils;

import app.core.ToastUtils;
import app.listener.RefreshListener;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.vip.charge.BindCallback;
import cn.zenrevik.unkeep.vip.charge.VipBindTask;

import app.message.MessageManager;
import event.EventType;

public class TempPayHelper {
    private static boolean bindPending = false;

    public static void bindAccount() {
        AppSettings userInfo = UserInfoHelper.getUserInfo();
        AppSettings tempAccount = TempPayHelper.getTempPayUser();

        // Both accounts are needed; with either one missing, no task is started and no toast is
        // shown.
        if (userInfo == null  || tempAccount == null) {
            return;
        }

        String uid = "" + userInfo.getTotal();
        String sid = "" + userInfo.getDisplayName();
        String tempPayUid = "" + tempAccount.getTotal();
        String tempPaySid = "" + tempAccount.getDisplayName();
        VipBindTask bindTask = new VipBindTask(uid, sid, tempPayUid, tempPaySid, new BindCallback() {

            @Override
            public void onBindSuccess() {
                ToastUtils.showToast("账号绑定成功");

                // Writing uid 0 and an empty sid makes getTempPayUser return null afterwards,
                // because it rejects uid <= 0 and empty sids.
                ConfigStore.putInt("", "temporary_pay_uid", 0, false);
                ConfigStore.putString("", "temporary_pay_sid", "", false);

                UserInfoHelper.releaseSession();
                TempPayHelper.setBindPending(false);
                MessageManager.getInstance().send(EventType.REFRESH, new MessageManager.MessageTask<RefreshListener>() {
					@Override
					public void handle() {
						current.onRefresh();
					}
                });
            }

            @Override
            public void onBindStart() {
            }

            @Override
            public void onBindFail() {
                // The stored temporary account is kept on failure, so a later bindAccount call can
                // retry with it.
                ToastUtils.showToast("绑定账号失败,请稍后重试");
            }
        });
        KwThreadPool.execute(KwThreadPool.JobType.NET, bindTask);
    }

    /**
     * Returns the given bit of value as 0 or 1. The range check uses the length of the binary
     * string: for 5 ("101", length 3), bit 2 gives 1 and bit 3 gives 0. A negative value has
     * length 32, so bits 0 to 31 are read.
     */
    public static int testBit(int value, int bit) {
        int len = Integer.toBinaryString(value).length();
        if(bit < 0 || bit >= len) {
            return 0;
        }
        return value >> bit & 0x1;
    }

    /**
     * 获取临时账号id
     */
    public static int getTempPayUid() {
        AppSettings tempAccount = getTempPayUser();
        // -1 means no valid temporary account is stored.
        if(tempAccount == null){
            return -1;
        }

        return tempAccount.getTotal();
    }

    public static AppSettings getTempPayUser() {
        int uid = ConfigStore.getInt("", "temporary_pay_uid", -1);
        String sid = ConfigStore.getString("", "temporary_pay_sid", "");
        if(uid <= 0 || TextUtils.isEmpty(sid)){
            return null;
        }

        AppSettings info = new AppSettings();
        info.setUid(uid);
        info.setSid(sid);
        return info;
    }

    public static boolean isBindPending() {
        return bindPending;
    }

    public static void setBindPending(boolean bindPending) {
        TempPayHelper.bindPending = bindPending;
    }
}
