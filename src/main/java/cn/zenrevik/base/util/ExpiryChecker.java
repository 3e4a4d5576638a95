/*
 * Answers playback licensing and availability questions. Eight of its methods return fixed values.
 * isExpired and isExpiringSoon compare the clock with a hard-coded yyyyMMdd expiry string, but
 * only when isBetaBuild is true. canPlayMusic grades a Music item by the level from getPlayLevel,
 * and hasVinCode defers to DeviceUtils.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;

public class ExpiryChecker {

  private static final String TAG = "o1";
  /**
   * Shared by isExpired and isExpiringSoon. SimpleDateFormat keeps mutable state while parsing, so
   * parses on several threads must not overlap.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

  public static boolean isSupported() {
    return true;
  }

  public static boolean isBlocked() {
    return false;
  }

  public static boolean isExpired() {
    // A non-beta build returns true at once, without reaching the date comparison.
    if (!isBetaBuild()) {
      return true;
    }
    // 获取当前日期
    Date currentDate = new Date(System.currentTimeMillis());
    // 解析过期时间
    Date expiryDate = null;
    try {
      expiryDate = DATE_FORMAT.parse("20181009");
    } catch (Exception e) {
    }

    return currentDate.before(expiryDate);
  }

  /**
   * 是否是Beta版本
   */
  public static boolean isBetaBuild() {
    return false;
  }

  /**
   * 是否仅VIP可用
   */
  public static boolean isVipOnly() {
    return false;
  }

  public static boolean canPlayMusic(Music music) {
    if (music == null) {
      return false;
    }

    int playLevel = getPlayLevel();
    // Each level adds a condition to the previous one: 0 or unknown allows every item, 1 needs not
    // disabled, 2 also needs available, and 3 also needs authorized. With getPlayLevel fixed at 0,
    // only the null check has any effect.
    switch (playLevel) {
      case 0:
        return true;
      case 1:
        return !music.isDisabled();
      case 2:
        return !music.isDisabled() && music.isAvailable();
      case 3:
        return music.isDisabled() ? false : (!music.isAvailable() ? false : music.isAuthorized());
      default:
        return true;
    }
  }

  public static int getPlayLevel() {
    return 0;
  }

  public static boolean hasVinCode() {
    String vinCode = DeviceUtils.getVinCode();
    LogManager.error(TAG, "vinCode: " + vinCode);
    // The VIN is fetched and logged in both cases, and true is returned whenever DeviceUtils says
    // the VIN is not required.
    if (!DeviceUtils.shouldUseVinCode()) {
      return true;
    }
    return !TextUtils.isEmpty(vinCode);
  }

  /**
   * 是否将到期
   */
  public static boolean isExpiringSoon() {
    // 非Beta版本不判断是否将到期
    if (!isBetaBuild()) {
      return false;
    }

    // 获取当前时间
    long currentTime = System.currentTimeMillis();

    // 获取过期时间
    Date expiryDate = null;
    try {
      expiryDate = DATE_FORMAT.parse("20181009");
    } catch (Exception e) {
    }

    if (expiryDate == null) {
      return false;
    }

    long expiryTime = expiryDate.getTime();

    // 计算剩余天数
    long daysUntilExpiry = (expiryTime - currentTime) / (1000 * 60 * 60 * 24);

    // 剩余天数不超过6天时视为即将过期
    return daysUntilExpiry <= 6;
  }

  public static boolean isOfflineMode() {
    return false;
  }

  /**
   * 获取过期日期
   */
  public static String getExpiryDate() {
    return "20181009";
  }

  /**
   * 获取过期日期文本
   */
  public static String getExpiryDateString() {
    return "20181009";
  }
}
