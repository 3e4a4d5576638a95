/*
 * Keeps one ANRWatchDog thread in a static field and lets callers query, restart and stop it.
 * startWatchdog does not create the thread itself. It posts a task to MessageManager, and that
 * task calls stopWatchdog before creating and starting a new watchdog, so a restart replaces the
 * old thread instead of adding a second one. stopWatchdog only interrupts the thread when
 * isWatchdogRunning sees it alive, then clears the field. Each method first tests a bit in
 * SwordSwitches.switches1; when the bit is set and the proxy reports support, SwordProxy handles
 * the call instead of the body.
 */
package cn.zenrevik.base.util;

import com.github.anrwatchdog.ANRWatchDog;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.message.MessageManager;

/**
 * anr监测开关控制类
 */

public class AnrWatchdogManager {

    /**
     * Volatile so the thread running the posted task and any thread calling isWatchdogRunning see
     * the latest reference. It is null before the first start and after stopWatchdog.
     */
    private static volatile ANRWatchDog watchdog;

    public static boolean isWatchdogRunning() {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        // When this bit is set and the proxy supports the call, the proxy's boxed Boolean is
        // returned in place of the liveness check below.
        if (switches1 != null && (switches1[81] >> 3 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg((Object) null, null, 652);
            if (swordProxyResult.isSupported) {
                return (Boolean) swordProxyResult.result;
            }
        }
        // end sword code

        return watchdog != null && watchdog.isAlive();
    }

    public static void startWatchdog() {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        // The bit test happens on the calling thread, before anything is posted; a supported proxy
        // result means no task is queued at all.
        if (switches1 != null && (switches1[79] >> 7 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg((Object) null, null, 640);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                // start sword code
                byte[] switches1 = SwordSwitches.switches1;
                // The posted task carries its own bit test, so it can be bypassed separately from
                // startWatchdog.
                if (switches1 != null && (switches1[76] >> 3 & 1) > 0) {
                    SwordProxyResult swordProxyResult =
                        SwordProxy.proxyOneArg((Object) null, this, 612);
                    if (swordProxyResult.isSupported) {
                        return;
                    }
                }
                // end sword code

                stopWatchdog();
                // Runs only after stopWatchdog, so any previous live thread is already interrupted
                // and unreferenced when the field points to the new one.
                watchdog = new ANRWatchDog();
                watchdog.start();
            }
        });
    }

    public static void stopWatchdog() {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[80] >> 7 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg((Object) null, null, 648);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        if (isWatchdogRunning()) {
            // Interrupting asks the watchdog thread to end. Nulling the field makes later
            // isWatchdogRunning calls report false without touching the stopped thread.
            watchdog.interrupt();
            watchdog = null;
        }
    }

}
