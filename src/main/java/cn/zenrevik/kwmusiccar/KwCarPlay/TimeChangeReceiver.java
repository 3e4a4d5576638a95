package cn.zenrevik.kwmusiccar.KwCarPlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.listener.TickListener;
import app.message.MessageManager;
import event.EventType;

/**
 * Registered by TimeReceiverUtils for the minute tick; tells the TIME_TICK listeners on the
 * message bus (FreeModeManager counts its free time with it).
 */
public class TimeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            MessageManager.getInstance().send(EventType.TIME_TICK, new MessageManager.MessageTask<TickListener>() {
                @Override
                public void handle() {
                    current.onTick();
                }
            });
        }
    }
}
