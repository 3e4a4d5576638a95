/*
 * Keeps a process-wide cached view of connectivity in static volatile fields: whether connected,
 * whether on Wi-Fi, and for mobile links a generation name, type and quality value.
 * updateNetworkInfo fills the cache from ConnectivityManager, and it is refreshed when the system
 * reports a change, through a NetworkCallback on Android 7.0 and later when initialize allowed it,
 * or else through this class registered as a CONNECTIVITY_CHANGE receiver. refreshNetworkAsync
 * compares the state before and after a refresh and sends a NETWORK_STATE message to PlayerControl
 * only when connected or Wi-Fi changed. Registration happens in initialize or lazily from
 * isConnected, and release undoes it.
 */
package cn.zenrevik.base.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import app.message.MessageManager;
import event.EventType;
import player.PlayerControl;
import service.ServiceHolder;

public class NetworkStateUtil extends BroadcastReceiver
{
    /**
     * "WIFI", an entry of generationNames, or "UNKNOWN"; left unchanged while disconnected.
     */
    private static volatile String networkTypeName = "UNKNOWN";
    /**
     * Index into generationNames from column 0 of subtypeGenerationTable, or 2 for subtypes
     * outside it; written only for mobile links, so it keeps its last mobile value on Wi-Fi.
     */
    private static volatile int networkType;
    /**
     * Column 1 of subtypeGenerationTable for the current mobile subtype; unchanged when the
     * subtype falls outside the table.
     */
    private static volatile int networkQuality;
    private static volatile boolean wifi;
    private static volatile Boolean connected = Boolean.valueOf(false);
    private static final String[] generationNames = { "UNKNOWN", "2G", "3G", "4G", "5G" };
    
    
    /**
     * Indexed by NetworkInfo.getSubtype(): column 0 is the index into generationNames, column 1
     * the value stored in networkQuality. Subtype 13 gives {3, 0}, so the name becomes "4G";
     * subtype 20 gives {4, 0} and "5G".
     */
    private static final int[][] subtypeGenerationTable = {
        { 0, 0 }, 
        { 1, 2 }, 
        { 1, 1 }, 
        { 2, 2 }, 
        { 1, 3 }, 
        { 2, 3 }, 
        { 2, 3 }, 
        { 1, 3 }, 
        { 2, 2 }, 
        { 2, 0 }, 		//HSUPA	
        { 2, 2 }, 
        { 1, 0 }, 
        { 2, 3 }, 
        { 3, 0 }, 		//LTE	
        { 2, 3 }, 		//EHRPD	
        { 2, 2 }, 		//HSPAP	
        { 1, 1 }, 		//GSM	
        { 2, 1 }, 		//TD-SCDMA	
        { 0, 0 }, 
        { 3, 0 }, 		//LTE_CA
        { 4, 0 } };		//NR

    /**
     * One receiver object, so registerReceiver here and unregisterReceiver in release refer to the
     * same instance.
     */
    private static NetworkStateUtil instance = new NetworkStateUtil();
    
    public static int getNetworkType() {
		return networkType;
	}

