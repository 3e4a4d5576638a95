package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import app.message.MessageManager;
import event.EventType;
import app.listener.StatusListener;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Holds the latest lookup results in volatile static fields that the network thread writes and other
 * threads read.
 */
public class CopyrightIpChecker {
    private static final String TAG = "d";
    public static volatile String clientIp = "";
    public static volatile String clientArea = "";
    private static volatile String locationId = "";
    private static volatile String activeUser = "0";
    /**
     * Starts true and is only ever set to false, by a "RESULT=0" line. Nothing in this class sets
     * it back, so once false it stays false for the process.
     */
    private static volatile boolean hasCopyright = true;

    public static void fetchCopyrightInfo() {
        // The work runs on the NET pool, so this returns at once and readers may still see earlier
        // values until the job ends.
        KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                String url = UrlManagerUtils.getCopyrightCheckUrl();
                HttpSession httpSession = new HttpSession();
                // A failed or timed-out request leaves the result null or not ok, and the job
                // returns without changing any field or sending the event.
                httpSession.setTimeout(10000L);
                HttpResult result = httpSession.get(url);
                String str = null;
                if (result != null && result.isOk() && result.data != null) {
                    str = result.dataToString("utf-8");
                }
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                // The response is a list of KEY=value lines
                String[] split = str.split("\\n|\\r\\n");
                // Fewer than three lines is treated as an incomplete response and ignored
                // entirely.
                if (split.length < 3) {
                    return;
                }
                String str2 = "RESULT=";
                for (String str3 : split) {
                    // Every RESULT= line is consumed here, so for example "RESULT=1" changes
                    // nothing and never reaches the other prefixes.
                    if (str3.startsWith(str2)) {
                        if (str3.startsWith("RESULT=0")) {
                            hasCopyright = false;
                            ConfigStore.setBoolValue("appconfig", "ipdomian_has_copyright", false, false);
                        }
                    } else if (str3.startsWith("IP=")) {
                        // Each substring offset equals its prefix length: 3 for "IP=", 7 for
                        // "DOMAIN=", and 11 for both "locationid=" and "ActiveUser=". For example,
                        // "DOMAIN=xy" stores "xy".
                        clientIp = str3.substring(3);
                        ConfigStore.setStringValue("appconfig", "ipdomian_client_ip", clientIp, false);
                    } else if (str3.startsWith("DOMAIN=")) {
                        clientArea = str3.substring(7);
                        ConfigStore.setStringValue("appconfig", "ipdomian_client_area", clientArea, false);
                    } else if (str3.startsWith("locationid=")) {
                        locationId = str3.substring(11);
                        ConfigStore.setStringValue("appconfig", "ipdomian_location_id", locationId, false);
                    } else if (str3.startsWith(String.valueOf("ActiveUser="))) {
                        activeUser = str3.substring(11);
                        ConfigStore.setStringValue("appconfig", "ipdomian_active_user", activeUser, false);
                    }
                }
                MessageManager.getInstance().send(EventType.COPYRIGHT_CHECKED, new MessageManager.MessageTask<StatusListener>() {
                    @Override
                    public void handle() {
                        // The task reads the static fields when it is handled, not when it is
                        // queued, so it reports whatever values are current at that moment.
                        current.onStatus(hasCopyright, clientIp, clientArea);
                    }
                });
                LogFacade.logInfo(TAG, "checkCopyight   HAS_COPYRIGHT:" + hasCopyright + " CLIENT_IP:" + clientIp + " CLIENT_AREA " + clientArea + " LOCATION_ID: " + locationId);
            }
        });
    }

    public static String getActiveUser() {
        return activeUser;
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order. It returns null
            // when there is none or the interfaces cannot be listed.
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) networkInterfaces.nextElement();
                Enumeration inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
            return null;
        } catch (SocketException unused) {
            return null;
        }
    }

    public static String getLocationId() {
        return locationId;
    }
}
