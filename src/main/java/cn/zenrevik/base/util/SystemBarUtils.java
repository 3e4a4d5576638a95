/*
 * Reads status and navigation bar heights from the platform dimension resources, decides whether a
 * navigation bar is present, and picks column counts for vertical and horizontal lists from the
 * screen size. The navigation bar height depends on hasNavigationBar, which also consults a system
 * property read through reflection. All methods but getHorizontalColumnNum first defer to a proxy
 * gated by a switch bit.
 */
package cn.zenrevik.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewConfiguration;

import cn.zenrevik.base.log.LogFacade;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.reflect.Method;

public class SystemBarUtils {

    public static int getNavigationBarHeight(Context context) {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[97] >> 4 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                context, null, 781);
            if (proxyResult.isSupported)
                return ((Integer) proxyResult.result).intValue();
        }
        int result = 0;
        // Height stays 0 when no navigation bar is detected, even if the dimension resource
        // exists.
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res
                    .getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 for a missing resource, leaving the result at 0.
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static int getStatusBarHeight(Activity context) {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[95] >> 1 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                context, null, 762);
            if (proxyResult.isSupported)
                return ((Integer) proxyResult.result).intValue();
        }
        int result = 0;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // getDimensionPixelOffset truncates, whereas the navigation bar height uses
            // getDimensionPixelSize, which rounds and never gives 0 for a nonzero size.
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context ctx) {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[99] >> 3 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                ctx, null, 796);
            if (proxyResult.isSupported)
                return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean hasNavigatorBar = false;
        Resources res = ctx.getResources();
        // The framework bool config_showNavigationBar gives the default answer when present.
        int resourceId = res.getIdentifier("config_showNavigationBar",
                "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getMainKeysProperty();
            // The property overrides the resource: "1" forces false, "0" forces true, and any
            // other value, including null, keeps the resource value.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            hasNavigatorBar = hasNav;
        } else { // fallback
            // Without the resource, a device lacking a permanent menu key is taken to show a
            // navigation bar.
            hasNavigatorBar = !ViewConfiguration.get(ctx)
                    .hasPermanentMenuKey();
        }
        return hasNavigatorBar;
    }

    private static String getMainKeysProperty() {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[100] >> 6 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                null, null, 807);
            if (proxyResult.isSupported)
                return (String) proxyResult.result;
        }
        String result = null;
        // Below KitKat the property is not read and null is returned, so the resource value stays
        // in force.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // SystemProperties is outside the public SDK, so its get method is reached by
                // reflection; any failure is swallowed and leaves null.
                Class<?> systemPropertiesClass = Class
                        .forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getDeclaredMethod("get",
                        String.class);
                m.setAccessible(true);
                result = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (final Throwable e) {
            }
        }
        return result;
    }

    /**
     * 垂直列表默认row数
     */
    public static int getVerticalColumnNum() {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[93] >> 3 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                null, null, 748);
            if (proxyResult.isSupported)
                return ((Integer) proxyResult.result).intValue();
        }
        int rowNum = 0;

        // Width is checked before the swap: an 800x480 landscape screen passes on its 800 width,
        // is swapped to 480x800 and gets 3 columns, while a 480x800 portrait screen gets 2.
        if (AppConfig.screenWidth > 500) {
            LogFacade.debug("verticalDeflutNum", "WIDTH:" + AppConfig.screenWidth
                    + ",HEIGHT:" + AppConfig.screenHeight);
            // keep width as the shorter side
            if (AppConfig.screenWidth > AppConfig.screenHeight) {
                // The swap writes back into AppConfig, so later readers also see width as the
                // shorter side.
                int i = AppConfig.screenWidth;
                AppConfig.screenWidth = AppConfig.screenHeight;
                AppConfig.screenHeight = i;
            }
            // Short side over long side: 1200x1600 gives 0.75 and 3 columns, while 1600x1920 gives
            // about 0.83 and 4 columns when PlatformUtils.isEnabled is true.
            float rate = AppConfig.screenWidth / (float) AppConfig.screenHeight;
            if (PlatformUtils.isEnabled() && rate > 0.8) {
                rowNum = 4;
            } else {
                rowNum = 3;
            }
        } else {
            rowNum = 2;
        }
        return rowNum;
    }

    /**
     * 水平列表默认row数
     */
    public static int getHorizontalColumnNum() {
        return 2;
    }

}
