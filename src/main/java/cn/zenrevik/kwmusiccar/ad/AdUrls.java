/*
 * Builds ad server URLs from one static base URL that setBaseUrl replaces for all later calls.
 * getAccessUrl adds a slash only when the base lacks one, while the two config builders always
 * append a slash, a path and query parameters to the base.
 */
package cn.zenrevik.kwmusiccar.ad;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public final class AdUrls {
    /**
     * Shared by every URL builder here; setBaseUrl changes it for all callers.
     */
    private static String baseUrl = "http://ads.example";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
    public static String getAccessUrl() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[131] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1051);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder builder = new StringBuilder(baseUrl);
        // A base of "host" and a base of "host/" both give "host/access".
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            builder.append("/");
        }
        builder.append("access");
        return builder.toString();
    }

    public static String getGlobalConfigUrl(String channel, String version, String userId) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[132] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{channel, version, userId}, null, 1063);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder url = new StringBuilder(baseUrl);
        url.append("/globalconfig?");
        // Values are appended as given; a null argument appears as the text "null".
        url.append("channel=").append(channel);
        url.append("&version=").append(version);
        url.append("&userId=").append(userId);
        return url.toString();
    }

    public static String getPosConfigUrl(String posid, String channel, String version) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[133] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{posid, channel, version}, null, 1072);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder url = new StringBuilder(baseUrl);
        url.append("/posconfig?");
        // Posid "1", channel "c" and version "v" give the base followed by
        // "/posconfig?posid=1&channel=c&version=v".
        url.append("posid=").append(posid);
        url.append("&channel=").append(channel);
        url.append("&version=").append(version);
        return url.toString();
    }

}
