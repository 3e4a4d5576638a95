/*
 * Rate-limits repeated actions by keeping the elapsed-realtime of the last accepted call in a
 * shared static table keyed by hash code. tryAcquire applies the default interval by delegating to
 * tryAcquireWithInterval. tryAcquireGlobal uses its own fixed slot in the same table and reports
 * the opposite sense: true means the call came too soon. Each public method first checks a proxy
 * hook and returns that hook's result when it reports support.
 */
package cn.zenrevik.base.util;

import android.os.SystemClock;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * 防止按钮多击
 */
public class ClickThrottle {
  private static long interval = 500L; // 连续两次点击的最小间隔（毫秒）
  /**
   * Hashtable synchronizes each get and put on its own, but a check-then-update below spans two
   * calls. Entries are only added or overwritten, never removed, so the table holds one entry per
   * distinct key seen.
   */
  private static Dictionary<Integer, Long> lastAccessTimes = new Hashtable<>();

  public static Boolean tryAcquire(String message) {
    byte[] switches = SwordSwitches.switches1;
    if (switches != null && (switches[89] >> 5 & 1) > 0) {
      SwordProxyResult result = SwordProxy.proxyOneArg(message, null, 718);
      if (result.isSupported) {
        return (Boolean) result.result;
      }
    }

    return tryAcquireWithInterval(message, interval);
  }

  public static Boolean tryAcquireWithInterval(String message, long millis) {
    byte[] switches = SwordSwitches.switches1;
    if (switches != null && (switches[90] >> 7 & 1) > 0) {
      SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[] {message, millis}, null, 728);
      if (result.isSupported) {
        return (Boolean) result.result;
      }
    }

    // Equal hash codes share one timestamp, so two different messages with the same hash throttle
    // each other. A null message throws NullPointerException here.
    int key = message.hashCode();
    long currentTime = SystemClock.elapsedRealtime();
    if (lastAccessTimes.get(key) != null) {
      long diff = currentTime - lastAccessTimes.get(key);
      // A rejected call does not update the stored time, so the window runs from the last accepted
      // call. Example with millis 500: stored 1000, now 1300 gives diff 300 and false; now 1500
      // gives diff 500, true, and 1500 is stored. A negative diff is allowed through.
      if (diff >= 0 && diff < millis) {
        return false;
      }
      lastAccessTimes.put(key, currentTime);
    } else {
      lastAccessTimes.put(key, currentTime);
    }
    return true;
  }

  public static Boolean tryAcquireGlobal() {
    byte[] switches = SwordSwitches.switches1;
    if (switches != null && (switches[94] >> 2 & 1) > 0) {
      SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 755);
      if (result.isSupported) {
        return (Boolean) result.result;
      }
    }

    // This fixed key lives in the same table as message hash keys, so a message whose hashCode
    // equals it shares this slot.
    int key = 525534417;
    long currentTime = SystemClock.elapsedRealtime();
    if (lastAccessTimes.get(key) != null) {
      long diff = currentTime - lastAccessTimes.get(key);
      if (diff >= 0 && diff < interval) {
        return true;
      }
      lastAccessTimes.put(key, currentTime);
    } else {
      lastAccessTimes.put(key, currentTime);
    }
    return false;
  }
}
