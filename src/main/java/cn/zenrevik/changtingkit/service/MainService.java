/*
 * Android service that the app starts and binds to itself through launch, tracking the binding in
 * static state shared by launch, the connection callback and getPlayProxy. On the first connect
 * after a bind it builds the play and download channels and proxies, then broadcasts onReady; the
 * service's own listener reacts by setting the play proxy's delegate. Each start command may
 * promote the service to the foreground and connects RemoteServiceConnection if no play interface
 * exists yet. onDestroy resets the state so that a later launch is treated as a fresh bind.
 */
package cn.zenrevik.changtingkit.service;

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
import android.util.Log;

import app.book.listener.BookReadyListener;
import app.core3.KuwoApp;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.AppIcons;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.ResourceUtil;
import cn.zenrevik.changtingkit.core.play.PlayManager;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.core.play.download.DownloadManager;
import cn.zenrevik.changtingkit.core.play.download.DownloadProxy2;
import cn.zenrevik.changtingkit.mgr.playcontrol.BookPlayController;
import cn.zenrevik.service.BaseServiceConnection;
import dispatch.Dispatcher;
import dispatch.Priority2;
import dispatch.ServiceException;
import lifecycle.LifecycleAdapter;

public class MainService extends Service {

	private enum ConnectStatus {
		/** 没有连接 */
		NO_CONNECT,
		/** 正在进行初始绑定 */
		BINDING,
		/** 已经连接 */
		CONNECTED,
		/** 断开连接 */
		DISCONNECTED,
		/** 正在进行重新绑定 */
		REBINDING
	}

