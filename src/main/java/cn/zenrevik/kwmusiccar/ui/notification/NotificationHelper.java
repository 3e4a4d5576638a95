/*
 * Creates the ongoing notification for playback and cancels it by NOTIFICATION_ID.
 * buildNotification makes the low-importance channel on Android 8 and later if it is missing, sets
 * a tap that opens WelcomeActivity, and adds four actions that broadcast to NotificationReceiver.
 * The notification is only returned; showing it is up to the caller.
 */
package cn.zenrevik.kwmusiccar.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.notification.NotificationReceiver;

/**
 * Builds the notification of the app's foreground service: the title and text of what plays, a
 * tap that opens the app, and the play/pause, previous, next and exit actions that
 * NotificationReceiver carries out.
 */
public class NotificationHelper {
    /**
     * The id cancel() removes; whoever posts the built notification must post it under this id for
     * cancel() to reach it.
     */
    public static final int NOTIFICATION_ID = 1073741823;
    private static final String CHANNEL_ID = "kwmusiccar_play";

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public String getDefaultTitle() {
        return context.getString(R.string.app_name);
    }

    public Notification buildNotification(String artist, String title, String text, String ticker) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8; the getNotificationChannel check creates it only once,
        // and low importance keeps it from making a sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getDefaultTitle(),
                    NotificationManager.IMPORTANCE_LOW));
        }
        // NEW_TASK is needed because the activity is started from outside an activity.
        Intent open = new Intent(context, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Content text puts the artist before the text, e.g. "A" and "B" give "A B", or just the
        // text when the artist is null; the notification is ongoing so it cannot be swiped away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(artist == null ? text : artist + " " + text)
                .setTicker(ticker)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, context.getString(R.string.notification_pre), action("kuwo.musichd_car.pre", 1))
                .addAction(0, context.getString(R.string.notification_play), action("kuwo.musichd_car.playing", 2))
                .addAction(0, context.getString(R.string.notification_next), action("kuwo.musichd_car.next", 3))
                .addAction(0, context.getString(R.string.exit), action("kuwo.musichd_car.exitapp", 4));
        return builder.build();
    }

    /**
     * Does nothing if the system returns no NotificationManager.
     */
    public void cancel() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    private PendingIntent action(String action, int requestCode) {
        // The explicit receiver class sends the broadcast only to NotificationReceiver; request
        // codes 1 to 4 and the distinct actions keep the four PendingIntents separate.
        Intent intent = new Intent(action).setClass(context, NotificationReceiver.class);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
