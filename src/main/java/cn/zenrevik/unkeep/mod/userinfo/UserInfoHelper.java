/*
 * Implements UserInfoService on top of the shared store from UserInfoProvider and the login keys
 * kept in ConfigStore. Password login, mobile login and online logout are handed to the store.
 * autoLogin rebuilds the session from the login_* keys that logout clears, either offline from uid
 * and session id or online through loginOnline. The three VIP checks read boolean flags in the vip
 * section that logout resets, and refreshVipState calls loadVipUserInfos on VipManagerHolder's
 * manager.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.unkeep.mod.userinfo.vip.TempPayHelper;
import app.message.MessageManager;
import event.EventType;
import app.listener.ResultListener;
import cn.zenrevik.base.config.ConfigStore;

public class UserInfoHelper implements UserInfoService {
    /**
     * Either a temp-pay user from TempPayHelper or login state 1 or 2 is needed before the stored
     * key_is_super_vip flag is read; with neither, the answer is false whatever the flag says.
     */
    @Override
    public boolean isSuperVip() {
        if (TempPayHelper.getTempPayUser() == null && !isLoggedIn()) {
            LogManager.info("UserInfoHelper", "isSuperVipUser:未登录");
            return false;
        } else if (ConfigStore.getBoolean("vip", "key_is_super_vip", false)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only states 1 and 2 count as logged in; autoLogin sets 1.
     */
    @Override
    public boolean isLoggedIn() {
        int loginState = UserInfoProvider.getUserInfoStore().getLoginState();
        return loginState == 1 || loginState == 2;
    }

    @Override
    public void setAppId(String appId) {

    }

    /**
     * Does nothing for a null activity. The URL comes from UrlManagerUtils.getSidRandomUrl with
     * the stored user's getTotal value and the tag, and the intent is otherwise started as given.
     */
    public void startVipActivity(Activity at, Intent it, String tag) {
        if (at != null) {
            it.putExtra("key_url", UrlManagerUtils.getSidRandomUrl(UserInfoProvider.getUserInfoStore().getUserInfo().getTotal(), tag));
            it.putExtra("key_title", "车载VIP");
            it.putExtra("key_show_quesytion", true);
            at.startActivity(it);
        }
    }

    @Override
    public AppSettings getUserInfo() {
        return UserInfoProvider.getUserInfoStore().getUserInfo();
    }

    /**
     * Order matters here. The logout event is reported first, then the stored credentials, the
     * level and all three VIP flags are cleared, then the session ends. refreshVipState runs last,
     * so VIP data is requested after the flags are reset. Setting login_uid to 0 and login_sid to
     * empty makes a later offline autoLogin do nothing.
     */
    @Override
    public void logout() {
        ServiceLogReporter.logLoginEvent(LoginLog.LogType.Logout, "");
        ConfigStore.setString("", "login_sid", "", false);
        ConfigStore.setString("", "login_headpic", "", false);
        ConfigStore.setString("", "login_nickname", "", false);
        ConfigStore.setString("", "login_username", "", false);
        ConfigStore.setString("", "login_password", "", false);
        ConfigStore.setString("", "login_uid", "0", false);
        ConfigStore.setInt("", "login_level", 0, false);
        ConfigStore.setBoolean("vip", "key_is_vip", false, false);
        ConfigStore.setBoolean("vip", "key_is_car_vip", false, false);
        ConfigStore.setBoolean("vip", "key_is_super_vip", false, false);
        // Online logout happens only when connected and the login state is not LEVEL_UNKNOWN.
        // Otherwise the store gets a blank AppSettings, and RESULT listeners are told the logout
        // succeeded with code 1.
        if (NetworkStateUtil.isConnected() && UserInfoProvider.getUserInfoStore().getLoginState() != AppSettings.LEVEL_UNKNOWN) {
            UserInfoProvider.getUserInfoStore().logoutOnline();
            LogManager.info("UserInfoHelper", "logout online logout invoked");
        } else {
            AppSettings info = new AppSettings();
            UserInfoProvider.getUserInfoStore().setUserInfo(info);
            MessageManager.getInstance().send(EventType.RESULT, new MessageManager.MessageTask<ResultListener>() {
                @Override
                public void handle() {
                    current.onResult(true, "退出成功", 1);
                }
            });
            LogManager.info("UserInfoHelper", "logout offline logout invoked");
        }
        refreshVipState();
    }

    /**
     * Passes the three values to the store in one AppSettings through setKey, setLyric and
     * setToken.
     */
    @Override
    public void loginByMobile(String mobile, String smsCode, String curl) {
        AppSettings temp = new AppSettings();
        temp.setKey(mobile);
        temp.setLyric(smsCode);
        temp.setToken(curl);
        UserInfoProvider.getUserInfoStore().loginByMobile(temp);
    }

    /**
     * Same gate as isSuperVip, then reads key_is_vip.
     */
    @Override
    public boolean isVip() {
        if (TempPayHelper.getTempPayUser() == null && !isLoggedIn()) {
            LogManager.info("UserInfoHelper", "isVipUser:未登录");
            return false;
        } else if (ConfigStore.getBoolean("vip", "key_is_vip", false)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Offline, a session is restored only with a non-zero uid and a non-empty login_sid. In that
     * case the store's AppSettings is filled from the saved keys, the state becomes 1, and RESULT
     * listeners get onResultWithText(true, "", "-1"). Online, either a saved name and password
     * pair or a saved session id alone sets state 1 and calls loginOnline; with neither, it only
     * logs. The store's own AppSettings object is changed in place and then set back.
     */
    @Override
    public void autoLogin() {
        String name = ConfigStore.getString("", "login_username", "");
        String password = ConfigStore.getString("", "login_password", "");
        int uid = StringUtils2.toInt(ConfigStore.getString("", "login_uid", "0"), 0);
        String nickname = ConfigStore.getString("", "login_nickname", "");
        String url = ConfigStore.getString("", "login_headpic", "");
        String sessionId = ConfigStore.getString("", "login_sid", "");
        int vipLevel = ConfigStore.getInt("", "login_level", 0);
        AppSettings temp = UserInfoProvider.getUserInfoStore().getUserInfo();
        if (!NetworkStateUtil.isConnected()) {
            LogManager.info("UserInfoHelper", "autoLogin offline login");
            if (uid != 0 && !TextUtils.isEmpty(sessionId)) {
                UserInfoProvider.getUserInfoStore().setLoginState(1);
                temp.setUid(uid);
                temp.setDisplayName(sessionId);
                temp.setCover(nickname);
                temp.setUrl(url);
                temp.reserveVCode(vipLevel);
                temp.setExtra(name);
                temp.setLabel(password);
                temp.setSourceId(AppSettings.MODE_LOOP);
                temp.reserveZCode(AppSettings.DEFAULT_LEVEL);
                UserInfoProvider.getUserInfoStore().setUserInfo(temp);
                AppSettings info2 = new AppSettings();
                info2.setExtra(name);
                info2.setCover(nickname);
                info2.setUrl(url);
                info2.setUid(uid);
                ConfigStore.setBoolean("", "login_auto_login", true, false);
                MessageManager.getInstance().send(EventType.RESULT, new MessageManager.MessageTask<ResultListener>() {
                    @Override
                    public void handle() {
                        current.onResultWithText(true, "", "-1");
                    }
                });
                return;
            }
            return;
        } else if ((!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) || !TextUtils.isEmpty(sessionId)) {
            UserInfoProvider.getUserInfoStore().setLoginState(1);
            ConfigStore.setBoolean("", "login_auto_login", true, false);
            LogManager.info("UserInfoHelper", "autoLogin online login");
            temp.setUid(uid);
            temp.setDisplayName(sessionId);
            temp.setCover(nickname);
            temp.setExtra(name);
            temp.setLabel(password);
            temp.setSourceId(AppSettings.LEVEL_UNKNOWN);
            UserInfoProvider.getUserInfoStore().setUserInfo(temp);
            UserInfoProvider.getUserInfoStore().loginOnline();
            return;
        } else {
            LogManager.info("UserInfoHelper", "autoLogin name/password/sessionid is null");
            return;
        }
    }

    @Override
    public void refreshVipState() {
        VipManagerHolder.getVipManager().loadVipUserInfos();
    }

    /**
     * Same gate as isSuperVip, then reads key_is_car_vip.
     */
    @Override
    public boolean isCarVip() {
        if (TempPayHelper.getTempPayUser() == null && !isLoggedIn()) {
            return false;
        }
        if (ConfigStore.getBoolean("vip", "key_is_car_vip", false)) {
            return true;
        }
        return false;
    }

    /**
     * Clears login_auto_login, then hands name and password to the store and reports the login
     * event.
     */
    @Override
    public void login(String name, String psw) {
        ConfigStore.setBoolean("", "login_auto_login", false, false);
        UserInfoProvider.getUserInfoStore().loginWithInfo(new AppSettings(name, psw));
        ServiceLogReporter.logLoginEvent(LoginLog.LogType.Login, "");
    }
}
