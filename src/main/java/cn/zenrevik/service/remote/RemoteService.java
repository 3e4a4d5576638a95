/*
 * Hosts the playback and download side of the app as a bound service. onCreate first lets the
 * parent build the binder, then creates a "play" and a "download" CallbackExecutor. It gives the
 * play handler to a ThreadWatcher and the binder, and the play executor to the music and FM
 * managers. It then registers both managers on the binder and initialises VinylNativeMgr.
 * onDestroy tears these down in reverse and then ends the process. startForeground builds or
 * reuses a low-importance, silent notification on API 26 and later.
 */
package cn.zenrevik.service.remote;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.ThreadWatcher;
import cn.zenrevik.out.R;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;
import cn.zenrevik.unkeep.service.kwplayer.FmPlayManager;
import cn.zenrevik.unkeep.service.kwplayer.MusicPlayManager;

import messaging.CallbackExecutor;

public class RemoteService extends RemoteServiceWrap {

    private static final String TAG = "RemoteService";
    /**
     * Static, so a value set through setThreadPriority is shared by every instance in the process.
     */
    private static int threadPriority;
    /**
     * One executor feeds the watcher, both play managers and the binder, so all of them post work
     * through the same handler.
     */
    private CallbackExecutor playThreadHandler;
    private CallbackExecutor downloadTaskThreadHandler;
    private AIDLPlayContentInterfaceImp playContentInterfaceImp;
    private ThreadWatcher threadWatcher;

    /**
     * Paired with release2496, which onDestroy calls first during teardown.
     */
    private void init2496() {
        cn.zenrevik.unkeep.mod.vinyl.VinylNativeMgr.getInstance().init();
    }

    private void release2496() {
        cn.zenrevik.unkeep.mod.vinyl.VinylNativeMgr.getInstance().release();
    }

    public static void setThreadPriority(int priority) {
        threadPriority = priority;
    }

    @Override
    public void onCreate() {
        // Must run first: RemoteServiceWrap.onCreate creates the binder that getIBinder returns
        // below. Without it the cast yields null and setHandler throws.
        super.onCreate();
        LogManager.i(TAG, "onCreate invoked");
        playThreadHandler = new CallbackExecutor("play");
        threadWatcher = new ThreadWatcher(playThreadHandler.getHandler());
        threadWatcher.start();
        MusicPlayManager.getInstance().init(playThreadHandler);
        FmPlayManager.getInstance().init(playThreadHandler);
        downloadTaskThreadHandler = new CallbackExecutor("download");
        DownloadUtils.init(downloadTaskThreadHandler);
        // The cast holds because RemoteServiceWrap always creates an AIDLPlayContentInterfaceImp
        // as its binder.
        playContentInterfaceImp = (AIDLPlayContentInterfaceImp) getIBinder();
        playContentInterfaceImp.setHandler(playThreadHandler.getHandler());
        // Managers are registered under the numeric keys 1 and 5. Changing a key changes which
        // manager that number reaches.
        playContentInterfaceImp.addPlayManager(1, MusicPlayManager.getInstance());
        playContentInterfaceImp.addPlayManager(5, FmPlayManager.getInstance());
        init2496();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.i(TAG, "onDestroy invoked");
        // Release order is native module, binder, play executor, download executor, then
        // DownloadUtils. Each field is nulled so a repeated call skips the work already done.
        release2496();
        if (playContentInterfaceImp != null) {
            playContentInterfaceImp.release();
            playContentInterfaceImp = null;
        }
        if (playThreadHandler != null) {
            playThreadHandler.quit();
            playThreadHandler = null;
        }
        if (downloadTaskThreadHandler != null) {
            downloadTaskThreadHandler.quit();
            downloadTaskThreadHandler = null;
        }
        DownloadUtils.release();
        // Kills the hosting process after cleanup, so static singletons such as the play managers
        // and RemoteServiceWrap.instance do not carry over into a later start.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void startForeground() {
        LogManager.i(TAG, "startForeground");
        // NotificationChannel and the channel-taking Builder exist only from API 26. Below that,
        // the method only logs and the service is not moved to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = App.getInstance().getNotification();
            // The app-wide notification is preferred; a local channel and notification are built
            // only when it is null.
            if (notification == null) {
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);
                // The channel id is built from the package name, so each package gets its own
                // channel id.
                String channelId = getPackageName() + "_tunebox";
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "tunebox",
                        NotificationManager.IMPORTANCE_LOW);
                //设置无声
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
                Notification.Builder builder = new Notification
                        .Builder(RemoteService.this, channelId);
                builder.setTicker("Tunebox\u97f3\u4e50(remote)");
                builder.setContentText("\u597d\u97f3\u8d28,\u7528Tunebox(remote)");
                builder.setContentTitle("Tunebox\u97f3\u4e50(remote)");
                builder.setSmallIcon(R.drawable.app_logo);
                notification = builder.build();
                LogManager.i("MainService", "onCreate notification is null," +
                        "using tunebox notification");
            }
            startForeground(0x3fffffff,
                    notification);
            LogManager.i(TAG, "startForeground done");
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogManager.i(TAG, "onStartCommand flags: " + flags + "  startId: " +
                startId);
        // Returns the parent's result unchanged; only the log line is added.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRebind(Intent intent) {
        LogManager.i(TAG, "onRebind invoked");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Delegates unchanged.
        return super.onUnbind(intent);
    }
}