    /**
     * Class-level lock, shared with refreshNetworkAsync, so a refresh and its before/after
     * comparison do not interleave with another update. A null context or missing
     * ConnectivityManager marks the link down and not Wi-Fi without touching the type fields.
     */
    public static synchronized void updateNetworkInfo(Context context) {
		LogManager.info("NetworkStateUtil", "getNetworkInfo");
		boolean nowConnected = false;
        boolean nowWifi = false;
        if (context == null) {
            connected = false;
            wifi = false;
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
        	LogManager.error("NetworkStateUtil",  "connectivity is null");
            connected = false;
            wifi = false;
            return;
        }
        NetworkInfo info = null;
        // An exception here is logged and handled like having no active network.
        try {
        	info = connectivity.getActiveNetworkInfo();
        } catch(Exception e) {
        	LogManager.error("NetworkStateUtil", "getActiveNetworkInfo exception: " + e);
        	LogManager.error("NetworkStateUtil", "e");
        }
        
        LogManager.error("NetworkStateUtil", "info: " + info);
        if (info != null) {
        	// Counts as connected only when the active network is both connected and available.
        	if (info.isConnected() && info.isAvailable()) {
				nowConnected = true;
				info.getTypeName();
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					nowWifi = true;
					networkTypeName = "WIFI";
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					int subtype = info.getSubtype();
					// Subtype 0 and values past the table fall back to "3G" with networkType 2 and
					// leave networkQuality as it was.
					if (subtype < subtypeGenerationTable.length && subtype > 0) {
						info.getExtraInfo();
						networkType = subtypeGenerationTable[subtype][0];
						networkQuality = subtypeGenerationTable[subtype][1];
						networkTypeName = generationNames[networkType];
					} else {
						networkType = 2;
						networkTypeName = "3G";
					}
				} else {
					networkTypeName = "UNKNOWN";
				}
			}
        	
        } else {
			LogManager.info("NetworkStateUtil", "info = null -> attached = false");
		}
        // Both flags are written together at the end, after the type fields.
        wifi = nowWifi;
        connected = nowConnected;
        LogManager.error("NetworkStateUtil", "networkTypeName: " + networkTypeName);
    }
    
    public static String getNetworkTypeName() {
		return networkTypeName;
	}
    
    public static int getNetworkQuality()
    {
    	return networkQuality;
    }

    

    /**
     * Set once a listener is registered; it stops registerListener from registering twice and
     * tells isConnected that change events keep the cache current.
     */
    private static boolean attached;
    /**
     * Set by initialize; true on Android 7.0 or later selects the NetworkCallback path over the
     * broadcast receiver.
     */
    private static boolean supported;
    private static NetworkStateCallback networkCallback;

    /**
     * Registers at once; if the application context is not ready yet, a later isConnected call
     * retries.
     */
    public static void initialize(boolean support) {
        LogManager.info("NetworkStateUtil", "init support: " + support);
        supported = support;
        registerListener();
    }

	private static void registerListener() {
        // Nothing happens until the application context exists; a failed registration leaves
        // attached false so the next call tries again, though the state is still read below.
        if (!attached && BaseKuwoApp.getInstance().getAppContext() != null) {
            Context context = BaseKuwoApp.getInstance().getAppContext();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && supported) {
                if (networkCallback == null) {
                    networkCallback = new NetworkStateCallback();
                }
                try {
                    LogManager.info("NetworkStateUtil", " registerNetworkCallback ");
                    ConnectivityManager manager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    manager.registerNetworkCallback(builder.build(), networkCallback);
                    attached = true;
                } catch (Exception e) {
                    LogManager.logThrowable("NetworkStateUtil", e);
                }
            } else {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                try {
                    LogManager.info("NetworkStateUtil", " registerReceiver ");
                    context.registerReceiver(instance, filter);
                    attached = true;
                } catch (Exception e) {
                    LogManager.logThrowable("NetworkStateUtil", e);
                }
            }
            // read the current state once
            updateNetworkInfo(BaseKuwoApp.getInstance().getAppContext());
        }
    }

    /**
     * When ServiceHolder holds a service, its isReady answer replaces the cache. Otherwise a
     * cached "disconnected" is rechecked synchronously on each call once attached, while a cached
     * "connected" is returned as is until a change event refreshes it.
     */
    public static boolean isConnected() {

        if (ServiceHolder.getInstance().getService() != null) {
            return ServiceHolder.getInstance().isReady();
        }

        registerListener();
        if (attached && !connected) {
            updateNetworkInfo(BaseKuwoApp.getInstance().getAppContext());
        }
        return connected;
    }

    /**
     * Any connected link that is not Wi-Fi counts as mobile, including one typed "UNKNOWN".
     */
    public static boolean isMobile() {
        return isConnected() && !isWifi();
    }

    /**
     * Only as fresh as the last update of the cached wifi flag.
     */
    public static boolean isWifi() {
        return isConnected() && wifi;
    }

    /**
     * 异步检测
     */
    public static void refreshNetworkAsync(final Context context) {
        // Runs off the calling thread; snapshot, update and comparison all happen under the class
        // lock, so concurrent refreshes each see a consistent before and after.
        KwThreadPool.execute(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                synchronized (NetworkStateUtil.class) {
                    boolean localConnected = connected;
                    boolean localWifi = wifi;
                    updateNetworkInfo(context);
                    LogManager.info("NetworkStateUtil",
                            "last: " + localConnected + " now: " + String.valueOf(connected));
                    // A change of generation alone sends no message.
                    if (localConnected != connected || localWifi != wifi) {
                        MessageManager.getInstance().send(EventType.NETWORK_STATE,
                                new MessageManager.MessageTask<PlayerControl>() {
                                    @Override
                                    public void handle() {
                                        // Reads the static fields when the handler runs, which may
                                        // be newer than the state compared above.
                                        current.setStateFlags(connected, wifi);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 释放
     */
    public static void release() {
        // Both paths are undone because attached does not record which one was registered; the one
        // that was never registered fails and is ignored. Clearing attached lets registerListener
        // register again.
        if (attached) {
            try {
                BaseKuwoApp.getInstance().getAppContext().unregisterReceiver(instance);
            } catch (Exception e) {
                // receiver was not registered
            }
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (networkCallback != null) {
                        ConnectivityManager manager = (ConnectivityManager) BaseKuwoApp.getInstance().getAppContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        manager.unregisterNetworkCallback(networkCallback);
                    }
                }
            } catch (Exception e) {
                // nothing to do
            }
            LogManager.info("NetworkStateUtil", "release: attached:" + attached);
            attached = false;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        LogManager.info("NetworkStateUtil", "action: " + intent.getAction());

        refreshNetworkAsync(context);
    }

    /**
     * Always reports no override.
     */
    public static boolean isNetworkOverride() {
    	return false;
    }

    /**
     * 适配7.0网络检测
     */
    @SuppressLint("NewApi")
	private static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

        /**
         * A newly available network, like a lost one below, triggers a full refresh from the
         * active network info.
         */
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            LogManager.info("NetworkStateUtil", "onAvailable: 网络已连接");
            refreshNetworkAsync(BaseKuwoApp.getInstance().getAppContext());
        }

        /**
         * Refreshes only for capability updates where the network is validated; other updates are
         * just logged.
         */
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            LogManager.info("NetworkStateUtil",
                    "onCapabilitiesChanged: " + networkCapabilities.toString());
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                refreshNetworkAsync(BaseKuwoApp.getInstance().getAppContext());
            }
        }

        /**
         * Link property changes are only logged.
         */
        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            LogManager.info("NetworkStateUtil",
                    "onLinkPropertiesChanged: " + linkProperties.toString());
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            LogManager.info("NetworkStateUtil", "onLost: 网络已断开");
            refreshNetworkAsync(BaseKuwoApp.getInstance().getAppContext());
        }
    }

    /**
     * The SIM's operator as the ad requests name it: 1 CMCC, 2 CUCC, 3 CTCC, 0 unknown.
     */
    public static int getOperatorType() {
        // A missing application instance or context selects -1, which maps to 0; CarrierUtils
        // values 1, 0 and 2 become 1, 2 and 3.
        Context context = BaseKuwoApp.getInstance() == null ? null : BaseKuwoApp.getInstance().getAppContext();
        switch (context == null ? -1 : CarrierUtils.getCarrierType(context)) {
            case 1:
                return 1;
            case 0:
                return 2;
            case 2:
                return 3;
            default:
                return 0;
        }
    }
}
