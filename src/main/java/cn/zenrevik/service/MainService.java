/*
 * Runs as the app's long-lived background service. Creating it builds the play and download
 * executors and proxies and holds a partial wake lock. Each start command may put it in the
 * foreground and connects to the remote play service. Static fields are shared across the process,
 * including a connection status that both the self-binding connection and the remote bind callback
 * update. startService starts and self-binds the service; the remote bind callback then sets
 * CONNECTED. disconnect unwinds both bindings, and onDestroy releases the wake lock and resets the
 * status.
 */
package cn.zenrevik.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import app.core.ServiceLocator;
import app.listener.MultiListener;
import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.MemoryStatus;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.out.R;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;
import messaging.CallbackExecutor;
import app.message.MessageManager;
import event.EventType;

public class MainService extends Service {
    private static final String TAG = "MainService";


    /**
     * Created by initProxies on the first onCreate and kept for the life of the process; later
     * calls reuse the existing objects.
     */
    private static CallbackExecutor playHandler;
    private static CallbackExecutor downloadHandler;
    private static PlayProxy playProxy;
    private static FmPlayProxy fmPlayProxy;
    private static DownloadProxy downloadProxy;
    /**
     * One shared instance, so disconnect unbinds the same connection object that startAndBind
     * registered.
     */
    private static KwServiceConnection kwServiceConnection = new KwServiceConnection();
    /**
     * Status moves from NO_CONNECT to BINDING on the first successful bind. A bind made from any
     * other status gives REBINDING. CONNECTED is set when the remote play service reports
     * onBound, or when this service is bound while the remote binder already exists. disconnect
     * and onDestroy set DISCONNECTED or NO_CONNECT.
     */
    private static ConnectStatus connectStatus = ConnectStatus.NO_CONNECT;
    /**
     * Null when setup failed in onCreate; onDestroy checks for that before releasing.
     */
    private PowerManager.WakeLock wakeLock;

    private enum ConnectStatus {
        NO_CONNECT,
        BINDING,
        CONNECTED,
        DISCONNECTED,
        REBINDING
    }

