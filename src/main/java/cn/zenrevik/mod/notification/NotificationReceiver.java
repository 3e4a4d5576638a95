/*
 * Receives the broadcasts fired by notification buttons and maps each action string to a playback
 * command on the shared AudioPlayController, or to app exit. Before dispatching, it lets
 * SwordProxy take over the call when a switch bit is set, and it starts StartupManager so the
 * command runs after startup has begun.
 */
package cn.zenrevik.mod.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import startup.StartupManager;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 处理通知栏点击事件
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        byte[] switches1 = SwordSwitches.switches1;
        // If bit 6 of switches1[661] is set and the proxied call reports isSupported, the method
        // returns without running its own handling.
        if (switches1 != null && (switches1[661] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{context, intent}, this, 5295).isSupported) {
            return;
        }
        String action = intent.getAction();
        StartupManager.getInstance().start();
        // Actions other than these four are ignored, although StartupManager has still been
        // started above.
        switch (action) {
            case "kuwo.musichd_car.playing":
                AudioPlayController.getInstance().playOrPause();
                break;
            case "kuwo.musichd_car.exitapp":
                KwApp.getInstance2().exit();
                break;
            case "kuwo.musichd_car.next":
                AudioPlayController.getInstance().playNext();
                break;
            case "kuwo.musichd_car.pre":
                AudioPlayController.getInstance().playPrevious();
                break;
        }
    }
}
