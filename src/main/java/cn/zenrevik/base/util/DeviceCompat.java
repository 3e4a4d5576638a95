/*
 * Maps the device's primary CPU ABI to a small integer code. It then combines that code with flags
 * from AppInfo to decide whether numbered features are available. getCpuType uses detection only
 * when AppInfo's override is -1. isFeatureSupported calls getCpuType again at each check rather
 * than storing it.
 */
package cn.zenrevik.base.util;

import android.os.Build;

public class DeviceCompat {

  public static final int getCpuType() {
    int type = AppInfo.getCpuTypeOverride();
    if (type == -1) {
      type = detectCpuAbi();
    }
    return type;
  }

  public static final int detectCpuAbi() {
    int ret = 1;
    String abi = null;
    String[] abis = null;
    // Strictly above Lollipop (API 21) SUPPORTED_ABIS is read. At 21 and below the older
    // CPU_ABI/CPU_ABI2 pair is used. Either way only the first entry counts.
    if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
      abis = Build.SUPPORTED_ABIS;
    } else {
      abis = new String[] {Build.CPU_ABI, Build.CPU_ABI2};
    }
    if (abis != null && abis.length > 0) {
      abi = abis[0];
    }
    // Codes: armeabi 0, arm64-v8a 1, x86 2, x86_64 3, armeabi-v7a 4. Any other ABI, or a null one,
    // also gives 4, so the initial 1 is always replaced.
    if ("armeabi".equalsIgnoreCase(abi)) {
      ret = 0;
    } else if ("arm64-v8a".equalsIgnoreCase(abi)) {
      ret = 1;
    } else if ("armeabi-v7a".equalsIgnoreCase(abi)) {
      ret = 4;
    } else if ("x86".equalsIgnoreCase(abi)) {
      ret = 2;
    } else if ("x86_64".equalsIgnoreCase(abi)) {
      ret = 3;
    } else {
      ret = 4;
    }

    return ret;
  }

  private static boolean isAboveKitKat() {
    if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
      return true;
    }
    return false;
  }

  /**
   * 判断指定编号的功能在当前设备上是否可用
   */
  public static boolean isFeatureSupported(int type) {
    // CPU code 3 rejects every feature type except 5 and 6 before the switch is reached.
    if (getCpuType() == 3 && 6 != type && 5 != type) {
      return false;
    }

    // Types not listed fall out to false, and so does type 6 when the extended flag is off.
    // Example for type 6: code 2 with level code 2 gives true, and code 2 with level code 1 gives
    // false.
    switch (type) {
      case 1:
        return true;
      case 3:
        return isAboveKitKat();
      case 4:
        if (!AppInfo.isEnhanceFeatureDisabled()) {
          return isAboveKitKat();
        }
        return false;
      case 5:
        if (getCpuType() == 3 && (AppInfo.getLevelCode() != 2)) {
          return false;
        }
        return true;
      case 6:
        if (AppInfo.isExtendedFeatureEnabled()) {
          boolean isSupport = false;
          //arm
          if (getCpuType() == 4 || getCpuType() == 1) {
            isSupport = true;
          }
          //x86
          if (getCpuType() == 2 || getCpuType() == 3) {
            if (AppInfo.getLevelCode() == 2) {
              isSupport = true;
            }
          }
          return isSupport;
        }
    }
    return false;
  }
}
