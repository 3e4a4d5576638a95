/*
 * Holds the current user's AppSettings. Its source id acts as the login state, its total as the
 * uid and its display name as the sid. Public login and logout entry points first check that
 * state. requestLogin and requestLogout then build URLs and run HttpLoginTask on the NET pool.
 * Early errors and immediate outcomes are sent to USER_INFO listeners through MessageManager. A
 * CONNECTION listener reacts to connectivity changes by marking the user offline, or by marking
 * them online and logging in again from saved values.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.UrlManagerUtils;
import codec.Base64Codec;
import app.listener.ResultListener;
import app.listener.empty.EmptyFlagListener;
import app.listener.empty.EmptyStatusListener;
import app.message.MessageManager;
import event.EventType;

import java.net.URLEncoder;
import java.util.List;

public class UserInfoMgrImpl implements UserInfoStore {

    /**
     * Every text result arriving on USER_INFO is forwarded to onUserInfoChanged, regardless of
     * success.
     */
    private EmptyStatusListener userInfoListener = new EmptyStatusListener() {

        @Override
        public void onResultWithText(boolean result, String responseText, String key) {
            onUserInfoChanged();
        }

    };

    /**
     * Passed to each HttpLoginTask; when it is null the task builds its own 10 s session.
     * requestLogin cancels any held session before starting.
     */
    private HttpSession loginSession; // 登陆session
    private HttpSession logoutSession; // 登出session

    private AppSettings userInfo; // 用户信息内容

    /**
     * The reconnection flag is ignored. A disconnect while the state is LEVEL_UNKNOWN does
     * nothing; any other disconnect goes to handleOffline.
     */
    private EmptyFlagListener loginStateListener = new EmptyFlagListener() {
        @Override
        public final void setStateFlags(boolean isConnected, boolean isReconnection) {
            if (!isConnected) {
                if (getLoginState() == AppSettings.LEVEL_UNKNOWN) {
                    return;
                }
                handleOffline();
            } else {
                handleOnline();
            }
        }
    };

    public UserInfoMgrImpl() {
        // userInfo is created before the listeners are registered, because handleOffline reads it
        // without a null check.
        userInfo = new AppSettings();
        reset();
    }

    private void onUserInfoChanged() {
    }

    @Override
    public void reset() {
        // Pairs with release(), which unregisters these same two listeners.
        MessageManager.getInstance().register(EventType.USER_INFO, userInfoListener);
        MessageManager.getInstance().register(EventType.CONNECTION, loginStateListener);
    }

    @Override
    public void release() {
        MessageManager.getInstance().unregister(EventType.USER_INFO, userInfoListener);
        MessageManager.getInstance().unregister(EventType.CONNECTION, loginStateListener);
    }

    @Override
    public void setLoginState(int loginState) {

    }

    @Override
    public int getLoginState() {
        // A null userInfo counts as LEVEL_UNKNOWN, the state that lets the login entry points
        // proceed.
        if (userInfo == null) {
            return AppSettings.LEVEL_UNKNOWN;
        }
        return userInfo.getSourceId();
    }

    @Override
    public void setUserInfo(AppSettings info) {
        userInfo = info;
    }

    @Override
    public AppSettings getUserInfo() {
        return userInfo;
    }

    /**
     * 未登录时返回0，否则返回用户uid
     */
    @Override
    public int getLoginUid() {
        if (userInfo == null) {
            return 0;
        }
        // The uid is returned only for MODE_SINGLE or MODE_LOOP. For example, MODE_LOOP with total
        // 12345 returns 12345, while any other source id returns 0 even if a total is stored.
        if (userInfo.getSourceId() == AppSettings.MODE_SINGLE
                || userInfo.getSourceId() == AppSettings.MODE_LOOP) {
            return userInfo.getTotal();
        } else {
            return 0;
        }
    }

    /**
     * 请求登陆
     *
     * @param userInfo
     * @param requestType 登陆类型
     */
    private void requestLogin(final AppSettings userInfo, final int requestType) {
        if (userInfo == null) { // 登录参数错误
            // A null info fails at once with key "0", and no request is built.
            MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
                @Override
                public void handle() {
                    current.onResultWithText(false, "登录参数错误", "0");
                }
            });
            return;
        }
        // Any session still held is cancelled and dropped before a new request is prepared.
        if (loginSession != null) {
            System.out.println("ys:loginCloud| session exist， cancel");
            loginSession.cancel();
            loginSession = null;
        }
        String url = null;
        String label = userInfo.getExtra();
        String extra = userInfo.getLabel();
        // Non-empty values are encoded. label becomes URL-encoded getExtra, and extra becomes
        // URL-encoded Base64 (UTF-8) of getLabel; a space URL-encodes to '+'. Empty values are
        // passed to the URL builders unchanged.
        if (!TextUtils.isEmpty(userInfo.getExtra())) {
            label = URLEncoder.encode(userInfo.getExtra());
        }
        if (!TextUtils.isEmpty(userInfo.getLabel())) {
            extra = URLEncoder.encode(Base64Codec.encode(userInfo.getLabel(), "UTF-8"));
        }
        String did = DeviceUtils.getDeviceId();
        // A missing device id is sent as "0".
        if (TextUtils.isEmpty(did)) {
            did = "0";
        }
        String model = Build.MODEL;
        boolean containSpace = model.contains(" ");
        // Spaces are stripped from the device model, so "Model X 1" becomes "ModelX1".
        if (containSpace) {
            model = model.replaceAll(" ", ""); //去空格 
        }
        // Auto-login refuses when the uid is 0 and both label and extra are empty, and reports
        // "login parameter error" to listeners.
        if (AppSettings.LEVEL_LOW == requestType) {
            // 自动登录
            if (userInfo.getTotal() == 0 && TextUtils.isEmpty(userInfo.getLabel())
                    && TextUtils.isEmpty(userInfo.getExtra())) {
                // 密码和uid为0不请求
                System.out.println("ys:autologin| error uid=0");
                MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
                    @Override
                    public void handle() {
                        current.onResultWithText(false, "登录参数错误", "0");
                    }
                });
                return;
            }
            // The auto-login URL combines uid, sid (display name), the encoded values, device id
            // and model.
            url = UrlManagerUtils.getAutoLoginUrl(userInfo.getTotal(), userInfo.getDisplayName(), label, extra, did,
                    model);
            UserInfoCallback callback = new LoginResultHandler(userInfo, requestType);
            KwThreadPool.execute(KwThreadPool.JobType.NET, new HttpLoginTask(loginSession, url, callback));
        } else if (0 == requestType) {
            if ((userInfo.getTotal() == 0) && TextUtils.isEmpty(userInfo.getLabel())
                    && TextUtils.isEmpty(userInfo.getExtra())) {
                // 密码和uid为0不请求
                return;
            } else {
                url = UrlManagerUtils.getAutoLoginUrl(userInfo.getTotal(), userInfo.getDisplayName(), label, extra, did,
                        model);
                UserInfoCallback callback = new LoginResultHandler(userInfo, requestType);
                KwThreadPool.execute(KwThreadPool.JobType.NET, new HttpLoginTask(loginSession, url, callback));
            }
        } else if (AppSettings.LEVEL_MEDIUM == requestType) {
            // Password login needs at least one of extra or label.
            if ((TextUtils.isEmpty(userInfo.getExtra()) && TextUtils.isEmpty((userInfo.getLabel())))) {
                return;
            }
            // The raw, unencoded values are copied into the stored userInfo before any server
            // result is known. The callback receives the passed-in info.
            this.userInfo.setExtra(userInfo.getExtra());
            this.userInfo.setLabel(userInfo.getLabel());
            url = UrlManagerUtils.getLoginUrl(label, extra, model);
            UserInfoCallback callback = new LoginResultHandler(userInfo, requestType);
            KwThreadPool.execute(KwThreadPool.JobType.NET, new HttpLoginTask(loginSession, url, callback));
        } else if (AppSettings.LEVEL_HIGH == requestType) {
        } else if (AppSettings.LEVEL_LOSSLESS == requestType) {
        } else if (AppSettings.LEVEL_HIRES == requestType) { // 手机上手机登陆
            // Mobile login uses key, code and cover only; device id and model are not sent.
            url = UrlManagerUtils.getMobileLoginUrl(userInfo.getKey(), userInfo.getCode(), userInfo.getCover());
            UserInfoCallback callback = new LoginResultHandler(userInfo, requestType);
            ((LoginResultHandler) callback).handleMessage(userInfo.getKey());
            // handleMessage(key) has already been called on the handler before the task is queued.
            KwThreadPool.execute(KwThreadPool.JobType.NET, new HttpLoginTask(loginSession, url, callback));
            LogFacade.info("UserInfoMgrImpl", "type: LOGIN_TYPE_LOGIN_MOBILE");
        }
    }

    /**
     * 请求注销
     */
    private void requestLogout(int loginType) {
        // Nothing happens with no stored info or a negative uid.
        if (userInfo == null || userInfo.getTotal() < 0) {
            return;
        }
        if (logoutSession != null) {
            System.out.println("ys:logoutCloud| session exist， cancel");
            logoutSession.cancel();
            logoutSession = null;
        }
        // uid and sid are read before the stored info is replaced, so the logout URL still carries
        // the old values.
        int uid = userInfo.getTotal();
        String sid = userInfo.getDisplayName();
        String did = DeviceUtils.getLocalDeviceId();
        AppSettings newInfo = new AppSettings();
        // Local state is cleared and success is announced right away, before and independently of
        // the network call.
        UserInfoProvider.getUserInfoStore().setUserInfo(newInfo);
        String url = UrlManagerUtils.getLogoutUrl(uid, sid);
        MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
            @Override
            public void handle() {
                // loginType is 1 for logoutOnline and 2 for clickLogout.
                current.onResult(true, "登出成功", loginType);
            }
        });
        // The server is contacted only when there was a session id.
        if (!TextUtils.isEmpty(sid)) {
            UserInfoCallback callback = new OkResultCallback(userInfo, loginType);
            KwThreadPool.execute(KwThreadPool.JobType.NET, new HttpLoginTask(loginSession, url, callback));
        }
    }

    @Override
    public void loginOnline() {
        LogFacade.logInfo("UserInfoMgrImpl", "autoLogin");
        // Login is allowed only from LEVEL_UNKNOWN or MODE_LOOP. MODE_LOOP also passes here even
        // though getLoginUid treats it as logged in.
        if (userInfo != null
                && (AppSettings.LEVEL_UNKNOWN == userInfo.getSourceId()
                || AppSettings.MODE_LOOP == userInfo.getSourceId())) {
            LogFacade.logInfo("UserInfoMgrImpl", "do autoLogin");
            requestLogin(userInfo, AppSettings.LEVEL_LOW);
        } else {
            LogFacade.logInfo("UserInfoMgrImpl", "ys:already login, exit");
        }
    }

    @Override
    public void loginByMobile(AppSettings info) {
        if (userInfo != null
                && (AppSettings.LEVEL_UNKNOWN == userInfo.getSourceId()
                || AppSettings.MODE_LOOP == userInfo.getSourceId())) {
            System.out.println("ys:doLoginByMobile|");
            // The state check uses the stored info, but the request is built from the passed-in
            // info.
            requestLogin(info, AppSettings.LEVEL_HIRES);
        } else {
            MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
                @Override
                public void handle() {
                    // A repeated mobile login is rejected with key "-2", whereas loginWithInfo
                    // rejects with "0".
                    current.onResultWithText(false, "当前已经是登录状态，禁止重复登录", "-2");
                }
            });
            LogFacade.info("UserInfoMgrImpl", "ys:doLoginByMobile|already login, exit");
        }
    }

    @Override
    public void loginWithInfo(AppSettings info) {
        LogFacade.logInfo("UserInfoMgrImpl", "login");
        if (userInfo != null
                && (AppSettings.LEVEL_UNKNOWN == userInfo.getSourceId()
                || AppSettings.MODE_LOOP == userInfo.getSourceId())) {
            LogFacade.logInfo("UserInfoMgrImpl", "do login");
            requestLogin(info, AppSettings.LEVEL_MEDIUM);
        } else {
            MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
                @Override
                public void handle() {
                    current.onResultWithText(false, "当前已经是登录状态，禁止重复登录", "0");
                }
            });
            LogFacade.logInfo("UserInfoMgrImpl", "ys:dologin|already login, exit");
        }
    }

    @Override
    public void logoutOnline() {
        LogFacade.logInfo("UserInfoMgrImpl", "Logout");
        // Logout proceeds only from MODE_SINGLE or MODE_LOOP, the same states for which
        // getLoginUid returns a uid.
        if (userInfo != null
                && (AppSettings.MODE_SINGLE == userInfo.getSourceId()
                || AppSettings.MODE_LOOP == userInfo.getSourceId())) {
            LogFacade.logInfo("UserInfoMgrImpl", "do Logout");
            requestLogout(1);
        } else {
            LogFacade.logInfo("UserInfoMgrImpl", "ys:dologout|not login, exit");
        }
    }

    @Override
    public void clickLogout() {
        LogFacade.logInfo("UserInfoMgrImpl", "cickLogout");
        if (userInfo != null
                && (AppSettings.MODE_SINGLE == userInfo.getSourceId()
                || AppSettings.MODE_LOOP == userInfo.getSourceId())) {
            LogFacade.logInfo("UserInfoMgrImpl", "do cickLogout");
            requestLogout(2);
        } else {
            LogFacade.logInfo("UserInfoMgrImpl", "ys:dologout|not login, exit");
        }
    }

    @Override
    public void setSessionId(String sid) {
        userInfo.setSid(sid);
    }

    @Override
    public VipUserInfo getVipInfo() {
        // Returns the first entry named "vip" that reports isValid. It returns null when there is
        // no user info, no list, or no match.
        List<VipUserInfo> infos = VipManagerHolder.getVipManager().getVipInfoList();
        VipUserInfo rInfo = null;
        if (userInfo != null && infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                if ("vip".equals(infos.get(i).username) && infos.get(i).isValid()) {
                    rInfo = infos.get(i);
                    break;
                }
            }
        }
        return rInfo;
    }

    @Override
    public VipUserInfo getVipUserInfo() {
        // Returns the first entry named "vip" whose rank is 0, with the same null cases as
        // getVipInfo.
        List<VipUserInfo> infos = VipManagerHolder.getVipManager().getVipList();
        VipUserInfo rInfo = null;
        if (userInfo != null && infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                if ("vip".equals(infos.get(i).username) && infos.get(i).rank == 0) {
                    rInfo = infos.get(i);
                    break;
                }
            }
        }
        return rInfo;
    }

    public void handleOffline() {
        AppSettings info = getUserInfo();
        // The stored info is set to DEFAULT_LEVEL, then listeners get onCheck(false, "offline").
        info.reserveZCode(AppSettings.DEFAULT_LEVEL);
        setUserInfo(info);
        String content = "offline";
        MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
            @Override
            public void handle() {
                current.onCheck(false, content);
            }
        });
    }

    public void handleOnline() {
        // Reads state through UserInfoProvider's store rather than the field. States other than
        // MODE_SINGLE and MODE_LOOP are ignored.
        int loginState = UserInfoProvider.getUserInfoStore().getLoginState();
        AppSettings info = UserInfoProvider.getUserInfoStore().getUserInfo();
        if (loginState == AppSettings.MODE_SINGLE) {
            // MODE_SINGLE keeps the login, sets TYPE_ARTIST and notifies listeners with
            // onCheck(true, "online").
            info.reserveZCode(AppSettings.TYPE_ARTIST);
            setUserInfo(info);
            String content = "online";
            MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
                @Override
                public void handle() {
                    current.onCheck(true, content);
                }
            });
        } else if (loginState == AppSettings.MODE_LOOP) {
            // MODE_LOOP restores uid and sid from config. An absent or unparsable uid becomes 0,
            // for example "abc" gives 0. No onCheck is sent on this path.
            int uid = StringUtils2.parseInt(ConfigStore.getString("", "login_uid", "0"), 0);
            String sid = ConfigStore.getString("", "login_sid", "");
            info.setTotal(uid);
            info.setDisplayName(sid);
            info.reserveZCode(AppSettings.TYPE_ARTIST);
            relogin();
        }
    }

    /**
     * 未登录时用当前保存的用户信息重新登录
     */
    public void relogin() {
        if (userInfo != null
                && (AppSettings.LEVEL_UNKNOWN == userInfo.getSourceId()
                || AppSettings.MODE_LOOP == userInfo.getSourceId())) {
            // Uses request type 0, so missing credentials end silently instead of notifying
            // listeners.
            requestLogin(userInfo, 0);
        } else {
            LogFacade.logInfo("UserInfoMgrImpl", "ys:already login, exit");
        }
    }
}
