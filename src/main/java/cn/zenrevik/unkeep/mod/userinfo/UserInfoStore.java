package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.VipUserInfo;
import app.lifecycle.Releasable;

/**
 * Releasable store behind UserInfoProvider that holds the current AppSettings, the login state and
 * VIP info, and offers online login and logout. UserInfoHelper treats state 1 or 2 as logged in.
 */
public interface UserInfoStore extends Releasable {
    void logoutOnline();

    void loginOnline();

    void setUserInfo(AppSettings appSettings);

    void setLoginState(int state);

    int getLoginUid();

    void clickLogout();

    int getLoginState();

    void loginByMobile(AppSettings appSettings);

    void loginWithInfo(AppSettings appSettings);

    void setSessionId(String sessionId);

    VipUserInfo getVipUserInfo();

    AppSettings getUserInfo();

    VipUserInfo getVipInfo();
}
