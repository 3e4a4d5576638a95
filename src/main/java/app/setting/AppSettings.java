/*
 * Reads app preferences from the shared SettingStore, correcting stored values that fall outside
 * their usable range.
 */
package app.setting;

import cn.zenrevik.base.util.SystemBarUtils;

public class AppSettings {

	/**
	 * 下载抉择，取值0~4，其它值返回0
	 */
	public static int getDownloadSetting() {
		int value = SettingStore.getInstance().getInt("setting_download", 0);
		// Values of 10 and up keep only their last digit: 23 becomes 3, while 17 becomes 7 and the
		// check below then resets it to 0.
		if (value >= 10) {
			value = value % 10;
		}
		if (value < 0 || value > 4) {
			value = 0;
		}
		return value;
	}

	/**
	 * 退出时是否弹窗提醒
	 */
	public static int getShowExitDialog() {
		return SettingStore.getInstance().getInt("showExitDialog", 0);
	}

	public static int getVerticalNumber() { // 格数
		int tmp = SettingStore.getInstance().getInt("isVerticalNumber", 3);
		// An unset key gives 3; a stored 0 is replaced by the system column count.
		if (0 == tmp) {
			tmp = SystemBarUtils.getVerticalColumnNum(); // num为0，赋值默认列数
		}
		return tmp;
	}

	public static boolean isFeatureEnabled() {
		// Compares two equal literals, so it returns true on every call.
		return "true".equals("true");
	}
}
