/*
 * Service built on RemoteServiceWrap that loads the native library "p2p" when the class loads. On
 * creation it builds the play and download channels, gives the binder from getIBinder the play
 * channel's handler, registers PlayManager with that binder, and registers an empty lifecycle
 * listener, which onDestroy unregisters. Channels are static and survive recreation within a
 * process, while the binder reference is per instance.
 */
package cn.zenrevik.changtingkit.service;

import android.content.Intent;
import android.util.Log;

import app.book.listener.BookReadyListener;
import cn.zenrevik.changtingkit.core.play.PlayManager;
import cn.zenrevik.changtingkit.core.play.download.DownloadManager;
import cn.zenrevik.service.remote.AIDLPlayContentInterfaceImp;
import cn.zenrevik.service.remote.RemoteServiceWrap;
import dispatch.Dispatcher;
import dispatch.Priority2;
import dispatch.ServiceException;
import lifecycle.LifecycleAdapter;
import cn.zenrevik.base.log.LogManager;

public final class RemoteService extends RemoteServiceWrap {

	static {
		// A load failure is only logged, so the class still initializes and the service can start.
		try {
			System.loadLibrary("p2p");
		} catch (Throwable e) {
			Log.e("RemoteService", "e: " + e);
		}
	}

	private void setupChannels(RemoteService app) {
		// Static channels are built once per process; PlayManager and DownloadManager are wired
		// only on that first creation.
		if (playChannel == null) {
			playChannel = new ServiceException("play");
			PlayManager.getInstance().init(playChannel);
		}
		if (downloadChannel == null) {
			downloadChannel = new ServiceException("download");
			DownloadManager.setChannel(downloadChannel);
		}
		if (playBinder == null) {
			// Assumes getIBinder returns an AIDLPlayContentInterfaceImp, otherwise this cast
			// throws ClassCastException.
			playBinder = (AIDLPlayContentInterfaceImp) getIBinder();
			playBinder.setHandler(playChannel.getHandler());
		}
		// Runs on every setupChannels call, even when the binder already existed.
		playBinder.addPlayManager(4, PlayManager.getInstance());
		Dispatcher.getInstance().registerService(Priority2.NORMAL, lifecycleListener);
	}

	private BookReadyListener lifecycleListener = new LifecycleAdapter() {
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogManager.info("devRemote", "remoteservice oncreate");
		setupChannels(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Dispatcher.getInstance().unregisterService(Priority2.NORMAL, lifecycleListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private static ServiceException playChannel, downloadChannel;
	private AIDLPlayContentInterfaceImp playBinder;
}
