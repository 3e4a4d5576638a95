package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.DeviceUtils;

public class OverseaCopyrightUtils {
    private static final String TAG = "g";

    public static boolean isDomesticLocation() {
        // Before the first lookup completes the id is empty, so the client counts as domestic.
        if (TextUtils.isEmpty(CopyrightIpChecker.getLocationId())) {
            return true;
        }
        try {
            if (Integer.parseInt(CopyrightIpChecker.getLocationId()) <= 1) {
                return true;
            }
        } catch (Exception e) {
            // A non-numeric id ends up here and counts as not domestic.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isTargetUser() {
        return CopyrightIpChecker.getActiveUser().equals("1");
    }

    public static boolean canPlayOverseas(Music music) {
        // Domestic clients pass only in test mode. Elsewhere, a true hasOverseasCopyright allows
        // play unless the user is a target user.
        if (isDomesticLocation()) {
            if (DeviceUtils.isTestMode()) {
                LogFacade.logInfo(TAG, "在国内使用海外版");
                return true;
            }
            return false;
        } else if (hasOverseasCopyright(music)) {
            LogFacade.logInfo(TAG, "海外无版权");
            if (!isTargetUser()) {
                return true;
            }
            LogFacade.logInfo(TAG, "isTargetUser");
            return false;
        } else {
            return false;
        }
    }

    public static boolean hasOverseasCopyright(Music music) {
        int parseInt;
        try {
            // An empty or non-numeric id, or a non-hex digit below, throws, and the catch returns
            // false.
            parseInt = Integer.parseInt(CopyrightIpChecker.getLocationId());
            LogFacade.logInfo(TAG, "code:" + parseInt + " oversea copyright" + music.overseasCopyright);
            if (parseInt <= 1) {
                return false;
            }
            // An empty or "0" string skips the bitmap and returns true.
            if (!TextUtils.isEmpty(music.overseasCopyright)) {
                if (!"0".equals(music.overseasCopyright)) {
                    // Pick the hex digit for this location code, counted from the end, and test one of its bits
                    int ceil = (int) Math.ceil(((double) parseInt) / 4.0d);
                    int length = music.overseasCopyright.length();
                    // A code beyond the string's length, or a selected digit of 0, has no set bit
                    // and returns true.
                    if (ceil > length) {
                        return true;
                    }
                    Integer valueOf = Integer.valueOf(ceil > 1 ? music.overseasCopyright.substring(length - ceil, (length - ceil) + 1) : music.overseasCopyright.substring(length - ceil), 16);
                    if (valueOf.intValue() < 0) {
                        return false;
                    }
                    if (valueOf.intValue() == 0) {
                        return true;
                    }
                    String binaryString = Integer.toBinaryString(valueOf.intValue());
                    if (TextUtils.isEmpty(binaryString)) {
                        return false;
                    }
                    int remainder = parseInt % 4;
                    return (valueOf.intValue() >> (remainder == 0 ? 3 : remainder - 1) & 1) == 0;
                }
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }
}
