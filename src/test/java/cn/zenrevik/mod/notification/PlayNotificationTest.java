package cn.zenrevik.mod.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * The play service's foreground notification and its actions, which NotificationReceiver carries
 * out: previous, play/pause and next.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayNotificationTest extends PlaybackTestBase {
    /** The id MainService shows its foreground notification under. */
    private static final int FOREGROUND_ID = 1073741823;

    @Test
    public void theNotificationsActionsControlPlayback() throws Exception {
        host.startApp();
        NotificationManager manager = (NotificationManager) host.application().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(FOREGROUND_ID);
        assertNotNull("the play service runs in the foreground", notification);
        assertEquals(host.application().getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(4, notification.actions.length);

        AudioPlayController.getInstance().playList(songs(1001, 1002, 1003), 0);
        await("first song plays", () -> playing(1001));

        notification.actions[2].actionIntent.send();
        await("next", () -> playing(1002));
        notification.actions[0].actionIntent.send();
        await("previous", () -> playing(1001));
        notification.actions[1].actionIntent.send();
        await("paused", () -> player().getStatus() == PlayProxy.Status.PAUSE);
        notification.actions[1].actionIntent.send();
        await("playing again", () -> playing(1001));
        // The fourth action, exit, ends the process (System.exit) half a second later, which would
        // end the test JVM; it is not sent here.
    }
}
