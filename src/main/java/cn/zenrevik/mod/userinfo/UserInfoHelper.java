package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoService;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceImpl;

/**
 * Static facade over one UserInfoService instance shared by all callers.
 */
public class UserInfoHelper {

	private static final UserInfoService userService = new UserInfoServiceImpl();

	/**
	 * This changes only through setLoggedIn; login, autoLogin and logout here never touch it.
	 */
	private static boolean loggedIn = false;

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
		userService.releaseSession();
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
		// Returns true whatever the service does; checkAccount and refreshToken behave the same
		// way.
		userService.syncUserInfo();
		return true;
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * 检查账号
	 */
	public static boolean checkAccount() {
		userService.checkAccount();
		return true;
	}

	/**
	 * session是否有效
	 */
	public static boolean isAccountValid() {
		return userService.isAccountValid();
	}

	/**
	 * 刷新Token
	 */
	public static boolean refreshToken() {
		userService.refreshToken();
		return true;
	}

	/**
	 * 登录，用户名和密码登录
	 */
	public static void login(String name, String pwd) {
		LogManager.info("UserInfoHelper", "login invoked: " + name);
		userService.login(name, pwd);
	}

	/**
	 * 手机号登录
	 */
	public static void loginByMobile(String mobile, String smsCode, String curl) {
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

	public static void setLoggedIn(boolean value) {
		loggedIn = value;
	}
}
