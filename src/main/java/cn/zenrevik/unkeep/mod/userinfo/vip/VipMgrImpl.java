/*
 * Keeps the current VIP list and refreshes it from the server, for the logged-in user or, when
 * nobody is logged in, for the stored temporary pay account. reset registers the user-info and
 * network observers and loads once. Those observers reload again and start the KwTimer, whose
 * onTick reloads on every second tick. release unregisters the observers and stops the timer. Each
 * load runs a VipInfoGetTask on the network pool, stores the list, writes the vip, car-vip and
 * super-vip flags to ConfigStore and broadcasts the list on VIP_LIST; errors are broadcast there
 * with codes.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

import android.text.TextUtils;

import app.listener.VipListener;
import app.listener.empty.EmptyFlagListener;
import app.listener.empty.EmptyStatusListener;
import app.playback.listener.VipInfoListener;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;
import cn.zenrevik.unkeep.vip.task.VipInfoGetTask;

import cn.zenrevik.base.config.ConfigStore;
import app.message.MessageManager;
import event.EventType;

import java.util.List;

public class VipMgrImpl implements VipMgr, KwTimer.TimerListener {
    /**
     * Starting at 1 makes the first tick reload. onTick then alternates 1 and 0, so every second
     * tick reloads.
     */
    private int timerTicks = 1;
    private KwTimer timer = null;
    private List<VipUserInfo> vipInfoList;
    private List<VipUserInfo> vipList;

    /**
     * On each network change it reloads only when the network is available, but it restarts the
     * timer either way, with argument 300000.
     */
    private EmptyFlagListener networkObserver = new EmptyFlagListener() {
        @Override
        public void setStateFlags(boolean networkAvailable, boolean isWifi) {
            super.setStateFlags(networkAvailable, isWifi);
            LogFacade.logInfo("VipMgrImpl", "IAppObserver_NetworkStateChanged 刷新vip信息: " + networkAvailable);
            if(networkAvailable) {
                loadVipUserInfos();
            }
            if(timer != null) {
                timer.start(10 * 30 * 1000);
            }
        }
    };
    /**
     * Both login results and status checks reload and restart the timer whatever their success
     * flag is.
     */
    private EmptyStatusListener userInfoObserver = new EmptyStatusListener() {
        @Override
        public void onResultWithText(boolean success, String msg, String errorMsg) {
            super.onResultWithText(success, msg, errorMsg);
            LogFacade.logInfo("VipMgrImpl", "IUserInfoMgrObserver_OnLogin 刷新vip信息");
            loadVipUserInfos();
            if(timer != null) {
                timer.start(10 * 30 * 1000);
            }
        }

        @Override
        public void onCheck(boolean success, String code) {
            super.onCheck(success, code);
            LogFacade.logInfo("VipMgrImpl", "IUserInfoMgrObserver_OnUserStatusChange 刷新vip信息");
            loadVipUserInfos();
            if(timer != null) {
                timer.start(10 * 30 * 1000);
            }
        }
    };

    /**
     * True when any non-null entry has username "vip", token "CARPLAY_VIP" and isValid(); a null
     * or empty list gives false.
     */
    private boolean hasCarVip(List<VipUserInfo> vipList) {
        if (vipList == null  || vipList.size() < 1) {
            return false;
        }
        for (VipUserInfo vip : vipList) {
            if (vip == null) {
                continue;
            }
            if ("vip".equals(vip.username) && "CARPLAY_VIP".equals(vip.token) && vip.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as hasCarVip, but for the token "CATEGRAY_SUPER_VIP".
     */
    private boolean hasSuperVip(List<VipUserInfo> vipList) {
        if (vipList == null  || vipList.size() < 1) {
            return false;
        }
        for (VipUserInfo vip : vipList) {
            if (vip == null) {
                continue;
            }
            if ("vip".equals(vip.username) && "CATEGRAY_SUPER_VIP".equals(vip.token) && vip.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any valid entry with username "vip" counts, whatever its token, so a car or super VIP entry
     * also makes this true.
     */
    private boolean hasVip(List<VipUserInfo> vipList) {
        if (vipList == null  || vipList.size() < 1) {
            return false;
        }
        for (VipUserInfo vip : vipList) {
            if (vip.username == null) {
                continue;
            }
            if (vip.username.equals("vip") && vip.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends errCode and msg as onVipError on VIP_LIST; loadVipUserInfos sends 2 when offline and 3
     * from the task's onComplete.
     */
    private void notifyFail(final int errCode, final String msg) {
        MessageManager.getInstance().send(EventType.VIP_LIST, new MessageManager.MessageTask<VipListener>() {
			@Override
			public void handle() {
				current.onVipError(errCode, msg);
			}
        });
    }

    private void notifyVipList(final List<VipUserInfo> list) {
        MessageManager.getInstance().send(EventType.VIP_LIST, new MessageManager.MessageTask<VipListener>() {
			@Override
			public void handle() {
				current.onVipUsers(list);
			}
        });
    }

    @Override
    public void setVipList(List<VipUserInfo> vipList) {
        this.vipList = vipList;
    }

    @Override
    public List<VipUserInfo> getVipInfoList() {
        return vipInfoList;
    }

    /**
     * The timer is created here but started only from the observers' callbacks, not by reset.
     */
    public VipMgrImpl() {
        this.timer = new KwTimer(this);
    }

    /**
     * Starts the manager; release is its counterpart and removes the same two observers.
     */
    @Override
    public void reset() {
        MessageManager.getInstance().register(EventType.USER_INFO, userInfoObserver);
        MessageManager.getInstance().register(EventType.NETWORK_STATE, networkObserver);
        loadVipUserInfos();
    }

    @Override
    public void setVipInfoList(List<VipUserInfo> vipInfoList) {
        this.vipInfoList = vipInfoList;
    }

    @Override
    public void onTick(KwTimer timer) {
        LogFacade.logInfo("VipMgrImpl", "onTick: " + NetworkStateUtil.isConnected());
        // The comparison reads the value before the increment, and the reset to 0 overrides that
        // increment. Ticks therefore see 1, 0, 1, … and reload on the first, third and fifth.
        if (timerTicks++ >= 1) {
            timerTicks = 0;
            LogFacade.logInfo("VipMgrImpl", "刷新vip信息");
            loadVipUserInfos();
        }
    }

    @Override
    public void loadVipUserInfos() {
        LogManager.info("IVipMgr", "loadVipUserInfos invoked");
        // An offline load stops here after reporting code 2, so no task is queued.
        if(!NetworkStateUtil.isConnected()) {
            LogManager.info("IVipMgr", "loadVipUserInfos net work error");
            notifyFail(2, "net work error");
            return;
        }
        String tempPaySid = "";
        String tempPayUid = "";
        String uid = "";
        String sid = "";
        AppSettings tempAccount = null;

        // Any login state other than LEVEL_UNKNOWN counts as logged in, and then the temporary
        // account is not sent even if one is stored.
        if(UserInfoProvider.getUserInfoStore().getLoginState() != AppSettings.LEVEL_UNKNOWN) {
            // 已经登录
            AppSettings userInfo = UserInfoProvider.getUserInfoStore().getUserInfo();
            if(userInfo != null) {
                uid = String.valueOf(userInfo.getTotal());
                sid = userInfo.getDisplayName();
            }
        } else {
            // 尚未登录
            tempAccount = TempPayHelper.getTempPayUser();
            if(tempAccount != null) {
                tempPayUid = String.valueOf(tempAccount.getTotal());
                tempPaySid = tempAccount.getDisplayName();
            }
        }

        // uid is empty only when the user info is null, and tempPayUid only when no temporary
        // account exists; with neither, the load ends without any notification.
        if(TextUtils.isEmpty(uid) && TextUtils.isEmpty(tempPayUid)) {
            return;
        }
        // A temporary account with no valid login lets a CARPLAY_VIP result mark a bind as pending
        // for TempPayHelper.
        boolean b = (TempPayHelper.getTempPayUser() != null && !UserInfoHelper.isAccountValid());
        LogFacade.info("VipMgrImpl", "IVipMgr:" + b);
        final boolean tempPayAllowed = b;
        VipInfoGetTask task = new VipInfoGetTask(uid, sid, tempPayUid, tempPaySid, new VipInfoListener() {
            @Override
            public void onVipListError() {
            }

            @Override
            public void onVipListLoaded(List<VipUserInfo> vipList) {
                // A null list changes nothing: the stored list, the ConfigStore flags and the
                // listeners stay as they were.
                if(vipList != null) {
                    setVipList(vipList);

                    boolean containCarVip = hasCarVip(vipList);
                    boolean containSuperVip = hasSuperVip(vipList);

                    if (tempPayAllowed && containCarVip) {
                        TempPayHelper.setBindPending(true);
                    }
                    // The three flags are rewritten on every non-null result, so an empty list
                    // turns all of them false.
                    ConfigStore.putBoolean("vip", "key_is_vip", hasVip(vipList), false);
                    ConfigStore.putBoolean("vip", "key_is_car_vip", containCarVip, false);
                    ConfigStore.putBoolean("vip", "key_is_super_vip", containSuperVip, false);
                    notifyVipList(vipList);
                }
            }

            @Override
            public void onComplete() {
                notifyFail(3, "vip info get faild");
                LogFacade.debug("VipMgrImpl", "vip info get faild");
            }
        });
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }

    /**
     * The list fields are left as they are; only the observers and the timer are shut down.
     */
    @Override
    public void release() {
        MessageManager.getInstance().unregister(EventType.USER_INFO, userInfoObserver);
        MessageManager.getInstance().unregister(EventType.NETWORK_STATE, networkObserver);
        if(timer != null) {
            timer.stop();
        }
    }

    @Override
    public List<VipUserInfo> getVipList() {
        return vipList;
    }
}
