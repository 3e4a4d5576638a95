/*
 * Keeps one process-wide Wi-Fi lock that is not reference-counted and is created lazily on first
 * use. acquire() holds the lock with no time limit. acquireWithAutoRelease() holds it and queues a
 * single release check on the Dispatcher for 60 seconds later. A plain acquire() in the meantime
 * clears the pending flag, so that check leaves the lock held. Both acquire methods and the
 * delayed check synchronize on the class.
 */
package cn.zenrevik.changtingkit.core.play.ijkplayer;

import android.net.wifi.WifiManager;

import app.core3.KuwoApp;
import dispatch.Dispatcher;

public final class WifiLockHolder {

    private static WifiManager.WifiLock wifiLock;
    /**
     * Set while a delayed check is queued, so repeated auto-release acquires inside the 60-second
     * window share one check instead of each posting their own.
     */
    private static boolean releaseScheduled;
    private static boolean autoReleasePending;

    public static void createWifiLock() {
        if (wifiLock == null) {
            try {
                WifiManager wifimanager = (WifiManager) KuwoApp.getApplication().getApplicationContext().getSystemService("wifi");
                wifiLock = wifimanager.createWifiLock("cn.zenrevik.player.play");
                // With reference counting off, one release() frees the lock however many times
                // acquire() ran.
                wifiLock.setReferenceCounted(false);
            } catch (Throwable t) {
            }
        }
    }

    public static synchronized void acquire() {
        createWifiLock();
        autoReleasePending = false;
        if (!wifiLock.isHeld()) {
            try {
                wifiLock.acquire();
            } catch (Throwable t) {
            }
        }
    }

    // Releases the lock after 60 seconds unless acquire() is called in the meantime
    public static synchronized void acquireWithAutoRelease() {
        createWifiLock();
        autoReleasePending = true;
        if (!wifiLock.isHeld()) {
            try {
                wifiLock.acquire();
            } catch (Throwable t) {
            }
        }
        if (!releaseScheduled) {
            releaseScheduled = true;
            Dispatcher.getInstance().postDelayed(60000, new Dispatcher.Callback() {

                @Override
                public void handle() {
                    synchronized (WifiLockHolder.class) {
                        releaseScheduled = false;
                        if (autoReleasePending && wifiLock.isHeld()) {
                            try {
                                wifiLock.release();
                            } catch (Throwable throwable) { }
                        }
                    }
                }

            });
        }
    }

}