    /**
     * Tracks the binding to this service itself. It ignores the binder and only updates
     * connectStatus.
     */
    private static class KwServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogManager.info(TAG, "KwServiceConnection MainService isConnected: " + connectStatus.name());
            // Binding to this service marks BINDING unless the remote play service is already
            // bound. Otherwise CONNECTED waits for the remote callback in onStartCommand.
            connectStatus = isRemoteConnected() ? ConnectStatus.CONNECTED : ConnectStatus.BINDING;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, a new startAndBind turns the status into REBINDING, because it is no
            // longer NO_CONNECT.
            connectStatus = ConnectStatus.DISCONNECTED;
            LogManager.info(TAG, "KwServiceConnection MainService onServiceDisconnected");
        }
    }

    @Override
    public final IBinder onBind(Intent arg) {
        LogManager.info(TAG, "onBind--");
        // A fresh empty Binder is returned, so binders get no interface from it.
        return new Binder();
    }

    /**
     * Passes isAutoPlay false, so onStartCommand does not resume playback for this start.
     */
    public static void startService() {
        startAndBind(false);
    }

    private static void startAndBind(boolean isAutoPlay) {
        LogManager.info(TAG, "MainService init " + AppInfo.getVersionName());
        Context applicationContext = App.getApplication().getApplicationContext();

        Intent intent = new Intent(applicationContext, MainService.class);
        intent.putExtra("isAutoPlay", isAutoPlay);
        LogManager.info(TAG, "isStartServiceInForeground:" + App.getInstance().isCrashReportEnabled());
        // On Android 8.0 and later, a foreground start requires startForeground soon after.
        // onStartCommand calls it under the same crash report flag, which keeps the two in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && App.getInstance().isCrashReportEnabled()) {
            applicationContext.startForegroundService(intent);
        } else {
            applicationContext.startService(intent);
        }
        // A false return from bindService leaves the status unchanged.
        if (applicationContext.bindService(intent, kwServiceConnection, Context.BIND_AUTO_CREATE)) {
            if (connectStatus == ConnectStatus.NO_CONNECT) {
                connectStatus = ConnectStatus.BINDING;
            } else {
                connectStatus = ConnectStatus.REBINDING;
            }
        }
    }

    // 播放控制初始化后继续播放，未初始化则300ms后重试
    private static void continuePlay() {
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                LogManager.info(TAG, "contiuePlay");
                // The cast requires the located controller to be a PlayControlImpl; any other type
                // throws ClassCastException.
                PlayControlImpl playControl = (PlayControlImpl) ServiceLocator.getPlayController();
                if (!playControl.isInited()) {
                    // Reposting the same task keeps retrying with no attempt limit until the
                    // controller reports it is initialized.
                    MessageManager.getInstance().postDelayed(300, this);
                    LogManager.info(TAG, "contiuePlay init=false, 300ms after try to play");
                } else {
                    LogManager.info(TAG, "contiuePlay status: " + playControl.continuePlay());
                }
            }
        });
    }

    /**
     * The self-binding is undone when isConnected is true or the status is BINDING.
     * The remote connection is always unbound.
     */
    public static void disconnect() {
        boolean isConnected = isConnected();
        LogManager.verbose(TAG, "disconnect MainService isConnected: " + isConnected);
        Context applicationContext = App.getApplication().getApplicationContext();
        if (isConnected || connectStatus == ConnectStatus.BINDING) {
            connectStatus = ConnectStatus.DISCONNECTED;
            App.getApplication().getApplicationContext().unbindService(kwServiceConnection);
            Intent intent = new Intent(applicationContext, MainService.class);
            App.getApplication().getApplicationContext().stopService(intent);
        }
        RemoteServiceConnection.getInstance().unbind(applicationContext);
    }

    /**
     * Null until the first onCreate has run initProxies.
     */
    public static DownloadProxy getDownloadProxy() {
        return downloadProxy;
    }

    public static FmPlayProxy getFmPlayProxy() {
        // Unlike the other proxies, this one is created on first request, using whatever
        // playHandler exists at that moment.
        if (null == fmPlayProxy) {
            fmPlayProxy = new FmPlayProxy(playHandler);
        }
        return fmPlayProxy;
    }

    /**
     * Null until the first onCreate has run initProxies.
     */
    public static PlayProxy getPlayProxy() {
        return playProxy;
    }

    private static void initProxies() {
        LogManager.info(TAG, "init MainService is initialize playThreadHandler is " + playHandler
                + " playProxy is " + playProxy + " downloadThreadHandler is " + downloadHandler);
        if (null == playHandler) {
            playHandler = new CallbackExecutor("play");
        }
        if (null == playProxy) {
            playProxy = new PlayProxy(playHandler);
        }
        if (null == downloadHandler) {
            // Download setup is dispatched onto the new executor's own handler, so it runs on that
            // download thread and not on the caller's thread.
            downloadHandler = new CallbackExecutor("download_task");
            final CallbackExecutor mHandler = downloadHandler;
            MessageManager.getInstance().dispatch(mHandler.getHandler(), new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    DownloadUtils.initDownload(mHandler);
                }
            });
        }
        if (null == downloadProxy) {
            downloadProxy = new DownloadProxy(downloadHandler);
        }
    }

    public static boolean isConnected() {
        // REBINDING counts as connected but BINDING does not, so a first bind that is still
        // pending reads as not connected.
        return connectStatus == ConnectStatus.CONNECTED || connectStatus == ConnectStatus.REBINDING;
    }

    public static boolean isRemoteConnected() {
        return RemoteServiceConnection.getInstance().getBinder() != null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        LogManager.info(TAG, "onCreate  MainService onCreate OSV: " + Build.VERSION.SDK_INT);
        try {
            // 获取WakeLock对象
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
            // Without reference counting, one release frees the lock however many times acquire
            // was called.
            wakeLock.setReferenceCounted(false);

            // 获得 唤醒锁
            wakeLock.acquire();

        } catch (Exception e) {
            // Leaving the lock null makes onDestroy skip the release.
            wakeLock = null;
        }
        // Runs even when the wake lock failed, so the proxies exist once the service has been
        // created.
        initProxies();
    }

    @Override
    public final void onDestroy() {
        LogManager.info(TAG, " onDestroy ");
        // Passing true also removes the foreground notification.
        stopForeground(true);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (App.isInitialized()) {
            // Resetting to NO_CONNECT makes the next startAndBind produce BINDING. In the else
            // branch, DISCONNECTED makes the next bind produce REBINDING, which isConnected treats
            // as connected.
            connectStatus = ConnectStatus.NO_CONNECT;
            // 删除路径类型 14 对应的文件
            FileUtils.deleteFile(PathUtils.getPathByType(14));
        } else {
            connectStatus = ConnectStatus.DISCONNECTED;
        }

    }

    @Override
    public final void onLowMemory() {
        // Sets the shared low memory flag, then asks each app listener to release; System.gc only
        // requests a collection.
        MemoryStatus.isLowMemory = true;
        MessageManager.getInstance().send(EventType.APP, new MessageManager.MessageTask<MultiListener>() {
            @Override
            public void handle() {
                current.release();
            }
        });
        super.onLowMemory();
        System.gc();
    }

    private void startForegroundNotification() {
        // Does nothing unless crash reporting is enabled. A notification supplied by the app is
        // used when present, and one is built here only when none exists.
        if (App.getInstance().isCrashReportEnabled()) {
            LogManager.info(TAG, "startForeground");
            Notification notification = App.getInstance().getNotification();
            String channelID = null;
            if (notification == null) {

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // The same channel ID also goes to the compat builder below Android 8.0, where
                // notification channels do not apply.
                channelID = getPackageName() + "_shenghai";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelID,
                            "shenghai",
                            NotificationManager.IMPORTANCE_LOW);

                    // A null sound keeps notifications on this channel silent.
                    channel.setSound(null, null);

                    notificationManager.createNotificationChannel(channel);

                    Notification.Builder builder = new Notification.Builder(this, channelID);

                    builder.setTicker("声海")
                            .setContentText("好音质,用声海")
                            .setContentTitle("声海")
                            .setSmallIcon(R.drawable.app_logo);
                    notification = builder.build();
                } else {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID);
                    builder.setSmallIcon(R.drawable.app_logo);
                    builder.setContentTitle("好音质,用声海")
                            .setContentText("声海")
                            .setTicker("声海")
                            .setAutoCancel(true);
                    notification = builder.build();
                }


                LogManager.info(TAG, "onCreate  notification is null,using shenghai notification");

            }
            // Using the same ID on every call replaces the foreground notification instead of
            // adding another one.
            startForeground(1073741823, notification);
            LogManager.info(TAG, "startForeground done");
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        startForegroundNotification();
        boolean isAutoPlay = false;
        // A sticky restart delivers a null intent, so auto play stays false in that case.
        if (intent != null) {
            isAutoPlay = intent.getBooleanExtra("isAutoPlay", false);
        }
        LogManager.info(TAG, "init Try to connect Remote Play Service and AutoPlay is : " + isAutoPlay);

        // The remote service is bound only when no binder exists yet. Otherwise auto play can
        // resume immediately.
        if (null == RemoteServiceConnection.getInstance().getBinder()) {
            LogManager.info(TAG, "onStartCommand remote onBound 0");
            final boolean autoPlayOnBind = isAutoPlay;
            RemoteServiceConnection.getInstance().connect(App.getApplication(), new BaseServiceConnection.BindCallback() {
                @Override
                public void onBound() {
                    LogManager.info(TAG, "onStartCommand remote onBound 1");
                    // Init finished is broadcast only while a bind started by startAndBind is
                    // pending. A later onBound from the CONNECTED or DISCONNECTED status only sets
                    // CONNECTED.
                    if (connectStatus == ConnectStatus.BINDING || connectStatus == ConnectStatus.REBINDING) {
                        MessageManager.getInstance().send(EventType.APP, new MessageManager.MessageTask<MultiListener>() {
                            @Override
                            public void handle() {
                                current.onInitFinished();
                                LogManager.info(TAG, "onServiceConnected--");
                            }
                        });
                    }
                    connectStatus = ConnectStatus.CONNECTED;
                    if (autoPlayOnBind) {
                        continuePlay();
                    }
                }
            });
        } else {
            LogManager.info(TAG, "onStartCommand remote onBound 2");
            if (isAutoPlay) {
                continuePlay();
            }
        }
        // The intent is passed on even when it is null.
        App.getInstance().handleNewIntent(intent);
        LogManager.info(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, then call
        // onStartCommand with a null intent.
        return START_STICKY;
    }
}