	/**
	 * 发起服务绑定
	 * 
	 * @param forceForeground
	 *            是否需要将服务转为前台
	 */
	public static void launch(boolean forceForeground) {
		LogManager.debug("服务", "MainService init");

		// Kept statically because onStartCommand reads it later, and getPlayProxy reuses it when
		// it has to relaunch.
		foreground = forceForeground;
		Context context = KuwoApp.getApplication().getApplicationContext();
		Intent intent = new Intent(context, MainService.class);
		// On Android O and later a service started this way must call startForeground soon after,
		// which onStartCommand does.
		if (forceForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}

		// State moves only when bindService returns true: NO_CONNECT becomes BINDING, and any
		// other state becomes REBINDING.
		if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			if (connectStatus == ConnectStatus.NO_CONNECT) {
				connectStatus = ConnectStatus.BINDING;
			} else {
				connectStatus = ConnectStatus.REBINDING;
			}
		}
	}

	public static PlayProxy getPlayProxy() {
		// Before the first connect, a new proxy on the current playChannel is handed out and the
		// service is relaunched; the cached playProxy is not set here.
		PlayProxy proxy = playProxy;
		if (proxy == null) {
			LogManager.info("服务", "playProxy == null,重新连接一下");
			launch(MainService.foreground);
			proxy = new PlayProxy(playChannel);
		}
		return proxy;
	}

	private static void initChannels() {
		// Each channel and proxy is created once; reconnects reuse them, so PlayManager and
		// DownloadManager are wired only on first creation.
		if (playChannel == null) {
			playChannel = new ServiceException("play_proxy");
			PlayManager.getInstance().init(playChannel);
		}
		if (downloadChannel == null) {
			downloadChannel = new ServiceException("download_proxy");
			DownloadManager.setChannel(downloadChannel);
		}
		if (playProxy == null) {
			playProxy = new PlayProxy(playChannel);
		}
		if (downloadProxy == null) {
			downloadProxy = new DownloadProxy2(downloadChannel);
		}
	}

	private static class MainServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogManager.debug("MainService", "KwServiceConnection MainService isConnected");
			LogManager.debug("服务", "ServiceConnected:" + connectStatus.name());
			// Only BINDING or REBINDING triggers setup and onReady; a connect in any other state
			// just marks the status CONNECTED. For example, launch moves the status to BINDING,
			// this callback builds the channels, sends onReady, then sets CONNECTED.
			if (connectStatus == ConnectStatus.BINDING || connectStatus == ConnectStatus.REBINDING) {
				initChannels();
				Dispatcher.getInstance().sendSync(Priority2.NORMAL, new Dispatcher.TypedCallback<BookReadyListener>() {
					@Override
					public void handle() {
						current.onReady();
						LogManager.info("服务", "onServiceConnected--");
					}
				});
			}
			connectStatus = ConnectStatus.CONNECTED;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			connectStatus = ConnectStatus.DISCONNECTED;
			LogManager.debug("MainService", "KwServiceConnection MainService onServiceDisconnected");
			LogManager.info("服务", "onServiceDisconnected--");
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns an empty Binder with no methods; clients get only the connection callbacks from
		// binding.
		return new Binder();
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		LogManager.debug("MainService", "onCreate: MainService onCreate OSV: " + Build.VERSION.SDK_INT);
		// Registers for onReady so the delegate is set only once the channels and proxies exist.
		Dispatcher.getInstance().registerService(Priority2.NORMAL, lifecycleListener);
	}


	private BookReadyListener lifecycleListener = new LifecycleAdapter() {
		@Override
		public void onReady() {
			super.onReady();
			// Runs after initChannels, so getPlayProxy returns the cached proxy rather than
			// relaunching.
			getPlayProxy().setDelegate(BookPlayController.getInstance());
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Passing true also removes the foreground notification.
			stopForeground(true);
		}
		// With the app initialized, the status returns to NO_CONNECT so the next launch counts as
		// an initial bind, and the file at the path in resource string 14 is deleted.
		if (KuwoApp.isInitialized()) {
			connectStatus = ConnectStatus.NO_CONNECT;
			FileUtils.deleteFile(ResourceUtil.getString(14));
		} else {
			connectStatus = ConnectStatus.DISCONNECTED;
		}
		Dispatcher.getInstance().unregisterService(Priority2.NORMAL, lifecycleListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs first because a service started with startForegroundService must call
		// startForeground promptly.
		startForegroundNotification();
		// The remote service is connected only when no play interface is held; its bind callback
		// only logs.
		if (RemoteServiceConnection.getInstance().getPlayInterface() == null) {
			LogManager.info("MainService", "onStartCommand remote onBound 0");
			RemoteServiceConnection.getInstance().connect(KuwoApp.getApplication().getApplicationContext(),
					new BaseServiceConnection.BindCallback() {

						@Override
						public void onBound() {
							LogManager.info("MainService", "onStartCommand remote onBound 1");
						}

					});
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private void startForegroundNotification() {
		Log.i("MainService", "startForeground notification: " + foreground);
		// Without the foreground flag from launch the service stays in the background.
		if (!foreground) {
			return;
		}
		// An app-supplied notification is preferred; an exception from startForeground is caught
		// and printed and the service carries on.
		Notification notification = KuwoApp.getNotification();
		Log.i("MainService", "startForeground notification: " + notification);
		if (notification != null) {
			try {
				startForeground(67331, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Below Android O with no supplied notification, the service is not promoted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// 将通知通道添加到通知管理器
				String id = this.getPackageName() + "_kuwo";
				CharSequence name = "kuwo";
				int importance = NotificationManager.IMPORTANCE_LOW;
				// Low importance and a null sound keep the fallback notification silent.
				NotificationChannel mChannel = new NotificationChannel(id, name, importance);
				mChannel.setSound(null, null);
				notificationManager.createNotificationChannel(mChannel);
				Notification.Builder mBuilder = new Notification.Builder(this, id);
				mBuilder.setTicker("酷我儿童");
				mBuilder.setContentText("酷我儿童");
				mBuilder.setContentTitle("酷我儿童");
				mBuilder.setSmallIcon(AppIcons.config.getSmallIcon());
				startForeground(0x3fffffff, mBuilder.build());
			}
		}
	}

	private static ServiceException playChannel, downloadChannel;
	private static DownloadProxy2 downloadProxy;
	private static PlayProxy playProxy;
	private static MainServiceConnection connection = new MainServiceConnection();
	private static ConnectStatus connectStatus = ConnectStatus.NO_CONNECT;
	private static boolean foreground;

}
