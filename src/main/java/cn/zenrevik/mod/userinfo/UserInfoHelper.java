/*
 * Static facade that forwards login, logout, app-id and account queries to one shared
 * UserInfoService instance, and logs the auto-login, login, mobile-login, logout and app-id calls.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoService;

public class UserInfoHelper {

	/**
	 * A single implementation instance, created with the class and shared by every static method.
	 */
	private static final UserInfoService userService = new cn.zenrevik.unkeep.mod.userinfo.UserInfoHelper();

	/**
	 * 自动登录
	 */
	public static void autoLogin() {
		LogManager.info("UserInfoHelper", "autoLogin invoked");
		userService.autoLogin();
	}

	/**
	 * 释放Session
	 */
	public static void releaseSession() {
		userService.refreshVipState();
	}

	/**
	 * 得到用户信息
	 */
	public static AppSettings getUserInfo() {
		return userService.getUserInfo();
	}

	/**
	 * 同步用户信息
	 */
	public static boolean syncUserInfo() {
		// The car VIP state; checkAccount gives the super VIP state and refreshToken the VIP state.
		return userService.isCarVip();
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLoggedIn() {
		return userService.isLoggedIn();
	}

	/**
	 * 是否车载会员
	 */
	public static boolean isCarVipUser() {
		return userService.isCarVip();
	}

	/**
	 * 是否会员
	 */
	public static boolean isVipUser() {
		return userService.isVip();
	}

	/**
	 * 检查账号
	 */
	public static boolean checkAccount() {
		return userService.isSuperVip();
	}

	/**
	 * session是否有效
	 */
	public static boolean isAccountValid() {
		// Answers with the same login check that isLoggedIn uses.
		return userService.isLoggedIn();
	}

	/**
	 * 刷新Token
	 */
	public static boolean refreshToken() {
		return userService.isVip();
	}

	/**
	 * 登录，用户名和密码登录
	 */
	public static void login(String name, String pwd) {
		// Only the user name goes into the info log; the password is passed on but not logged.
		LogManager.info("UserInfoHelper", "login invoked: " + name);
		userService.login(name, pwd);
	}

	/**
	 * 手机号登录
	 */
	public static void loginByMobile(String mobile, String smsCode, String curl) {
		// The mobile number is logged; the SMS code and curl are passed through unlogged.
		LogManager.info("UserInfoHelper", "loginByMobile invoked: " + mobile);
		userService.loginByMobile(mobile, smsCode, curl);
	}

	/**
	 * 注销
	 */
	public static void logout() {
		LogManager.info("UserInfoHelper", "logout invoked");
		userService.logout();
	}

	/**
	 * 设置appId
	 */
	public static void setAppId(String appId) {
		LogManager.info("UserInfoHelper", "setAppId invoked appId: " + appId);
		userService.setAppId(appId);
	}
}
