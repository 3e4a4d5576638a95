/*
 * Keeps one static TimeChangeReceiver subscribed to the system's once-a-minute time-tick
 * broadcast, registering it on demand and releasing it later. When its switch bit is set, either
 * method can instead be handled by SwordProxy.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.kwmusiccar.KwCarPlay.TimeChangeReceiver;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class TimeReceiverUtils {

    private static TimeChangeReceiver timeReceiver;

    public static void registerTimeReceiver(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[96] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(
                    context, null, 771);
            if (proxyResult.isSupported) {
                return;
            }
        }

        // The null check makes repeated registration a no-op, so at most one receiver listens
        // until unregister clears the field.
        if (timeReceiver == null) {
            IntentFilter timeFilter = new IntentFilter();
            timeFilter.addAction(Intent.ACTION_TIME_TICK);// 每分钟变化
            timeReceiver = new TimeChangeReceiver();
            LogManager.info("TimeReceiverUtils", " registerTimeChangeReceiver ");
            // Time ticks reach only receivers registered in code, so this has to happen at
            // runtime.
            context.registerReceiver(timeReceiver, timeFilter);
        }
    }

    public static void unregisterTimeReceiver(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[100] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(
                    context, null, 802);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // unregisterReceiver throws IllegalArgumentException for a null or unregistered receiver.
        // That exception is swallowed, and the field is reset only after a successful call.
        try {
            LogManager.info("TimeReceiverUtils", " unregisterTimeChangeReceiver ");
            context.unregisterReceiver(timeReceiver);
            timeReceiver = null;
        } catch (Exception e) {
        }
    }
}
