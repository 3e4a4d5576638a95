/*
 * Converts dip and sp values to whole pixels by scaling with the density factors held in AppConfig
 * and rounding to the nearest integer.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.log.LogFacade;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class DensityUtils {
    public static int dipToPx(float dipValue) {
        // Adding 0.5 before truncating rounds positive results to nearest: 3 dip at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dipValue * AppConfig.density + 0.5f);
    }

    /**
     * 缩放字体大小
     */
    public static int spToPx(int sp) {
        SwordProxyResult proxyResult = null;
        // When this switch bit is set and the proxy reports the call as supported, its Integer
        // result is returned instead.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[100] >> 7 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                sp, null, 808);
            if (proxyResult.isSupported)
                return ((Integer) proxyResult.result).intValue();
        }
        float scale = AppConfig.scaledDensity;
        LogFacade.info("sp2px", "DeviceUtils.SCALED_DENSITY--"
                + AppConfig.scaledDensity + "  scale" + scale);
        // Zero or negative sizes become 18 sp, so with a scaledDensity of 2 a call with 0 returns
        // 36.
        if (sp <= 0) {
            sp = 18;
        }
        return (int) (sp * scale + 0.5f);
    }
}
