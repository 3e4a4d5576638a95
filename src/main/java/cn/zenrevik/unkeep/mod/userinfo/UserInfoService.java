package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.AppSettings;

/**
 * Account contract: password, mobile and stored-credential login, logout, login-state and
 * VIP-level queries, VIP state refresh, and an app id setter.
 */
public interface UserInfoService {
    boolean isSuperVip();

    boolean isLoggedIn();

    void autoLogin();

    AppSettings getUserInfo();

    void logout();

    void loginByMobile(String mobile, String smsCode, String curl);

    boolean isVip();

    void refreshVipState();

    boolean isCarVip();

    void login(String name, String password);

    void setAppId(String appId);
}
