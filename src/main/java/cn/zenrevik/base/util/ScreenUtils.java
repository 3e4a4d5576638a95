/*
 * Answers screen questions: the full-screen setting, landscape, tablet class and whether the
 * package manager's inner object is a dynamic proxy. Every method first tests one bit of the
 * switch table. When that bit is set and the proxy call reports isSupported, the proxy's result is
 * returned and the local logic is skipped. isLandscape passes the screen-switch answer and the app
 * context into isLandscapeMode, which keeps the orientation in lastOrientation.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.res.Configuration;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.KwApp;
import app.setting.SettingStore;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

public class ScreenUtils extends DeviceUtils {
    /**
     * -1 means no orientation has been read yet; otherwise it holds the last
     * Configuration.orientation value read.
     */
    private static int lastOrientation = -1;

    public static boolean isFullScreen() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[86] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 693);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        // A stored key_set_full_screen value wins. Without it the fullScreen setting is used,
        // which itself defaults to true.
        return ConfigStore.getBoolean("", "key_set_full_screen", SettingStore.getInstance().getBoolean("fullScreen", true));
    }

    public static boolean isPackageManagerProxied(Context context) {
        byte[] switches = SwordSwitches.switches1;
        boolean isProxied = true;
        if (switches != null && ((switches[87] >> 0) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(context, null, 697);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        try {
            // Reads the private mPM field of the PackageManager's class by reflection. A missing
            // field or an access failure is caught and reported as false.
            Field field = context.getPackageManager().getClass().getDeclaredField("mPM");
            field.setAccessible(true);
            // True only when the field's object is a java.lang.reflect.Proxy instance.
            if (!Proxy.isProxyClass(field.get(context.getPackageManager()).getClass())) {
                isProxied = false;
            }
            return isProxied;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isScreenSwitchEnabled() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[84] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 676);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        // the stored setting is read, but the switch is always reported as on
        ConfigStore.getBoolean("appconfig", "key_is_screen_switch", false);
        return true;
    }

    public static boolean isLandscape() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[86] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 690);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        return isLandscapeMode(isScreenSwitchEnabled(), KwApp.getInstance2());
    }

    public static boolean isLandscapeMode(boolean isScreenSwitchEnabled, Context context) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[82] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(isScreenSwitchEnabled), context}, null, 661);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        boolean switchEnabled = isScreenSwitchEnabled();
        // When FlagUtils is enabled the screen counts as landscape before orientation is read.
        if (FlagUtils.isEnabled()) {
            return true;
        }
        // With the switch off the result is 0 and the method returns false, so the screen counts
        // as portrait without reading the configuration.
        int result = switchEnabled ? -1 : 0;
        if (result != -1) {
            return result != 0;
        }
        // While the switch is on, the orientation is read from the current configuration on every
        // call and kept in lastOrientation.
        if (switchEnabled || lastOrientation == -1) {
            lastOrientation = App.getInstance().getResources().getConfiguration().orientation;
        }
        int orientation = lastOrientation;
        // Landscape gives true and portrait gives false. Any other orientation value gives false.
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTabletDevice() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[86] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 692);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        // Only DeviceCompat CPU types 4 and 1 count as tablet.
        int cpuType = DeviceCompat.getCpuType();
        return cpuType == 4 || cpuType == 1;
    }
}
